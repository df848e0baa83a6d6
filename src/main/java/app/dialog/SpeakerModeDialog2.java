/*
 * Frameless, cancelable menu that sets the stereo level on a PlayerViewModel scoped to the
 * activity. Each of the four mode buttons writes a fixed level and then dismisses; cancel only
 * dismisses. onActivityCreated fetches the model after the view exists, so the click handlers
 * reach the same instance that other fragments of the activity use.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.zennolor.avc.diga.musicstreaming.R;

import app.devices.PlayerViewModel;

public final class SpeakerModeDialog2 extends DialogFragment {

    public static final Companion Companion = new Companion();
    private PlayerViewModel viewModel;

    public static final SpeakerModeDialog2 newInstance() {
        return Companion.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ViewModel viewModel = ViewModelProviders.of(activity).get(PlayerViewModel.class);
            this.viewModel = (PlayerViewModel) viewModel;
        }

        View root = getView();
        if (root == null) {
            return;
        }

        // Buttons map to levels as follows: dolby 0, limited 1, stereo 2, mono 3. The level is set
        // before the dialog dismisses.
        root.findViewById(R.id.speaker_mode_dolby)
            .setOnClickListener(v -> {
                viewModel.setStereoLevel(0);
                dismiss();
            });
        root.findViewById(R.id.speaker_mode_limited)
            .setOnClickListener(v -> {
                viewModel.setStereoLevel(1);
                dismiss();
            });
        root.findViewById(R.id.speaker_mode_stereo)
            .setOnClickListener(v -> {
                viewModel.setStereoLevel(2);
                dismiss();
            });
        root.findViewById(R.id.speaker_mode_mono)
            .setOnClickListener(v -> {
                viewModel.setStereoLevel(3);
                dismiss();
            });

        root.findViewById(R.id.cancel)
            .setOnClickListener(v -> dismiss());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.SpeakerMenuTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the fragment's own layout inflater instead of the one passed in. The
        // container supplies layout parameters but the view is not attached to it.
        return getLayoutInflater().inflate(R.layout.fragment_speaker_mode, container, false);
    }

    public static final class Companion {
        private Companion() { }

        /**
         * newInstance delegates here, and the cancelable flag is set before the fragment is ever
         * shown.
         */
        public final SpeakerModeDialog2 create() {
            SpeakerModeDialog2 fragment = new SpeakerModeDialog2();
            fragment.setCancelable(true);
            return fragment;
        }
    }
}
