/*
 * Shows a message with an OK button and an optional Close button, and reports which button was
 * pressed to a ResultListener by fragment tag. It also keeps the same message text from being on
 * screen twice. show records the message in a static list and skips showing when the text is
 * already there, and onDismiss removes it again. onAttach takes the listener from the target
 * fragment, or else from the activity, and onDetach clears it.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.musiccontrol.R;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

import app.fragments.BaseDialogFragment;

public class MessageDialog2 extends BaseDialogFragment implements DialogInterface.OnClickListener {
    // Messages currently on screen, so the same message is not shown twice at once.
    private static List<String> shownMessages = new ArrayList<>();
    /**
     * Null when the host does not implement ResultListener, and then button presses report
     * nothing.
     */
    private ResultListener listener;

    public interface ResultListener extends EventListener {
        void onPositiveClick(String str);

        void onNegativeClick(String str);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String tag = getTag();
        if (this.listener != null && tag != null) {
            // -2 is DialogInterface.BUTTON_NEGATIVE and -1 is BUTTON_POSITIVE. Any other button is
            // ignored.
            switch (i) {
                case -2:
                    this.listener.onNegativeClick(tag);
                    return;
                case -1:
                    this.listener.onPositiveClick(tag);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Fragment targetFragment = getTargetFragment();
        try {
            // When a target fragment is set it is the only candidate; the activity is tried only
            // when there is none. A failed cast is swallowed and leaves listener as it was.
            if (targetFragment != null) {
                this.listener = (ResultListener) targetFragment;
            } else {
                this.listener = (ResultListener) activity;
            }
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    public static MessageDialog2 newInstance(Fragment fragment, String str, boolean z) {
        MessageDialog2 messageDialog2 = new MessageDialog2();
        // Not cancelable by a back press or an outside touch, so the dialog ends through its
        // buttons or a direct dismiss.
        messageDialog2.setCancelable(false);
        messageDialog2.setTargetFragment(fragment, 0);
        Bundle bundle = new Bundle();
        bundle.putString("message", str);
        // enable_cancel decides only whether a Close button is added; it does not change
        // cancelability.
        bundle.putBoolean("enable_cancel", z);
        messageDialog2.setArguments(bundle);
        return messageDialog2;
    }

    public static MessageDialog2 newInstanceWithTitle(Fragment fragment, String str, boolean z, String str2) {
        MessageDialog2 newInstance = newInstance(fragment, str, z);
        Bundle arguments = newInstance.getArguments();
        // Adds the title to the bundle that newInstance created. onCreateDialog shows the title
        // view only when this key is present.
        arguments.putString("title", str2);
        newInstance.setArguments(arguments);
        return newInstance;
    }

    @Override
    @SuppressLint({"InflateParams"})
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        boolean z = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_message, null);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String string = arguments.getString("message");
            if (string != null) {
                ((TextView) inflate.findViewById(R.id.message)).setText(string);
                // Multi-line messages are left-aligned; gravity 3 is Gravity.LEFT. Single-line
                // messages keep the layout's alignment.
                if (string.indexOf("\n") != -1) {
                    ((TextView) inflate.findViewById(R.id.message)).setGravity(3);
                }
            }
            z = arguments.getBoolean("enable_cancel");
            TextView textView = (TextView) inflate.findViewById(R.id.title);
            String string2 = arguments.getString("title");
            if (string2 != null) {
                // 0 is View.VISIBLE and 8 is View.GONE.
                textView.setVisibility(0);
                textView.setText(string2);
            } else {
                textView.setVisibility(8);
            }
        }
        builder.setPositiveButton((int) R.string.ok, this);
        if (z) {
            builder.setNegativeButton((int) R.string.close, this);
        }
        builder.setView(inflate);
        return builder.create();
    }

    @Override
    public void dismiss() {
        // Dismissing this way also works after the host has saved its state, instead of throwing.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Frees the text so it can be shown again. The key comes from the same arguments that
            // show read, so it matches the string added there.
            shownMessages.remove(arguments.getString("message"));
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String str) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String string = arguments.getString("message");
            if (string != null) {
                // For example, a second dialog with the same text, shown while the first is still
                // up, returns here and is never added. A null message skips the check.
                if (shownMessages.contains(string)) {
                    return;
                }
                shownMessages.add(string);
            }
        }
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        // Committing with state loss allowed lets show be called after the host has saved its
        // state.
        beginTransaction.add((Fragment) this, str);
        beginTransaction.commitAllowingStateLoss();
    }
}
