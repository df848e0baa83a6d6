/*
 * Shows a custom alert layout with delete, OK, retry and cancel buttons, and reports the first
 * three to an ActionListener. onAttach resolves the listener, preferring the target fragment over
 * the host context. onCreateDialog tries the target fragment again if the listener is still unset.
 * Each reporting button calls its callback when a listener exists and then dismisses, while cancel
 * only dismisses.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zennolor.avc.diga.musicstreaming.R;

import java.util.EventListener;

public class ActionDialog extends DialogFragment {

    /**
     * Callbacks fired by the delete, OK and retry buttons. Implement this on the target fragment
     * or on the host activity to receive them.
     */
    public interface ActionListener extends EventListener {
        void onOkClicked();
        void onRetryClicked();
        void onDeleteClicked();
    }

    private ActionListener listener;

    /**
     * The dialog is cancelable, so it can also close without any callback being fired.
     */
    public static ActionDialog newInstance() {
        ActionDialog dialog = new ActionDialog();
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment fragment = getTargetFragment();
        if (fragment instanceof ActionListener) {
            listener = (ActionListener) fragment;
        } else if (context instanceof ActionListener) {
            listener = (ActionListener) context;
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_action, null);

        builder.setView(v);
        final AlertDialog dialog = builder.create();

        // Repeats the target-fragment lookup when onAttach found neither a matching target
        // fragment nor a matching context.
        Fragment fragment = getTargetFragment();
        if (listener == null && fragment instanceof ActionListener) {
            listener = (ActionListener) fragment;
        }

        // The null check lets the button still dismiss the dialog when no listener was found, so a
        // missing listener goes unnoticed.
        v.findViewById(R.id.confirm_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onDeleteClicked();
                }
                dismiss();
            }
        });

        v.findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onOkClicked();
                }
                dismiss();
            }
        });

        v.findViewById(R.id.confirm_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onRetryClicked();
                }
                dismiss();
            }
        });

        // Cancel bypasses the listener entirely and fires none of the three callbacks.
        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        return dialog;
    }
}
