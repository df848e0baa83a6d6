/*
 * Static factory that wraps the NotificationChannel constructor, taking the channel id, visible
 * name and importance.
 */
package app.playback.notification;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
