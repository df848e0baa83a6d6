/*
 * Reads and sets the music stream volume through AudioManager, caching the stream's maximum once
 * at construction and clamping each requested value into the range 0 to that maximum.
 */
package com.zennolor.avc.diga.musicstreaming.player;

import android.media.AudioManager;

import androidx.annotation.NonNull;

public class VolumeController {

    private final int maxVolume;
    @NonNull
    private final AudioManager audioManager;

    VolumeController(@NonNull final AudioManager audioManager) {
        this.audioManager = audioManager;
        // Read once here; a later change to the stream's maximum is not seen.
        this.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getCurrentVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setVolume(int volume) {
        int maxValue = getMaxVolume();
        if (volume < 0) {
            volume = 0;
        } else if (volume > maxValue) {
            volume = maxValue;
        }
        // Example: with a maximum of 15, -3 becomes 0 and 20 becomes 15. Flags 0 asks AudioManager
        // to show no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}
