/*
 * Shows the options layout with save, edit, remove and cancel buttons, and forwards the first
 * three to an OptionsListener. onAttach takes the listener from the target fragment, or else from
 * the host context. onCreateDialog checks the target fragment once more if the listener is still
 * unset. Each forwarding button calls back when a listener is set and then dismisses, while cancel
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

public class OptionsDialog extends DialogFragment {

    /**
     * Implement this on the target fragment or on the host activity to receive the save, edit and
     * remove presses.
     */
    public interface OptionsListener extends EventListener {
        void onEditClicked();
        void onSaveClicked();
        void onRemoveClicked();
    }

    private OptionsListener listener;

    /**
     * The dialog is cancelable, so it may close without any of the callbacks firing.
     */
    public static OptionsDialog newInstance() {
        OptionsDialog dialog = new OptionsDialog();
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment fragment = getTargetFragment();
        if (fragment instanceof OptionsListener) {
            listener = (OptionsListener) fragment;
        } else if (context instanceof OptionsListener) {
            listener = (OptionsListener) context;
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.fragment_options, null);

        builder.setView(v);
        final AlertDialog dialog = builder.create();

        // A second chance to use the target fragment as the listener when onAttach left the field
        // null.
        Fragment fragment = getTargetFragment();
        if (listener == null && fragment instanceof OptionsListener) {
            listener = (OptionsListener) fragment;
        }

        v.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the button still dismisses the dialog, so a missing listener
                // fails silently.
                if(listener != null) {
                    listener.onSaveClicked();
                }
                dismiss();
            }
        });

        v.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onEditClicked();
                }
                dismiss();
            }
        });

        v.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onRemoveClicked();
                }
                dismiss();
            }
        });

        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        return dialog;
    }
}
