/*
 * Base activity that binds to PlaybackService on create and unbinds on destroy, then exposes the
 * service and the helpers it returns through the ServiceProvider getters. Those getters return
 * null until onServiceConnected stores the binder's service, and again after a disconnect or
 * onDestroy. Attached fragments are kept as weak references, and once the service connects, each
 * live one that is a BaseDialogFragment or BaseFragment gets onReady. When the subclass's
 * isVolumeControlEnabled returns true, hardware volume keys are routed to the service instead of
 * the default handling.
 */
package app.activity;

import allplay.SpeakerGroup;

import playlist.QueueManager;

import R.ServiceLocator;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.cache.CacheManager;
import app.device.DeviceManager;
import app.discovery.DnsServiceManager;
import app.fragments.BaseDialogFragment;
import app.fragments.BaseFragment;
import app.fragments.ServiceProvider;
import app.wifi.WifiStateManager;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class PlaybackActivity extends FragmentActivity implements ServiceProvider {
    /**
     * Weak references let detached fragments be collected; the list is guarded by its own monitor
     * in both onAttachFragment and notifyFragmentsServiceBound.
     */
    private final List<WeakReference<Fragment>> fragmentRefs = new ArrayList();
    private PlaybackService playbackService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Only a LocalBinder yields the service; any other binder is ignored, so the getters
            // keep returning null.
            if (iBinder instanceof PlaybackService.LocalBinder) {
                PlaybackActivity.this.playbackService = ((PlaybackService.LocalBinder) iBinder).getService();
                PlaybackActivity.this.notifyFragmentsServiceBound(((PlaybackService.LocalBinder) iBinder).getService());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Fragments are not notified here; they see null from the getters until a new
            // connection arrives.
            PlaybackActivity.this.playbackService = null;
        }
    };

    /**
     * Each of these getters forwards to the bound service and returns null while none is bound, so
     * callers must handle null.
     */
    @Override
    @Nullable
    public QueueManager getMediaStore() {
        PlaybackService playbackService = getPlaybackService();
        if (playbackService != null) {
            return playbackService.getPlaylistController();
        }
        return null;
    }

    @Override
    @Nullable
    public WifiStateManager getRemoteBrowser() {
        PlaybackService playbackService = getPlaybackService();
        if (playbackService != null) {
            return playbackService.getArtworkStore();
        }
        return null;
    }

    @Override
    @Nullable
    public DeviceManager getDeviceControl() {
        PlaybackService playbackService = getPlaybackService();
        if (playbackService != null) {
            return playbackService.getDeviceRegistry();
        }
        return null;
    }

    @Override
    @Nullable
    public CacheManager getPlaylistStore() {
        PlaybackService playbackService = getPlaybackService();
        if (playbackService != null) {
            return playbackService.getImageCacheProvider();
        }
        return null;
    }

    @Override
    @Nullable
    public PlaybackService getPlaybackService() {
        return this.playbackService;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        synchronized (this.fragmentRefs) {
            // Fragments attached after the service connected are added but get no onReady from
            // this class; only those in the list at connect time are notified.
            this.fragmentRefs.add(new WeakReference<>(fragment));
        }
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not running;
        // onServiceConnected arrives later on the main thread, not during this call.
        bindService(new Intent(this, PlaybackService.class), this.serviceConnection, 1);
    }

    @CallSuper
    protected void notifyFragmentsServiceBound(PlaybackService playbackService) {
        synchronized (this.fragmentRefs) {
            // Walks from the end so removing a cleared reference does not shift the indices still
            // to be visited; with three refs where index 1 is cleared, removing it leaves index 0
            // next, unchanged.
            for (int size = this.fragmentRefs.size() - 1; size >= 0; size--) {
                Fragment fragment = this.fragmentRefs.get(size).get();
                if (fragment == null) {
                    this.fragmentRefs.remove(size);
                } else if (fragment instanceof BaseDialogFragment) {
                    ((BaseDialogFragment) fragment).onReady();
                } else if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onReady();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before unbinding so the getters return null for the rest of teardown.
        this.playbackService = null;
        unbindService(this.serviceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume asks the DNS service manager, when one exists, to schedule a restart.
        DnsServiceManager dnsServiceManager = ServiceLocator.getConfigurationProvider().getDnsServiceManager();
        if (dnsServiceManager != null) {
            dnsServiceManager.scheduleRestart();
        }
    }

    @Override
    @SuppressLint({"RestrictedApi"})
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (isVolumeControlEnabled()) {
            // Action 0 is ACTION_DOWN, and key codes 24 and 25 are VOLUME_UP and VOLUME_DOWN.
            if (keyEvent.getAction() == 0) {
                int keyCode = keyEvent.getKeyCode();
                if (keyCode == 24) {
                    PlaybackService service = getPlaybackService();
                    if (service != null) {
                        Device targetDevice = service.getTargetDevice();
                        // For these device kinds the new level is computed here as the zone's
                        // current volume plus the target device's getModelCategory value, so 30
                        // plus 2 gives setVolume(32); with no zone info nothing is sent. Other
                        // devices use the service's own volumeUp.
                        if (targetDevice.isAllPlay() || targetDevice.isMcu() || targetDevice.isTorlenia()) {
                            SpeakerGroup group = service.getCurrentZoneInfo();
                            if (group != null) {
                                service.setVolume(group.getVolume() + targetDevice.getModelCategory());
                            }
                        } else {
                            service.volumeUp();
                        }
                    }
                    // The key is consumed even when no service is bound, so with control enabled
                    // these keys never reach the default handling.
                    return true;
                }
                if (keyCode == 25) {
                    PlaybackService service = getPlaybackService();
                    if (service != null) {
                        Device targetDevice = service.getTargetDevice();
                        if (targetDevice.isAllPlay() || targetDevice.isMcu() || targetDevice.isTorlenia()) {
                            SpeakerGroup group = service.getCurrentZoneInfo();
                            if (group != null) {
                                service.setVolume(group.getVolume() - targetDevice.getModelCategory());
                            }
                        } else {
                            service.volumeDown();
                        }
                    }
                    return true;
                }
            }
            // The matching ACTION_UP (1) is also consumed so the default handler never sees half
            // of a volume key press.
            if (keyEvent.getAction() == 1) {
                int keyCode = keyEvent.getKeyCode();
                if (keyCode == 24 || keyCode == 25) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    protected abstract boolean isVolumeControlEnabled();
}
