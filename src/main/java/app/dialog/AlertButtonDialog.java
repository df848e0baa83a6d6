/*
 * A DialogFragment base that inflates the layout whose resource id is in its arguments and lets a
 * subclass hook bindViews before the AlertDialog is built around that view. Every click routed to
 * onClick only dismisses, so subclasses that need more must override it. findListener gives
 * subclasses the object to report to, trying the target fragment before the activity.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.EventListener;

/**
 * Alert dialog whose content is the layout in the "layoutResource" argument. Subclasses wire the
 * buttons in bindViews; every click dismisses.
 */
public class AlertButtonDialog extends DialogFragment implements View.OnClickListener {

    @SuppressLint({"InflateParams"})
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The arguments must carry "layoutResource". Without any arguments, getArguments() returns
        // null and this line throws.
        int layout = args.getInt("layoutResource");
        // The parent is null because the dialog does not exist yet, which is what the lint
        // suppression covers.
        View view = getActivity().getLayoutInflater().inflate(layout, null);
        bindViews(view, layout, args);
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    /**
     * Runs once per dialog creation, before the view is attached. The default does nothing.
     */
    protected void bindViews(View view, int layout, Bundle args) {
    }

    /**
     * The target fragment when it is an EventListener, else the activity when it is one.
     */
    protected EventListener findListener() {
        Fragment target = getTargetFragment();
        if (target instanceof EventListener) {
            return (EventListener) target;
        }
        if (getActivity() instanceof EventListener) {
            return (EventListener) getActivity();
        }
        // Null when neither the target nor the activity implements EventListener, so callers must
        // check for it.
        return null;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
