package app.fragments;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.cache.CacheManager;
import app.device.DeviceManager;
import app.wifi.WifiStateManager;
import playlist.QueueManager;

import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;

/**
 * A regular fragment with availability to {@link DeviceManager}, {@link WifiStateManager}, and {@link QueueManager}.
 * By nature, this fragment get its reference to {@link DeviceManager}, {@link WifiStateManager}, and {@link QueueManager}
 * from the Activity that call this fragment. This means,
 * reference to these objects are unavailable after this fragment is detached.
 * So, {@link #attachCallback(Context)} is required to be called once this fragment is attached.
 *
 * The object requested Activity must implements {@link ServiceProvider} interface.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Protected so subclasses can use the host directly. It is null before onAttach and after
     * onDetach.
     */
    protected ServiceProvider callback;

    /**
     * No-op by default. Subclasses override it to start work that needs the managers.
     */
    public void onReady() {
        // do nothing
    }

    /**
     * Throws IllegalStateException when the host lacks ServiceProvider, so attaching to the wrong
     * activity fails at once.
     */
    private void attachCallback(Context context) {
        if (context instanceof ServiceProvider) {
            callback = (ServiceProvider) context;
        } else {
            throw new IllegalStateException("Must implement GetManagerServiceCallback");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Subclasses that call super.onAttach before their own setup already have callback set and
        // can reach the managers.
        attachCallback(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    /**
     * Get a {@link DeviceManager} object from the requested {@link ServiceProvider} Activity
     * @return an {@link DeviceManager} object
     */
    @Nullable
    DeviceManager getDeviceManager() {
        // All getters below return null while detached, so every caller must handle null.
        return callback == null ? null : callback.getDeviceControl();
    }

    /**
     * Get a {@link CacheManager} object from the requested {@link ServiceProvider} Activity
     * @return a {@link CacheManager} object
     */
    @Nullable
    CacheManager getServiceSession() {
        return callback == null ? null : callback.getPlaylistStore();
    }

    /**
     * Get a {@link WifiStateManager} object from the requested {@link ServiceProvider} Activity
     * @return a {@link WifiStateManager} object
     */
    @Nullable
    WifiStateManager getLibraryStore() {
        return callback == null ? null : callback.getRemoteBrowser();
    }

    /**
     * Get a {@link QueueManager} object from the requested {@link ServiceProvider} Activity
     * @return a {@link QueueManager} object
     */
    @Nullable
    QueueManager getPlayerState() {
        return callback == null ? null : callback.getMediaStore();
    }

    /**
     * Get a {@link PlaybackService} object from the requested  {@link ServiceProvider} Activity
     * @return a {@link PlaybackService} object
     */
    @Nullable
    PlaybackService getPlaybackService() {
        return callback == null ? null : callback.getPlaybackService();
    }
}
