package app.fragments;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.cache.CacheManager;
import app.device.DeviceManager;

import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;

/**
 * A dialog fragment with availability to {@link DeviceManager} and {@link CacheManager}.
 * By nature of {@link BaseFragment}, this fragment get its reference to {@link DeviceManager}
 * and {@link CacheManager} from the Activity that call this fragment. This means,
 * reference to these objects are unavailable after this fragment is detached.
 * So, {@link #attachCallback(Context)} is required to be called once this fragment is attached.
 *
 * The object requested Activity must implements {@link ServiceProvider} interface.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private ServiceProvider callback;

    public void onReady() {
        // do nothing
    }

    /**
     * Throws when the host does not implement ServiceProvider, so a wrong host fails at attach
     * time rather than through null managers later.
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
        attachCallback(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    /**
     * Requests the {@link DeviceManager} object
     * @return a {@link DeviceManager} object
     */
    @Nullable
    protected DeviceManager getDeviceManager() {
        // Like the other getters, this returns null whenever the fragment is detached, so callers
        // must check for null.
        return callback == null ? null : callback.getDeviceControl();
    }

    /**
     * Requests the {@link CacheManager} object
     * @return a {@link CacheManager} object
     */
    @Nullable
    protected CacheManager getSettingsStore() {
        return callback == null ? null : callback.getPlaylistStore();
    }

    @Nullable
    protected PlaybackService getPlaybackService() {
        return callback == null ? null : callback.getPlaybackService();
    }

}
