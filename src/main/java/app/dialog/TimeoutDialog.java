/*
 * Shows a non-cancelable StyledDialog that dismisses itself after the "Timeout" argument, in
 * milliseconds; 0 keeps it up. The deadline is fixed once as an absolute uptime and saved across
 * recreation. It is scheduled on the main thread only while the fragment is resumed.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class TimeoutDialog extends DialogFragment {

    private long timeout;
    // Uptime at which the dialog dismisses itself, or -1 for no timeout.
    private long timeoutTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = () -> dismissAllowingStateLoss();

    public TimeoutDialog() {
        setCancelable(false);
    }

    public static TimeoutDialog newInstance(long timeout) {
        TimeoutDialog dialog = new TimeoutDialog();
        Bundle args = new Bundle();
        args.putLong("Timeout", timeout);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            timeout = arguments.getLong("Timeout", 0L);
        } else {
            timeout = 0L;
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        StyledDialog dialog = new StyledDialog(getContext());
        if (savedInstanceState == null) {
            // Example: a timeout of 5000 created at uptime 100000 gives a deadline of 105000. A
            // restore reuses the saved value instead of restarting the countdown.
            timeoutTime = timeout != 0L ? SystemClock.uptimeMillis() + timeout : -1L;
        } else {
            timeoutTime = savedInstanceState.getLong("TimeoutTime", -1L);
        }
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the callback means the dialog is never dismissed while paused; onResume posts
        // it again.
        handler.removeCallbacks(dismissRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timeoutTime != -1L) {
            // postAtTime uses the same uptime clock as the deadline. If the deadline has already
            // passed, for example on resuming at 107000, the dismiss runs right away.
            handler.postAtTime(dismissRunnable, timeoutTime);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("TimeoutTime", timeoutTime);
    }
}
