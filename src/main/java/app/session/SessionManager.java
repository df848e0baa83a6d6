/*
 * Keeps one Player per connected device, keyed by the device's service id, and creates each lazily
 * the first time getPlayer is asked for that device. The device's model id decides which Player
 * class is built, and models with no class get no session. While sessions exist, a receiver
 * listens for configuration-change broadcasts and tells every session to refreshTorleniaLanguage.
 * The receiver is registered when a session is first stored; stop always unregisters it, and
 * select unregisters it once the map is empty. A lock and a registered flag stop registration or
 * unregistration from happening twice.
 */
package app.session;

import app.browser.PlaybackController;
import app.browser.PlaybackUtils;
import app.browser.PlayerManager;
import app.device.DevicePlayer;
import app.media.Listener;
import app.media.Player;
import app.MusicStreamingController;
import app.remote.control.PlayerController;
import app.stream.StreamController;
import app.streaming.StreamingPlayer;
import speaker.AudioSettingsController;

import R.ServiceLocator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class SessionManager implements Listener {
    /**
     * Lazily created by getInstance and then shared by every caller.
     */
    private static SessionManager instance;
    /**
     * A ConcurrentHashMap lets the receiver iterate sessions while entries are added or removed,
     * without ConcurrentModificationException.
     */
    private final Map<String, Player> sessions = new ConcurrentHashMap<>();
    private final IntentFilter configFilter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);

    private class ConfigReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or a null action is ignored.
            String action = intent != null ? intent.getAction() : null;
            if (action == null) {
                return;
            }

            if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                SessionManager.this.notifySessionsConfigChanged();
            }
        }
    }

    private final ConfigReceiver configReceiver = new ConfigReceiver();
    private Listener.PreferenceWriter listener;
    /**
     * Guards registered, so repeated or overlapping register and unregister calls each reach the
     * Context at most once per state change.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private boolean registered = false;

    private SessionManager() {
    }

    /**
     * synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    private void notifySessionsConfigChanged() {
        for (Player next : sessions.values()) {
            next.refreshTorleniaLanguage();
        }
    }

    /**
     * Registers with the Context from ServiceLocator only when not already registered; getPlayer
     * calls this each time it stores a new session.
     */
    private void registerReceiver2() {
        lock.lock();
        try {
            if (!registered) {
                ServiceLocator.getConfigurationProvider().getContext().registerReceiver(configReceiver, configFilter);
                registered = true;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Does nothing when not registered, so stop and select may call it even if no session was ever
     * created.
     */
    private void unregisterReceiver2() {
        lock.lock();
        try {
            if (registered) {
                ServiceLocator.getConfigurationProvider().getContext().unregisterReceiver(configReceiver);
                registered = false;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Maps the model id for the device's service id to a Player class. 0x81, 0x80, 0x83, 23 and 19
     * each get their own class, and a set of other ids get PlayerController. Every remaining id
     * returns null, so getPlayer caches nothing for it.
     */
    private Player createSession(@NonNull PlaybackController itemInfo) {
        int model = PlaybackUtils.getDeviceModelId(itemInfo.getConfig().getServiceId());

        switch (model) {
            case 0x81:
                return new MusicStreamingController(itemInfo);
            case 0x80:
                return new StreamController(itemInfo);
            case 0x83:
                return new DevicePlayer(itemInfo);
            case 35:
            case 37:
            case 39:
            case 41:
            case 45:
                return new PlayerController(itemInfo);
            case 23:
                return new StreamingPlayer(itemInfo);
            case 25:
            case 26:
            case 27:
            case 32:
            case 33:
            case 34:
            case 36:
            case 38:
            case 40:
            case 42:
            case 43:
            case 44:
            default:
                return null;
            case 24:
            case 28:
            case 29:
            case 30:
            case 31:
            case 0x82:
                return new PlayerController(itemInfo);
            case 22:
                return new PlayerController(itemInfo);
            case 21:
                return new PlayerController(itemInfo);
            case 20:
                return new PlayerController(itemInfo);
            case 19:
                return new AudioSettingsController(itemInfo);
        }
    }

    @Override
    public boolean contains(@NonNull String id) {
        // Answers from PlayerManager's device list, not from the sessions map, so it is true for a
        // known device even before any session exists.
        return PlayerManager.getInstance().getDevice(id) != null;
    }

    @Override
    public void setCallback(@Nullable Listener.PreferenceWriter callback) {
        // Flushes the outgoing writer before replacing it, whether the new callback is a writer or
        // null.
        Listener.PreferenceWriter previousListener = listener;
        if (previousListener != null) {
            previousListener.flush();
        }
        listener = callback;
    }

    public Listener.PreferenceWriter getListener() {
        return listener;
    }

    @Override
    @Nullable
    public Player getPlayer(@Nullable String itemId) {
        // Returns null for unknown or disconnected devices without touching the map.
        PlaybackController itemInfo = PlayerManager.getInstance().getDevice(itemId);
        if (itemInfo == null || !itemInfo.isConnected()) {
            return null;
        }

        Player session = sessions.get(itemInfo.getConfig().getServiceId());
        if (session == null) {
            // Only a non-null session is stored and triggers receiver registration, so a device
            // whose model has no class is retried on every call.
            session = createSession(itemInfo);
            if (session != null) {
                registerReceiver2();
                sessions.put(itemInfo.getConfig().getServiceId(), session);
            }
        }
        return session;
    }

    @Override
    public void start() {
        // Clears the callback through setCallback so any previous writer is flushed first.
        setCallback(null);
    }

    @Override
    public void stop() {
        // Releases every session, then empties the map and drops the receiver.
        Iterator<Player> it = sessions.values().iterator();

        while (it.hasNext()) {
            Player session = it.next();
            if (session != null) {
                session.release();
            }
        }

        sessions.clear();
        unregisterReceiver2();
    }

    @Override
    public void select(@NonNull String physicalId) {
        // Removes and releases the session stored under this key; an unknown key only leads to the
        // empty check.
        Player removed = sessions.remove(physicalId);
        if (removed != null) {
            removed.release();
        }

        // With the last session gone, no session is left to receive configuration changes.
        if (sessions.isEmpty()) {
            unregisterReceiver2();
        }
    }
}
