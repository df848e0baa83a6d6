/*
 * Static helpers for the screen tests. They start StandInSpeaker instances, point StandInPlayer at
 * the first one, publish all of them through the system property that DnsServiceManager reads, and
 * later take them down. Other helpers put the phone on Wi-Fi, give it two MediaStore tracks and
 * record the players the app makes. The rest drive the UI through Start.Screens with taps and
 * drags, and read the speaker drawer. Waits use the wall clock in whole seconds, with a settle
 * after each, because discovery and speaker replies run on their own threads.
 */
package com.zennolor.musiccontrol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.browser.PlayerManager;
import app.discovery.DnsServiceManager;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import stubs.media.StandInMediaStore;
import stubs.natives.StandInPlayer;
import stubs.speaker.StandInSpeaker;

/** The stand-in speakers on the network for the screen tests, and the wait for the app's replies. */
public final class AppScreens {
    /**
     * Private, so the class is used only through its static methods.
     */
    private AppScreens() {
    }

    /** A speaker on the network (the stand-in), where the app's discovery and remote browser find it. */
    public static StandInSpeaker speakerOnNetwork() throws Exception {
        return speakersOnNetwork("Stand-in")[0];
    }

    /**
     * Stand-in speakers of the given names on the network: the app's discovery setting names each,
     * and follows each one's advert (a new name) as mDNS would. The first is also the UPnP renderer.
     */
    public static StandInSpeaker[] speakersOnNetwork(String... names) throws Exception {
        StandInSpeaker[] speakers = new StandInSpeaker[names.length];
        for (int i = 0; i < names.length; i++) {
            speakers[i] = new StandInSpeaker();
            speakers[i].state().networkparam.put("friendlyname", names[i]);
            // Whenever any speaker's advert changes, the property is rebuilt from all the
            // speakers, so one speaker's update does not drop the others.
            speakers[i].start(0, false).onAdvertChanged(() -> advertise(speakers));
            // a speaker keeps its identity from one run to the next (the app's managers are process-wide)
            speakers[i].state().uuid = UUID.nameUUIDFromBytes(names[i].getBytes(StandardCharsets.UTF_8)).toString();
        }
        // Only the first speaker's port, UUID and name go to StandInPlayer, which makes it the
        // renderer.
        StandInPlayer.get().setAddress(StandInSpeaker.HOST, speakers[0].getPort(), speakers[0].state().uuid, names[0]);
        // Publishes every speaker now, after each has its port and UUID.
        advertise(speakers);
        return speakers;
    }

    private static void advertise(StandInSpeaker[] speakers) {
        List<String> entries = new ArrayList<>();
        for (StandInSpeaker speaker : speakers) {
            entries.add(speaker.discoveryEntry());
        }
        // Entries are joined with commas, in the order the names were given.
        System.setProperty(DnsServiceManager.SPEAKER_PROPERTY, String.join(",", entries));
    }

    /** Takes the speakers off and lets go of them as the app's process would end (the app's managers are process-wide). */
    public static void takeOffNetwork(StandInSpeaker... speakers) {
        System.clearProperty(DnsServiceManager.SPEAKER_PROPERTY);
        // PlayerManager is stopped before the speakers go.
        PlayerManager.getInstance().stop();
        for (StandInSpeaker speaker : speakers) {
            speaker.stop();
        }
        StandInPlayer.forgetOthers();
    }

