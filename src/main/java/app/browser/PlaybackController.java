/*
 * Drives one networked player in two modes, chosen by the `active` flag. While active, the
 * controller owns a local PlayQueue and sends transport actions (set URI, play, pause, stop, seek)
 * through the shared ControlPoint to the renderer named by rendererUuid. Otherwise it forwards the
 * same commands to the device's RemoteBrowser. RemoteBrowser events arrive through the
 * ViewObserver callbacks, refresh the cached status, volume, repeat and shuffle values, and fan
 * out to the registered listener lists. onPlayStatusChanged drops active mode when the device
 * reports a non-upnp source or a track URI it did not load. Most transport calls first ping the
 * device, and the inner PlayQueue, OutputDevice and DeviceNetwork views read this same state,
 * mostly guarded by queue.lock.
 */
package app.browser;

import app.connect.AllPlayPlayer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.AlarmManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.MusicStreamingController;
import app.rallera.RalleRaCommandInterface;
import app.media.Player;
import app.radio.status.SelectorStatus;
import app.remote.control.PlayerController;
import app.stream.StreamController;
import app.streaming.StreamingPlayer;

import com.zennolor.avc.diga.musicstreaming.controlpoint.ControlPoint;
import com.zennolor.avc.diga.musicstreaming.controlpoint.ControlPointContext;
import com.zennolor.avc.diga.musicstreaming.controlpoint.DmcPositionInfoRes;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetFWUpdate;
import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.SetStartFWUpdate;
import com.zennolor.avc.diga.musicstreaming.receiver.NotificationActionReceiver;
import com.valnovia.remotebrowser.Alert;
import com.valnovia.remotebrowser.AvailableControls;
import com.valnovia.remotebrowser.ConnectionState;
import com.valnovia.remotebrowser.ContextMenu;
import com.valnovia.remotebrowser.Message;
import com.valnovia.remotebrowser.NotificationsStatus;
import com.valnovia.remotebrowser.PlayState;
import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RemoteBrowser;
import com.valnovia.remotebrowser.RepeatMode;
import com.valnovia.remotebrowser.StandbyState;
import com.valnovia.remotebrowser.ViewType;
import com.valnovia.remotebrowser.VolumeStatus;

import allplay.AdvanceResult;
import allplay.ConnectionType;
import allplay.ContentEntry;
import allplay.ContentInfo;
import allplay.ContentRequest;
import allplay.ContentState;
import allplay.LoopMode;
import allplay.MediaItem;
import allplay.PlayOrder;
import allplay.Playlist;
import allplay.SpeakerGroup;

