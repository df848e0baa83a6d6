/*
 * Shows a dialog whose content appears after one second and which dismisses itself when a timeout
 * from the arguments runs out, reporting touches and the timeout to a listener. The listener is
 * the target fragment if one is set, otherwise the hosting activity, whichever of them implements
 * TimeoutListener. All delays run on one Handler that onDestroy clears. The arguments bundle keeps
 * startTime and dismissRequested, so a re-created dialog resumes the same countdown and any
 * pending dismissal.
 */
package com.zennolor.musiccontrol.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.musiccontrol.R;

import java.util.EventListener;

public class TimeoutDialogFragment extends DialogFragment implements View.OnTouchListener {

    public interface TimeoutListener extends EventListener {
        boolean onDialogTouch(String tag);
        void onTimeout(String tag);
    }

    /**
     * Create instances through this method, because onCreateDialog reads the timeout from the
     * arguments bundle and needs that bundle to exist.
     */
    public static TimeoutDialogFragment newInstance(long timeout, Fragment targetFragment) {
        TimeoutDialogFragment timeoutDialogFragment = new TimeoutDialogFragment();

        Bundle args = new Bundle();
        args.putLong("timeout", timeout);
        timeoutDialogFragment.setArguments(args);
        timeoutDialogFragment.setTargetFragment(targetFragment, 0);

        return timeoutDialogFragment;
    }

    /**
     * Time the content became visible; dismiss measures its 500 ms minimum from this.
     */
    private long shownAt;
    /**
     * True while a delayed dismissal is pending, so repeated dismiss calls schedule only one.
     */
    private boolean dismissing;
    /**
     * Created on the looper of the thread that constructs the fragment, so all delayed work runs
     * on that thread.
     */
    private Handler handler = new Handler();
    private TimeoutListener listener;

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // onTimeout is skipped for an untagged fragment, but the dialog is dismissed in every
            // case.
            if (listener != null) {
                String tag = getTag();

                if (tag != null) {
                    listener.onTimeout(tag);
                }
            }

            dismiss();
        }
    };

    private void scheduleTimeout(long interval) {
        handler.postDelayed(timeoutRunnable, interval);
    }

    private void revealAfterDelay(final View view) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                shownAt = System.currentTimeMillis();
            }
        }, 1000);
    }

    private boolean isContentVisible() {
        Dialog dialog = getDialog();

        if (dialog == null) {
            return false;
        }

        View view = dialog.findViewById(R.id.dialogContent);

        if (view == null) {
            return false;
        }

        return view.getVisibility() == View.VISIBLE;
    }

    @Override
    public void dismiss() {
        if (dismissing) {
            return;
        }

        // Keep visible content on screen for at least 500 ms before dismissing
        if (isContentVisible()) {
            // Example: content shown 200 ms ago waits another 300 ms. Content not yet revealed,
            // during the first second, is dismissed at once.
            long diff = System.currentTimeMillis() - shownAt;

            if (diff < 500L) {
                dismissing = true;
                // Recorded in the arguments so that a dialog re-created before the delayed
                // dismissal runs dismisses itself again.
                getArguments().putBoolean("dismissRequested", true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissAllowingStateLoss();
                        dismissing = false;
                    }
                }, 500L - diff);

                return;
            }
        }

        dismissAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        listener = null;
        Fragment targetFragment = getTargetFragment();

        if (targetFragment != null) {
            if (targetFragment instanceof TimeoutListener) {
                listener = (TimeoutListener) targetFragment;
            }
        } else {
            FragmentActivity activity = getActivity();

            if (activity instanceof TimeoutListener) {
                listener = (TimeoutListener) activity;
            }
        }

        Bundle args = getArguments();
        long interval = args.getLong("timeout");
        long startTime = args.getLong("startTime", 0L);
        long now = System.currentTimeMillis();

        // On re-creation only the remaining part of the timeout is scheduled
        if (startTime != 0L) {
            // Example: a 5000 ms timeout re-created 2000 ms after it started schedules 3000 ms.
            interval -= (now - startTime);
        } else {
            args.putLong("startTime", now);
        }

        scheduleTimeout(interval);

        // Posted rather than called directly, so dismiss runs after this method has returned the
        // dialog.
        if (args.getBoolean("dismissRequested")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
        Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_start_record);
        dialog.findViewById(R.id.dialogContent).setOnTouchListener(this);
        revealAfterDelay(dialog.findViewById(R.id.dialogContent));

        return dialog;
    }

    @Override
    public void onDestroy() {
        // Drops pending callbacks so they cannot dismiss a destroyed fragment.
        super.onDestroy();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        boolean handled = true;

        // Only ACTION_DOWN reaches the listener, whose result decides whether the event is
        // consumed; every other action, and any touch with no listener or tag, is consumed.
        if (action == MotionEvent.ACTION_DOWN) {
            if (listener != null) {
                String tag = getTag();

                if (tag != null) {
                    handled = listener.onDialogTouch(tag);
                }
            }
        }

        return handled;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.add(this, tag);
        // Allowing state loss lets the dialog be shown even after the activity has saved its
        // state.
        transaction.commitAllowingStateLoss();
    }
}
