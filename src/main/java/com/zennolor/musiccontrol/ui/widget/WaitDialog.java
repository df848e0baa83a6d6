/*
 * Shows a waiting dialog whose content appears after one second or at once. The dialog dismisses
 * itself when a timeout runs out and tells a TimeoutListener about timeouts and cancellation by
 * fragment tag. Settings travel in the arguments bundle, which also records when the timeout
 * started, so a recreated dialog only waits for the remaining time. All timers run through one
 * Handler: the auto-dismiss task, the delayed reveal, and a deferred dismissal that keeps visible
 * content on screen for at least 500 ms.
 */
package com.zennolor.musiccontrol.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.musiccontrol.R;

import java.util.EventListener;

public class WaitDialog extends DialogFragment {

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler();

    private TimeoutListener listener;

    /**
     * Set when the content becomes visible; dismiss measures the 500 ms minimum from here.
     */
    private long shownAt;
    private boolean dismissPending;

    /**
     * The timeout is reported only when both a listener and a tag exist, but the dialog is
     * dismissed either way.
     */
    private Runnable autoDismissTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                String tag = getTag();
                if (tag != null) {
                    listener.onTimeout(tag);
                }
            }
            dismiss();
        }
    };

    public WaitDialog() {
    }

    public static WaitDialog newInstance(boolean cancelable, long timeout, Fragment targetFragment) {
        WaitDialog dialog = new WaitDialog();
        dialog.setCancelable(cancelable);
        Bundle arguments = new Bundle();
        arguments.putLong("timeout", timeout);
        // Defaults to a delayed reveal; newInstanceWithMessage may override it.
        arguments.putBoolean("delay", true);
        dialog.setArguments(arguments);
        dialog.setTargetFragment(targetFragment,0);
        return dialog;
    }

    public static WaitDialog newInstanceWithMessage(boolean cancelable, long timeout, Fragment targetFragment, String message, boolean showDelayed) {
        WaitDialog dialog = WaitDialog.newInstance(cancelable, timeout, targetFragment);
        Bundle arguments = dialog.getArguments();
        arguments.putString("string", message);
        arguments.putBoolean("delay", showDelayed);
        return dialog;
    }

    private void scheduleDismiss(long timeout) {
        handler.postDelayed(autoDismissTask, timeout);
    }

    private void bindMessage(TextView messageView) {
        Bundle arguments = getArguments();
        String s = arguments.getString("string");
        if (s == null) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(s);
        }
    }

    /**
     * shownAt is set only when the content actually appears, so the minimum display time counts
     * from then.
     */
    private void showDelayed(View contentView) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentView.setVisibility(View.VISIBLE);
                shownAt = System.currentTimeMillis();
            }
        }, 1000);
    }

    private void showImmediately(View contentView) {
        contentView.setVisibility(View.VISIBLE);
        shownAt = System.currentTimeMillis();
    }

    private boolean isContentVisible() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return false;
        }

        View view = dialog.findViewById(R.id.wait_dialog);
        if (view == null) {
            return false;
        }

        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Clearing startTime makes a later recreation use the full timeout again, and the pending
     * auto-dismiss is replaced, e.g. a 10000 ms timeout then fires 10000 ms after this call.
     */
    public void restartTimer() {
        Bundle arguments = getArguments();
        arguments.putLong("startTime", 0);

        if (handler != null) {
            handler.removeCallbacks(autoDismissTask);
        }
        scheduleDismiss(arguments.getLong("timeout"));
    }

    // Once shown, the content stays visible for at least 500 ms before the dialog is dismissed
    @Override
    public void dismiss() {
        if (dismissPending) {
            return;
        }

        if (isContentVisible()) {
            long now = System.currentTimeMillis();
            // Example: content shown at 1000 ms and dismissed at 1200 ms gives diff 200, so
            // dismissal is posted 300 ms later, and dismissPending makes further calls return
            // until it runs.
            long diff = now - shownAt;
            if (diff < 500) {
                dismissPending = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissAllowingStateLoss();
                        dismissPending = false;
                    }
                }, 500 - diff);
                return;
            }
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is taken from the target fragment first, then the parent fragment, then the
        // host context, and is null when none implements TimeoutListener.
        Fragment targetFragment = getTargetFragment();
        Fragment parentFragment = getParentFragment();
        if (targetFragment instanceof TimeoutListener)
            listener = (TimeoutListener) targetFragment;
        else if (parentFragment instanceof TimeoutListener) {
            listener = (TimeoutListener) parentFragment;
        } else {
            if (context instanceof TimeoutListener) {
                listener = (TimeoutListener) context;
            }
            else {
                listener = null;
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            String tag = getTag();
            if (tag != null) {
                listener.onDialogCancelled(tag);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        long timeout = arguments.getLong("timeout");
        long startTime = arguments.getLong("startTime", 0);
        long now = System.currentTimeMillis();
        // Example: with a 10000 ms timeout first created at time t and recreated at t+3000, the
        // new task waits 7000 ms; startTime is then reset to now.
        if (startTime != 0) {
            timeout -= (now - startTime);
        }
        arguments.putLong("startTime", now);

        scheduleDismiss(timeout);

        Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialogTheme_Transparent);
        dialog.setContentView(R.layout.wait_dialog);

        TextView messageView = dialog.findViewById(R.id.wait_message);
        bindMessage(messageView);

        View contentView = dialog.findViewById(R.id.wait_dialog);
        if (arguments.getBoolean("delay")) {
            showDelayed(contentView);
        } else {
            showImmediately(contentView);
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing the auto-dismiss task keeps it from dismissing or calling the listener
            // after destruction.
            handler.removeCallbacks(autoDismissTask);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Committing with state loss allowed lets the dialog be added even after the host's state
        // has been saved.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public interface TimeoutListener extends EventListener {

        void onDialogCancelled(String tag);

        void onTimeout(String tag);
    }
}
