/*
 * Background loader that registers one speaker, identified by player id, with a remote service and
 * yields an integer status. It looks up the device entry, maps the player's model id to a
 * DeviceType, fetches the Player, enables it with setAogEnabled and reads its GUID. It then sends
 * these, with the session name and key, through SpeakerRegistrationTask. The last delivered result
 * is cached so a restarted loader hands it back without running again. A CancellationSignal exists
 * only while loadInBackground runs and is guarded by the loader's monitor.
 */
package app.loader;

import app.browser.PlaybackUtils;
import app.media.Player;
import allplay.ContentEntry;

import android.content.Context;

import androidx.core.os.CancellationSignal;
import androidx.core.os.OperationCanceledException;
import androidx.loader.content.AsyncTaskLoader;

import com.zennolor.musiccontrol.PmsApplication;

import http.DeviceType;
import http.GenericResult;
import http.SpeakerRegistrationTask;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class DeviceConnectLoader extends AsyncTaskLoader<Integer> {
    public static final Companion companion = new Companion();
    /**
     * Only these three model ids are supported; any other id from PlaybackUtils ends the load with
     * -1.
     */
    private static final Map<Integer, DeviceType> modelByCode = MapsKt.mapOf(
            new Pair<>(21, DeviceType.HC2000),
            new Pair<>(20, DeviceType.HC2020),
            new Pair<>(22, DeviceType.HC2040));

    private CancellationSignal cancelSignal;
    private Integer result;
    private final String playerId;
    /**
     * Empty until set; setSessionName and setSessionKey must be called before the load starts,
     * since loadInBackground reads them once.
     */
    private String sessionName = "";
    private String sessionKey = "";

    public static final class Companion {
        private Companion() {
        }
    }

    public DeviceConnectLoader(Context context, String playerId) {
        super(context);
        this.playerId = playerId;
    }

    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();
        // Uses the same lock as loadInBackground, so the signal cannot be cancelled while it is
        // being replaced or cleared.
        synchronized (this) {
            CancellationSignal cancellationSignal = this.cancelSignal;
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }
        }
    }

    @Override
    public void deliverResult(Integer num) {
        this.result = num;
        super.deliverResult(num);
    }

    // Returns 0 on success, -2 or -3 for known registration errors and -1 otherwise.
    @Override
    public Integer loadInBackground() {
        synchronized (this) {
            // A cancel that arrived before the signal existed is caught here and aborts with
            // OperationCanceledException instead of running.
            if (isLoadInBackgroundCanceled()) {
                throw new OperationCanceledException();
            }
            this.cancelSignal = new CancellationSignal();
        }
        try {
            ContentEntry device = PmsApplication.getMusicSettings().findDevice(this.playerId);
            if (device == null) {
                return -1;
            }
            DeviceType deviceType = modelByCode.get(Integer.valueOf(PlaybackUtils.getDeviceModelId(this.playerId)));
            if (deviceType == null) {
                return -1;
            }
            Player player = PmsApplication.getCacheStore().getPlayer(this.playerId);
            if (player == null) {
                return -1;
            }
            try {
                // Enables the speaker link before reading the device id. Any failure here
                // counts as -1.
                player.setAogEnabled(true, null, null);
            } catch (Exception e) {
                return -1;
            }
            String deviceId;
            try {
                deviceId = player.getDeviceGuid();
                if (deviceId == null) {
                    return -1;
                }
            } catch (Exception e) {
                return -1;
            }
            String name = this.sessionName;
            String key = this.sessionKey;
            String displayName = device.getName();
            GenericResult response = new SpeakerRegistrationTask(deviceType, name, key, deviceId, displayName, null, null, 96, null).call();
            if (response != null) {
                if (response.getResult()) {
                    return 0;
                }
                String errorCode = response.getErrorCode();
                if (errorCode == null) {
                    return -1;
                }
                // E003, E004 and E101 share -2 and E013 gives -3; an unlisted code or a null
                // response gives -1.
                switch (errorCode) {
                    case "E003":
                        return -2;
                    case "E004":
                        return -2;
                    case "E013":
                        return -3;
                    case "E101":
                        return -2;
                    default:
                        return -1;
                }
            }
            return -1;
        } catch (Exception e) {
            return -1;
        } finally {
            // Cleared on every exit path, including the early returns, so a later cancel has no
            // stale signal to act on.
            synchronized (this) {
                this.cancelSignal = null;
            }
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        Integer num = this.result;
        // With no cached result nothing here starts a load; a cached result is delivered again,
        // such as 0 after a successful registration.
        if (num != null) {
            deliverResult(Integer.valueOf(num.intValue()));
        }
    }

    public final void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public final void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }
}
