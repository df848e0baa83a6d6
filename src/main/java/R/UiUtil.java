/*
 * Small UI helpers: drawable lookup, timestamp text, a throttle shared by every caller, a check
 * for whether a prompt may be shown, and dialog sizing based on screen size and orientation.
 */
package R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.image.ContentItem;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UiUtil {
    /**
     * Shared by all callers of isIntervalElapsed; it starts at 0, so the first call returns true.
     */
    private static long lastCheckTime;

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static String getCurrentDateTimeString() {
        // Locale.ENGLISH keeps the digits ASCII whatever the device language, giving text like
        // "2000-01-02 03:04:05".
        SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH);
        Date date = new Date(System.currentTimeMillis());
        return dtf.format(date);
    }

    /**
     * With the last accepted call at 5000 ms and an interval of 1000, a call at 5400 returns false
     * and one at 6000 returns true and moves the mark to 6000; a negative gap, from a clock set
     * back, also counts as elapsed.
     */
    public static boolean isIntervalElapsed(long interval) {
        long now = System.currentTimeMillis();
        long elapsed = now - lastCheckTime;
        if (0 <= elapsed && elapsed < interval) {
            return false;
        }
        lastCheckTime = now;
        return true;
    }

    /**
     * Every check must pass, from configuration to locale to group members, before the item's own
     * isPlayableItem decides.
     */
    public static boolean isEligibleForPrompt(PlaybackService playbackService, ContentItem contentItem) {
        if (ServiceLocator.getConfigurationProvider().isPromptSuppressed()) {
            return false;
        }
        if (!isJapaneseLocale()) {
            return false;
        }
        if (!PlaybackUtils.hasGroupMembers(playbackService)) {
            return false;
        }
        return contentItem.isPlayableItem();
    }

    public static boolean isJapaneseLocale() {
        return Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault());
    }

    public static boolean isLargeScreen(@NonNull Context context)
    {
        // 15 is the screen-layout size mask and 3 the large size class, so both large and
        // extra-large screens count as large.
        int screenSize = (context.getResources().getConfiguration().screenLayout & 15);
        boolean large;
        if (screenSize < 3) {
            large = false;
        } else {
            large = true;
        }
        return large;
    }

    /**
     * -1 is MATCH_PARENT and orientation 2 is landscape, where large screens get a width equal to
     * the screen height. Only the large-screen branch catches a NullPointerException from
     * getWindow().
     */
    public static void setDialogSize(Dialog dialog, View view)
    {
        if (isLargeScreen(view.getContext())) {
            Configuration configuration = view.getResources().getConfiguration();
            try {
            // in landscape the dialog width follows the screen height
            if (configuration.orientation == 2) {
                DisplayMetrics metrics = view.getResources().getDisplayMetrics();
                dialog.getWindow().setLayout(metrics.heightPixels, -1);
            } else {
                dialog.getWindow().setLayout(-1, -1);
            }} catch (NullPointerException e) {
            }
        } else {
            dialog.getWindow().setLayout(-1, -1);
        }
    }

    public static String formatDuration(int duration) {
        String s;
        if (duration < 60000) {
            s = String.format(Locale.getDefault(), "%d", duration / 60) + ":" + String.format(Locale.getDefault(), "%02d", duration % 60);
        } else {
            s = "999:59";
        }
        return s;
    }
}
