package com.zennolor.avc.diga.musicstreaming.receiver;

import R.ServiceLocator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;

/**
 * <p>Listens to media button events to issue the corresponding command on the {@code PlaybackService}.
 *
 * @see PlaybackService
 */
public class RemoteControlReceiver extends BroadcastReceiver {

    /**
     * Static so the held state outlives a single receiver object, since the system may create a
     * new receiver for each broadcast.
     */
    private static boolean keyHeld = false;

    /**
     * Method to call the necessary action when a command was received from the key strokes
     * @param context Context
     * @param keyCode HW key code
     */
    private void handleKeyCode(Context context, int keyCode) {
        // Key codes not listed are ignored and the service is not started.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                sendServiceAction(context, "NEXT");
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                sendServiceAction(context, "PREVIOUS");
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                sendServiceAction(context, "PAUSE");
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                sendServiceAction(context, "PLAY");
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                sendServiceAction(context, "STOP");
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                sendServiceAction(context, "PLAY_PAUSE");
                break;
        }
    }

    private void sendServiceAction(Context context, String action) {
        Intent intent = new Intent(context, PlaybackService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {

        // While remote control is disabled the broadcast is neither handled nor aborted, so other
        // receivers still get it.
        if (ServiceLocator.getConfigurationProvider().isRemoteControlEnabled()) {

            final String intentAction = intent.getAction();

            if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
                return;
            }

            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return;
            }

            final int keycode = event.getKeyCode();
            final int action = event.getAction();

            // Only the first key-down of a press is handled; the next key-up re-arms it
            if (action == KeyEvent.ACTION_DOWN) {
                // A held key sends further key-downs with a repeat count above 0; together with
                // keyHeld this sends one command per press.
                if (!keyHeld && event.getRepeatCount() == 0) {
                    handleKeyCode(context, keycode);
                    keyHeld = true;
                }
            } else {
                // Any other action, such as the key-up, clears the flag so the next press is
                // handled again.
                keyHeld = false;
            }

            // Only an ordered broadcast can be aborted; doing so keeps receivers later in the
            // order from also acting on the same button event.
            if (isOrderedBroadcast()) {
                abortBroadcast();
            }
        }
    }
}
