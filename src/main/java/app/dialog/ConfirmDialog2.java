/*
 * Non-cancelable, frameless dialog that passes the user's answer to a SpeakerViewModel scoped to
 * the activity. Once the view exists, onActivityCreated fetches the model, fills the message from
 * its offset and wires three buttons. Restart calls answerYes, the change button calls answerNo,
 * and ignore dismisses and then shows a LoadingDialog on the same fragment manager. show and
 * dismiss both use commits that tolerate state loss, so either can run after the host has saved
 * its state.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.zennolor.avc.diga.musicstreaming.R;

import app.devices.SpeakerViewModel;

public final class ConfirmDialog2 extends DialogFragment {

    public static final Companion Companion = new Companion();
    private SpeakerViewModel viewModel;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoping the model to the activity means this dialog shares one SpeakerViewModel instance
        // with the other fragments of the same activity.
        ViewModel model = ViewModelProviders.of(requireActivity()).get(SpeakerViewModel.class);
        this.viewModel = (SpeakerViewModel) model;

        View root = getView();
        if (root == null) {
            return;
        }

        TextView message = root.findViewById(R.id.info_message);
        Button restart = root.findViewById(R.id.info_restart_button);
        Button changeAog = root.findViewById(R.id.info_change_aog);
        Button cancel = root.findViewById(R.id.info_ignore_button);

        String text;
        // An offset of 0 shows the end message. An offset of exactly 25 inserts the front-channel
        // name into the premise message, and any other value inserts the centre-channel name.
        if (this.viewModel.getOffset() == 0) {
            text = getString(R.string.equalizer_auto_speaker_setup_end_indicator);
        } else {
            String targetChannel = this.viewModel.getOffset() == 25 ? getString(R.string.channel_front)
                    : getString(R.string.channel_center);
            text = getString(R.string.equalizer_auto_speaker_setup_premise_indicator_in, targetChannel);
        }
        message.setText(text);

        restart.setOnClickListener(v -> {
            viewModel.answerYes();
            dismissAllowingStateLoss();
        });
        changeAog.setOnClickListener(v -> {
            viewModel.answerNo();
            dismissAllowingStateLoss();
        });
        // Ignore sends no answer to the view model; it only replaces this dialog with a loading
        // dialog.
        cancel.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            LoadingDialog loadingDialog = LoadingDialog.Companion.create();
            FragmentManager fragmentManager = requireFragmentManager();
            loadingDialog.show(fragmentManager, null);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AutoSoundEqualizerTheme_GeneralDialogTheme);
        // Back presses cannot close the dialog, so the user must pick one of the three buttons.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_auto_sound_equalizer_message_info, container, false);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    public static final class Companion {
        private Companion() { }

        public final ConfirmDialog2 create() {
            return new ConfirmDialog2();
        }
    }
}
