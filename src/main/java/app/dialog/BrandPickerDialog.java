/*
 * Shows a cancelable list dialog of brand names passed in through its arguments, and reports the
 * position of the tapped row to a listener. The listener is resolved in onAttach and cleared in
 * onDetach, so a tap only reaches a host that is still attached. Create it through
 * Companion.newInstance so that the "Brands" array is already in the arguments when onCreateDialog
 * reads it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public final class BrandPickerDialog extends DialogFragment {

    public static final Companion COMPANION = new Companion();

    private BrandSelectionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Order matters: the target fragment wins over the parent fragment, which wins over the
        // host context. If none of them implements the interface, taps are dropped.
        Fragment target = getTargetFragment();
        Fragment parent = getParentFragment();
        if (target instanceof BrandSelectionListener) {
            listener = (BrandSelectionListener) target;
        } else if (parent instanceof BrandSelectionListener) {
            listener = (BrandSelectionListener) parent;
        } else if (context instanceof BrandSelectionListener) {
            listener = (BrandSelectionListener) context;
        } else {
            listener = null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        if (context == null) {
            // getContext is null when the fragment is not attached to a host, and the builder
            // cannot be made without a context, so this fails at once.
            throw new IllegalStateException();
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setTitle(2131689925);
        dialogBuilder.setNegativeButton(2131689604, (dialogInterface, which) -> onCancelClick(dialogInterface, which));
        Bundle arguments = getArguments();
        // Missing arguments give a null item array rather than an exception.
        String[] brands = arguments == null ? null : arguments.getStringArray("Brands");
        dialogBuilder.setItems(brands, (dialogInterface, which) -> onBrandClick(dialogInterface, which));
        return dialogBuilder.create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void onCancelClick(DialogInterface dialogInterface, int which) {
        dismiss();
    }

    private void onBrandClick(DialogInterface dialogInterface, int which) {
        BrandSelectionListener listener = this.listener;
        if (listener != null) {
            // The row index is passed, not the string, so brand 2 means the third entry of the
            // array given to newInstance.
            listener.onBrandSelected(which);
        }
    }

    public interface BrandSelectionListener {

        void onBrandSelected(int brand);
    }

    public static final class Companion {

        private Companion() {}

        public final BrandPickerDialog newInstance(String[] brands) {
            Bundle args = new Bundle();
            BrandPickerDialog dialog = new BrandPickerDialog();
            args.putStringArray("Brands", brands);
            dialog.setArguments(args);
            return dialog;
        }
    }
}
