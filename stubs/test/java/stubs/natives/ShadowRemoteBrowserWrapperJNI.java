/*
 * Stand-in, test scope, for the native libraries libc++_shared + libStreamSDKConLib (the remote
 * browser behind RemoteBrowserWrapperJNI): a Robolectric shadow of the natives that the app's
 * calls reach. Named in src/test/resources/robolectric.properties (shadows=), which makes
 * Robolectric instrument RemoteBrowserWrapperJNI; the libraries' loads in RemoteBrowserManager and
 * MainActivity do nothing because those classes are instrumented too (instrumentedPackages=).
 *
 * Native objects are kept in a heap of Java objects by pointer. A browser connects only to a
 * stand-in speaker that StandInPlayer serves at the address given, and that speaker is its player;
 * it lists the rows a run adds to StandInRemoteBrowser, keeps play state, volume and the group in
 * the player, hands the values it sets on to the stand-in speaker at that address (its HTTP
 * setData, as the speaker's own settings), and calls the observer back on its own thread, as the
 * library does: view type and view on connect and on each browse, play status, volume and mute on
 * each change of the player, and the play time each second while it plays. Natives the app does
 * not call keep Robolectric's default (0, false or null).
 */
package stubs.natives;

import com.valnovia.remotebrowser.AvailableControls;
import com.valnovia.remotebrowser.ConnectionState;
import com.valnovia.remotebrowser.ItemIcon;
import com.valnovia.remotebrowser.PlayState;
import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RemoteBrowser;
import com.valnovia.remotebrowser.RemoteBrowserObserver;
import com.valnovia.remotebrowser.RemoteBrowserWrapperJNI;
import com.valnovia.remotebrowser.RowEditType;
import com.valnovia.remotebrowser.RowEntry;
import com.valnovia.remotebrowser.RowEntryVector;
import com.valnovia.remotebrowser.ViewType;
import com.valnovia.remotebrowser.VolumeStatus;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Every native object is a Java object in HEAP, under a pointer taken from the NEXT counter. An
 * observer's pointer is filled in only when director_connect runs. A browser, a row, a vector of
 * row pointers or a status map is stored by alloc. Status getters read a map field by name and
 * give 0 when the field is absent. A Browser holds the connection, the row being viewed and the
 * row playing; next and previous step among that playing row's siblings. Callbacks go onto one
 * daemon thread and are dropped when the observer has left HEAP, so they never run after
 * delete_RemoteBrowserObserver.
 */
@Implements(value = RemoteBrowserWrapperJNI.class, isInAndroidSdk = false)
public class ShadowRemoteBrowserWrapperJNI {

