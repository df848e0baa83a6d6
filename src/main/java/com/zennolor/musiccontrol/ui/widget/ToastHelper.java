/*
 * Keeps one app-wide Toast so that each new message replaces the one before it instead of queueing
 * behind it.
 */
package com.zennolor.musiccontrol.ui.widget;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class ToastHelper {

    private static final ToastHelper instance = new ToastHelper();;
    private Toast toast;

    public static ToastHelper getInstance() {
        return instance;
    }

    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public void showToast(Context context, @StringRes int resId, int duration) {
        // Cancelling first makes rapid calls replace the visible message rather than stacking up.
        cancelToast();
        toast = Toast.makeText(context, resId, duration);
        toast.show();
    }

    public void showToast(Context context, CharSequence text, int duration) {
        cancelToast();
        toast = Toast.makeText(context, text, duration);
        toast.show();
    }
}
