/*
 * Keeps one shared view of networked speakers and of the players that answer MCU commands, and
 * turns registry and MCU callbacks into events for two listener lists. start2 must run first: it
 * loads the icon palette, restores saved icon indices, installs serviceListener on the
 * DeviceRegistry, hooks into the MCU manager and sends a GetInfoCommand for each available player.
 * Registry events reach ZoneListener through the handler passed to setHandler, while
 * player-function events reach PlayerListener through mainHandler. MCU replies fill deviceMap,
 * pendingPlayerIds, playerEntries and volumeStates, which the query methods read, and release
 * undoes start2.
 */
package app.device;

import app.torlenia.DrawableIds;
import allplay.AdvanceResult;
import allplay.ContentEntry;
import allplay.ContentInfo;
import allplay.ContentListener;
import allplay.DeviceRegistry;
import allplay.LoopMode;
import allplay.MediaItem;
import allplay.PlayOrder;
import allplay.Playlist;
import allplay.SpeakerGroup;
import app.browser.PlaybackController;
import app.browser.PlayerProvider;
import app.mcu.listener.GetDeviceInfoCommand;
import app.mcu.listener.GetInfoCommand;
import app.mcu.listener.GetSettingsCommand;
import app.mcu.listener.McuCommandApi;
import app.mcu.listener.McuEventListenerStub;
import app.player.Selector;
import app.radio.status.FunctionStatus2;
import app.radio.status.LatestStatus;
import app.radio.status.NumericLimits;
import R.PersistentStore;
import R.PlaybackUtils;
import R.ServiceLocator;
import app.wifi.WifiStateManager;
import com.zennolor.avc.diga.musicstreaming.device.AllPlayDevice;
import com.zennolor.avc.diga.musicstreaming.device.McuDevice;
import com.zennolor.musiccontrol.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SpeakerManager {
    /**
     * getInstance goes through this companion, and both it and getDefault return the same
     * INSTANCE.
     */
    public static final Companion COMPANION = new Companion(null);
    /**
     * Built while the class initializes, so mainHandler below is bound to the Looper of the thread
     * that first touches SpeakerManager.
     */
    private static final SpeakerManager INSTANCE = new SpeakerManager();
    /**
     * Drawable resource ids loaded by start2 from R.array.speaker_icon_background. Until then the
     * array is empty and nextSpeakerIcon returns 0.
     */
    private int[] speakerIcons = new int[0];
    /**
     * Receive onFunction* and onPlayerChanged events, always posted through mainHandler.
     */
    private final List<PlayerListener> functionListeners;
    /**
     * Receive registry-driven events, posted through handler. If setHandler was never called,
     * these events are dropped.
     */
    private final List<ZoneListener> zoneListeners;
    private Context context;
    private DeviceRegistry service;
    /**
     * Player id to an index into speakerIcons. It is restored from PersistentStore in start2 and
     * written back by saveDeviceMap.
     */
    private Map<String, Integer> playerIndexMap;
    /**
     * Next palette index to hand out. It wraps to 0 once it reaches speakerIcons.length.
     */
    private int currentIndex;
    /**
     * Player id to the last FunctionStatus2 received for a GetInfoCommand. It is replaced on every
     * successful reply.
     */
    private Map<String, FunctionStatus2> deviceMap;
    /**
     * Handler() with no Looper argument binds to the current thread's Looper, so it is the one
     * that loads this class.
     */
    private final Handler mainHandler = new Handler();
    private final ContentListener serviceListener;
    /**
     * Set by setHandler. A null value makes every post* method below a no-op for zone listeners.
     */
    private Handler handler;
    /**
     * Receives GetInfoCommand replies. See PlayerResultCallback.
     */
    private final Function3<String, app.mcu.listener.SpeakerManager.ResultCode, FunctionStatus2, Unit> playerCallback;
    /**
     * A SourceCallback that receives GetDeviceInfoCommand replies and builds each player's
     * selector list.
     */
    private final Function3<String, app.mcu.listener.SpeakerManager.ResultCode, NumericLimits, Unit> functionCallback;
    private final app.mcu.listener.SpeakerManager.SessionListener sessionListener;
    /**
     * Registered with the MCU manager in start2 and removed in release. It keeps volumeStates
     * current from pushed MCU events.
     */
    private final McuCommandApi volumeCallback;
    /**
     * Player id to the last source and level pushed by the MCU. Read by getVolume and getSelector.
     */
    private Map<String, SourceState> volumeStates;
    /**
     * Used only as the monitor object in stopUpdates.
     */
    private final ArrayList<MediaItem> lock;
    /**
     * One PlayerEntry per player that the MCU manager reports as available. It is created by
     * start2, syncPlayerFunctions and SourceCallback, and trimmed when players leave the registry.
     */
    private List<PlayerEntry> playerEntries;
    /**
     * Ids whose first successful GetInfoCommand reply has already posted onFunctionUpdated. An id
     * leaves the list when its player disappears from the registry.
     */
    private List<String> pendingPlayerIds;
    private boolean paused;
    private boolean stopped;
    private Runnable pendingRunnable;
    /**
     * Attached to each PlaybackController as devices appear. Every update it reports becomes an
     * onFunctionRefresh for player listeners.
     */
    private final PlaybackController.UpdateListener networkCallback;

    private SpeakerManager() {
        this.functionListeners = new ArrayList<>();
        this.zoneListeners = new ArrayList<>();
        // Registry callbacks arrive here and are either re-posted to zone listeners or used to
        // resync playerEntries. The group callbacks do both.
        this.serviceListener = new ContentListener() {
            @Override
            public void onVolumeChanged(MediaItem player, int level) {
                SpeakerManager.this.postPlayerLevel(player, level);
            }
            @Override
            public void onPlaybackStateChanged(SpeakerGroup zone, ContentInfo playerState) {
                SpeakerManager.this.postPlayerState(zone, playerState);
            }
            @Override
            public void onStatusReported(SpeakerGroup zone, int i, AdvanceResult code, String description) {
                SpeakerManager.this.postZoneError(zone, i, code, description);
            }
            @Override
            public void onShuffleModeChanged(Playlist playlist, PlayOrder shuffleMode) {
                SpeakerManager.this.postShuffleMode(playlist.getZone(), shuffleMode);
            }
            @Override
            public void onQueueChanged(Playlist playlist) {
                SpeakerManager.this.postPlaylist(playlist.getZone(), playlist);
            }
            // Only entries exposing a PlaybackController with a non-null player get
            // networkCallback attached. Other entries are ignored.
            @Override
            public void onEntryAdded(ContentEntry device) {
                if (device instanceof PlayerProvider) {
                    PlaybackController player = ((PlayerProvider) device).getPlayer();
                    if (player != null) {
                        player.addUpdateListener(SpeakerManager.this.networkCallback);
                    }
                }
            }
            @Override
            public void onLoopModeChanged(Playlist playlist, LoopMode loopMode) {
                SpeakerManager.this.postLoopMode(playlist.getZone(), loopMode);
            }
            // A new group posts onZoneAdded, then checks for newly available MCU players, then
            // posts onFunctionChanged.
            @Override
            public void onGroupAdded(SpeakerGroup zone) {
                SpeakerManager.this.notifyPlayerAdded();
                SpeakerManager.this.syncPlayerFunctions();
                SpeakerManager.this.scheduleFunctionChanged();
            }
            @Override
            public void onNameChanged(MediaItem player, String displayName) {
                SpeakerManager.this.scheduleFunctionChanged();
            }
            // Before resyncing, the removed group's lead and members get icon indices, so ids that
            // first appear here still get a colour.
            @Override
            public void onGroupRemoved(SpeakerGroup zone) {
                SpeakerManager.this.notifyPlayerRemoved();
                SpeakerManager.this.registerZonePlayers(zone);
                SpeakerManager.this.syncPlayerFunctions();
                SpeakerManager.this.scheduleFunctionChanged();
            }
            @Override
            public void onGroupUpdated(SpeakerGroup zone, String oldZoneID) {
                SpeakerManager.this.notifyZoneChanged();
                SpeakerManager.this.syncPlayerFunctions();
                SpeakerManager.this.scheduleFunctionChanged();
            }
            @Override
            public void onEntryRemoved(ContentEntry device) {
                SpeakerManager.this.postDeviceChanged(device);
            }
            // Posts onShuffleChanged to zone listeners, assigns icon indices to the group's
            // players, resyncs MCU entries and posts onFunctionChanged.
            @Override
            public void onGroupChanged(SpeakerGroup zone) {
                SpeakerManager.this.notifyShuffleChanged();
                SpeakerManager.this.registerZonePlayers(zone);
                SpeakerManager.this.syncPlayerFunctions();
                SpeakerManager.this.scheduleFunctionChanged();
            }
            @Override
            public void onPositionChanged(MediaItem player, int state) {
                SpeakerManager.this.postPlayerPosition(player, state);
            }
            @Override
            public void onMuteChanged(MediaItem player, boolean z) {
                SpeakerManager.this.postPlayerActive(player, z);
            }
        };
        // Both callbacks are held in fields, so the same instances can be handed to every command.
        this.playerCallback = new PlayerResultCallback();
        this.functionCallback = new SourceCallback();
        // When the MCU manager closes a session, player listeners get onPlayerChanged(id, false)
        // for each entry with that id. The entries themselves stay in playerEntries.
        this.sessionListener = new app.mcu.listener.SpeakerManager.SessionListener() {
            @Override
            public void onSessionClosed(String playerId) {
                List<PlayerEntry> entries = SpeakerManager.this.playerEntries;
                if (entries != null) {
                    int size = entries.size();
                    for (int i = 0; i < size; ++i) {
                        if (Intrinsics.areEqual(entries.get(i).getPlayer().getId(), playerId)) {
                            SpeakerManager.this.removePlayer(entries.get(i).getPlayer().getId());
                        }
                    }
                }
            }
        };
        // MCU push events. Presets and status reports both go into volumeStates, and a status
        // report also updates the matching PlayerEntry.
        this.volumeCallback = new McuEventListenerStub() {
            @Override
            public void setPlayerPreset(String playerId, int preset) {
                Map<String, SourceState> states = SpeakerManager.this.volumeStates;
                if (states == null) {
                    return;
                }
                // An empty id is ignored, so volumeStates never gets a "" key from this path.
                if (playerId.length() > 0) {
                    SourceState state = states.get(playerId);
                    if (state == null) {
                        state = new SourceState();
                        states.put(playerId, state);
                    }
                    // Selector.findById resolves the numeric preset to a Selector, and the
                    // SourceState for this id is created on first use.
                    Selector.Companion selector = Selector.companion;
                    state.setSource(selector.findById(preset));
                    state.setVolumeLevel(preset);
                }
            }
            @Override
            public void notifyPlayerStatus(String playerId, LatestStatus status) {
                SpeakerManager.this.applyPlayerStatus(playerId, status);
            }
        };
        this.lock = new ArrayList<MediaItem>();
        SpeakerManager speakerManager = this;
        // Captures this manager, so any PlaybackController update calls scheduleFunctionRefresh on
        // mainHandler.
        this.networkCallback = () -> postStopService(speakerManager);
    }

    public static final SpeakerManager getDefault() {
        return INSTANCE;
    }

    /**
     * Handler used for every zone-listener event. It must be set before events are expected,
     * because a null handler discards them.
     */
    public final void setHandler(Handler handler) {
        this.handler = handler;
    }
    public static final SpeakerManager getInstance() {
        return COMPANION.getInstance();
    }

    /**
     * Known speaker models keyed by a numeric code. None (65535) is the result for any code not
     * listed.
     */
    public enum SpeakerModel {
        GA10(19, "GA10", DrawableIds.img_speaker_ga10, DrawableIds.ic_speaker_ga10, false),
        HC2020(20, "HC2020", DrawableIds.img_speaker_hc2020, DrawableIds.ic_speaker_hc2020, false),
        HC2000(21, "HC2000", DrawableIds.img_speaker_hc2000, DrawableIds.ic_speaker_hc2000, false),
        HC2040(22, "HC2040", DrawableIds.img_speaker_hc2040, DrawableIds.ic_speaker_hc2040, false),
        G700(23, "SL-G700", DrawableIds.img_speaker_g700, DrawableIds.ic_speaker_g700, true),
        C50(128, "SC-C50", DrawableIds.img_speaker_c50, DrawableIds.ic_speaker_c50, true),
        C30(131, "SC-C30", DrawableIds.img_speaker_c30, DrawableIds.ic_speaker_c30, true),
        GA1(129, "GA1", DrawableIds.img_speaker_ga1, DrawableIds.ic_speaker_ga1, false),
        HTB900(130, "HTB900", DrawableIds.img_speaker_htb900, DrawableIds.ic_speaker_htb900, false),
        C70MK2(24, "SC-C70MK2", DrawableIds.img_speaker_c70mk2, DrawableIds.ic_speaker_c70mk2, true),
        PMX900(28, "PMX900", DrawableIds.img_speaker_pmx900, DrawableIds.ic_speaker_pmx900, true),
        PMX802(29, "PMX802", DrawableIds.img_speaker_pmx802, DrawableIds.ic_speaker_pmx802, true),
        PMX802M(30, "PMX802M", DrawableIds.img_speaker_pmx802m, DrawableIds.ic_speaker_pmx802m, true),
        PMX800(31, "PMX800", DrawableIds.img_speaker_pmx800, DrawableIds.ic_speaker_pmx800, true),
        C600(35, "SA-C600", DrawableIds.img_speaker_c600, DrawableIds.ic_speaker_c600, true),
        C65(39, "SC-C65", DrawableIds.img_speaker_c65, DrawableIds.ic_speaker_c65, true),
        C100(37, "SA-C100", DrawableIds.img_speaker_c100, DrawableIds.ic_speaker_c100, true),
        G700M2(41, "SL-G700M2", DrawableIds.img_speaker_g700m2, DrawableIds.ic_speaker_g700m2, true),
        GX70(45, "SU-GX70", DrawableIds.img_speaker_gx70, DrawableIds.ic_speaker_gx70, true),
        None(65535, "AllPlay Speaker", DrawableIds.img_speaker_default, DrawableIds.ic_speaker_default, false);

        private final int code;
        private final String label;
        private final int flag;
        private final boolean powered;
        private final int resId;

        public static final Companion COMPANION = new Companion(null);

        /**
         * Arguments are stored in the order (code, label, resId, flag, powered), so each
         * constant's third argument becomes resId and its fourth becomes flag.
         */
        SpeakerModel(int code, String label, int resId, int flag, boolean powered) {
            this.code = code;
            this.label = label;
            this.resId = resId;
            this.flag = flag;
            this.powered = powered;
        }

        public static final SpeakerModel fromCode(int code) {
            return COMPANION.findByCode(code);
        }

        public final int getCode() { return code; }
        public final String getLabel() { return label; }
        public final int getFlag() { return flag; }
        public final boolean isPowered() { return powered; }
        public final int getResId() { return resId; }

        public static final class Companion {
            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * Linear scan over values() that returns the first model with an equal code. For
             * example, 128 yields C50 and an unlisted code such as 999 yields None.
             */
            public final SpeakerModel findByCode(int code) {
                for (SpeakerModel model : values()) {
                    if (model.getCode() == code) {
                        return model;
                    }
                }
                return None;
            }

            private Companion() {}
        }
    }

    /**
     * getRecordingStatus only ever returns AVAILABLE or RECORDING.
     */
    public enum RecordingStatus {
        AVAILABLE,
        RECORDING,
        DELETING,
        BATTERY_POWERED
    }

    /**
     * Implemented by UI code that needs player-function changes. Every callback runs on
     * mainHandler's thread.
     */
    public interface PlayerListener extends EventListener {
        void onPlayerChanged(String playerId, boolean active);
        void onFunctionUpdated();
        void onFunctionChanged();
        void onFunctionRefresh();
        void onFunctionsNotified();
    }

    /**
     * Implemented by UI code that tracks groups and playback. Every callback runs on the thread of
     * the Handler given to setHandler.
     */
    public interface ZoneListener extends EventListener {
        void onShuffleChanged();
        void onPlayerPosition(MediaItem player, int position);
        void onDeviceChanged(ContentEntry device);
        void onPlayerStateChanged(SpeakerGroup zone, ContentInfo playerState);
        void onZoneError(SpeakerGroup zone, int i, AdvanceResult code, String description);
        void onPlayerActiveChanged(MediaItem player, boolean active);
        void onZoneMoved();
        void onZoneAdded();
        void onPlayerLevelChanged(MediaItem player, int level);
        void onPlaylistChanged(SpeakerGroup zone, Playlist playlist);
        void onLoopModeChanged(SpeakerGroup zone, LoopMode loopMode);
        void onPlayerRemoved();
        void onShuffleModeChanged(SpeakerGroup zone, PlayOrder shuffleMode);
    }

    /**
     * Receives the result of requestPlayerInfo, posted back on the caller's Looper.
     */
    public interface ResultCallbackHolder {
        void onResult(boolean success, MediaItem player);
    }

    private final class PlayerResultCallback extends Lambda implements Function3 {
        PlayerResultCallback() {
            super(3);
        }
        @Override
        public Object invoke(Object o1, Object o2, Object o3) {
            onPlayerResult((String) o1, (app.mcu.listener.SpeakerManager.ResultCode) o2, (FunctionStatus2) o3);
            return Unit.INSTANCE;
        }
        /**
         * On failure the player's empty-selector entries are dropped and a resync is run. On
         * success the player is marked pending, its status is cached, listeners are notified and
         * follow-up requests are sent.
         */
        public final void onPlayerResult(String playerId, app.mcu.listener.SpeakerManager.ResultCode error, FunctionStatus2 status) {
            List<String> pending = SpeakerManager.this.pendingPlayerIds;
            // Nothing is recorded before start2 has created pendingPlayerIds.
            if (pending == null || playerId == null) {
                return;
            }
            // If the player is still in the registry, entries for it that never got selectors are
            // removed, and syncPlayerFunctions re-adds and re-queries it. If the player is gone,
            // the reply is dropped.
            if (error != app.mcu.listener.SpeakerManager.ResultCode.NONE || status == null) {
                DeviceRegistry registry = SpeakerManager.this.service;
                List<MediaItem> devices = registry != null ? registry.getPlayers() : null;
                if (devices == null) {
                    devices = kotlin.collections.CollectionsKt.emptyList();
                }
                Iterator<MediaItem> iterator = devices.iterator();
                while (iterator.hasNext()) {
                    if (Intrinsics.areEqual(iterator.next().getId(), playerId)) {
                        List<PlayerEntry> entries = SpeakerManager.this.playerEntries;
                        if (entries != null) {
                            kotlin.collections.CollectionsKt.removeAll(entries, (PlayerEntry entry) -> Intrinsics.areEqual(entry.getPlayer().getId(), playerId)
                                    && entry.getSelectorList().isEmpty());
                        }
                        SpeakerManager.this.syncPlayerFunctions();
                        return;
                    }
                }
                return;
            }
            // findDeviceByName resolves the id to a MediaItem. An unresolved id skips all
            // bookkeeping.
            MediaItem player = PlaybackUtils.findDeviceByName(playerId);
            if (player != null) {
                // Only the first successful reply for an id posts onFunctionUpdated. Later replies
                // only refresh the cache.
                if (!pending.contains(player.getId())) {
                    pending.add(player.getId());
                    SpeakerManager.this.scheduleUpdateFunctions();
                }
                Map<String, FunctionStatus2> map = SpeakerManager.this.deviceMap;
                if (map != null) {
                    map.remove(playerId);
                }
                Map<String, FunctionStatus2> map2 = SpeakerManager.this.deviceMap;
                if (map2 != null) {
                    map2.put(playerId, status);
                }
                // With a null callback, loadPlayer posts onFunctionRefresh and onFunctionChanged
                // to player listeners.
                SpeakerManager.this.loadPlayer(playerId, null);
                // Players reporting re-streaming also get a GetDeviceInfoCommand, whose reply goes
                // to SourceCallback and builds their selector list.
                if (status.getIsFunctionReStreaming()) {
                    app.mcu.listener.SpeakerManager.COMPANION.getInstance().execute(new GetDeviceInfoCommand(playerId, SpeakerManager.this.functionCallback));
                }
                PlaybackUtils.enqueueSimpleRequest(playerId);
            }
        }
    }

    /**
     * Used by getMcuDevices for GetSettingsCommand replies. A null status is ignored, and anything
     * else is applied through applyPlayerStatus.
     */
    private final class FunctionResultCallback extends Lambda implements Function3 {
        FunctionResultCallback() {
            super(3);
        }
        @Override
        public Object invoke(Object o1, Object o2, Object o3) {
            onStatusResult((String) o1, (app.mcu.listener.SpeakerManager.ResultCode) o2, (LatestStatus) o3);
            return Unit.INSTANCE;
        }
        public final void onStatusResult(String playerId, app.mcu.listener.SpeakerManager.ResultCode error, LatestStatus status) {
            if (status != null) {
                SpeakerManager.this.applyPlayerStatus(playerId, status);
            }
        }
    }

    /**
     * Turns a GetDeviceInfoCommand reply into the ordered selector list of one PlayerEntry.
     */
    private final class SourceCallback implements Function3 {
        SourceCallback() {
        }
        @Override
        public Object invoke(Object o1, Object o2, Object o3) {
            onSourceLoaded((String) o1, (app.mcu.listener.SpeakerManager.ResultCode) o2, (NumericLimits) o3);
            return Unit.INSTANCE;
        }
        public void onSourceLoaded(String playerId, app.mcu.listener.SpeakerManager.ResultCode error, NumericLimits limits) {
            // If the reply failed but the player is still listed, the same command is sent again
            // with this callback. There is no retry limit, so this repeats for as long as replies
            // fail and the player stays in the registry.
            if (error != app.mcu.listener.SpeakerManager.ResultCode.NONE || limits == null) {
                DeviceRegistry registry = SpeakerManager.this.service;
                List<MediaItem> devices = registry != null ? registry.getPlayers() : null;
                if (devices == null) { devices = kotlin.collections.CollectionsKt.emptyList(); }
                Iterator<MediaItem> iterator = devices.iterator();
                while (iterator.hasNext()) {
                    if (Intrinsics.areEqual(iterator.next().getId(), playerId)) {
                        app.mcu.listener.SpeakerManager.COMPANION.getInstance()
                                .execute(new GetDeviceInfoCommand(playerId, this));
                        return;
                    }
                }
                return;
            }
            // The order of these checks fixes the order of the selector list. For example, a reply
            // with only CD and FM capabilities yields [CD, FM].
            List<Selector> sources = new ArrayList<>();
            if (limits.hasCd()) sources.add(Selector.CD);
            if (limits.hasBluetooth()) sources.add(Selector.BLUETOOTH);
            if (limits.hasDab()) sources.add(Selector.DAB);
            if (limits.hasFm()) sources.add(Selector.FM);
            if (limits.hasAm()) sources.add(Selector.AM);
            if (limits.hasAux()) sources.add(Selector.AUX);
            if (limits.hasUsb()) sources.add(Selector.USB);
            if (limits.hasUsbA()) sources.add(Selector.USB_A);
            if (limits.hasNetwork()) sources.add(Selector.NETWORK);
            if (limits.hasMemory()) sources.add(Selector.MEMORY);
            if (limits.hasFavorite()) sources.add(Selector.FAVORITE);
            if (limits.hasFrontUsb()) sources.add(Selector.FRONT_USB);
            if (limits.hasRearUsb()) sources.add(Selector.REAR_USB);
            if (limits.hasFrontUsbA()) sources.add(Selector.FRONT_USB_A);
            if (limits.hasRearUsbA()) sources.add(Selector.REAR_USB_A);
            if (limits.hasCoax()) sources.add(Selector.COAX);
            if (limits.hasOpt()) sources.add(Selector.OPT);
            if (limits.hasOpt1()) sources.add(Selector.OPT1);
            if (limits.hasOpt2()) sources.add(Selector.OPT2);
            if (limits.hasTv()) sources.add(Selector.TV);
            if (limits.hasHdmiArc()) sources.add(Selector.HDMI_ARC);
            if (limits.hasTvOpt2()) sources.add(Selector.TV_OPT2);
            if (limits.hasHdmi1()) sources.add(Selector.HDMI1);
            if (limits.hasHdmi2()) sources.add(Selector.HDMI2);
            if (limits.hasPc()) sources.add(Selector.PC);
            if (limits.hasUsbB()) sources.add(Selector.USB_B);
            if (limits.hasAudioIn()) sources.add(Selector.AUDIO_IN);
            if (limits.hasLine()) sources.add(Selector.LINE);
            if (limits.hasLine1()) sources.add(Selector.LINE1);
            if (limits.hasLine2()) sources.add(Selector.LINE2);
            if (limits.hasPhono()) sources.add(Selector.PHONO);

            MediaItem player = PlaybackUtils.findDeviceByName(playerId);
            List<PlayerEntry> entries = SpeakerManager.this.playerEntries;
            // An empty list leaves entries unchanged, but both notifications below are still
            // posted.
            if (player != null && entries != null && !sources.isEmpty()) {
                boolean found = false;
                // Every entry with this id gets the new list. A new entry is appended only when
                // none matched.
                for (PlayerEntry entry : entries) {
                    if (Intrinsics.areEqual(entry.getPlayer().getId(), player.getId())) {
                        entry.setSelectorList(sources);
                        found = true;
                    }
                }
                if (!found) {
                    entries.add(new PlayerEntry(player, sources));
                }
            }
            // Posts onFunctionsNotified and then onFunctionRefresh, in that order, on mainHandler.
            SpeakerManager.this.scheduleNotifyFunctions();
            SpeakerManager.this.scheduleFunctionRefresh();
        }
    }

    /**
     * Selector is null until a status reply or getMcuDevices sets it. State holds the last status
     * code from applyPlayerStatus.
     */
    static final class PlayerEntry {
        private final MediaItem player;
        private Selector selector;
        private List<? extends Selector> selectorList;
        private int state;

        public PlayerEntry(MediaItem player, List<? extends Selector> selectorList) {
            this.player = player;
            this.selectorList = selectorList;
        }

        public final MediaItem getPlayer() { return player; }
        public final Selector getSelector() { return selector; }
        /**
         * Returns the stored list object itself, so callers see later setSelectorList replacements
         * only if they call this again.
         */
        public final List<Selector> getSelectorList() { return (List<Selector>) selectorList; }
        public final int getState() { return state; }
        public final void setSelector(Selector selector) { this.selector = selector; }
        public final void setSelectorList(List<? extends Selector> list) {
            selectorList = list;
        }
        public final void setState(int state) { this.state = state; }
    }

    /**
     * Last pushed source and level of one player. The source stays DUMMY until an event arrives.
     */
    private static final class SourceState {
        private int volumeLevel;
        private Selector source = Selector.DUMMY;

        public final int getVolumeLevel() { return volumeLevel; }
        public final Selector getSource() { return source; }
        public final void setVolumeLevel(int volumeLevel) { this.volumeLevel = volumeLevel; }
        public final void setSource(Selector selector) {
            source = selector;
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
        private Companion() {}
        public final SpeakerManager getInstance() {
            return SpeakerManager.getDefault();
        }
    }

    /**
     * The switch to stopped only happens while paused is true and stopped is false. It then clears
     * paused and cancels any pending runnable on mainHandler.
     */
    private final void stopUpdates() {
        synchronized (lock) {
            if (paused && !stopped) {
                stopped = true;
                paused = false;
                Runnable runnable = pendingRunnable;
                if (runnable != null) {
                    mainHandler.removeCallbacks(runnable);
                    pendingRunnable = null;
                }
            }
        }
    }

    /**
     * Reverses start2. The listener is removed before the registry is stopped, the maps are
     * cleared and dropped, and the MCU manager loses its listener before it is released.
     */
    public final void release() {
        stopUpdates();
        if (service != null) {
            DeviceRegistry registry = service;
            if (registry != null) {
                registry.setListener(null);
            }
            if (registry != null) {
                registry.stop();
            }
            service = null;
        }
        if (playerIndexMap != null) {
            Map<String, Integer> map = playerIndexMap;
            if (map != null) {
                map.clear();
            }
            playerIndexMap = null;
        }
        if (deviceMap != null) {
            Map<String, FunctionStatus2> map = deviceMap;
            if (map != null) {
                map.clear();
            }
            deviceMap = null;
        }
        // The listener is removed before release, so no volume event reaches volumeStates while it
        // is being cleared below.
        app.mcu.listener.SpeakerManager.COMPANION.getInstance().removeListener(volumeCallback);
        app.mcu.listener.SpeakerManager.COMPANION.getInstance().release();
        if (volumeStates != null) {
            Map<String, SourceState> map = volumeStates;
            if (map != null) {
                map.clear();
            }
            volumeStates = null;
        }
        // The session listener is removed only after the MCU manager has been released.
        if (sessionListener != null) {
            app.mcu.listener.SpeakerManager.COMPANION.getInstance().removeSessionListener(sessionListener);
        }
        context = null;
    }

    public final void removeZoneListener(ZoneListener listener) {
        zoneListeners.remove(listener);
    }

    public final void removePlayerListener(PlayerListener listener) {
        functionListeners.remove(listener);
    }

    /**
     * Only ids already in the map are updated. Unknown, null or empty ids and a missing map are
     * ignored.
     */
    public final void setPlayerIndex(String playerId, int index) {
        Map<String, Integer> map = playerIndexMap;
        if (playerId == null || playerId.length() == 0 || map == null) {
            return;
        }
        if (map.containsKey(playerId)) {
            map.put(playerId, index);
        }
    }

    /**
     * Clears indices in memory only. Stored values change only when saveDeviceMap runs.
     */
    public final void resetPlayerIndex() {
        currentIndex = 0;
        if (playerIndexMap != null) {
            Map<String, Integer> map = playerIndexMap;
            if (map != null) {
                map.clear();
            }
        }
    }

    /**
     * Writes playerIndexMap through PersistentStore, so start2 can restore the same icon colours
     * later. It needs the context set by start2.
     */
    public final void saveDeviceMap() {
        PersistentStore store = new PersistentStore(context);
        store.setSpeakerColorMap(playerIndexMap);
    }

    /**
     * Same posting pattern as the other post* methods: nothing happens without a handler, and
     * otherwise every zone listener gets onDeviceChanged on the handler's thread.
     */
    public final void postDeviceChanged(ContentEntry device) {
        Handler h = handler;
        if (h != null) {
            SpeakerManager speakerManager = this;
            h.post(() -> dispatchDeviceChanged(speakerManager, device));
        }
    }
    /**
     * Duplicate registrations are ignored, so each listener gets each event once.
     */
    public final void addZoneListener(ZoneListener listener) {
        if (!zoneListeners.contains(listener)) {
            zoneListeners.add(listener);
        }
    }
    public final void addPlayerListener(PlayerListener listener) {
        if (!functionListeners.contains(listener)) {
            functionListeners.add(listener);
        }
    }
    public final void notifyShuffleChanged() {
        Handler h = handler;
        if (h != null) {
            SpeakerManager speakerManager = this;
            h.post(() -> postShuffleChanged(speakerManager));
        }
    }
    /**
     * Moves a player into the group identified by targetZoneId, using that group's lead or first
     * member id as findZone does. The same player and target id, unknown ids or a missing registry
     * do nothing.
     */
    public final void moveZonePlayer(String playerId, String targetZoneId) {
        if (playerId == null || playerId.length() == 0 || targetZoneId == null || targetZoneId.length() == 0) {
            return;
        }
        if (Intrinsics.areEqual(playerId, targetZoneId)) {
            return;
        }
        MediaItem player = findPlayer(playerId);
        if (player == null) {
            return;
        }
        SpeakerGroup targetZone = findZone(targetZoneId);
        if (targetZone == null) {
            return;
        }

        // The target group's players minus the player being moved.
        ArrayList<MediaItem> remainingGroup = new ArrayList<>();
        boolean grouped = targetZone.isGrouped();
        MediaItem leader = targetZone.getLeadPlayer();

        List<MediaItem> players = targetZone.getPlayers();
        if (players == null) {
            return;
        }
        for (MediaItem p : players) {
            if (!Intrinsics.areEqual(playerId, p.getId())) {
                remainingGroup.add(p);
            }
        }

        DeviceRegistry registry = service;
        if (registry == null) {
            return;
        }

        // For an ungrouped target, regroup is called once. For a grouped target, the leader's
        // group is cleared first and the moved player is then set up with the remaining players at
        // the leader's position.
        if (!grouped) {
            registry.regroup(player, remainingGroup);
        } else {
            int leaderIndex = leader.getPosition();
            registry.setGroup(leader, new ArrayList<>(), 0);
            registry.setGroup(player, remainingGroup, leaderIndex);
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
            }
        }
        // Both paths block the calling thread: 1 s when ungrouped, and 6 s in total when grouped.
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
        }
    }

    public final void notifyZoneChanged() {
        Handler h = handler;
        if (h != null) {
            SpeakerManager speakerManager = this;
            h.post(() -> postZoneMoved(speakerManager));
        }
    }
    /**
     * Builds one AllPlayDevice per group, named by PlaybackUtils.describeGroup. Without a registry
     * the result is an empty list.
     */
    public final List<AllPlayDevice> getSpeakerDevices() {
        DeviceRegistry registry = service;
        if (registry == null) {
            return new ArrayList<AllPlayDevice>();
        }
        List<AllPlayDevice> result = new ArrayList<AllPlayDevice>();
        List<SpeakerGroup> zones = registry.getZones();
        int size = zones.size();
        for (int i = 0; i < size; ++i) {
            SpeakerGroup zone = zones.get(i);
            String id;
            // The group id is the lead player's id, or the first member's id when there is no
            // lead. Groups with neither are skipped. findZone and getZoneLeaderId use the same
            // rule.
            if (zone.getLeadPlayer() == null) {
                List<MediaItem> players = zone.getMembers();
                if (players == null || players.isEmpty()) {
                    continue;
                }
                id = players.get(0).getId();
            } else {
                MediaItem lead = zone.getLeadPlayer();
                if (lead == null) {
                    continue;
                }
                id = lead.getId();
            }
            String name = PlaybackUtils.describeGroup(zone);
            result.add(new AllPlayDevice(name, id));
        }
        return result;
    }

    /**
     * Linear search of registry devices by id. Entries with null or empty ids are skipped.
     */
    public final ContentEntry findDevice(String deviceId) {
        if (deviceId == null) {
            return null;
        }
        DeviceRegistry registry = service;
        if (registry == null) {
            return null;
        }
        List<ContentEntry> devices = registry.getDevices();
        for (ContentEntry entry : devices) {
            if (entry == null) {
                return null;
            }
            String id = entry.getId();
            if (id == null || id.length() == 0) {
                continue;
            }
            if (Intrinsics.areEqual(id, deviceId)) {
                return entry;
            }
        }
        return null;
    }
    /**
     * Returns the icon resource for a player from its stored palette index. Unknown ids, null or
     * empty ids and a missing map get the first icon.
     */
    public final int nextSpeakerIcon(String playerId) {
        if (speakerIcons.length == 0) {
            return 0;
        }
        if (playerId != null && playerId.length() != 0) {
            Map<String, Integer> map = playerIndexMap;
            if (map == null) {
                return speakerIcons[0];
            }
            Integer existing = map.get(playerId);
            if (existing == null) {
                return speakerIcons[0];
            }
            int index = existing;
            // A stored index inside the palette is used directly.
            if (map.containsKey(playerId) && index < speakerIcons.length) {
                return speakerIcons[index];
            }
            // Reached only when the stored index is out of range. The id is reassigned to
            // currentIndex, which then advances and wraps. For example, with 4 icons, a stored 6
            // and currentIndex 3, the player gets icons[3], is stored as 3, and currentIndex
            // becomes 0.
            int icon = speakerIcons[currentIndex];
            map.put(playerId, currentIndex);
            ++currentIndex;
            if (currentIndex >= speakerIcons.length) {
                currentIndex = 0;
            }
            return icon;
        }
        return speakerIcons[0];
    }
    /**
     * Returns the cached GetInfoCommand status, or null before start2 or when no reply has arrived
     * for that id.
     */
    public final FunctionStatus2 getDeviceByName(String player) {
        Map<String, FunctionStatus2> map = deviceMap;
        if (map == null || !map.containsKey(player)) {
            return null;
        }
        return map.get(player);
    }

    /**
     * Applies the group id rule of getSpeakerDevices, returning "" when the group is null or has
     * neither a lead nor members.
     */
    public final String getZoneLeaderId(SpeakerGroup zone) {
        if (zone == null) {
            return "";
        }
        String id;
        if (zone.getLeadPlayer() == null) {
            List<MediaItem> players = zone.getMembers();
            if (players == null || players.isEmpty()) {
                return "";
            }
            id = players.get(0).getId();
        } else {
            MediaItem player = zone.getLeadPlayer();
            if (player == null) {
                return "";
            }
            id = player.getId();
        }
        return id;
    }
    /**
     * Builds one McuDevice per PlayerEntry with its current selector and selector list.
     */
    public final List<com.zennolor.avc.diga.musicstreaming.device.McuDevice> getMcuDevices() {
        List<com.zennolor.avc.diga.musicstreaming.device.McuDevice> result = new ArrayList<com.zennolor.avc.diga.musicstreaming.device.McuDevice>();
        List<PlayerEntry> entries = playerEntries;
        if (entries == null) {
            return result;
        }
        int size = entries.size();
        for (int i = 0; i < size; ++i) {
            MediaItem player = entries.get(i).getPlayer();
            Selector selector = entries.get(i).getSelector();
            // An entry with no selector triggers a GetSettingsCommand and is marked DUMMY, so
            // later calls do not repeat the request. The reply later replaces DUMMY through
            // applyPlayerStatus.
            if (selector == null) {
                app.mcu.listener.SpeakerManager.COMPANION.getInstance()
                        .execute(new GetSettingsCommand(player.getId(), new FunctionResultCallback()));
                selector = Selector.DUMMY;
                entries.get(i).setSelector(selector);
            }
            com.zennolor.avc.diga.musicstreaming.device.McuDevice mcuDevice =
                    new com.zennolor.avc.diga.musicstreaming.device.McuDevice(player.getName(), player.getId());
            mcuDevice.setSelector(selector);
            mcuDevice.setSelectorList(entries.get(i).getSelectorList());
            result.add(mcuDevice);
        }
        return result;
    }

    /**
     * Converts the string with getDeviceModelId and looks up the code. Any unmatched code gives
     * None.
     */
    public final SpeakerModel getModel(String deviceModelId) {
        int code = app.browser.PlaybackUtils.getDeviceModelId(deviceModelId);
        return SpeakerModel.COMPANION.findByCode(code);
    }

    public final void notifyPlayerRemoved() {
        Handler h = handler;
        if (h != null) {
            SpeakerManager speakerManager = this;
            h.post(() -> postZoneUnlinked(speakerManager));
        }
    }
    public final String getModelName(String deviceModelId) {
        SpeakerModel model = SpeakerModel.COMPANION.findByCode(app.browser.PlaybackUtils.getDeviceModelId(deviceModelId));
        return model.getLabel();
    }
    /**
     * The model is resolved from the id string the same way as getModel.
     */
    public final void loadPlayer(String playerId,
            Function4<? super Integer, ? super SpeakerModel, ? super String, ? super String, Unit> callback) {
        int code = app.browser.PlaybackUtils.getDeviceModelId(playerId);
        SpeakerModel model = SpeakerModel.COMPANION.findByCode(code);
        loadPlayerCallback(model, model.getLabel(), playerId, callback);
    }
    /**
     * With a callback, the callback gets (0, model, label, id) synchronously. Without one,
     * listeners get onFunctionRefresh followed by onFunctionChanged.
     */
    private final void loadPlayerCallback(SpeakerModel model, String label, String playerId,
            Function4<? super Integer, ? super SpeakerModel, ? super String, ? super String, Unit> callback) {
        if (callback != null) {
            callback.invoke(0, model, label, playerId);
        } else {
            scheduleFunctionRefresh();
            scheduleFunctionChanged();
        }
    }

    /**
     * Linear search of registry players by id. Null or empty ids and a missing registry give null.
     */
    public final MediaItem findPlayer(String playerId) {
        if (playerId == null || playerId.length() == 0) {
            return null;
        }
        DeviceRegistry registry = service;
        if (registry == null) {
            return null;
        }
        List<MediaItem> players = registry.getPlayers();
        for (MediaItem p : players) {
            if (p == null) {
                return null;
            }
            if (Intrinsics.areEqual(p.getId(), playerId)) {
                return p;
            }
        }
        return null;
    }
    /**
     * Returns null rather than an empty list when the group is null or yields no players. Null
     * players are skipped.
     */
    public final List<String> getPlayerIds(SpeakerGroup zone) {
        if (zone == null) {
            return null;
        }
        List<String> ids = new ArrayList<String>();
        List<MediaItem> players = zone.getPlayers();
        for (MediaItem p : players) {
            if (p == null) continue;
            String id = p.getId();
            ids.add(id);
        }
        if (ids.size() > 0) {
            return ids;
        }
        return null;
    }
    public final void notifyPlayerAdded() {
        Handler h = handler;
        if (h != null) {
            SpeakerManager speakerManager = this;
            h.post(() -> postZoneAdded(speakerManager));
        }
    }
    /**
     * 255 is returned when no level has been recorded for the id, or before start2.
     */
    public final int getVolume(String playerId) {
        Map<String, SourceState> states = volumeStates;
        if (states != null) {
            SourceState state = states.get(playerId);
            if (state != null) {
                return state.getVolumeLevel();
            }
        }
        return 255;
    }
    /**
     * DUMMY is returned when no source has been recorded for the id, or before start2.
     */
    public final Selector getSelector(String playerId) {
        Map<String, SourceState> states = volumeStates;
        if (states != null) {
            SourceState state = states.get(playerId);
            if (state != null) {
                return state.getSource();
            }
        }
        return Selector.DUMMY;
    }
    /**
     * The last matching entry wins. The result is that entry's own list, or a new empty list when
     * no entry matches.
     */
    public final List<Selector> getFunctionList(String playerId) {
        List<Selector> result = new ArrayList<Selector>();
        List<PlayerEntry> entries = playerEntries;
        if (entries == null) {
            return result;
        }
        int size = entries.size();
        for (int i = 0; i < size; ++i) {
            if (Intrinsics.areEqual(playerId, entries.get(i).getPlayer().getId())) {
                result = entries.get(i).getSelectorList();
            }
        }
        return result;
    }

    /**
     * Finds a group by the lead-or-first-member id of getSpeakerDevices. A lead with a null
     * reference compares as "".
     */
    public final SpeakerGroup findZone(String zoneId) {
        if (zoneId == null || zoneId.length() == 0) {
            return null;
        }
        DeviceRegistry registry = service;
        if (registry == null) {
            return null;
        }
        List<SpeakerGroup> zones = registry.getZones();
        if (zones == null || zones.isEmpty()) {
            return null;
        }
        int size = zones.size();
        for (int i = 0; i < size; ++i) {
            SpeakerGroup zone = zones.get(i);
            String id;
            if (zone.getLeadPlayer() == null) {
                List<MediaItem> players = zone.getMembers();
                if (players == null || players.isEmpty()) {
                    continue;
                }
                id = players.get(0).getId();
            } else {
                MediaItem lead = zone.getLeadPlayer();
                if (lead == null) {
                    id = "";
                } else {
                    String pid = lead.getId();
                    id = pid;
                }
            }
            if (Intrinsics.areEqual(zoneId, id)) {
                return zone;
            }
        }
        return null;
    }

    /**
     * Returns the first group whose getPlayerIds contains the id. A null group in the list ends
     * the search with null.
     */
    public final SpeakerGroup findZoneByPlayer(String playerId) {
        if (playerId == null) {
            return null;
        }
        DeviceRegistry registry = service;
        if (registry == null) {
            return null;
        }
        List<SpeakerGroup> zones = registry.getZones();
        if (zones == null || zones.isEmpty()) {
            return null;
        }
        int size = zones.size();
        for (int i = 0; i < size; ++i) {
            SpeakerGroup zone = zones.get(i);
            if (zone == null) {
                return null;
            }
            List<String> playerIds = getPlayerIds(zone);
            if (playerIds != null && playerIds.contains(playerId)) {
                return zone;
            }
        }
        return null;
    }
    /**
     * Returns the powered flag of the model resolved by getModel.
     */
    public final boolean isBattery(String deviceId) {
        return getModel(deviceId).isPowered();
    }
    /**
     * Sends PlaybackUtils.enqueueSimpleRequest for each registry player, iterating a copy so the
     * registry's own list is not walked directly.
     */
    public final void unregisterPlayers() {
        DeviceRegistry registry = service;
        if (registry == null) return;
        List<MediaItem> players = registry.getPlayers();
        if (players == null || players.isEmpty()) return;
        ArrayList<MediaItem> copy = new ArrayList<>(players);
        for (MediaItem p : copy) {
            if (p != null) PlaybackUtils.enqueueSimpleRequest(p.getId());
        }
    }

    /**
     * Must run before most other methods, since it creates the maps and lists they check for null.
     * It can be called again, which resets state and restarts the registry.
     */
    public final void start2(Context context, DeviceManager deviceMgr, WifiStateManager wifiMgr) {
        this.context = context;
        currentIndex = 0;
        // The TypedArray is recycled right after the ids are copied out. A missing entry reads as
        // 0.
        TypedArray icons = context.getResources().obtainTypedArray(R.array.speaker_icon_background);
        speakerIcons = new int[icons.length()];
        int count = icons.length();
        for (int i = 0; i < count; ++i) {
            speakerIcons[i] = icons.getResourceId(i, 0);
        }
        icons.recycle();

        // The registry is stopped before reconfiguration, because start is called again further
        // down.
        DeviceRegistry registry = ServiceLocator.getConfigurationProvider().getDeviceList();
        service = registry;
        if (registry != null) {
            registry.stop();
        }
        if (playerIndexMap != null) {
            Map<String, Integer> map = playerIndexMap;
            if (map != null) {
                map.clear();
            }
            playerIndexMap = null;
        }
        // Both maps are synchronized so that MCU callbacks and UI reads can share them.
        Map<String, Integer> map2 = Collections.synchronizedMap(new HashMap());
        playerIndexMap = map2;
        if (deviceMap != null) {
            Map<String, FunctionStatus2> dm = deviceMap;
            if (dm != null) {
                dm.clear();
            }
            deviceMap = null;
        }
        deviceMap = Collections.synchronizedMap(new HashMap());
        try {
            // If the store returns a map, that map becomes playerIndexMap in place of the
            // synchronized one. Any exception keeps the new empty map.
            PersistentStore store = new PersistentStore(context);
            Map<String, Integer> saved = store.getSpeakerColorMap();
            if (saved != null) {
                playerIndexMap = saved;
            }
        } catch (Exception exception) {
        }
        playerEntries = new ArrayList<PlayerEntry>();
        pendingPlayerIds = new ArrayList<String>();
        // An existing volumeStates is cleared and reused. Otherwise a synchronized map is created.
        if (volumeStates != null) {
            Map<String, SourceState> vs = volumeStates;
            if (vs != null) {
                vs.clear();
            }
        } else {
            volumeStates = Collections.synchronizedMap(new HashMap());
        }
        // The listener is attached before init and start, so events raised during startup are not
        // lost.
        if (registry != null) {
            registry.setListener(serviceListener);
            registry.init(deviceMgr, wifiMgr);
            registry.start();
        }
        app.mcu.listener.SpeakerManager.COMPANION.getInstance().init(this.context);
        app.mcu.listener.SpeakerManager.COMPANION.getInstance().addSessionListener(sessionListener);
        app.mcu.listener.SpeakerManager.COMPANION.getInstance().addListener(volumeCallback);
        // Seeds playerEntries for players already in groups and queries each one, as
        // syncPlayerFunctions does later for new arrivals.
        if (registry != null) {
            List<SpeakerGroup> zones = registry.getZones();
            for (SpeakerGroup zone : zones) {
                int size = zone.getPlayers().size();
                for (int j = 0; j < size; ++j) {
                    MediaItem player;
                    try {
                        // The player list is read again on each pass. If it shrinks below the size
                        // captured above, the loop for that group stops.
                        Object obj = zone.getPlayers().get(j);
                        player = (MediaItem) obj;
                    } catch (IndexOutOfBoundsException e) {
                        break;
                    }
                    app.mcu.listener.SpeakerManager.Companion mcu = app.mcu.listener.SpeakerManager.COMPANION;
                    // Only available players not yet registered get an entry with an empty
                    // selector list and a GetInfoCommand.
                    if (mcu.getInstance().isPlayerAvailable(player.getId()) && !isPlayerRegistered(player)) {
                        List<PlayerEntry> pe = playerEntries;
                        if (pe != null) {
                            pe.add(new PlayerEntry(player, kotlin.collections.CollectionsKt.emptyList()));
                        }
                        mcu.getInstance().execute(new GetInfoCommand(player.getId(), playerCallback));
                    }
                }
            }
        }
    }
    /**
     * Calls DeviceRegistry.refresh on a new thread, so the caller is not blocked.
     */
    public final void restartAsync() {
        SpeakerManager speakerManager = this;
        new Thread(() -> dispatchPlayerRestart(speakerManager)).start();
    }

    /** Map player ID to an app RecordingStatus constant */
    public final RecordingStatus getRecordingStatus(String playerId) {
        RecordingStatus status = RecordingStatus.AVAILABLE;
        List<PlayerEntry> list = playerEntries;
        if (list == null) {
            return status;
        }
        for (PlayerEntry entry : list) {
            if (entry.getPlayer().getId() != null && playerId != null &&
                    entry.getPlayer().getId().equals(playerId)) {
                // The state comes from applyPlayerStatus. Other states give AVAILABLE, and so do a
                // missing entry and null ids.
                if (entry.getState() == 10) {
                    status = RecordingStatus.RECORDING;
                }
                return status;
            }
        }
        return status;
    }
    /**
     * A null player reports failure through the callback at once. Otherwise the matching device,
     * if one is found, starts its firmware update on a new thread.
     */
    public final void requestPlayerInfo(MediaItem player, ResultCallbackHolder callback) {
        if (player == null) {
            if (callback != null) {
                callback.onResult(false, player);
            }
            return;
        }
        // Created on the calling thread, so the callback runs on that thread's Looper, which must
        // exist.
        Handler handler = new Handler();
        ContentEntry device = findDevice(player.getId());
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ContentEntry entry = device;
                    // The result is true only when a device was found and startFirmwareUpdate
                    // returned AdvanceResult.NONE.
                    boolean started = entry != null && entry.startFirmwareUpdate() == AdvanceResult.NONE;
                    if (callback != null) {
                        handler.post(() -> callback.onResult(started, player));
                    }
                }
            }).start();
        } catch (Exception exception) {
        }
    }

    /**
     * Runs on handler's thread. Each zone dispatcher below loops over the listener count read at
     * entry.
     */
    private static final void dispatchDeviceChanged(SpeakerManager sm, ContentEntry device) {
        int size = sm.zoneListeners.size();
        for (int i = 0; i < size; ++i) {
            ZoneListener listener = sm.zoneListeners.get(i);
            listener.onDeviceChanged(device);
        }
    }

    private static final void postZoneUnlinked(SpeakerManager sm) {
        int size = sm.zoneListeners.size();
        for (int i = 0; i < size; ++i) {
            ZoneListener listener = sm.zoneListeners.get(i);
            listener.onPlayerRemoved();
        }
    }

    private static final void postZoneAdded(SpeakerManager sm) {
        int size = sm.zoneListeners.size();
        for (int i = 0; i < size; ++i) {
            ZoneListener listener = sm.zoneListeners.get(i);
            listener.onZoneAdded();
        }
    }

    private static final void postZoneMoved(SpeakerManager sm) {
        int size = sm.zoneListeners.size();
        for (int i = 0; i < size; ++i) {
            ZoneListener listener = sm.zoneListeners.get(i);
            listener.onZoneMoved();
        }
    }

    private static final void postShuffleChanged(SpeakerManager sm) {
        int size = sm.zoneListeners.size();
        for (int i = 0; i < size; ++i) {
            ZoneListener listener = sm.zoneListeners.get(i);
            listener.onShuffleChanged();
        }
    }

    /**
     * Called for registry mute events and delivered as onPlayerActiveChanged.
     */
    private final void postPlayerActive(MediaItem player, boolean active) {
        Handler h = handler;
        if (h != null) {
            SpeakerManager speakerManager = this;
            h.post(() -> dispatchPlayerActive(speakerManager, player, active));
        }
    }

    /**
     * Each dispatch* method forwards its arguments unchanged to one ZoneListener callback.
     */
    private static final void dispatchPlayerActive(SpeakerManager sm, MediaItem player, boolean active) {
        int size = sm.zoneListeners.size();
        for (int i = 0; i < size; ++i) {
            ZoneListener listener = sm.zoneListeners.get(i);
            listener.onPlayerActiveChanged(player, active);
        }
    }

    private final void postPlayerLevel(MediaItem player, int level) {
        Handler h = handler;
        if (h != null) {
            SpeakerManager speakerManager = this;
            h.post(() -> dispatchPlayerLevel(speakerManager, player, level));
        }
    }

    private static final void dispatchPlayerLevel(SpeakerManager sm, MediaItem player, int level) {
        int size = sm.zoneListeners.size();
        for (int i = 0; i < size; ++i) {
            ZoneListener listener = sm.zoneListeners.get(i);
            listener.onPlayerLevelChanged(player, level);
        }
    }

    private final void postZoneError(SpeakerGroup zone, int step, AdvanceResult code, String description) {
        Handler h = handler;
        if (h != null) {
            SpeakerManager speakerManager = this;
            h.post(() -> dispatchZoneError(speakerManager, zone, step, code, description));
        }
    }

    private static final void dispatchZoneError(SpeakerManager sm, SpeakerGroup zone, int step, AdvanceResult code, String description) {
        int size = sm.zoneListeners.size();
        for (int i = 0; i < size; ++i) {
            ZoneListener listener = sm.zoneListeners.get(i);
            listener.onZoneError(zone, step, code, description);
        }
    }

    private final void postPlayerPosition(MediaItem player, int position) {
        Handler h = handler;
        if (h != null) {
            SpeakerManager speakerManager = this;
            h.post(() -> dispatchPlayerPosition(speakerManager, player, position));
        }
    }

    private static final void dispatchPlayerPosition(SpeakerManager sm, MediaItem player, int position) {
        int size = sm.zoneListeners.size();
        for (int i = 0; i < size; ++i) {
            ZoneListener listener = sm.zoneListeners.get(i);
            listener.onPlayerPosition(player, position);
        }
    }

    private final void postPlayerState(SpeakerGroup zone, ContentInfo playerState) {
        Handler h = handler;
        if (h != null) {
            SpeakerManager speakerManager = this;
            h.post(() -> dispatchPlayerState(speakerManager, zone, playerState));
        }
    }

    private static final void dispatchPlayerState(SpeakerManager sm, SpeakerGroup zone, ContentInfo playerState) {
        int size = sm.zoneListeners.size();
        for (int i = 0; i < size; ++i) {
            ZoneListener listener = sm.zoneListeners.get(i);
            listener.onPlayerStateChanged(zone, playerState);
        }
    }

    private final void postPlaylist(SpeakerGroup zone, Playlist playlist) {
        Handler h = handler;
        if (h != null) {
            SpeakerManager speakerManager = this;
            h.post(() -> dispatchPlaylist(speakerManager, zone, playlist));
        }
    }

    private static final void dispatchPlaylist(SpeakerManager sm, SpeakerGroup zone, Playlist playlist) {
        int size = sm.zoneListeners.size();
        for (int i = 0; i < size; ++i) {
            ZoneListener listener = sm.zoneListeners.get(i);
            listener.onPlaylistChanged(zone, playlist);
        }
    }

    private final void postLoopMode(SpeakerGroup zone, LoopMode loopMode) {
        Handler h = handler;
        if (h != null) {
            SpeakerManager speakerManager = this;
            h.post(() -> dispatchLoopMode(speakerManager, zone, loopMode));
        }
    }

    private static final void dispatchLoopMode(SpeakerManager sm, SpeakerGroup zone, LoopMode loopMode) {
        int size = sm.zoneListeners.size();
        for (int i = 0; i < size; ++i) {
            ZoneListener listener = sm.zoneListeners.get(i);
            listener.onLoopModeChanged(zone, loopMode);
        }
    }

    private final void postShuffleMode(SpeakerGroup zone, PlayOrder shuffleMode) {
        Handler h = handler;
        if (h != null) {
            SpeakerManager speakerManager = this;
            h.post(() -> dispatchShuffleMode(speakerManager, zone, shuffleMode));
        }
    }

    private static final void dispatchShuffleMode(SpeakerManager sm, SpeakerGroup zone, PlayOrder shuffleMode) {
        int size = sm.zoneListeners.size();
        for (int i = 0; i < size; ++i) {
            ZoneListener listener = sm.zoneListeners.get(i);
            listener.onShuffleModeChanged(zone, shuffleMode);
        }
    }

    /**
     * Gives the group's lead, then each member, the next palette index if their non-empty id has
     * none yet. For example, with 3 icons and currentIndex 2, a new lead gets 2 and currentIndex
     * wraps to 0. With no icons loaded, every new id gets 0.
     */
    private final void registerZonePlayers(SpeakerGroup zone) {
        if (zone == null) {
            return;
        }
        Map<String, Integer> map = playerIndexMap;
        if (map == null) {
            return;
        }
        MediaItem lead = zone.getLeadPlayer();
        if (lead != null) {
            String id = lead.getId();
            if (id.length() > 0 && !map.containsKey(id)) {
                map.put(id, currentIndex);
                ++currentIndex;
                if (currentIndex >= speakerIcons.length) {
                    currentIndex = 0;
                }
            }
        }
        // Members are still handled when there is no lead.
        List<MediaItem> members = zone.getMembers();
        if (members == null) {
            return;
        }
        for (MediaItem p : members) {
            if (p == null) continue;
            String id = p.getId();
            if (id.length() > 0 && !map.containsKey(id)) {
                map.put(id, currentIndex);
                ++currentIndex;
                if (currentIndex >= speakerIcons.length) {
                    currentIndex = 0;
                }
            }
        }
    }
    /**
     * Matches by player id, not by object identity.
     */
    private final boolean isPlayerRegistered(MediaItem player) {
        String id = player.getId();
        List<PlayerEntry> entries = playerEntries;
        if (entries == null) {
            return false;
        }
        int size = entries.size();
        for (int i = 0; i < size; ++i) {
            if (Intrinsics.areEqual(id, entries.get(i).getPlayer().getId())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Body of the thread started by restartAsync.
     */
    private static final void dispatchPlayerRestart(SpeakerManager sm) {
        DeviceRegistry registry = sm.service;
        if (registry != null) {
            registry.refresh();
        }
    }
    private static final void postStopService(SpeakerManager sm) {
        sm.scheduleFunctionRefresh();
    }
    /**
     * Records a status report in volumeStates and in the first PlayerEntry for the id. A report
     * for an id with no entry updates volumeStates only.
     */
    private final void applyPlayerStatus(String playerId, LatestStatus status) {
        Map<String, SourceState> states = volumeStates;
        // Null or empty ids skip the volumeStates update but still reach the entry loop.
        if (states != null && playerId != null && playerId.length() != 0) {
            SourceState state = states.get(playerId);
            if (state == null) {
                state = new SourceState();
                states.put(playerId, state);
            }
            Selector.Companion selector = Selector.companion;
            state.setSource(selector.findById(status.getSelector()));
            state.setVolumeLevel(status.getSelector());
        }
        List<PlayerEntry> entries = playerEntries;
        if (entries == null) {
            return;
        }
        for (PlayerEntry entry : entries) {
            if (entry.getPlayer().getId() == null || playerId == null) {
                continue;
            }
            if (Intrinsics.areEqual(entry.getPlayer().getId(), playerId)) {
                int selector = status.getSelector();
                Selector.Companion selectorCompanion = Selector.companion;
                // onFunctionRefresh is posted only when the resolved selector actually changes.
                if (entry.getSelector() != selectorCompanion.findById(selector)) {
                    entry.setSelector(selectorCompanion.findById(selector));
                    scheduleFunctionRefresh();
                }
                // The state is stored on every report, even when the selector is unchanged.
                // getRecordingStatus reads it.
                entry.setState(status.getStatus());
                return;
            }
        }
    }
    /**
     * Every schedule* method posts to mainHandler, so player listeners are called on that thread
     * and in posting order.
     */
    private final void scheduleFunctionRefresh() {
        SpeakerManager sm = this;
        mainHandler.post(() -> postFunctionRefresh(sm));
    }

    private static final void postFunctionRefresh(SpeakerManager sm) {
        int size = sm.functionListeners.size();
        for (int i = 0; i < size; ++i) {
            PlayerListener listener = sm.functionListeners.get(i);
            listener.onFunctionRefresh();
        }
    }

    /**
     * Posts onPlayerChanged(id, false). playerEntries is left as it is.
     */
    private final void removePlayer(String playerId) {
        schedulePlayerRemoval(playerId);
    }

    private final void schedulePlayerRemoval(String playerId) {
        SpeakerManager sm = this;
        mainHandler.post(() -> dispatchPlayerRemoval(sm, playerId));
    }

    private static final void dispatchPlayerRemoval(SpeakerManager sm, String playerId) {
        int size = sm.functionListeners.size();
        for (int i = 0; i < size; ++i) {
            PlayerListener listener = sm.functionListeners.get(i);
            listener.onPlayerChanged(playerId, false);
        }
    }

    /**
     * Reconciles playerEntries with the registry's current players. New available players are
     * added and queried, and entries whose player is gone are removed. Listeners are notified only
     * if something changed.
     */
    private final void syncPlayerFunctions() {
        List<PlayerEntry> entries = playerEntries;
        if (entries == null) return;
        DeviceRegistry registry = service;
        if (registry == null) return;
        List<MediaItem> latestList = registry.getPlayers();
        boolean changed = false;
        int size = latestList.size();
        for (int i = 0; i < size; ++i) {
            MediaItem latest = latestList.get(i);
            String pid = latest.getId();
            app.mcu.listener.SpeakerManager.Companion mcu = app.mcu.listener.SpeakerManager.COMPANION;
            // For a new available player, a GetInfoCommand is sent even when findDeviceByName
            // gives null and no entry is added.
            if (mcu.getInstance().isPlayerAvailable(pid) && !isPlayerRegistered(latestList.get(i))) {
                MediaItem player = PlaybackUtils.findDeviceByName(pid);
                if (player != null) {
                    entries.add(new PlayerEntry(player, kotlin.collections.CollectionsKt.emptyList()));
                }
                mcu.getInstance().execute(new GetInfoCommand(pid, playerCallback));
                changed = true;
            }
        }

        // Each entry whose id is missing from the registry list loses its pending mark and all of
        // its entries.
        for (int i = entries.size() - 1; i >= 0; --i) {
            String pid = entries.get(i).getPlayer().getId();
            boolean found = false;
            int lSize = latestList.size();
            for (int j = 0; j < lSize; ++j) {
                if (Intrinsics.areEqual(pid, latestList.get(j).getId())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                List<String> pending = pendingPlayerIds;
                if (pending != null) {
                    pending.remove(entries.get(i).getPlayer().getId());
                }
                removePlayerFunctions(entries.get(i).getPlayer());
                changed = true;
            }
        }
        // Listeners get onFunctionsNotified and then onFunctionRefresh, but only after an addition
        // or a removal.
        if (changed) {
            scheduleNotifyFunctions();
            scheduleFunctionRefresh();
        }
    }

    /**
     * Removes every entry with the device's id, including duplicates.
     */
    private final void removePlayerFunctions(MediaItem device) {
        String id = device.getId();
        List<PlayerEntry> entries = playerEntries;
        if (entries != null) {
            kotlin.collections.CollectionsKt.removeAll(entries, (PlayerEntry user) -> Intrinsics.areEqual(id, user.getPlayer().getId()));
        }
    }

    /**
     * Posts onFunctionsNotified on mainHandler.
     */
    private final void scheduleNotifyFunctions() {
        SpeakerManager sm = this;
        mainHandler.post(() -> postNotify(sm));
    }

    private static final void postNotify(SpeakerManager sm) {
        int size = sm.functionListeners.size();
        for (int i = 0; i < size; ++i) {
            PlayerListener listener = sm.functionListeners.get(i);
            listener.onFunctionsNotified();
        }
    }

    /**
     * Posts onFunctionUpdated on mainHandler. PlayerResultCallback calls it once per newly pending
     * player.
     */
    private final void scheduleUpdateFunctions() {
        SpeakerManager sm = this;
        mainHandler.post(() -> postFunctionUpdate(sm));
    }

    private static final void postFunctionUpdate(SpeakerManager sm) {
        int size = sm.functionListeners.size();
        for (int i = 0; i < size; ++i) {
            PlayerListener listener = sm.functionListeners.get(i);
            listener.onFunctionUpdated();
        }
    }

    /**
     * Posts onFunctionChanged on mainHandler after group changes, name changes and loadPlayer
     * calls without a callback.
     */
    private final void scheduleFunctionChanged() {
        SpeakerManager sm = this;
        mainHandler.post(() -> postFunctionChanged(sm));
    }

    private static final void postFunctionChanged(SpeakerManager sm) {
        int size = sm.functionListeners.size();
        for (int i = 0; i < size; ++i) {
            PlayerListener listener = sm.functionListeners.get(i);
            listener.onFunctionChanged();
        }
    }

}