    /** The native side of one browser. */
    private static final class Browser implements StandInPlayer.Listener {
        final ScheduledExecutorService callbacks = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "remote-browser-events");
            thread.setDaemon(true);
            return thread;
        });
        final long observer;
        StandInPlayer player = StandInPlayer.get();
        String host;
        int port;
        boolean connected;
        int viewType = ViewType.eTypeBrowse.swigValue();
        StandInRemoteBrowser.Row current = StandInRemoteBrowser.get().home();
        StandInRemoteBrowser.Row playing;
        /** Each second, the play time of the player while it plays. */
        final ScheduledFuture<?> playTime = callbacks.scheduleAtFixedRate(() -> {
            if (connected && player.getState() == StandInPlayer.State.PLAYING && observer() != null) {
                RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_onPlayTimeChanged(observer(), (int) (player.getPositionMs() / 1000));
            }
        }, 1, 1, TimeUnit.SECONDS);

        Browser(long observer) {
            this.observer = observer;
        }

        RemoteBrowserObserver observer() {
            return (RemoteBrowserObserver) HEAP.get(observer);
        }

        /** Runs a callback on the browser's thread, like the library's event thread. */
        void post(Runnable callback) {
            if (observer() != null) {
                callbacks.execute(callback);
            }
        }

        void viewChanged() {
            post(() -> RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_onViewTypeChanged(observer(), viewType));
            post(() -> RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_onViewChanged(observer()));
        }

        @Override
        public void onChanged(StandInPlayer player) {
            post(() -> {
                // The structures stay in the heap: the app keeps the last play status and reads
                // it later.
                RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_onPlayStatusChanged(observer(), alloc(playStatus(player)));
                RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_onVolumeStatusChanged(observer(), alloc(volumeStatus(player)));
                RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_onMuteChanged(observer(), player.isMuted());
            });
        }
    }

    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Object> HEAP = new ConcurrentHashMap<>();

    private static long alloc(Object object) {
        long pointer = NEXT.getAndIncrement();
        HEAP.put(pointer, object);
        return pointer;
    }

    private static Browser browser(long pointer) {
        return (Browser) HEAP.get(pointer);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> struct(long pointer) {
        Object object = HEAP.get(pointer);
        return object instanceof Map ? (Map<String, Object>) object : new HashMap<>();
    }

    private static int intField(long pointer, String name) {
        Object value = struct(pointer).get(name);
        return value == null ? 0 : ((Number) value).intValue();
    }

    private static String stringField(long pointer, String name) {
        return (String) struct(pointer).get(name);
    }

    private static Map<String, Object> playStatus(StandInPlayer player) {
        Map<String, Object> status = new HashMap<>();
        PlayState state;
        switch (player.getState()) {
            case PLAYING:
                state = PlayState.ePlayStatePlay;
                break;
            case PAUSED_PLAYBACK:
                state = PlayState.ePlayStatePause;
                break;
            default:
                state = PlayState.ePlayStateStop;
                break;
        }
        status.put("playState", state.swigValue());
        status.put("source", player.getSource());
        status.put("title", player.getTitle());
        status.put("metaArtist", player.getArtist());
        status.put("metaAlbum", player.getAlbum());
        status.put("metaAlbumartUrl", "");
        status.put("trackTime", player.getDurationS());
        status.put("playTime", (int) (player.getPositionMs() / 1000));
        status.put("repeat", player.getRepeat());
        status.put("random", player.getShuffle());
        status.put("availableControls", (long) (AvailableControls.eControlPause.swigValue()
                | AvailableControls.eControlNext.swigValue() | AvailableControls.eControlPrevious.swigValue()
                | AvailableControls.eControlSeekTime.swigValue()));
        return status;
    }

    private static Map<String, Object> volumeStatus(StandInPlayer player) {
        Map<String, Object> status = new HashMap<>();
        status.put("currentVolume", player.getVolume());
        status.put("minVolume", 0);
        status.put("maxVolume", 100);
        status.put("volumeStep", 1);
        return status;
    }

    // Observer and browser

    @Implementation
    protected static long new_RemoteBrowserObserver() {
        // director_connect puts the observer under this pointer.
        return NEXT.getAndIncrement();
    }

    @Implementation
    protected static void RemoteBrowserObserver_director_connect(RemoteBrowserObserver obj, long cptr, boolean memOwn, boolean weakGlobal) {
        HEAP.put(cptr, obj);
    }

    @Implementation
    protected static void delete_RemoteBrowserObserver(long pointer) {
        HEAP.remove(pointer);
    }

    @Implementation
    protected static long RemoteBrowser_createRemoteBrowser(long observer, RemoteBrowserObserver observerObject) {
        return alloc(new Browser(observer));
    }

    @Implementation
    protected static void delete_RemoteBrowser(long pointer) {
        Browser browser = browser(pointer);
        if (browser != null) {
            browser.player.removeListener(browser);
            browser.playTime.cancel(false);
            HEAP.remove(pointer);
        }
    }

    /** Connects to the stand-in speaker served at host:port; then reports view and status. */
    @Implementation
    protected static boolean RemoteBrowser_connect(long pointer, RemoteBrowser self, String host, int port) {
        Browser browser = browser(pointer);
        StandInPlayer player = StandInPlayer.at(host, port);
        if (player == null) {
            return false;
        }
        if (!browser.connected) {
            browser.connected = true;
            browser.player = player;
            browser.host = host;
            browser.port = port;
            player.addListener(browser);
        }
        browser.viewChanged();
        browser.onChanged(browser.player);
        return true;
    }

    @Implementation
    protected static boolean RemoteBrowser_disconnect(long pointer, RemoteBrowser self, boolean stop, boolean flush) {
        Browser browser = browser(pointer);
        if (!browser.connected) {
            return false;
        }
        browser.connected = false;
        browser.player.removeListener(browser);
        if (stop) {
            browser.player.stop();
        }
        return true;
    }

    @Implementation
    protected static int RemoteBrowser_getConnectionState(long pointer, RemoteBrowser self) {
        return (browser(pointer).connected ? ConnectionState.eStateConnected : ConnectionState.eStateDisconnected).swigValue();
    }

    @Implementation
    protected static boolean RemoteBrowser_ping(long pointer, RemoteBrowser self, String host, int port) {
        return StandInPlayer.at(host, port) != null;
    }

    /** The group the player at host:port is in: its master's uuid, or "" standing alone. */
    @Implementation
    protected static String RemoteBrowser_getGroup(long pointer, RemoteBrowser self, String udn, String host, int port) {
        StandInPlayer player = StandInPlayer.at(host, port);
        return player == null ? null : player.getGroup();
    }

    /** The player at host:port joins the group of the master (uuid) that this browser is connected to. */
    @Implementation
    protected static boolean RemoteBrowser_group(long pointer, RemoteBrowser self, String host, int port, String master,
                                                 String masterHost, String masterName) {
        StandInPlayer player = StandInPlayer.at(host, port);
        if (!browser(pointer).connected || player == null) {
            return false;
        }
        player.setGroup(master);
        return true;
    }

    /** The player at host:port leaves its group and stands alone. */
    @Implementation
    protected static boolean RemoteBrowser_ungroup(long pointer, RemoteBrowser self, String host, int port) {
        StandInPlayer player = StandInPlayer.at(host, port);
        if (!browser(pointer).connected || player == null) {
            return false;
        }
        player.setGroup("");
        return true;
    }

    @Implementation
    protected static String RemoteBrowser_getFriendlyName(long pointer, RemoteBrowser self, String udn, int offs) {
        return StandInPlayer.get().getUuid().equals(udn) ? StandInPlayer.get().getName() : null;
    }

    @Implementation
    protected static String RemoteBrowser_get(long pointer, RemoteBrowser self, String key) {
        String value = StandInRemoteBrowser.get().value(key);
        return value == null ? "" : value;
    }

    /** Kept for get, and handed on to the speaker: true when it takes the value. */
    @Implementation
    protected static boolean RemoteBrowser_set(long pointer, RemoteBrowser self, String key, String values) {
        StandInRemoteBrowser.get().put(key, values);
        Browser browser = browser(pointer);
        if (!browser.connected) {
            return false;
        }
        try {
            URL url = new URL("http://" + browser.host + ":" + browser.port + "/api/setData?path="
                    + URLEncoder.encode(key, "UTF-8") + "&value=" + URLEncoder.encode(values, "UTF-8"));
            try (InputStream in = url.openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"result\":0");
            }
        } catch (IOException e) {
            return false;
        }
    }

    // Browsing

    @Implementation
    protected static int RemoteBrowser_getViewType(long pointer, RemoteBrowser self) {
        return browser(pointer).viewType;
    }

    @Implementation
    protected static boolean RemoteBrowser_changeViewType(long pointer, RemoteBrowser self, int viewType) {
        Browser browser = browser(pointer);
        browser.viewType = viewType;
        browser.post(() -> RemoteBrowserWrapperJNI.SwigDirector_RemoteBrowserObserver_onViewTypeChanged(browser.observer(), viewType));
        return true;
    }

    @Implementation
    protected static boolean RemoteBrowser_refresh(long pointer, RemoteBrowser self) {
        browser(pointer).viewChanged();
        return true;
    }

    @Implementation
    protected static boolean RemoteBrowser_goHome(long pointer, RemoteBrowser self) {
        Browser browser = browser(pointer);
        browser.current = StandInRemoteBrowser.get().home();
        browser.viewChanged();
        return true;
    }

    @Implementation
    protected static boolean RemoteBrowser_browseItem(long pointer, RemoteBrowser self, int index) {
        Browser browser = browser(pointer);
        List<StandInRemoteBrowser.Row> rows = browser.current.getChildren();
        if (index < 0 || index >= rows.size()) {
            return false;
        }
        browser.current = rows.get(index);
        browser.viewChanged();
        return true;
    }

    @Implementation
    protected static boolean RemoteBrowser_browseParent(long pointer, RemoteBrowser self) {
        Browser browser = browser(pointer);
        if (browser.current.parent == null) {
            return false;
        }
        browser.current = browser.current.parent;
        browser.viewChanged();
        return true;
    }

    @Implementation
    protected static String RemoteBrowser_getCurrentTitle(long pointer, RemoteBrowser self) {
        return browser(pointer).current.name;
    }

    @Implementation
    protected static int RemoteBrowser_getNumItems(long pointer, RemoteBrowser self) {
        return browser(pointer).current.getChildren().size();
    }

    /** Rows from startIndex up to, not including, endIndex. */
    @Implementation
    protected static long RemoteBrowser_getItems(long pointer, RemoteBrowser self, int startIndex, int endIndex) {
        List<StandInRemoteBrowser.Row> rows = browser(pointer).current.getChildren();
        List<Long> vector = new ArrayList<>();
        for (int i = Math.max(0, startIndex); i < Math.min(endIndex, rows.size()); i++) {
            vector.add(alloc(rows.get(i)));
        }
        return alloc(vector);
    }

    @SuppressWarnings("unchecked")
    @Implementation
    protected static int RowEntryVector_doSize(long pointer, RowEntryVector self) {
        return ((List<Long>) HEAP.get(pointer)).size();
    }

    @SuppressWarnings("unchecked")
    @Implementation
    protected static long RowEntryVector_doGet(long pointer, RowEntryVector self, int index) {
        return ((List<Long>) HEAP.get(pointer)).get(index);
    }

    private static StandInRemoteBrowser.Row row(long pointer) {
        return (StandInRemoteBrowser.Row) HEAP.get(pointer);
    }

    /** A row the app makes itself (new RowEntry()): empty until it is assigned. */
    @Implementation
    protected static long new_RowEntry__SWIG_0() {
        return alloc(new StandInRemoteBrowser.Row(null, "", "", ItemIcon.eItemIconNone, 0, 0));
    }

    /** Assignment copies the other row; a row's fields never change, so the copy shares it. */
    @Implementation
    protected static long RowEntry_assign(long pointer, RowEntry self, long other, RowEntry otherSelf) {
        HEAP.put(pointer, row(other));
        return pointer;
    }

    @Implementation
    protected static String RowEntry__name_get(long pointer, RowEntry self) {
        return row(pointer).name;
    }

    @Implementation
    protected static String RowEntry__description_get(long pointer, RowEntry self) {
        return row(pointer).description;
    }

    @Implementation
    protected static int RowEntry__itemIcon_get(long pointer, RowEntry self) {
        return row(pointer).icon.swigValue();
    }

    @Implementation
    protected static long RowEntry__attrMask_get(long pointer, RowEntry self) {
        return row(pointer).attrMask;
    }

    @Implementation
    protected static int RowEntry__editType_get(long pointer, RowEntry self) {
        return RowEditType.eEditTypeNone.swigValue();
    }

    @Implementation
    protected static String RowEntry__editData_get(long pointer, RowEntry self) {
        return "";
    }

    // Playing

    @Implementation
    protected static boolean RemoteBrowser_playItem(long pointer, RemoteBrowser self, int index) {
        Browser browser = browser(pointer);
        List<StandInRemoteBrowser.Row> rows = browser.current.getChildren();
        if (!browser.connected || index < 0 || index >= rows.size()) {
            return false;
        }
        return play(browser, rows.get(index));
    }

    private static boolean play(Browser browser, StandInRemoteBrowser.Row row) {
        browser.playing = row;
        browser.player.setUri(row.source(), "", "", row.name, row.description, row.parent.name, row.durationS);
        return browser.player.play();
    }

    /** Plays the row offset places from the one playing, among its siblings. */
    private static boolean step(long pointer, int offset) {
        Browser browser = browser(pointer);
        if (!browser.connected || browser.playing == null) {
            return false;
        }
        List<StandInRemoteBrowser.Row> rows = browser.playing.parent.getChildren();
        int index = rows.indexOf(browser.playing) + offset;
        if (index < 0 || index >= rows.size()) {
            return false;
        }
        return play(browser, rows.get(index));
    }

    @Implementation
    protected static boolean RemoteBrowser_next(long pointer, RemoteBrowser self) {
        return step(pointer, 1);
    }

    @Implementation
    protected static boolean RemoteBrowser_previous(long pointer, RemoteBrowser self) {
        return step(pointer, -1);
    }

    @Implementation
    protected static boolean RemoteBrowser_pause(long pointer, RemoteBrowser self) {
        return browser(pointer).connected && browser(pointer).player.pause();
    }

    @Implementation
    protected static boolean RemoteBrowser_stop(long pointer, RemoteBrowser self) {
        return browser(pointer).connected && browser(pointer).player.stop();
    }

    @Implementation
    protected static boolean RemoteBrowser_setSeek2Time(long pointer, RemoteBrowser self, int seconds) {
        if (!browser(pointer).connected) {
            return false;
        }
        browser(pointer).player.seek(seconds * 1000L);
        return true;
    }

    @Implementation
    protected static boolean RemoteBrowser_setRepeat(long pointer, RemoteBrowser self, int mode) {
        browser(pointer).player.setRepeat(mode);
        return browser(pointer).connected;
    }

    @Implementation
    protected static boolean RemoteBrowser_setRepeatSpotify(long pointer, RemoteBrowser self, int mode) {
        return RemoteBrowser_setRepeat(pointer, self, mode);
    }

    @Implementation
    protected static boolean RemoteBrowser_setShuffle(long pointer, RemoteBrowser self, int mode) {
        browser(pointer).player.setShuffle(mode);
        return browser(pointer).connected;
    }

    @Implementation
    protected static boolean RemoteBrowser_setShuffleSpotify(long pointer, RemoteBrowser self, int mode) {
        return RemoteBrowser_setShuffle(pointer, self, mode);
    }

    // Volume

    @Implementation
    protected static boolean RemoteBrowser_setVolume(long pointer, RemoteBrowser self, int percentage) {
        if (!browser(pointer).connected) {
            return false;
        }
        browser(pointer).player.setVolume(percentage);
        return true;
    }

    @Implementation
    protected static boolean RemoteBrowser_setMute(long pointer, RemoteBrowser self, boolean mute) {
        if (!browser(pointer).connected) {
            return false;
        }
        browser(pointer).player.setMuted(mute);
        return true;
    }

    @Implementation
    protected static long RemoteBrowser_getVolume(long pointer, RemoteBrowser self) {
        return alloc(volumeStatus(browser(pointer).player));
    }

    // Status structures

    @Implementation
    protected static long new_PlayStatus() {
        return alloc(new HashMap<String, Object>());
    }

    @Implementation
    protected static void delete_PlayStatus(long pointer) {
        HEAP.remove(pointer);
    }

    @Implementation
    protected static long new_VolumeStatus() {
        return alloc(new HashMap<String, Object>());
    }

    @Implementation
    protected static void delete_VolumeStatus(long pointer) {
        HEAP.remove(pointer);
    }

    @Implementation
    protected static int PlayStatus__playState_get(long pointer, PlayStatus self) {
        return intField(pointer, "playState");
    }

    @Implementation
    protected static String PlayStatus__source_get(long pointer, PlayStatus self) {
        return stringField(pointer, "source");
    }

    @Implementation
    protected static String PlayStatus__title_get(long pointer, PlayStatus self) {
        return stringField(pointer, "title");
    }

    @Implementation
    protected static String PlayStatus__metaArtist_get(long pointer, PlayStatus self) {
        return stringField(pointer, "metaArtist");
    }

    @Implementation
    protected static String PlayStatus__metaAlbum_get(long pointer, PlayStatus self) {
        return stringField(pointer, "metaAlbum");
    }

    @Implementation
    protected static String PlayStatus__metaAlbumartUrl_get(long pointer, PlayStatus self) {
        return stringField(pointer, "metaAlbumartUrl");
    }

    @Implementation
    protected static int PlayStatus__trackTime_get(long pointer, PlayStatus self) {
        return intField(pointer, "trackTime");
    }

    @Implementation
    protected static int PlayStatus__playTime_get(long pointer, PlayStatus self) {
        return intField(pointer, "playTime");
    }

    @Implementation
    protected static int PlayStatus__repeat_get(long pointer, PlayStatus self) {
        return intField(pointer, "repeat");
    }

    @Implementation
    protected static int PlayStatus__random_get(long pointer, PlayStatus self) {
        return intField(pointer, "random");
    }

    @Implementation
    protected static long PlayStatus__availableControls_get(long pointer, PlayStatus self) {
        Object value = struct(pointer).get("availableControls");
        return value == null ? 0 : (Long) value;
    }

    @Implementation
    protected static int VolumeStatus__currentVolume_get(long pointer, VolumeStatus self) {
        return intField(pointer, "currentVolume");
    }

    @Implementation
    protected static int VolumeStatus__minVolume_get(long pointer, VolumeStatus self) {
        return intField(pointer, "minVolume");
    }

    @Implementation
    protected static int VolumeStatus__maxVolume_get(long pointer, VolumeStatus self) {
        return intField(pointer, "maxVolume");
    }

    @Implementation
    protected static int VolumeStatus__volumeStep_get(long pointer, VolumeStatus self) {
        return intField(pointer, "volumeStep");
    }

    // Enum constants: each enum is numbered in its order; the attribute and control sets are bit
    // flags.

    // AddItemMode
    @Implementation protected static int eAddItemNow_get() { return 0; }
    @Implementation protected static int eAddItemAfterCurrent_get() { return 1; }
    @Implementation protected static int eAddItemAppend_get() { return 2; }
    // AvailableControls
    @Implementation protected static int eControlNone_get() { return 0; }
    @Implementation protected static int eControlPause_get() { return 1; }
    @Implementation protected static int eControlNext_get() { return 2; }
    @Implementation protected static int eControlPrevious_get() { return 4; }
    @Implementation protected static int eControlSeekTime_get() { return 8; }
    @Implementation protected static int eControlSeekTrack_get() { return 16; }
    @Implementation protected static int eControlLike_get() { return 32; }
    @Implementation protected static int eControlDislike_get() { return 64; }
    @Implementation protected static int eControlShuffle_get() { return 128; }
    @Implementation protected static int eControlRepeatOne_get() { return 256; }
    @Implementation protected static int eControlRepeatAll_get() { return 512; }
    @Implementation protected static int eControlShuffleRepeatAll_get() { return 1024; }
    // ConnectionState
    @Implementation protected static int eStateDisconnected_get() { return 0; }
    @Implementation protected static int eStateConnected_get() { return 1; }
    // ItemIcon
    @Implementation protected static int eItemIconNone_get() { return 0; }
    @Implementation protected static int eItemIconFavorites_get() { return 1; }
    @Implementation protected static int eItemIconIRadio_get() { return 2; }
    @Implementation protected static int eItemIconFMRadio_get() { return 3; }
    @Implementation protected static int eItemIconUSB_get() { return 4; }
    @Implementation protected static int eItemIconIPod_get() { return 5; }
    @Implementation protected static int eItemIconUPNP_get() { return 6; }
    @Implementation protected static int eItemIconSamba_get() { return 7; }
    @Implementation protected static int eItemIconTuneIn_get() { return 8; }
    @Implementation protected static int eItemIconSirius_get() { return 9; }
    @Implementation protected static int eItemIconSpotify_get() { return 10; }
    @Implementation protected static int eItemIconPandora_get() { return 11; }
    @Implementation protected static int eItemIconRhapsody_get() { return 12; }
    @Implementation protected static int eItemIconNapster_get() { return 13; }
    @Implementation protected static int eItemIconFlickr_get() { return 14; }
    @Implementation protected static int eItemIconLineIn_get() { return 15; }
    @Implementation protected static int eItemIconSettings_get() { return 16; }
    @Implementation protected static int eItemIconHome_get() { return 17; }
    @Implementation protected static int eItemIconFolder_get() { return 18; }
    @Implementation protected static int eItemIconAudio_get() { return 19; }
    @Implementation protected static int eItemIconVideo_get() { return 20; }
    @Implementation protected static int eItemIconPicture_get() { return 21; }
    @Implementation protected static int eItemIconHourglass_get() { return 22; }
    @Implementation protected static int eItemIconCheckbox_get() { return 23; }
    @Implementation protected static int eItemIconCount_get() { return 24; }
    @Implementation protected static int eItemIconBluetooth_get() { return 25; }
    @Implementation protected static int eItemIconAirPlay_get() { return 26; }
    @Implementation protected static int eItemIconTidal_get() { return 27; }
    @Implementation protected static int eItemIconPlaylists_get() { return 28; }
    @Implementation protected static int eItemIconMultiroom_get() { return 29; }
    @Implementation protected static int eItemIconRecentlyPlayed_get() { return 30; }
    @Implementation protected static int eItemIconCDRom_get() { return 31; }
    @Implementation protected static int eItemIconTorlenia_get() { return 32; }
    @Implementation protected static int eItemIconTorleniaRadios_get() { return 33; }
    @Implementation protected static int eItemIconTorleniaFeeds_get() { return 34; }
    @Implementation protected static int eItemIconMusicLibrary_get() { return 35; }
    @Implementation protected static int eItemIconQoboz_get() { return 36; }
    @Implementation protected static int eItemIconDeezer_get() { return 37; }
    @Implementation protected static int eItemIconHighResAudio_get() { return 38; }
    @Implementation protected static int eItemIconAmazonMusic_get() { return 39; }
    // MimeType
    @Implementation protected static int eMimeType_None_get() { return 0; }
    @Implementation protected static int eMimeType_Unknown_get() { return 1; }
    @Implementation protected static int eMimeType_Mp3_get() { return 2; }
    @Implementation protected static int eMimeType_Flac_get() { return 3; }
    @Implementation protected static int eMimeType_Wma_get() { return 4; }
    @Implementation protected static int eMimeType_Pcm_get() { return 5; }
    @Implementation protected static int eMimeType_Aac_get() { return 6; }
    @Implementation protected static int eMimeType_Mp4_get() { return 7; }
    @Implementation protected static int eMimeType_Ogg_get() { return 8; }
    @Implementation protected static int eMimeType_Wav_get() { return 9; }
    @Implementation protected static int eMimeType_Aiff_get() { return 10; }
    @Implementation protected static int eMimeType_Alac_get() { return 11; }
    @Implementation protected static int eMimeType_Cnt_get() { return 12; }
    @Implementation protected static int eMimeType_M3U_get() { return 13; }
    @Implementation protected static int eMimeType_Dsd_get() { return 14; }
    // PlayState
    @Implementation protected static int ePlayStateStop_get() { return 0; }
    @Implementation protected static int ePlayStatePlay_get() { return 1; }
    @Implementation protected static int ePlayStatePause_get() { return 2; }
    @Implementation protected static int ePlayStateTransition_get() { return 3; }
    @Implementation protected static int ePlayStateScanInc_get() { return 4; }
    @Implementation protected static int ePlayStateScanDec_get() { return 5; }
    @Implementation protected static int ePlayStateTrackStopped_get() { return 6; }
    @Implementation protected static int ePlayStateUndefined_get() { return 7; }
    // RandomMode
    @Implementation protected static int eRandomDisabled_get() { return 0; }
    @Implementation protected static int eRandomEnabled_get() { return 1; }
    // Rate
    @Implementation protected static int eRateUnknown_get() { return 0; }
    @Implementation protected static int eRateNeutral_get() { return 1; }
    @Implementation protected static int eRatePositive_get() { return 2; }
    @Implementation protected static int eRateNegative_get() { return 3; }
    // RepeatMode
    @Implementation protected static int eRepeatNone_get() { return 0; }
    @Implementation protected static int eRepeatOne_get() { return 1; }
    @Implementation protected static int eRepeatAll_get() { return 2; }
    @Implementation protected static int eRepeatUndefined_get() { return 3; }
    // RowEditType
    @Implementation protected static int eEditTypeNone_get() { return 0; }
    @Implementation protected static int eEditTypeString_get() { return 1; }
    @Implementation protected static int eEditTypePassword_get() { return 2; }
    @Implementation protected static int eEditTypeNumber_get() { return 3; }
    @Implementation protected static int eEditTypeIPAddress_get() { return 4; }
    @Implementation protected static int eEditTypeExecute_get() { return 5; }
    @Implementation protected static int eEditTypeRadioBox_get() { return 6; }
    @Implementation protected static int eEditTypeCheckBox_get() { return 7; }
    @Implementation protected static int eEditTypeSlider_get() { return 8; }
    // RowEntryAttributes
    @Implementation protected static int eAttrUnknown_get() { return 0; }
    @Implementation protected static int eAttrBrowsable_get() { return 1; }
    @Implementation protected static int eAttrPlayable_get() { return 2; }
    @Implementation protected static int eAttrEditable_get() { return 4; }
    @Implementation protected static int eAttrInvokable_get() { return 8; }
    @Implementation protected static int eAttrHeader_get() { return 16; }
    @Implementation protected static int eAttrDisabled_get() { return 32; }
    @Implementation protected static int eAttrCtxMenu_get() { return 64; }
    @Implementation protected static int eAttrQuery_get() { return 128; }
    @Implementation protected static int eAttrOAuth_get() { return 256; }
    // StandbyState
    @Implementation protected static int eStandbyStateUndefined_get() { return 0; }
    @Implementation protected static int eStandbyStateOnline_get() { return 1; }
    @Implementation protected static int eStandbyStateNetworkStandby_get() { return 2; }
    @Implementation protected static int eStandbyStateReboot_get() { return 3; }
    @Implementation protected static int eStandbyStateOffline_get() { return 4; }
    // ValidControls
    @Implementation protected static int ePlay_get() { return 1; }
    @Implementation protected static int eStop_get() { return 2; }
    @Implementation protected static int ePause_get() { return 4; }
    @Implementation protected static int eNext_get() { return 8; }
    @Implementation protected static int ePrevious_get() { return 16; }
    @Implementation protected static int eScanInc_get() { return 32; }
    @Implementation protected static int eScanDec_get() { return 64; }
    @Implementation protected static int eSetRepeat_get() { return 128; }
    @Implementation protected static int eSetRandom_get() { return 256; }
    // ViewType
    @Implementation protected static int eTypeUndefined_get() { return 0; }
    @Implementation protected static int eTypeBrowse_get() { return 1; }
    @Implementation protected static int eTypePlay_get() { return 2; }
    @Implementation protected static int eTypeMessage_get() { return 3; }
    @Implementation protected static int eTypeAlert_get() { return 4; }
    @Implementation protected static int eTypeContextMenu_get() { return 5; }
    @Implementation protected static int eTypeTransition_get() { return 6; }
}