    /** The phone on the Wi-Fi, at this machine's address. */
    public static void phoneOnWiFi() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        WifiInfo info = wifi.getConnectionInfo();
        // The Wi-Fi info reports the loopback address, so the phone's Wi-Fi address is this
        // machine's.
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(info);
        // ConnectivityManager also reports a connected Wi-Fi network, for code that asks it rather
        // than WifiManager.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    /**
     * Drags a speaker of a row (its place in the row) as a finger does: a move on it starts the
     * drag, which the system then carries over the list and drops on another row's group mark, or
     * below the rows (ontoRow -1).
     */
    public static void dragSpeaker(ListView list, int row, int speaker, int ontoRow) throws InterruptedException {
        View source = ((ViewGroup) list.getChildAt(row).findViewById(R.id.slave_speaker_container)).getChildAt(speaker);
        Thread.sleep(300);
        long now = SystemClock.uptimeMillis();
        source.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A 30 px move to the right after the press starts the drag on the speaker view.
        source.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 40, 10, 0));
        float x = 1;
        // The default drop point, used for ontoRow -1: x 1, one pixel below the last visible row.
        float y = list.getChildAt(list.getChildCount() - 1).getBottom() + 1;
        if (ontoRow >= 0) {
            View mark = list.getChildAt(ontoRow).findViewById(R.id.speakerGroupBgView);
            int[] at = new int[2];
            int[] origin = new int[2];
            mark.getLocationOnScreen(at);
            list.getLocationOnScreen(origin);
            // Centre of the target row's group mark, relative to the list, because the drag events
            // go to the list. For example, a 40 by 40 mark at screen (100, 300) in a list at (0,
            // 200) gives x 120, y 120.
            x = at[0] - origin[0] + mark.getWidth() / 2f;
            y = at[1] - origin[1] + mark.getHeight() / 2f;
        }
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP,
                DragEvent.ACTION_DRAG_ENDED}) {
            // Each event goes to the list at the same point, with the speaker view as local state,
            // in the order the system sends them.
            list.dispatchDragEvent(DragEvent.obtain(action, x, y, 0, 0, 0, source, null, null, null, null, true));
        }
        // Lifts the finger at the end, so the source sees a finished gesture.
        source.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 40, 10, 0));
    }

    /** The names of the speakers that each row of the speaker drawer shows (a group's in one row). */
    public static List<List<String>> drawerRows(ListView rows) {
        List<List<String>> shown = new ArrayList<>();
        for (int row = 0; row < rows.getChildCount(); row++) {
            ViewGroup speakers = rows.getChildAt(row).findViewById(R.id.slave_speaker_container);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < speakers.getChildCount(); i++) {
                // Each speaker's name comes from its titleText. The result has one inner list per
                // visible row.
                names.add(((TextView) speakers.getChildAt(i).findViewById(R.id.titleText)).getText().toString());
            }
            shown.add(names);
        }
        return shown;
    }

    /** Lets the app work for a few seconds of wall clock (discovery and the speaker's replies run on threads). */
    public static void waitFor(Start.Screens screens, int seconds) throws Exception {
        // One settle per second of sleep, and each settle also runs the main looper's clock.
        for (int i = 0; i < seconds; i++) {
            Thread.sleep(1000);
            screens.settle();
        }
    }

    /**
     * The phone's music, which the user let the app read: two tracks, listed by title (Alabama,
     * then Blue Train). Returns the media players that the app makes from now on.
     */
    public static List<ShadowMediaPlayer> phoneMusic() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_AUDIO");
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Replaces any earlier create listener, so only players made after this call are listed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Blue Train is added first but the list is by title, so Alabama comes first; each lasts
        // 60000 ms.
        StandInMediaStore.onThePhone().addTrack("Blue Train", "John Coltrane", "Blue Train", 60000)
                .addTrack("Alabama", "John Coltrane", "Live at Birdland", 60000);
        return players;
    }

    /** From the browse drawer's source list: "This phone", Songs, the first song (under two header rows). */
    public static void playFirstSong(Start.Screens screens) throws Exception {
        // Row 1 of the source list is This phone, row 2 of lv_search is Songs, and row 2 of the
        // song list is the first song.
        Start.Screens.tapRow(screens.top().findViewById(R.id.source_list_view), 1);
        screens.settle();
        Start.Screens.tapRow(screens.top().findViewById(R.id.lv_search), 2);
        screens.settle();
        Start.Screens.tapRow(screens.top().findViewById(R.id.song_list_view), 2);
    }

    /** Back taps in the browse drawer up to its source list. */
    public static void backToSources(Start.Screens screens) throws Exception {
        // Stops once the back button is no longer visible, that is, at the source list.
        while (screens.top().findViewById(R.id.browse_back_button).getVisibility() == View.VISIBLE) {
            Start.Screens.tap(screens.top().findViewById(R.id.browse_back_button));
            waitFor(screens, 1);
        }
    }

    /** Waits until one of the players plays the phone's MediaStore track of that id. */
    public static void waitUntilPlays(Start.Screens screens, List<ShadowMediaPlayer> players, int id) throws Exception {
        DataSource track = DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(id)));
        // Up to 20 one-second waits, ending early once a player really plays the track; the assert
        // below fails otherwise.
        for (int i = 0; i < 20 && players.stream().noneMatch(p -> p.isReallyPlaying() && track.equals(p.getDataSource())); i++) {
            waitFor(screens, 1);
        }
        assertTrue(players.stream().anyMatch(p -> p.isReallyPlaying() && track.equals(p.getDataSource())));
    }
}
