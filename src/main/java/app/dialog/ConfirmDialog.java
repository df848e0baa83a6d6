/*
 * Shows a confirmation with an OK button and, when cancelable, a Close button, and reports the
 * answer to a ConfirmListener keyed by the fragment tag. Factory.newInstance packs the message,
 * the optional title and the cancelable flag into the arguments bundle, and onCreateDialog reads
 * them back to build an AlertDialog. onAttach picks the listener and onDetach clears it, so
 * results reach a host only while the dialog is attached. OK reports a positive result; Close or a
 * cancel reports a negative one.
 */
package app.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zennolor.musiccontrol.R;

public final class ConfirmDialog extends DialogFragment {
    /**
     * Creating dialogs through this factory fills the arguments bundle that onCreateDialog
     * requires.
     */
    public static final Factory factory = new Factory(null);

    /**
     * Host found in onAttach. It is null when no candidate implements ConfirmListener, and then
     * clicks report nothing.
     */
    private ConfirmListener listener;

    /**
     * Runs on the OK button. The tag tells the host which confirmation answered, so a dialog shown
     * without a tag reports nothing.
     */
    private static final void onPositiveClick(ConfirmDialog confirmDialog, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(confirmDialog, "this$0");
        String tag = confirmDialog.getTag();
        if (tag != null) {
            ConfirmListener confirmListener = confirmDialog.listener;
            if (confirmListener != null) {
                confirmListener.onPositiveResult(tag);
            }
        }
    }

    /**
     * Runs on the Close button, which exists only on cancelable dialogs, and reports a negative
     * result under the tag.
     */
    private static final void onNegativeClick(ConfirmDialog confirmDialog, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(confirmDialog, "this$0");
        String tag = confirmDialog.getTag();
        if (tag != null) {
            ConfirmListener confirmListener = confirmDialog.listener;
            if (confirmListener != null) {
                confirmListener.onNegativeResult(tag);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        Fragment targetFragment = getTargetFragment();
        Fragment parentFragment = getParentFragment();
        ConfirmListener confirmListener = null;
        // The target fragment wins over the parent fragment, which wins over the hosting context.
        // The first of them that implements ConfirmListener is used.
        if (targetFragment instanceof ConfirmListener) {
            confirmListener = (ConfirmListener) targetFragment;
        } else if (parentFragment instanceof ConfirmListener) {
            confirmListener = (ConfirmListener) parentFragment;
        } else if (context instanceof ConfirmListener) {
            confirmListener = (ConfirmListener) context;
        }
        listener = confirmListener;
    }

    /**
     * A back press or an outside touch cancels the dialog and counts as a negative answer. Button
     * clicks dismiss the dialog rather than cancel it, so Close does not report twice.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        super.onCancel(dialogInterface);
        String tag = getTag();
        if (tag != null) {
            ConfirmListener confirmListener = listener;
            if (confirmListener != null) {
                confirmListener.onNegativeResult(tag);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        Bundle arguments = getArguments();
        if (arguments != null) {
            String string = arguments.getString("Message");
            String string2 = arguments.getString("Title");
            // A missing message is rejected below with IllegalStateException. A missing arguments
            // bundle raises IllegalArgumentException instead.
            if (string != null) {
                boolean z = arguments.getBoolean("Cancelable");
                builder.setCancelable(z);
                builder.setMessage(string);
                if (string2 != null) {
                    builder.setTitle(string2);
                }
                builder.setPositiveButton((int) R.string.ok,
                        (dialogInterface, i) -> onPositiveClick(this, dialogInterface, i));
                // Only a cancelable dialog gets a Close button, so a non-cancelable one can be
                // left only through OK.
                if (z) {
                    builder.setNegativeButton((int) R.string.close,
                            (dialogInterface, i) -> onNegativeClick(this, dialogInterface, i));
                }
                AlertDialog create = builder.create();
                Intrinsics.checkNotNullExpressionValue(create, "builder.create()");
                return create;
            }
            throw new IllegalStateException();
        }
        throw new IllegalArgumentException("Required value was null.");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference means clicks after detaching report nothing to the old host.
        listener = null;
    }

    public interface ConfirmListener {
        void onNegativeResult(String str);

        void onPositiveResult(String str);
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Leaves the title out when bit 4 of the mask is set.
        public static ConfirmDialog newInstance$default(Factory factory, String message, boolean cancelable, String title, int mask, Object marker) {
            // For example, mask 5 has the 4 bit set, so the title is dropped; mask 3 does not, so
            // the title passes through. The message and the cancelable flag always pass through,
            // and marker is ignored.
            return factory.newInstance(message, cancelable, (mask & 4) != 0 ? null : title);
        }

        /**
         * Cancelable is stored both on the fragment and in the bundle. The first controls how the
         * fragment can be dismissed; the second is read in onCreateDialog to decide whether to add
         * the Close button. The Title key is left out when title is null, so no title gets set.
         */
        public final ConfirmDialog newInstance(String message, boolean cancelable, String title) {
            Intrinsics.checkNotNullParameter(message, "message");
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setCancelable(cancelable);
            Bundle bundle = new Bundle();
            bundle.putString("Message", message);
            bundle.putBoolean("Cancelable", cancelable);
            if (title != null) {
                bundle.putString("Title", title);
            }
            confirmDialog.setArguments(bundle);
            return confirmDialog;
        }

        private Factory() {
        }
    }
}
