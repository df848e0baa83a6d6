/*
 * Shows a frameless dialog with five buttons that set the player master level to 0 through 4, plus
 * a close button. The PlayerViewModel comes from the activity scope, so the level is written to
 * the same instance that other fragments of that activity obtain. Click handlers are wired in
 * onActivityCreated, after the view exists. Each level button writes its value and then dismisses.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import app.devices.PlayerViewModel;

public final class SpeakerModeDialog extends DialogFragment {

    public static final Companion COMPANION = new Companion();

    private PlayerViewModel viewModel;

    public static final SpeakerModeDialog create() {
        return COMPANION.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Scoping the view model to the activity rather than to this fragment lets the value
            // set here outlive the dialog.
            viewModel = ViewModelProviders.of(activity).get(PlayerViewModel.class);
        }
        View dialogView = getView();
        if (dialogView == null) {
            // Without a view there is nothing to wire, so the buttons stay inert.
            return;
        }
        // The handler names give the mapping: the first of these five views sets level 0 and the
        // last sets level 4.
        dialogView.findViewById(2131296484).setOnClickListener(v -> onMode0Click(v));
        dialogView.findViewById(2131296480).setOnClickListener(v -> onMode1Click(v));
        dialogView.findViewById(2131296481).setOnClickListener(v -> onMode2Click(v));
        dialogView.findViewById(2131296482).setOnClickListener(v -> onMode3Click(v));
        dialogView.findViewById(2131296483).setOnClickListener(v -> onMode4Click(v));
        dialogView.findViewById(2131296442).setOnClickListener(v -> onCloseClick(v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, 2131755220);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getLayoutInflater().inflate(2131492964, container, false);
    }

    private void onMode0Click(View v) {
        viewModel.setMasterLevel(0);
        dismiss();
    }

    private void onMode1Click(View v) {
        viewModel.setMasterLevel(1);
        dismiss();
    }

    private void onMode2Click(View v) {
        viewModel.setMasterLevel(2);
        dismiss();
    }

    private void onMode3Click(View v) {
        viewModel.setMasterLevel(3);
        dismiss();
    }

    private void onMode4Click(View v) {
        viewModel.setMasterLevel(4);
        dismiss();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    public static final class Companion {

        private Companion() {}

        public final SpeakerModeDialog create() {
            SpeakerModeDialog dialog = new SpeakerModeDialog();
            // Cancelable, so a back press closes the dialog without changing the level.
            dialog.setCancelable(true);
            return dialog;
        }
    }
}