import R.MediaUtils;
import R.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlaybackController implements BrowserManager.ViewObserver, AllPlayPlayer.PlaybackListener {
    /**
     * One shared list for every instance, returned by getEntries when there is no poller, so
     * callers get the same object each time.
     */
    private final static List<kotlin.Pair<Integer, BrowserRow>> emptyEntries = new ArrayList<>();
    /**
     * Connect tasks started by connect() run one at a time on this executor, so two AllPlayPlayer
     * connects for this controller never overlap.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Copy-on-write lists let callbacks iterate while other threads add or remove listeners,
     * without a ConcurrentModificationException.
     */
    private final List<ViewListener> viewListeners = new CopyOnWriteArrayList<>();
    private final List<PlaybackListener> playbackListeners = new CopyOnWriteArrayList<>();
    private final List<MessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<UpdateListener> updateListeners = new CopyOnWriteArrayList<>();
    private final List<WakeListener> wakeListeners = new CopyOnWriteArrayList<>();
    private final List<ValueListener> connectListeners = new CopyOnWriteArrayList<>();
    /**
     * One context per controller, allocated from the shared ControlPoint; most actions call
     * setMediaRenderer on it with rendererUuid first, so the context targets this device's
     * renderer.
     */
    protected final ControlPointContext controlContext = ServiceLocator.getConfigurationProvider().getControlPoint().allocControlPointContext();
    /**
     * Built from the last non-null PlayStatus, and returned by PlayQueue.getCurrentTrack while the
     * controller is not active.
     */
    protected BrowseItem trackInfo;
    /**
     * Null until the first status arrives; resetState and refreshState set it back to null.
     */
    protected PlayStatus playStatus = null;
    protected String rendererUuid = null;
    /**
     * Set to true by playCurrent after a play action, and by startPlayback when the play action
     * fails.
     */
    protected LockedFlag playLock = new LockedFlag(false);
    protected boolean suspended = false;
    protected boolean paused = false;
    protected boolean shouldReconnect = false;
    /**
     * Set by loadTrack when it stops a playing or paused upnp track to load a new one; while set,
     * the renderer's next Stop report is not forwarded to playback listeners.
     */
    protected boolean resumeAfterStop = false;
    /**
     * Holds the previous currentUri while loadTrack switches tracks, so a status report that still
     * names the old track does not end active mode; cleared by any report whose state is not Stop.
     */
    @NonNull
    protected String pendingUri = "";
    /**
     * URI last handed to the renderer by loadTrack; reset to empty when setting the URI fails.
     */
    @NonNull
    protected String currentUri = "";
    /**
     * A third URI that onPlayStatusChanged accepts as a match for the renderer's track URI.
     */
    @NonNull
    protected String alternateUri = "";
    protected int queueIndex = -1;
    private final OutputDevice outputDevice = new OutputDevice();
    private final DeviceNetwork networkInfo = new DeviceNetwork();
    private BrowserManager browserHolder;
    private boolean active;
    /**
     * Last reported position in milliseconds; restartOrPrevious compares it with 3000 to choose
     * between restart and previous.
     */
    protected int positionMs = 0;
    /**
     * Counts consecutive failed pings; above 3, isUnreachable is true and transport calls stop
     * pinging, so only refreshReachability called directly (refresh, reconnectInBackground) or
     * onBrowserReady can bring it back to 0.
     */
    private int failCount = 0;
    /**
     * Set while a connect is in progress so that connect() does not start a second one; also makes
     * onAlert and onMessage ignore events. Cleared by notifyWake, onBusyCleared, onBrowserClosed
     * and onConnectFailed.
     */
    private boolean busy = false;
    private DeviceEntry deviceConfig;
    /**
     * -1 until the first VolumeStatus arrives.
     */
    private int volume = -1;
    private int maxVolume = 100;
    private int minVolume = 0;
    private int volumeStep = 1;
    private boolean muted = false;
    /**
     * Last repeat and random modes reported by the device; onPlayStatusChanged compares against
     * them so listeners hear only real changes.
     */
    private RepeatMode repeatMode = RepeatMode.eRepeatUndefined;
    private RandomMode randomMode = RandomMode.eRandomDisabled;
    protected final PlayQueue queue = new PlayQueue();
    /**
     * The alarm service and broadcast intent used by scheduleWakeAlarm.
     */
    private final AlarmManager alarmManager;
    private final PendingIntent wakeIntent;
    @Nullable
    private final BrowserPresenter poller;

    /**
     * hasPoller() is called here, before subclass field initializers run, so an override cannot
     * depend on subclass fields.
     */
    public PlaybackController(DeviceEntry deviceConfig) {
        this.deviceConfig = deviceConfig;
        browserHolder = new BrowserManager();
        if (hasPoller()) {
            // Updates from the poller are relayed to every registered UpdateListener.
            poller = new BrowserPresenter(new UpdateListener() {
                @Override
                public void onUpdate() {
                    for (UpdateListener l : updateListeners) {
                        l.onUpdate();
                    }
                }
            }, deviceConfig);
        } else {
            poller = null;
        }
        // Broadcast to NotificationActionReceiver with the wakeup action, request code 0 and
        // FLAG_IMMUTABLE; scheduleWakeAlarm arms this intent, and reusing the same PendingIntent
        // makes each new alarm replace the last.
        Intent wakeAction = new Intent(ServiceLocator.getConfigurationProvider().getContext(), NotificationActionReceiver.class);
        wakeAction.setAction("com.zennolor.avc.diga.musicstreaming.model.valnovia.DeviceController.ACTION_WAKEUP");
        wakeIntent = PendingIntent.getBroadcast(ServiceLocator.getConfigurationProvider().getContext(), 0, wakeAction, PendingIntent.FLAG_IMMUTABLE);
        alarmManager = (AlarmManager) ServiceLocator.getConfigurationProvider().getContext().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Compares two requests by URI only: two nulls are equal and one null differs, so a queue
     * replaced by a list whose current track has the same URI counts as unchanged.
     */
    private boolean differs(ContentRequest a, ContentRequest b) {
        if (a == null && b == null) {
            return false;
        }
        if (a == null || b == null) {
            return true;
        }
        return !a.getUri().equals(b.getUri());
    }

    /**
     * Reads "network:state/current_state" as a JSON array and returns the networkProfile object of
     * its first element; returns null when disconnected, when the array is empty, or when parsing
     * fails or the key is missing.
     */
    @Nullable
    private JSONObject getNetworkProfile() {
        if (!isConnected()) {
            return null;
        }
        try {
            JSONArray networkState = new JSONArray(getBrowser().get("network:state/current_state"));
            if (networkState.length() > 0) {
                return networkState.getJSONObject(0).getJSONObject("networkProfile");
            }
        } catch (JSONException je) {
            return null;
        }
        return null;
    }

    /**
     * Leaves active mode under queue.lock, then publishes a null status and position 0, so
     * listeners see a cleared player after a failed ping or a failed control point action.
     */
    private void resetState() {
        synchronized (queue.lock) {
            setConnected(false);
        }
        onPlayStatusChanged(null);
        onPlayTimeChanged(0);
    }

    /**
     * Reports the current queue index to PlayerManager as stopped; used after a load or play
     * fails.
     */
    private void notifyQueueChanged() {
        int idx = queue.getCurrentIndex();
        PlayerManager.getInstance().notifyStopped(this, idx);
    }

    /**
     * Passes the result together with the current queue index to PlayerManager.
     */
    private void reportQueueResult(AdvanceResult result) {
        int idx = queue.getCurrentIndex();
        PlayerManager.getInstance().notifyStatus(this, idx, result);
    }

    /**
     * busy is cleared before the listeners run, so a listener may call connect() again.
     */
    private void notifyWake() {
        busy = false;
        for (WakeListener l : wakeListeners) {
            l.onWake(this);
        }
    }

    private boolean pingRenderer() {
        return getBrowser().ping(deviceConfig.getId(), deviceConfig.getIndex());
    }

    /**
     * Only view, playback and message listeners are dropped; update, wake and connect listeners
     * stay registered.
     */
    private void clearListeners() {
        viewListeners.clear();
        playbackListeners.clear();
        messageListeners.clear();
    }

    /**
     * Resumes the already loaded URI without reloading it; a negative return code from actionPlay
     * counts as failure, reported to PlayerManager as UNKNOWN.
     */
    private AdvanceResult startPlayback() {
        ServiceLocator.getConfigurationProvider().getControlPoint().setMediaRenderer(controlContext, rendererUuid);
        int rc = ServiceLocator.getConfigurationProvider().getControlPoint().actionPlay(controlContext);
        if (rc < 0) {
            playLock.setValue(true);
            notifyQueueChanged();
            return AdvanceResult.UNKNOWN;
        }
        return AdvanceResult.NONE;
    }

    /**
     * Loads a request onto the renderer without starting it; playCurrent issues the play action
     * afterwards. A missing renderer gives NOT_CONNECTED, a null request gives INVALID_OBJECT, and
     * a failed URI action gives UNKNOWN; each of these is also reported to PlayerManager.
     */
    private AdvanceResult loadTrack(@Nullable ContentRequest cr) {
        if (this.rendererUuid == null) {
            AdvanceResult result = AdvanceResult.NOT_CONNECTED;
            reportQueueResult(result);
            return result;
        }
        if (cr != null) {
            boolean stop = false;
            boolean validSource = false;
            ControlPoint cp = ServiceLocator.getConfigurationProvider().getControlPoint();
            cp.setMediaRenderer(controlContext, rendererUuid);
            // With no status yet, the renderer is stopped before loading, and stopped again if
            // loading fails.
            if (playStatus == null) {
                stop = true;
                validSource = true;
            } else {
                String source = playStatus.get_source();
                // A status without a source skips the stop step entirely.
                if (source == null) {
                    validSource = false;
                } else {
                    // On the renderer's own upnp source, a playing or paused track is saved in
                    // pendingUri and resumeAfterStop is set so the Stop state caused by this
                    // switch stays silent; any non-stopped state also means a failed load stops
                    // again.
                    if (source.equalsIgnoreCase("upnp")) {
                        PlayState state = playStatus.get_playState();
                        if (state == PlayState.ePlayStatePause || state == PlayState.ePlayStatePlay) {
                            pendingUri = currentUri;
                            validSource = true;
                            resumeAfterStop = true;
                        }
                        if (state != PlayState.ePlayStateStop) {
                            stop = true;
                        }
                    } else {
                        validSource = true;
                    }
                }
            }
            // Stops the current track and waits 500 ms so the renderer settles before the new URI
            // arrives; an interrupt only shortens the wait.
            if (validSource) {
                cp.actionStop(controlContext);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
            // Set before the URI action so status reports during the switch already match; cleared
            // again on failure.
            currentUri = cr.getUri();
            // With a server uuid, the URI is set through the media server together with its object
            // id; otherwise the server is cleared on the context and the bare URI is sent.
            if (!TextUtils.isEmpty(cr.getServerUuid())) {
                cp.setMediaServer(controlContext, cr.getServerUuid());
                int rc = cp.actionSetAVTransportURI(controlContext,
                        cr.getServerUuid(), cr.getObjectId(), cr.getUri());
                if (rc < 0) {
                    if (stop) {
                        cp.actionStop(controlContext);
                    }
                    currentUri = "";
                    notifyQueueChanged();
                    return AdvanceResult.UNKNOWN;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            } else {
                controlContext.setServerUuid(null);
                int rc = cp.setContentURI(controlContext, cr.getUri());
                if (rc < 0) {
                    if (stop) {
                        cp.actionStop(controlContext);
                    }
                    currentUri = "";
                    notifyQueueChanged();
                    return AdvanceResult.UNKNOWN;
                }
            }
            // After a successful load, the device's Player, if one is registered, is told playback
            // resumed and started.
            Player player = ServiceLocator.getMcuControlManagerFactory().createListener().getPlayer(deviceConfig.getServiceId());
            if (player != null) {
                player.onResume();
                player.onPlaybackStarted();
            }
            return AdvanceResult.NONE;
        } else {
            notifyQueueChanged();
            return AdvanceResult.INVALID_OBJECT;
        }
    }

    // Wakes the app one second before the current track ends
    private void scheduleWakeAlarm(@Nullable PlayStatus ps, int milliSeconds) {
        if (!isActive()) {
            return;
        }
        if (ps == null) {
            return;
        }
        int duration = ps.get_trackTime() * 1000;
        int diff = duration - milliSeconds;
        if (diff < 1000) {
            return;
        }
        diff -= 1000;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + diff, wakeIntent);
        }
    }

    /**
     * The ping runs on a new thread and also updates failCount; connect() runs only when the ping
     * succeeds and the browser is not already connected.
     */
    public void reconnectInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (PlaybackController.this.refreshReachability() && !PlaybackController.this.isConnected()) {
                    PlaybackController.this.connect();
                }
            }
        }).start();
    }

    /**
     * Points the context at this renderer before stopping it, and calls setSuspended(false) first.
     */
    void stopRenderer() {
        ServiceLocator.getConfigurationProvider().getControlPoint().setMediaRenderer(controlContext, rendererUuid);
        setSuspended(false);
        ServiceLocator.getConfigurationProvider().getControlPoint().actionStop(controlContext);
    }

    /**
     * The poller is asked to connect even when a browser connect is already running; busy keeps a
     * second AllPlayPlayer from starting. If the browser is already connected, wake listeners are
     * notified at once instead.
     */
    public void connect() {
        if (poller != null) {
            poller.ensureConnected();
        }
        if (busy) {
            return;
        }
        busy = true;
        if (isConnected()) {
            notifyWake();
        } else {
            // Connect to be done on UI thread
            Handler mainHandler = new Handler(ServiceLocator.getConfigurationProvider().getContext().getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    // The AllPlayPlayer task is created on the main looper but runs its CONNECT
                    // work on this controller's single-thread executor, with the device id and
                    // index from deviceConfig.
                    AllPlayPlayer player = new AllPlayPlayer(PlaybackController.this, getBrowser());
                    player.executeOnExecutor(executor, new AllPlayPlayer.LoaderParams[]{new AllPlayPlayer.LoaderParams(
                            deviceConfig.getId(), deviceConfig.getIndex(), AllPlayPlayer.LoaderParams.Action.CONNECT)});
                }
            };
            mainHandler.post(myRunnable);
        }
    }

    /**
     * Replaces the queue and switches to active mode through setTracks. The track is loaded only
     * when play is set and the new current track's URI differs from the one before; loadTrack does
     * not start playback. Example: the queue was on URI x and the new list's start track is also
     * x, so nothing is reloaded and NONE is returned.
     */
    public AdvanceResult setPlaylist(List<ContentRequest> tracks, int startIndex, boolean play, String contextUri) {
        ContentRequest req1 = queue.getCurrentTrack();
        queue.setTracks(tracks, startIndex);
        ContentRequest req2 = queue.getCurrentTrack();
        if (play && (req2 != null) && differs(req2, req1)) {
            AdvanceResult result = loadTrack(queue.getCurrentTrack());
            setSuspended(true);
            return result;
        }
        setSuspended(true);
        return AdvanceResult.NONE;
    }

    /**
     * Closes the browser connection with both flags set and disconnects the poller if there is
     * one.
     */
    public void disconnect() {
        getBrowser().disconnect(true, true);
        if (poller != null) {
            poller.disconnect();
        }
    }

    /**
     * The active flag is read under the lock once and used for the whole call; the ping happens
     * only while failCount is 3 or less.
     */
    public AdvanceResult previousTrack() {
        boolean active;
        synchronized (queue.lock) {
            active = isActive();
        }
        if (!isUnreachable() && refreshReachability()) {
            if (active) {
                setSuspended(false);
                synchronized (queue.lock) {
                    // Wraps from the first position to the last: with 3 tracks, index 0 becomes 2.
                    // rebuildOrder(-1) keeps that track current but reshuffles the order when
                    // shuffling.
                    if (queue.index == 0) {
                        queue.index = queue.tracks.size() - 1;
                        queue.rebuildOrder(-1);
                    } else {
                        queue.index--;
                    }
                }
                return playCurrent();
            } else {
                // In browser mode, previous() failing gives UNKNOWN.
                if (isConnected()) {
                    if (!getBrowser().previous()) {
                        return AdvanceResult.UNKNOWN;
                    }
                    return AdvanceResult.NONE;
                } else {
                    return AdvanceResult.NOT_CONNECTED;
                }
            }
        }
        resetState();
        return AdvanceResult.NOT_CONNECTED;
    }

    /**
     * Items from the poller, or the shared empty list when there is none.
     */
    @NonNull
    public List<kotlin.Pair<Integer, BrowserRow>> getEntries() {
        if (poller != null) {
            return poller.getPendingItems();
        }
        return emptyEntries;
    }

    /**
     * Returns the poller's selected index, or 0 without a poller.
     */
    public int getPollInterval() {
        if (poller != null) {
            return poller.getSelectedIndex();
        }
        return 0;
    }

    /**
     * Bit mask of controls from the last status; 0 when no status has arrived.
     */
    long getAvailableControls() {
        if (playStatus == null) {
            return 0;
        }
        return playStatus.get_availableControls();
    }

    public BrowserManager getBrowserHolder() {
        return browserHolder;
    }

    public DeviceNetwork getNetworkInfo() {
        return networkInfo;
    }

    public DeviceEntry getConfig() {
        return deviceConfig;
    }

    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    public OutputDevice getOutputDevice() {
        return outputDevice;
    }

    public ContentInfo getTransportState() {
        return PlaybackUtils.toPlaybackState(playStatus);
    }

    public PlayQueue getQueue() {
        return queue;
    }

    public int getPosition() {
        return positionMs;
    }

    String getRendererUuid() {
        return rendererUuid;
    }

    /**
     * Synchronized so concurrent pings update failCount one at a time; any success resets the
     * count to 0.
     */
    public synchronized boolean refreshReachability() {
        boolean connected = pingRenderer();
        if (connected) {
            failCount = 0;
        } else {
            failCount++;
        }
        return connected;
    }

    public boolean isConnected() {
        return getBrowser().getConnectionState().equals(ConnectionState.eStateConnected);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * True from the fourth consecutive failed ping on.
     */
    public boolean isUnreachable() {
        return failCount > 3;
    }

    public boolean isLegacy() {
        return false;
    }

    /**
     * For the listed model ids, true only when a Player is registered for the device and its
     * selector reports 26; false for every other model and when the player or selector is null.
     */
    public boolean isSpotify() {
        int modelNr = PlaybackUtils.getDeviceModelId(deviceConfig.getServiceId());
        switch (modelNr) {
            case 23:
            case 24:
            case 28:
            case 29:
            case 30:
            case 31:
            case 35:
            case 37:
            case 39:
            case 41:
            case 45:
            case 128:
            case 131:
                Player player = ServiceLocator.getConfigurationProvider().getListener().getPlayer(deviceConfig.getServiceId());
                SelectorStatus selector = player != null ? player.getSelectorRange() : null;
                return selector != null && selector.getSelector() == 26;
        }
        return false;
    }

    /**
     * Always returns true after moving the items and refreshing the view.
     */
    public boolean applyIndices(int[] newIndices, int newIndex) {
        browserHolder.movePlaylistItems(newIndices, newIndex);
        browserHolder.refreshView();
        return true;
    }

    /**
     * Called once the browser is up: resets the failure count, attaches this controller as
     * observer, pushes the current volume and view, then clears busy and wakes listeners.
     */
    @Override
    public void onBrowserReady() {
        this.failCount = 0;
        browserHolder.setObserver(this);
        // the volume reported on connect came before the observer was set
        onVolumeStatusChanged(browserHolder.browser().getVolume());
        browserHolder.refreshView();
        notifyWake();
    }

    /**
     * Loads the queue's current track, starts it, waits 500 ms, then enters active mode under
     * queue.lock; a failed load returns its result without starting and without changing the
     * active flag.
     */
    protected final AdvanceResult playCurrent() {
        setSuspended(false);
        AdvanceResult result = loadTrack(queue.getCurrentTrack());
        if (result == AdvanceResult.NONE) {
            ServiceLocator.getConfigurationProvider().getControlPoint().actionPlay(controlContext);
            playLock.setValue(true);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            synchronized (queue.lock) {
                setConnected(true);
            }
            return AdvanceResult.NONE;
        }
        return result;
    }

    @Override
    public void onBusyCleared() {
        // Clears busy without waking listeners.
        busy = false;
    }

    @Override
    public void onTransition() {
    }

    /**
     * Same flow as previousTrack, stepping forward.
     */
    public AdvanceResult nextTrack() {
        boolean active;
        synchronized (queue.lock) {
            active = isActive();
        }
        if (!isUnreachable() && refreshReachability()) {
            if (active) {
                setSuspended(false);
                synchronized (queue.lock) {
                    // Wraps past the end: with 3 tracks, index 2 becomes 0, and rebuildOrder(-1)
                    // gives a shuffled queue a fresh order for the next pass while keeping that
                    // track current.
                    int idx = queue.index + 1;
                    if (idx >= queue.tracks.size()) {
                        queue.index = 0;
                        queue.rebuildOrder(-1);
                    } else {
                        queue.index = idx;
                    }
                }
                return playCurrent();
            } else {
                if (isConnected()) {
                    if (!getBrowser().next()) {
                        return AdvanceResult.UNKNOWN;
                    }
                    return AdvanceResult.NONE;
                } else {
                    return AdvanceResult.NOT_CONNECTED;
                }
            }
        } else {
            resetState();
            return AdvanceResult.NOT_CONNECTED;
        }
    }

    @Override
    public void onBrowserClosed() {
        browserHolder.setObserver(null);
        clearListeners();
        busy = false;
    }

    @Override
    public void onClientDisconnected() {
        this.controlContext.setRendererUuid(null);
    }

    @Override
    public void onConnectFailed() {
        browserHolder.setObserver(null);
        busy = false;
    }

    @Override
    public void onContextMenu() {
        ContextMenu menu = new ContextMenu();
        getBrowserHolder().fetchContextMenu(menu);
        for (MessageListener l : messageListeners) {
            l.onMenuReceived(this, menu);
        }
    }

    @Override
    public void onContextMenuView() {
        for (MessageListener l : messageListeners) {
            l.onListUpdated();
        }
    }

    @Override
    public void onAlert() {
        if (!busy) {
            if (isConnected()) {
                Alert alert = new Alert();
                getBrowserHolder().fetchAlert(alert);
                if (!alert.get_captionText().isEmpty() && alert.get_alertItems().size() > 0) {
                    for (MessageListener l : messageListeners) {
                        l.onAlertReceived(this, alert);
                    }
                }
            }
        }
    }

    @Override
    public void onAmazonLoggedInChanged(boolean loggedIn) {
    }

    @Override
    public void onMessage() {
        if (!busy) {
            if (isConnected()) {
                Message message = new Message();
                getBrowserHolder().fetchMessage(message);
                if (!message.get_captionText().isEmpty() && !message.get_messageText().isEmpty()) {
                    for (MessageListener l : messageListeners) {
                        l.onMessageReceived(this, message);
                    }
                }
            }
        }
    }

    @Override
    public void onMuteChanged(boolean muted) {
        this.muted = muted;
        for (PlaybackListener l : playbackListeners) {
            l.onMuteState(this, muted);
        }
    }

    @Override
    public void onNotificationsStatusChanged(NotificationsStatus status) {
    }

    @Override
    public void onNumItemsChanged(int numItems) {
        for (ViewListener l : viewListeners) {
            l.onNumItemsChanged(numItems);
        }
    }

    @Override
    public void onOpenApp(String uri) {
    }

    @Override
    public void onPlayStatusChanged(@Nullable PlayStatus playStatus) {
        boolean notify = true;
        String currentUuid = null;

        // The checks below and setConnected run under queue.lock so queue reads see a consistent
        // active flag.
        synchronized (queue.lock) {
            if (playStatus != null) {
                String source = playStatus.get_source();
                PlayState state = playStatus.get_playState();
                this.trackInfo = PlaybackUtils.toTrackInfo(playStatus);
                // A non-empty source other than upnp means the device is playing from elsewhere,
                // so active mode ends.
                if (!TextUtils.isEmpty(source) && !source.equalsIgnoreCase("upnp")) {
                    setConnected(false);
                }
                if (this.isActive()) {
                    // resumeAfterStop survives only the one Stop report it was set for; any other
                    // state clears it.
                    if (resumeAfterStop && state == PlayState.ePlayStateStop) {
                        notify = false;
                    } else {
                        resumeAfterStop = false;
                    }
                    ServiceLocator.getConfigurationProvider().getControlPoint().setMediaRenderer(this.controlContext, rendererUuid);
                    DmcPositionInfoRes posInfo = null;
                    // Up to 4 tries 100 ms apart, about 300 ms at most, all while holding
                    // queue.lock; an interrupt ends the retries early.
                    for (int i = 0; i < 4; i++) {
                        posInfo = ServiceLocator.getConfigurationProvider().getControlPoint().actionGetPositionInfo(this.controlContext);
                        if (posInfo != null) {
                            break;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    // Active mode ends when position info is missing, the track URI is empty, or
                    // it matches none of currentUri, alternateUri and pendingUri.
                    if (posInfo == null) {
                        setConnected(false);
                    } else {
                        currentUuid = posInfo.getTrackURI();
                        if (TextUtils.isEmpty(currentUuid)) {
                            setConnected(false);
                        } else {
                            if (!currentUuid.equals(this.currentUri) && !currentUuid.equals(this.alternateUri) && !currentUuid.equals(this.pendingUri)) {
                                setConnected(false);
                            }
                        }
                    }
                }
                // Any state other than Stop means the switch has finished, so the saved previous
                // URI is dropped.
                if (state != PlayState.ePlayStateStop) {
                    pendingUri = "";
                }
                // Reached only while still active, which here means the renderer's URI matched one
                // of the three stored URIs.
                if (isActive()) {
                    onTrackStatus(playStatus, currentUuid);
                }
                // Repeat and random changes go through onRepeatChanged and onShuffleChanged, which
                // store the new value and notify listeners.
                RepeatMode repeat = playStatus.get_repeat();
                RandomMode random = playStatus.get_random();
                if (repeat != this.repeatMode) {
                    onRepeatChanged(repeat);
                }
                if (random != this.randomMode) {
                    onShuffleChanged(random);
                }
            }
        }
        // Stored even when null; a null status skips all the checks above, arms no alarm, and is
        // still sent to listeners.
        this.playStatus = playStatus;
        scheduleWakeAlarm(playStatus, this.positionMs);
        if (notify) {
            for (PlaybackListener l : playbackListeners) {
                l.onStatusChanged(this, playStatus);
            }
        }
    }

    /**
     * Subclass hook called under queue.lock while active, with the status and the renderer's track
     * URI.
     */
    protected abstract void onTrackStatus(@NonNull PlayStatus playStatus, @Nullable String currentUuid);

    @Override
    public void onPlayTimeChanged(int seconds) {
        // Example: 42 seconds becomes 42000 ms; every tick re-arms the wake alarm from the new
        // position before the subclass hook and the listeners run.
        this.positionMs = seconds * 1000;
        scheduleWakeAlarm(playStatus, positionMs);
        onPositionChanged(seconds);
        for (PlaybackListener l : playbackListeners) {
            l.onPositionTick(this, seconds);
        }
    }

    /**
     * Subclass hook called on each position tick, before playback listeners.
     */
    protected abstract void onPositionChanged(int seconds);

    @Override
    public void onRepeatChanged(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        for (PlaybackListener l : playbackListeners) {
            l.onRepeatModeChanged(this, repeatMode);
        }
    }

    @Override
    public void onShuffleChanged(RandomMode randomMode) {
        this.randomMode = randomMode;
        for (PlaybackListener l : playbackListeners) {
            l.onShuffleModeChanged(this, randomMode);
        }
    }

    @Override
    public void onShutdown() {
    }

    @Override
    public void onStandbyStateChanged(StandbyState standbyState) {
    }

    @Override
    public void onViewChanged() {
    }

    @Override
    public void onViewContentChanged() {
        for (ViewListener l : viewListeners) {
            l.onViewChanged();
        }
    }

    @Override
    public void onViewTypeChanged(ViewType viewType) {
        for (ViewListener l : viewListeners) {
            l.onViewTypeChanged(viewType);
        }
    }

    @Override
    public void onVolumeStatusChanged(VolumeStatus volumeStatus) {
        // All four values are cached for OutputDevice, but listeners receive only the current
        // volume.
        volume = volumeStatus.get_currentVolume();
        maxVolume = volumeStatus.get_maxVolume();
        minVolume = volumeStatus.get_minVolume();
        volumeStep = volumeStatus.get_volumeStep();
        for (PlaybackListener l : playbackListeners) {
            l.onVolumeChanged(this, volume);
        }
    }

    @Override
    public void openLinkOnController(String uri) {
        // Null or empty URIs are ignored; otherwise a local broadcast "openLink_filter" carries
        // the device's service id and the URI.
        if (!TextUtils.isEmpty(uri)) {
            Intent intent = new Intent("openLink_filter");
            intent.putExtra("deviceUuid", getConfig().getServiceId());
            intent.putExtra("openLink", uri);
            LocalBroadcastManager.getInstance(ServiceLocator.getConfigurationProvider().getContext()).sendBroadcast(intent);
        }
    }

    public void removeConnectListener(ValueListener listener) {
        // Null is ignored; an unknown listener is left as is.
        if (listener == null)
            return;
        if (connectListeners.contains(listener)) {
            connectListeners.remove(listener);
        }
    }

    public void removePlaybackListener(PlaybackListener l) {
        playbackListeners.remove(l);
    }

    public void addUpdateListener(UpdateListener listener) {
        // Adding a listener that is already registered does nothing; the same holds for the view,
        // playback and message lists.
        if (!updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
    }

    public void removeMessageListener(MessageListener l) {
        messageListeners.remove(l);
    }

    public void addViewListener(ViewListener l) {
        if (!viewListeners.contains(l)) {
            viewListeners.add(l);
        }
    }

    public void removeViewListener(ViewListener l) {
        viewListeners.remove(l);
    }

    public void addWakeListener(WakeListener listener) {
        // Null is ignored, and duplicates are not added twice.
        if (listener == null) {
            return;
        }
        if (!wakeListeners.contains(listener)) {
            wakeListeners.add(listener);
        }
    }

    public void removeWakeListener(WakeListener l) {
        wakeListeners.remove(l);
    }

    /**
     * Active mode pauses through the control point, and a failed action resets state, leaving
     * active mode; otherwise the browser pause is used.
     */
    public AdvanceResult pause() {
        boolean active;
        synchronized (queue.lock) {
            active = isActive();
        }
        if (!isUnreachable() && refreshReachability()) {
            if (active) {
                ServiceLocator.getConfigurationProvider().getControlPoint().setMediaRenderer(this.controlContext, rendererUuid);
                int rc = ServiceLocator.getConfigurationProvider().getControlPoint().actionPause(this.controlContext);
                if (rc < 0) {
                    resetState();
                    return AdvanceResult.UNKNOWN;
                }
            } else {
                if (isConnected()) {
                    if (!getBrowser().pause()) {
                        return AdvanceResult.UNKNOWN;
                    }
                } else {
                    return AdvanceResult.NOT_CONNECTED;
                }
            }
            return AdvanceResult.NONE;
        } else {
            resetState();
            return AdvanceResult.NOT_CONNECTED;
        }
    }

    /**
     * Active mode resumes the loaded URI through startPlayback without reloading it.
     */
    public AdvanceResult play() {
        boolean active;
        synchronized (queue.lock) {
            active = isActive();
        }
        if (!isUnreachable() && refreshReachability()) {
            if (active) {
                return startPlayback();
            } else {
                if (isConnected()) {
                    // In browser mode the device's Player is checked first; its play or start runs
                    // on a new thread, so NONE only means the call was started. Any exception,
                    // such as a missing player, falls through to the browser pause call, whose
                    // result decides NONE or UNKNOWN.
                    try {
                        final Player player = ServiceLocator.getConfigurationProvider().getListener().getPlayer(deviceConfig.getServiceId());
                        if (player.isSpotifyPlaying()) {
                            Thread t = new Thread(new Runnable() {
                                public void run() {
                                    player.playSpotify();
                                }
                            });
                            t.start();
                            return AdvanceResult.NONE;
                        }
                        if (player.canStart()) {
                            Thread t = new Thread(new Runnable() {
                                public void run() {
                                    player.start();
                                }
                            });
                            t.start();
                            return AdvanceResult.NONE;
                        }
                    } catch (Exception e) {
                    }
                    if (!getBrowser().pause()) {
                        return AdvanceResult.UNKNOWN;
                    }
                    return AdvanceResult.NONE;
                } else {
                    return AdvanceResult.NOT_CONNECTED;
                }
            }
        } else {
            // Unlike the other transport calls, an unreachable device here is also reported to
            // PlayerManager.
            resetState();
            notifyQueueChanged();
            return AdvanceResult.NOT_CONNECTED;
        }
    }

    /**
     * Example: at 2000 ms the previous track plays; at 12000 ms the current track is reloaded from
     * the start through playCurrent. previousTrack pings the device again.
     */
    public AdvanceResult restartOrPrevious() {
        boolean active;
        synchronized (queue.lock) {
            active = isActive();
        }
        if (!isUnreachable() && refreshReachability()) {
            if (active) {
                setSuspended(false);
                if (positionMs < 3000) {
                    return previousTrack();
                } else {
                    return playCurrent();
                }
            } else {
                if (isConnected()) {
                    if (!getBrowser().previous()) {
                        return AdvanceResult.UNKNOWN;
                    }
                    return AdvanceResult.NONE;
                } else {
                    return AdvanceResult.NOT_CONNECTED;
                }
            }
        } else {
            resetState();
            return AdvanceResult.NOT_CONNECTED;
        }
    }

    public void resetConnected() {
        // Leaves active mode without taking queue.lock.
        setConnected(false);
    }

    /**
     * No reachability check here. Active mode seeks through the control point with a formatted
     * duration; browser mode seeks in whole seconds, so 61500 ms becomes 61.
     */
    public AdvanceResult seek(int milliSeconds) {
        boolean active;
        synchronized (queue.lock) {
            active = isActive();
        }
        if (active) {
            ServiceLocator.getConfigurationProvider().getControlPoint().setMediaRenderer(this.controlContext, rendererUuid);
            int rc = ServiceLocator.getConfigurationProvider().getControlPoint().actionSeek(this.controlContext, MediaUtils.formatDuration(milliSeconds));
            if (rc < 0) {
                return AdvanceResult.UNKNOWN;
            }
        } else {
            if (isConnected()) {
                if (!getBrowser().setSeek2Time(milliSeconds / 1000)) {
                    return AdvanceResult.UNKNOWN;
                }
            } else {
                return AdvanceResult.NOT_CONNECTED;
            }
        }
        return AdvanceResult.NONE;
    }

    public void addConnectListener(ValueListener listener) {
        // Null is ignored, but there is no duplicate check, so a listener added twice is called
        // twice.
        if (listener == null)
            return;
        connectListeners.add(listener);
    }

    /**
     * Connect listeners hear only real changes, with the device's service id and the new value;
     * most callers hold queue.lock.
     */
    protected void setConnected(boolean connected) {
        boolean fire = connected != active;
        active = connected;
        if (fire) {
            for (ValueListener l : connectListeners) {
                l.onStatusChanged(deviceConfig.getServiceId(), connected);
            }
        }
    }

    public void addPlaybackListener(PlaybackListener l) {
        if (!playbackListeners.contains(l)) {
            playbackListeners.add(l);
        }
    }

    /**
     * The poller gets the new entry too; when its service id differs from its subtitle, active
     * mode ends and a null status is published.
     */
    public void setConfig(DeviceEntry newValue) {
        this.deviceConfig = newValue;
        if (poller != null) {
            poller.setDeviceEntry(newValue);
        }
        if (!TextUtils.equals(newValue.getServiceId(), newValue.getSubtitle())) {
            refreshState();
        }
    }

    public void addMessageListener(MessageListener l) {
        if (!messageListeners.contains(l)) {
            messageListeners.add(l);
        }
    }

    /**
     * Only the first uuid is kept; later calls are ignored, since the field is never set back to
     * null in this class.
     */
    public void initRenderer(String uuid) {
        if (this.rendererUuid == null) {
            this.rendererUuid = uuid;
            ServiceLocator.getConfigurationProvider().getControlPoint().setMediaRenderer(this.controlContext, this.rendererUuid);
        }
    }

    public RemoteBrowser getBrowser() {
        return browserHolder.browser();
    }

    /**
     * Like resetState but without resetting the position.
     */
    public void refreshState() {
        synchronized (queue.lock) {
            setConnected(false);
        }
        onPlayStatusChanged(null);
    }

    /**
     * Active mode stops through the control point; a failure resets state.
     */
    public AdvanceResult stop() {
        boolean active;
        synchronized (queue.lock) {
            active = isActive();
        }
        if (!isUnreachable() && refreshReachability()) {
            if (active) {
                setSuspended(false);
                ServiceLocator.getConfigurationProvider().getControlPoint().setMediaRenderer(this.controlContext, rendererUuid);
                int rc = ServiceLocator.getConfigurationProvider().getControlPoint().actionStop(this.controlContext);
                if (rc < 0) {
                    resetState();
                    return AdvanceResult.UNKNOWN;
                }
            } else {
                if (isConnected()) {
                    PlayStatus ps = playStatus;
                    // For supported models on a streaming source, where the model is not a Pmx
                    // model or the status offers a pause control, a playing track is paused
                    // instead of stopped, and any other state returns NONE without a command; all
                    // other cases use the browser stop.
                    if (PlaybackUtils.isSupportedModel(deviceConfig.getServiceId()) && PlaybackUtils.isStreamingSource(ps) &&
                            (!PlaybackUtils.isPmxModel(PlaybackUtils.getDeviceModelId(deviceConfig.getServiceId())) ||
                                    (ps.get_availableControls() & AvailableControls.eControlPause.swigValue()) != 0)) {
                        if (ps.get_playState() == PlayState.ePlayStatePlay) {
                            if (!getBrowser().pause()) {
                                return AdvanceResult.UNKNOWN;
                            }
                        }
                    } else {
                        if (!getBrowser().stop()) {
                            return AdvanceResult.UNKNOWN;
                        }
                    }
                } else {
                    return AdvanceResult.NOT_CONNECTED;
                }
            }
            return AdvanceResult.NONE;
        } else {
            resetState();
            return AdvanceResult.NOT_CONNECTED;
        }
    }

    /**
     * Called from the constructor to decide whether a poller is created.
     */
    protected abstract boolean hasPoller();

    /**
     * Null is passed by PlayQueue when only the order or repeat mode changed.
     */
    protected abstract void setSuspended(@Nullable Boolean suspended);

    /**
     * Receives browser messages, alerts, context menus and list updates from the matching observer
     * callbacks.
     */
    public interface MessageListener {
        void onMessageReceived(PlaybackController player, Message message);

        void onAlertReceived(PlaybackController player, Alert message);

        void onListUpdated();

        void onMenuReceived(PlaybackController player, ContextMenu message);
    }

    /**
     * Called after connect() finds the browser already connected, or once onBrowserReady finishes.
     */
    public interface WakeListener {
        void onWake(@NonNull PlaybackController source);
    }

    public interface PlaybackListener {
        void onStatusChanged(PlaybackController player, PlayStatus status);

        void onMuteState(PlaybackController player, boolean muted);

        void onVolumeChanged(PlaybackController player, int volume);

        void onPositionTick(PlaybackController player, int seconds);

        void onRepeatModeChanged(PlaybackController player, RepeatMode repeatMode);

        void onShuffleModeChanged(PlaybackController player, RandomMode randomMode);
    }

    public interface ViewListener {
        void onNumItemsChanged(int numItems);

        void onViewChanged();

        void onViewTypeChanged(ViewType viewType);
    }

    public interface UpdateListener {
        void onUpdate();
    }

    /**
     * A boolean whose reads and writes take a ReentrantLock, so threads see the latest value.
     */
    public static class LockedFlag {
        private final Lock lock = new ReentrantLock();
        private boolean value;

        LockedFlag(boolean value) {
            this.value = value;
        }

        public boolean getValue() {
            try {
                lock.lock();
                return value;
            } finally {
                lock.unlock();
            }
        }

        public void setValue(boolean value) {
            try {
                lock.lock();
                this.value = value;
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * tracks keeps insertion order, order is a permutation of track indices, and index points into
     * order; the current track is tracks[order[index]]. Example: tracks a, b, c with order [2, 0,
     * 1] and index 1 gives a. setTracks and clear notify Observable observers.
     */
    public class PlayQueue extends Observable implements Playlist {
        public final Object lock = new Object();
        public final List<ContentRequest> tracks = new ArrayList<>();
        public final List<Integer> order = new ArrayList<>();
        public int index;
        LoopMode repeatMode = LoopMode.NONE;
        PlayOrder shuffleMode = PlayOrder.LINEAR;

        /**
         * Rebuilds order as 0..n-1, shuffled in shuffle mode, and keeps the previously current
         * track current. When shuffling and firstIndex is a valid track, it moves to the front:
         * with firstIndex 4 the order starts [4, ...].
         */
        private void rebuildOrder(int firstIndex) {
            int idx;
            synchronized (lock) {
                idx = getCurrentIndex();
                order.clear();
                for (int i = 0; i < tracks.size(); i++) {
                    order.add(i);
                }
                if (shuffleMode == PlayOrder.SHUFFLE) {
                    Collections.shuffle(order);
                    if (firstIndex != -1) {
                        Integer spec = Integer.valueOf(firstIndex);
                        if (order.remove(spec)) {
                            order.add(0, spec);
                        }
                    }
                }
                index = order.indexOf(idx);
            }
            setSuspended(null);
        }

        @Override
        public ContentRequest getCurrentTrack() {
            synchronized (lock) {
                if (!isActive()) {
                    return trackInfo;
                } else {
                    try {
                        return tracks.get(getCurrentIndex());
                    } catch (IndexOutOfBoundsException e) {
                        return null;
                    }
                }
            }
        }

        @Override
        public AdvanceResult setRepeatMode(LoopMode loopMode) {
            boolean active = false;
            synchronized (lock) {
                if (isActive()) {
                    repeatMode = loopMode;
                    active = true;
                }
            }
            if (active) {
                setSuspended(null);
                return AdvanceResult.NONE;
            } else {
                if (!isConnected()) {
                    return AdvanceResult.NOT_CONNECTED;
                }
                if (isSpotify()) {
                    if (getBrowser().setRepeatSpotify(PlaybackUtils.toRepeatMode(loopMode))) {
                        return AdvanceResult.NONE;
                    } else {
                        return AdvanceResult.UNKNOWN;
                    }
                } else {
                    if (getBrowser().setRepeat(PlaybackUtils.toRepeatMode(loopMode))) {
                        return AdvanceResult.NONE;
                    } else {
                        return AdvanceResult.UNKNOWN;
                    }
                }
            }
        }

        @Override
        public int getCurrentIndex() {
            synchronized (lock) {
                if (!order.isEmpty()) {
                    try {
                        return order.get(index);
                    } catch (IndexOutOfBoundsException e) {
                        return 0;
                    }
                }
            }
            return 0;
        }

        @Override
        public AdvanceResult clear() {
            setSuspended(false);
            synchronized (lock) {
                tracks.clear();
                rebuildOrder(-1);
                index = 0;
            }
            setChanged();
            notifyObservers();
            return AdvanceResult.NONE;
        }

        @Override
        public AdvanceResult setShuffleMode(PlayOrder playOrder) {
            boolean active = false;
            synchronized (lock) {
                if (isActive()) {
                    shuffleMode = playOrder;
                    active = true;
                }
            }
            if (active) {
                if (getTransportState() != ContentInfo.STOPPED) {
                    int curTrack = getCurrentIndex();
                    rebuildOrder(curTrack);
                } else {
                    rebuildOrder(-1);
                }
                return AdvanceResult.NONE;
            } else {
                if (!isConnected()) {
                    return AdvanceResult.NOT_CONNECTED;
                }
                if (isSpotify()) {
                    if (getBrowser().setShuffleSpotify(PlaybackUtils.toRandomMode(playOrder))) {
                        return AdvanceResult.NONE;
                    } else {
                        return AdvanceResult.UNKNOWN;
                    }
                } else {
                    if (getBrowser().setShuffle(PlaybackUtils.toRandomMode(playOrder))) {
                        return AdvanceResult.NONE;
                    } else {
                        return AdvanceResult.UNKNOWN;
                    }
                }
            }
        }

        @Override
        public AdvanceResult playItems(List<ContentRequest> tracks, int index, LoopMode loopMode, PlayOrder playOrder, String contextUri) {
            synchronized (lock) {
                setConnected(true);
                setShuffleMode(playOrder);
                setRepeatMode(loopMode);
                setTracks(tracks, index);
            }
            return playAt(index);
        }

        @Override
        public boolean isPlayable() {
            synchronized (lock) {
                return isActive();
            }
        }

        @Override
        public SpeakerGroup getZone() {
            return PlayerManager.getInstance().findGroup(PlaybackController.this);
        }

        @Override
        public PlayOrder getShuffleMode() {
            synchronized (lock) {
                if (isActive()) {
                    return shuffleMode;
                }
            }
            return PlaybackUtils.toShuffleMode(randomMode);
        }

        @Override
        public LoopMode getRepeatMode() {
            synchronized (lock) {
                if (isActive()) {
                    return repeatMode;
                }
            }
            return PlaybackUtils.toLoopMode(PlaybackController.this.repeatMode);
        }

        @Override
        public AdvanceResult playAt(int position) {
            if (!isUnreachable() && refreshReachability()) {
                synchronized (lock) {
                    setConnected(true);
                    rebuildOrder(position);
                    index = order.indexOf(position);
                }
                return playCurrent();
            } else {
                resetState();
                notifyQueueChanged();
                return AdvanceResult.NOT_CONNECTED;
            }
        }

        /**
         * The given list's contents are copied into tracks, active mode is set, and index points
         * at position's place in the new order.
         */
        public void setTracks(List<ContentRequest> tracks, int position) {
            setSuspended(false);
            synchronized (lock) {
                setConnected(true);
                this.tracks.clear();
                this.tracks.addAll(tracks);
                rebuildOrder(position);
                index = order.indexOf(position);
            }
            setChanged();
            notifyObservers();
        }

        @Override
        public int size() {
            synchronized (lock) {
                return tracks.size();
            }
        }
    }

    /**
     * Reads the controller's cached status, volume and mute values and its config; getCodec maps
     * the status MIME type to a short name, with "" for no status or an unlisted type.
     */
    public class OutputDevice implements MediaItem {
        @Override
        public String getCodec() {
            PlayStatus ps;
            synchronized (queue.lock) {
                ps = playStatus;
            }
            if (ps == null) {
                return "";
            }
            switch (ps.get_mimeType()) {
                case eMimeType_Aac:
                    return "AAC";
                case eMimeType_Aiff:
                    return "AIFF";
                case eMimeType_Alac:
                    return "ALAC";
                case eMimeType_Dsd:
                    return "DSD";
                case eMimeType_Flac:
                    return "FLAC";
                case eMimeType_Mp3:
                    return "MP3";
                case eMimeType_Mp4:
                    return "MP4";
                case eMimeType_Ogg:
                    return "OGG";
                case eMimeType_Pcm:
                    return "PCM";
                case eMimeType_Wav:
                    return "WAV";
                case eMimeType_Wma:
                    return "WMA";
            }
            return "";
        }

        @Override
        public String getId() {
            return deviceConfig.getServiceId();
        }

        @Override
        public String getName() {
            return deviceConfig.getName();
        }

        @Override
        public boolean isMuted() {
            return muted;
        }

        @Override
        public int getMaxVolume() {
            return maxVolume;
        }

        @Override
        public int getMinVolume() {
            return minVolume;
        }

        @Override
        public String getDeviceId() {
            return deviceConfig.getServiceId();
        }

        @Override
        public String getModelName() {
            return deviceConfig.getServiceId();
        }

        /**
         * Two outputs are equal when their controllers have equal config entries.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (!getClass().equals(obj.getClass())) {
                return false;
            }
            final OutputDevice obj2 = (OutputDevice) obj;
            return deviceConfig.equals(obj2.getController().deviceConfig);
        }

        @Override
        public int getVolume() {
            return volume;
        }

        @Override
        public AdvanceResult setVolume(int volume) {
            if (isConnected()) {
                if (getBrowser().setVolume(volume)) {
                    PlaybackController.this.volume = volume;
                    return AdvanceResult.NONE;
                } else {
                    return AdvanceResult.UNKNOWN;
                }
            } else {
                return AdvanceResult.NOT_CONNECTED;
            }
        }

        @Override
        public int getPosition() {
            return getConfig().getPosition();
        }

        public PlaybackController getController() {
            return PlaybackController.this;
        }

        @Override
        public int compareTo(@NonNull MediaItem o) {
            if (!getClass().equals(o.getClass())) {
                return 0;
            }
            final OutputDevice obj2 = (OutputDevice) o;
            return deviceConfig.compareTo(obj2.getController().deviceConfig);
        }
    }

    /**
     * Reads network details through browser queries and handles firmware checks and updates,
     * picking the command path by model id.
     */
    public class DeviceNetwork implements ContentEntry, PlayerProvider {
        /**
         * Null until checkFirmwareUpdate runs; read by isFirmwareUpdateAvailable.
         */
        private GetFWUpdate.Result firmwareResult;

        @Override
        public String getSsid() {
            String ssid = "";

            JSONObject networkProfile = getNetworkProfile();
            if (networkProfile == null) {
                return ssid;
            }

            try {
                JSONObject wireless = networkProfile.getJSONObject("wireless");
                ssid = wireless.getString("ssid");
            } catch (JSONException | NullPointerException e) {
            }
            return ssid;
        }

        @Override
        public String getWirelessMac() {
            String mac = "";
            if (isConnected()) {
                try {
                    JSONArray response = new JSONArray(getBrowser().get("network:state/wireless_mac"));
                    if (response.length() > 0) {
                        JSONObject item = (JSONObject) response.get(0);
                        mac = item.getString("string_");
                    }
                } catch (JSONException je) {
                }
            }
            return mac;
        }

        @Override
        public AdvanceResult startFirmwareUpdate() {
            try {
                int modelNr = PlaybackUtils.getDeviceModelId(getConfig().getServiceId());
                if (modelNr != 24 && modelNr != 35 && modelNr != 39 && modelNr != 37 && modelNr != 45 && modelNr != 41
                        && !PlaybackUtils.isPmxModel(modelNr)) {
                    SetStartFWUpdate fw = new SetStartFWUpdate(getConfig().getId(), getConfig().getIndex());
                    if (fw.execute().result == 0) {
                        return AdvanceResult.NONE;
                    }
                } else {
                    int status = new RalleRaCommandInterface(PlaybackController.this).setFwUpdate((byte) 1);
                    if (status == 0) {
                        return AdvanceResult.NONE;
                    }
                }
            } catch (Exception ex) {
            }
            return AdvanceResult.UNKNOWN;
        }

        @Override
        public int getSignalLevel() {
            StreamController ctr;
            Player player = ServiceLocator.getMcuControlManagerFactory().createListener().getPlayer(deviceConfig.getServiceId());
            if (player instanceof StreamController) {
                ctr = (StreamController) player;
                return ctr.getSignalLevel();
            }
            if (player instanceof StreamingPlayer) {
                return ((StreamingPlayer) player).getSignalLevel();
            }
            if (player instanceof MusicStreamingController) {
                return ((MusicStreamingController) player).getSignalLevel();
            }
            int modelNr = PlaybackUtils.getDeviceModelId(deviceConfig.getServiceId());
            if ((modelNr == 24 || modelNr == 35 || modelNr == 39 || modelNr == 37 || modelNr == 45 || modelNr == 41
                    || PlaybackUtils.isPmxModel(modelNr)) && player instanceof PlayerController) {
                PlayerController player1 = (PlayerController) player;
                return player1.getSourceCount();
            }
            int level;

            JSONObject networkProfile = getNetworkProfile();
            if (networkProfile == null) {
                return 0;
            }
            try {
                JSONObject wireless = networkProfile.getJSONObject("wireless");
                level = wireless.getInt("signalLevel");
            } catch (JSONException | NullPointerException e) {
                return 0;
            }
            // Buckets the profile's signalLevel: -100 or below gives 0, -75 gives 1, -65 gives 2,
            // -50 gives 3; a missing profile or field gives 0.
            if (level <= -100) {
                return 0;
            } else if (level <= -70) {
                return 1;
            } else if (level <= -60) {
                return 2;
            } else {
                return 3;
            }
        }

        @Override
        public ContentState getState() {
            return ContentState.NONE;
        }

        public PlaybackController getOwner() {
            return PlaybackController.this;
        }

        @Override
        public boolean isOnline() {
            return !isUnreachable();
        }

        @Override
        public void refresh() {
            refreshReachability();
        }

        @Override
        public String getId() {
            return getConfig().getServiceId();
        }

        @Override
        public String getName() {
            return deviceConfig.getName();
        }

        @Override
        public AdvanceResult rename(String name) {
            if (isConnected()) {
                try {
                    JSONObject obj = new JSONObject().put("type", "string_").put("string_", name);
                    if (getBrowser().set("settings:/deviceName", obj.toString())) {
                        return AdvanceResult.NONE;
                    }
                } catch (JSONException e) {
                    Log.e("DC", "Exception", e);
                }
            } else {
                return AdvanceResult.NOT_CONNECTED;
            }
            return AdvanceResult.UNKNOWN;
        }

        @Override
        public ConnectionType getConnectionType() {
            JSONObject networkProfile = getNetworkProfile();
            if (networkProfile == null) {
                return ConnectionType.NONE;
            }
            if (networkProfile.has("wireless")) {
                return ConnectionType.WIFI;
            } else if (networkProfile.has("wired")) {
                return ConnectionType.ETHERNET;
            }
            return ConnectionType.NONE;
        }

        @Override
        public PlaybackController getPlayer() {
            return PlaybackController.this;
        }

        @Override
        public int compareTo(@NonNull ContentEntry obj) {
            if (!getClass().equals(obj.getClass())) {
                return 0;
            }
            final DeviceNetwork obj2 = (DeviceNetwork) obj;
            return deviceConfig.compareTo(obj2.getOwner().deviceConfig);
        }

        @Override
        public AdvanceResult checkFirmwareUpdate() {
            try {
                int modelNr = PlaybackUtils.getDeviceModelId(getConfig().getServiceId());
                if (modelNr != 24 && modelNr != 35 && modelNr != 39 && modelNr != 37 && modelNr != 45 && modelNr != 41
                        && !PlaybackUtils.isPmxModel(modelNr)) {
                    GetFWUpdate fw = new GetFWUpdate(getConfig().getId(), getConfig().getIndex());
                    firmwareResult = fw.execute();
                    if (firmwareResult.result == 0) {
                        return AdvanceResult.NONE;
                    }
                } else {
                    byte status = new RalleRaCommandInterface(PlaybackController.this).getFwUpdate();
                    // Store the update flag in a GetFWUpdate result
                    firmwareResult = new GetFWUpdate.Result();
                    firmwareResult.result = 0;
                    firmwareResult.update = status != 0;
                    return AdvanceResult.NONE;
                }
            } catch (Exception ex) {
            }
            return AdvanceResult.UNKNOWN;
        }

        @Override
        public String getEthernetMac() {
            String mac = "";
            if (isConnected()) {
                try {
                    JSONArray response = new JSONArray(getBrowser().get("network:state/ethernet_mac"));
                    if (response.length() > 0) {
                        JSONObject item = (JSONObject) response.get(0);
                        mac = item.getString("string_");
                    }
                } catch (JSONException je) {
                }
            }
            return mac;
        }

        @Override
        public boolean isFirmwareUpdateAvailable() {
            int modelNr = PlaybackUtils.getDeviceModelId(deviceConfig.getServiceId());
            if (modelNr == 129 || modelNr == 130) {
                return false;
            }
            if (firmwareResult == null ||
                    firmwareResult.result != 0) {
                return false;
            }
            return firmwareResult.update;
        }

        @Override
        public String getIpAddress() {
            return deviceConfig.getId();
        }

        @Override
        public String getHostAddress() {
            return deviceConfig.getId();
        }
    }
}
