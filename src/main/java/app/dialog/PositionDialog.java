/*
 * Wraps a dialog whose content comes from a listener and passes that listener a stored position.
 * Companion.create stores the position in the arguments. onAttach picks the listener from the
 * target fragment or the context. onCreateDialog asks the listener for the dialog and falls back
 * to the default one. Cancel events are forwarded to the same listener.
 */
package app.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Leaves building the dialog to a listener and hands it the position stored by
 * Companion.create.
 */
public final class PositionDialog extends DialogFragment {

    public interface PositionDialogListener {
        Dialog createDialog(Bundle savedInstanceState, int position);
        void onCancel(DialogInterface dialog);
    }

    /**
     * Static holder so Java callers reach the factory as PositionDialog.Companion.create.
     */
    public static final Companion Companion = new Companion(null);

    private PositionDialogListener listener;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final PositionDialog create(int pos) {
            PositionDialog fragment = new PositionDialog();
            Bundle args = new Bundle();
            args.putInt("position", pos);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * The target fragment wins over the attaching context; if neither implements the interface,
     * listener stays null and only the default dialog is shown.
     */
    private final void resolveListener(Context context) {
        Fragment target = getTargetFragment();
        if (target instanceof PositionDialogListener) {
            listener = (PositionDialogListener) target;
        } else if (context instanceof PositionDialogListener) {
            listener = (PositionDialogListener) context;
        }
    }

    @Override
    public void onAttach(Context context) {
        // Throws at once if the platform passes a null context.
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        resolveListener(context);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onCancel(dialog);
        PositionDialogListener cb = listener;
        if (cb != null) {
            cb.onCancel(dialog);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // -1 stands for "no position" when arguments or the key are missing.
        int selectedPosition = args == null ? -1 : args.getInt("position", -1);
        PositionDialogListener cb = listener;
        Dialog dialog = cb == null ? null : cb.createDialog(savedInstanceState, selectedPosition);
        // Reached when there is no listener or the listener declines by returning null.
        if (dialog == null) {
            dialog = super.onCreateDialog(savedInstanceState);
            Intrinsics.checkNotNullExpressionValue(dialog, "super.onCreateDialog(savedInstanceState)");
        }
        return dialog;
    }
}
