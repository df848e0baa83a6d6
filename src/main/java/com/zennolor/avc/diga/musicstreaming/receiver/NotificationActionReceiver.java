/*
 * Turns taps on the playback notification's action buttons into commands for PlaybackService.
 * onReceive matches the broadcast action to a command name, and startPlayerAction starts the
 * service with an explicit intent that carries that name as its action.
 */
package com.zennolor.avc.diga.musicstreaming.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;

/**
 * <p><code>NotificationActionReceiver</code> is responsible for listening to the added action buttons
 * in the notification and issuing the requested action on the {@code PlaybackService}.
 *
 * @see PlaybackService
 */
public class NotificationActionReceiver extends BroadcastReceiver {

    /**
     * startService is called even when PlaybackService is already running, so that each tap
     * delivers the command to the running service.
     */
    private void startPlayerAction(Context context, String action) {
        Intent playbackServiceIntent = new Intent(context, PlaybackService.class);
        playbackServiceIntent.setAction(action);
        context.startService(playbackServiceIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An action that matches no case does nothing. The pause and stop buttons both send the
        // same play/pause command, so both toggle playback.
        switch (intent.getAction()) {
            case "com.zennolor.avc.diga.musicstreaming.PAUSE":
                startPlayerAction(context, "SELECTED_PLAYER_PLAY_PAUSE");
                break;

            case "com.zennolor.avc.diga.musicstreaming.FORWARD_15SECS":
                startPlayerAction(context, "SELECTED_PLAYER_FORWARD_15SECONDS");
                break;

            case "com.zennolor.avc.diga.musicstreaming.REVERSE_15SECS":
                startPlayerAction(context, "SELECTED_PLAYER_REVERSE_15SECONDS");
                break;

            case "com.zennolor.avc.diga.musicstreaming.STOP":
                startPlayerAction(context, "SELECTED_PLAYER_PLAY_PAUSE");
                break;

            case "com.zennolor.avc.diga.musicstreaming.NEXT":
                startPlayerAction(context, "SELECTED_PLAYER_NEXT");
                break;

            case "com.zennolor.avc.diga.musicstreaming.PREV":
                startPlayerAction(context, "SELECTED_PLAYER_PREVIOUS");
                break;
        }
    }
}
