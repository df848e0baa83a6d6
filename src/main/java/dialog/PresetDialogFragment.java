/*
 * Builds a single-choice dialog from six string resources, checks the current sound mode read from
 * the activity-scoped PlayerViewModel, and on a tap writes the tapped index back as the new mode
 * and closes.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import app.devices.PlayerViewModel;

/**
 * Picks one of the six sound modes and sends it to the activity's PlayerViewModel; the current
 * mode is checked.
 */
public final class PresetDialogFragment extends DialogFragment {
    /**
     * Labels of sound modes 0 to 5, the same ones the speaker menu shows for the current mode.
     */
    private static final int[] MODE_LABELS = {2131690184, 2131690183, 2131690181, 2131690179, 2131690182, 2131690185};

    public static PresetDialogFragment newInstance() {
        PresetDialogFragment dialog = new PresetDialogFragment();
        dialog.setCancelable(true);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Scoped to the activity, so this is the same view model instance that the activity and
        // its other fragments observe.
        PlayerViewModel viewModel = ViewModelProviders.of(requireActivity()).get(PlayerViewModel.class);
        CharSequence[] labels = new CharSequence[MODE_LABELS.length];
        for (int i = 0; i < MODE_LABELS.length; i++) {
            labels[i] = getString(MODE_LABELS[i]);
        }
        Integer current = viewModel.getSoundModeState().getValue();
        return new AlertDialog.Builder(requireActivity())
                .setSingleChoiceItems(labels, current == null ? -1 : current, (dialog, which) -> {
                    viewModel.setSoundModeState(which);
                    dialog.dismiss();
                })
                .create();
    }
}
