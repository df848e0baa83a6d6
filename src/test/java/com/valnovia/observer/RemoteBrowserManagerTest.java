package com.valnovia.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valnovia.remotebrowser.ConnectionState;
import com.valnovia.remotebrowser.ItemIcon;
import com.valnovia.remotebrowser.PlayState;
import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RowEntryVector;
import com.valnovia.remotebrowser.ViewType;
import com.valnovia.remotebrowser.VolumeStatus;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.natives.StandInPlayer;
import stubs.natives.StandInRemoteBrowser;

/** The remote browser over the stand-in of its native libraries (stubs.natives). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // PmsApplication is not in the build yet
public class RemoteBrowserManagerTest {

    /** Receives the callbacks as the app's BrowserManager does. */
    static class Manager extends RemoteBrowserManager {
        /**
         * Unbounded and thread-safe, so callbacks from any thread add without blocking; await is
         * its only consumer.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        volatile PlayState playState;
        volatile String title;
        /**
         * Stays -1 until onVolumeStatusChanged first sets it.
         */
        volatile int volume = -1;

        @Override
        public void onViewChanged() {
            events.add("view");
        }

        @Override
        public void onViewTypeChanged(ViewType viewType) {
            events.add("type:" + viewType);
        }

        @Override
        public void onPlayStatusChanged(PlayStatus status) {
            // The fields are written before the event is queued, so a test that has awaited a
            // "status:" event then reads the title that came with it.
            playState = status.get_playState();
            title = status.get_title();
            events.add("status:" + playState);
        }

        @Override
        public void onVolumeStatusChanged(VolumeStatus status) {
            volume = status.get_currentVolume();
            events.add("volume:" + volume);
        }

        /**
         * Discards events of other kinds and fails only when 5 s pass with no event at all.
         * Consumed events are gone: with the queue [view, status:x], await("status:x") drops view,
         * so a later await("view") needs a new callback.
         */
        void await(String event) throws InterruptedException {
            String next;
            do {
                next = events.poll(5, TimeUnit.SECONDS);
                assertNotNull("no " + event, next);
            } while (!next.equals(event));
        }
    }

    /**
     * The same player object that setUp resets before each test.
     */
    private final StandInPlayer speaker = StandInPlayer.get();

    @Before
    public void setUp() {
        speaker.reset();
        speaker.setAddress("127.0.0.1", 50123, "speaker-uuid", "Speaker");
        StandInRemoteBrowser.get().clear();
    }

    @Test
    public void startConnectsToTheSpeakerAndReportsReadyStatusAndVolume() throws Exception {
        StandInRemoteBrowser.Row torlenia = StandInRemoteBrowser.get().home().addFolder("Torlenia", ItemIcon.eItemIconTorlenia);
        StandInRemoteBrowser.Row radios = torlenia.addFolder("Radios", ItemIcon.eItemIconTorleniaRadios);
        radios.addTrack("Station A", "News", 0);
        radios.addTrack("Station B", "Jazz", 0);

        Manager manager = new Manager();
        assertNotNull(manager.browser());
        assertFalse(manager.browser().ping("127.0.0.2", 50123));
        assertTrue(manager.browser().ping("127.0.0.1", 50123));
        assertEquals("", manager.browser().getGroup("speaker-uuid", "127.0.0.1", 50123));

        assertTrue(manager.browser().connect("127.0.0.1", 50123));
        assertEquals(ConnectionState.eStateConnected, manager.browser().getConnectionState());
        // Connecting must report view, then the stopped status, then volume 20 in this order,
        // because await drops whatever it passes over.
        manager.await("view");
        manager.await("status:" + PlayState.ePlayStateStop);
        manager.await("volume:20");

        manager.browser().goHome();
        manager.await("view");
        // Asks for getNumItems rows from index 0, so the whole home list comes back.
        RowEntryVector home = manager.browser().getItems(0, manager.browser().getNumItems());
        assertEquals(1, home.size());
        assertEquals("Torlenia", home.get(0).get_name());
        assertEquals(ItemIcon.eItemIconTorlenia, home.get(0).get_itemIcon());
        // Each browseItem(0) enters the first row of the current list: home to Torlenia, then
        // Torlenia to Radios.
        manager.browser().browseItem(0);
        manager.browser().browseItem(0);
        assertEquals("Radios", manager.browser().getCurrentTitle());
        assertEquals(2, manager.browser().getNumItems());

        // Index 1 in Radios is Station B, the second track added.
        assertTrue(manager.browser().playItem(1));
        manager.await("status:" + PlayState.ePlayStatePlay);
        assertEquals("Station B", manager.title);
        assertTrue(manager.browser().setVolume(35));
        manager.await("volume:35");
        assertEquals(35, manager.browser().getVolume().get_currentVolume());
        // previous from Station B moves the player to Station A, read from the player itself
        // rather than from a callback.
        assertTrue(manager.browser().previous());
        assertEquals("Station A", speaker.getTitle());
        assertTrue(manager.browser().pause());
        manager.await("status:" + PlayState.ePlayStatePause);
        assertTrue(manager.browser().disconnect(false, false));
        assertEquals(ConnectionState.eStateDisconnected, manager.browser().getConnectionState());
    }

    @Test
    public void connectFailsWhereNoPlayerIs() {
        Manager manager = new Manager();
        // Port 50124 differs from the 50123 set in setUp, so no player answers.
        assertFalse(manager.browser().connect("127.0.0.1", 50124));
        assertEquals(ConnectionState.eStateDisconnected, manager.browser().getConnectionState());
    }
}
