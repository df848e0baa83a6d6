/*
 * Declares getters for the app's device, playback, queue, cache and Wi-Fi managers. Every getter
 * is @Nullable, so callers must handle a missing instance.
 */
package app.fragments;

import androidx.annotation.Nullable;

import app.cache.CacheManager;
import app.device.DeviceManager;
import playlist.QueueManager;
import app.wifi.WifiStateManager;

import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;

public interface ServiceProvider {

    @Nullable
    DeviceManager getDeviceControl();

    @Nullable
    PlaybackService getPlaybackService();

    @Nullable
    QueueManager getMediaStore();

    @Nullable
    CacheManager getPlaylistStore();

    @Nullable
    WifiStateManager getRemoteBrowser();

}
