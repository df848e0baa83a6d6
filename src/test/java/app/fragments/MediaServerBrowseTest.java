/*
 * Drives the main screen against the StandInMediaServer, StandInRemoteBrowser and StandInPlayer
 * singletons. Setup fills the server with three folders of one track each and gives the remote
 * browser its folders and a station, then picks the speaker in the speaker drawer and opens the
 * browse drawer. Each test taps through the source list, finding rows with the row helper, into
 * screens that stack in the browse container and are read through topList, then checks what
 * StandInPlayer reports as playing. The singletons are cleared or reset at every setup because
 * they outlive a single test.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.valnovia.remotebrowser.ItemIcon;
import com.zennolor.musiccontrol.AppScreens;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.adapter.SourceListAdapter;
import app.image.ContentItem;
import app.speaker.ListEntry;
import stubs.natives.StandInMediaServer;
import stubs.natives.StandInPlayer;
import stubs.natives.StandInRemoteBrowser;
import stubs.speaker.StandInSpeaker;

/**
 * The browse drawer of the main screen opens what the network offers once the user has picked the
 * speaker: a media server's folders and tracks, played on the speaker's renderer, and the services
 * of the speaker's remote browser.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaServerBrowseTest {
    /**
     * Put on the network in setup and taken off again in takeOffNetwork.
     */
    private StandInSpeaker speaker;
    /**
     * Shared by the helpers, which all read the screen on top of it.
     */
    private Start.Screens screens;

    @Before
    public void speakerAndServerOnNetwork() throws Exception {
        // The singleton keeps its content across tests, so it is emptied first. The folders go
        // under root "0" in the order Music, Jazz, Blues, and playTrackOfFolder's positions 1, 2
        // and 3 rely on that order.
        StandInMediaServer.get().clear();
        StandInMediaServer.get().addContainer("0", "music", "Music");
        StandInMediaServer.get().addItem("music", "t1", "Song One", "Artist", "Album",
                "http://127.0.0.1:8200/one.mp3", "audio/mpeg", 185);
        StandInMediaServer.get().addContainer("0", "jazz", "Jazz");
        StandInMediaServer.get().addItem("jazz", "t2", "Song Two", "Artist", "Album",
                "http://127.0.0.1:8200/two.mp3", "audio/mpeg", 185);
        StandInMediaServer.get().addContainer("0", "blues", "Blues");
        StandInMediaServer.get().addItem("blues", "t3", "Song Three", "Artist", "Album",
                "http://127.0.0.1:8200/three.mp3", "audio/mpeg", 185);
        // Emptied for the same reason, then home gets the folder chain and the Station A track
        // that the last test browses to.
        StandInRemoteBrowser.get().clear();
        StandInRemoteBrowser.get().home().addFolder("Torlenia", ItemIcon.eItemIconTorlenia)
                .addFolder("Radios", ItemIcon.eItemIconTorleniaRadios).addTrack("Station A", "News", 0);
        // Reset so that the state, URI and title asserted later come from this test alone.
        StandInPlayer.get().reset();
        speaker = AppScreens.speakerOnNetwork();

        screens = Start.Screens.launchToMainScreen();
        AppScreens.waitFor(screens, 6);
        // the user drags the speaker drawer open from the left edge and picks the speaker
        DrawerLayout drawer = screens.top().findViewById(R.id.drawer_base_layout_wrapper);
        // Starts at x = 2, just inside the left edge where the drawer catches a drag, and ends at
        // 80% of the width, at mid height.
        screens.swipe(2, drawer.getHeight() / 2f, drawer.getWidth() * 0.8f, drawer.getHeight() / 2f);
        AppScreens.waitFor(screens, 1);
        // Row 0 is the one speaker that speakerOnNetwork put up.
        Start.Screens.tapRow(screens.top().findViewById(R.id.lstIndiaDevice), 0);
        AppScreens.waitFor(screens, 8);
        // swipes the drawer shut and drags the browse drawer's handle up
        screens.swipe(drawer.getWidth() * 0.6f, drawer.getHeight() / 2f, -drawer.getWidth() * 0.4f, drawer.getHeight() / 2f);
        screens.dragHandle(R.id.browse_handle, 400);
    }

    @After
    public void takeOffNetwork() {
        Start.Screens.closeAll();
        AppScreens.takeOffNetwork(speaker);
    }

    /** The row of the source list of that type (and name, for a service row). */
    private static int row(ListView sources, SourceListAdapter.ItemType type, String name) {
        // Scans every position and skips positions whose item is null. A null name matches any row
        // of the type; otherwise the name must equal the entry's playerId. With no match, an
        // AssertionError fails the test and names the type and name sought.
        for (int i = 0; i < sources.getCount(); i++) {
            ListEntry entry = (ListEntry) sources.getItemAtPosition(i);
            if (entry != null && entry.type == type && (name == null || name.equals(entry.playerId))) {
                return i;
            }
        }
        throw new AssertionError("no " + type + " row " + name);
    }

    /** The list of the screen on top of the browse drawer. */
    private ListView topList(int id) {
        ViewGroup container = screens.top().findViewById(R.id.browse_content_container);
        // Relies on the screen in front being the container's last child. After Music is tapped,
        // the folder list lies below it and Music's track list is the last child.
        return container.getChildAt(container.getChildCount() - 1).findViewById(id);
    }

    /** A folder of the media server, its track: it plays on the speaker; then back to the folders. */
    private void playTrackOfFolder(int folder, String uri) throws Exception {
        // Position 0 of the folder list is not a folder, since the test reads Music at 1. So
        // folder 1 is Music, 2 is Jazz and 3 is Blues.
        Start.Screens.tapRow(topList(R.id.song_list_view), folder);
        AppScreens.waitFor(screens, 3);
        // Position 1 of the opened folder is its first track. Each folder holds one track here,
        // but Music holds Song One and then Song Four in the end-of-track test.
        Start.Screens.tapRow(topList(R.id.song_list_view), 1);
        AppScreens.waitFor(screens, 5);
        // The first tap must already play, leaving StandInPlayer in PLAYING with the track's URI.
        assertEquals(StandInPlayer.State.PLAYING, StandInPlayer.get().getState());
        assertEquals(uri, StandInPlayer.get().getUri());
        // Back returns to the folder list, so the next call can open another folder.
        Start.Screens.tap(screens.top().findViewById(R.id.browse_back_button));
        AppScreens.waitFor(screens, 2);
    }

    @Test
    public void eachTrackOfTheMediaServerPlaysOnTheSpeakerAtTheFirstTap() throws Exception {
        ListView sources = screens.top().findViewById(R.id.source_list_view);
        // With a null name, the media server row is picked by its type alone.
        Start.Screens.tapRow(sources, row(sources, SourceListAdapter.ItemType.DMS, null));
        AppScreens.waitFor(screens, 3);
        // Position 1 of the root list is the first folder added, Music.
        assertEquals("Music", ((ContentItem) topList(R.id.song_list_view).getItemAtPosition(1)).getDisplayName());
        playTrackOfFolder(1, "http://127.0.0.1:8200/one.mp3");
        assertEquals("Song One", StandInPlayer.get().getTitle());
        // a second and a third track, each from another folder
        playTrackOfFolder(2, "http://127.0.0.1:8200/two.mp3");
        playTrackOfFolder(3, "http://127.0.0.1:8200/three.mp3");
    }

    /** Back to the sources, then "Recently played": the track that it lists. */
    private ContentItem recentlyPlayed() throws Exception {
        // Leaves whatever screen is in front for the source list. The Recently played list stays
        // in front afterwards, and the caller relies on that.
        AppScreens.backToSources(screens);
        ListView sources = screens.top().findViewById(R.id.source_list_view);
        Start.Screens.tapRow(sources, row(sources, SourceListAdapter.ItemType.RECENTLY_PLAYED, null));
        AppScreens.waitFor(screens, 2);
        // Position 1 is the first track listed, which the test expects to be the one played last.
        return (ContentItem) topList(R.id.song_list_view).getItemAtPosition(1);
    }

    @Test
    public void recentlyPlayedListsTheLastTrackThatPlayedPlaysItAndIsEmptiedOnRequest() throws Exception {
        // Puts the phone's music in place for playFirstSong, whose first song is Alabama.
        AppScreens.phoneMusic();
        // This phone -> Songs -> Alabama: it plays on the speaker
        AppScreens.playFirstSong(screens);
        AppScreens.waitFor(screens, 5);
        assertEquals(StandInPlayer.State.PLAYING, StandInPlayer.get().getState());
        assertEquals("Alabama", recentlyPlayed().getDisplayName());

        // then a track of the media server
        AppScreens.backToSources(screens);
        ListView sources = screens.top().findViewById(R.id.source_list_view);
        Start.Screens.tapRow(sources, row(sources, SourceListAdapter.ItemType.DMS, null));
        AppScreens.waitFor(screens, 3);
        playTrackOfFolder(1, "http://127.0.0.1:8200/one.mp3");
        // Song One now comes first, ahead of Alabama, so the track played last leads the list.
        assertEquals("Song One", recentlyPlayed().getDisplayName());

        // stopped on the speaker, the track plays again at a tap on its row
        StandInPlayer.get().stop();
        // recentlyPlayed() left the Recently played list in front, so topList reads it, and row 1
        // is Song One.
        Start.Screens.tapRow(topList(R.id.song_list_view), 1);
        AppScreens.waitFor(screens, 5);
        assertEquals(StandInPlayer.State.PLAYING, StandInPlayer.get().getState());
        assertEquals("http://127.0.0.1:8200/one.mp3", StandInPlayer.get().getUri());

        // the delete button asks, and OK empties the list
        Start.Screens.tap(screens.top().findViewById(R.id.browse_delete_button));
        AppScreens.waitFor(screens, 1);
        // OK is the dialog's positive button.
        Start.Screens.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        AppScreens.waitFor(screens, 2);
        ListView tracks = topList(R.id.song_list_view);
        // Only the header views remain: the count equals the header count, so zero tracks are
        // listed.
        assertEquals(tracks.getHeaderViewsCount(), tracks.getCount());
    }

    @Test
    public void atTheEndOfATrackTheSpeakerPlaysTheNextOfItsFolder() throws Exception {
        // a second track in Music: playing Song One queues both
        StandInMediaServer.get().addItem("music", "t4", "Song Four", "Artist", "Album",
                "http://127.0.0.1:8200/four.mp3", "audio/mpeg", 185);
        // Song Four was added before the browsing starts, so the Music folder already lists both
        // tracks when it is opened.
        ListView sources = screens.top().findViewById(R.id.source_list_view);
        Start.Screens.tapRow(sources, row(sources, SourceListAdapter.ItemType.DMS, null));
        AppScreens.waitFor(screens, 3);
        playTrackOfFolder(1, "http://127.0.0.1:8200/one.mp3");
        // on the speaker, the last seconds of Song One play to its end
        StandInPlayer.get().seek(175_000);
        AppScreens.waitFor(screens, 15);
        assertEquals(StandInPlayer.State.PLAYING, StandInPlayer.get().getState());
        assertEquals("http://127.0.0.1:8200/four.mp3", StandInPlayer.get().getUri());
        assertEquals("Song Four", StandInPlayer.get().getTitle());
    }

    @Test
    public void aStationOfTheSpeakersServicePlaysOnTheSpeaker() throws Exception {
        ListView sources = screens.top().findViewById(R.id.source_list_view);
        // the service row of the remote browser's "Torlenia" folder, which the one speaker offers
        Start.Screens.tapRow(sources, row(sources, SourceListAdapter.ItemType.TORLENIA, "Radios"));
        AppScreens.waitFor(screens, 3);
        // The station list is lv_devices, and its first station sits at position 1.
        ListView stations = topList(R.id.lv_devices);
        // String.valueOf compares the item through its toString.
        assertEquals("Station A", String.valueOf(stations.getItemAtPosition(1)));
        Start.Screens.tapRow(stations, 1);
        AppScreens.waitFor(screens, 3);

        assertEquals(StandInPlayer.State.PLAYING, StandInPlayer.get().getState());
        assertEquals("Station A", StandInPlayer.get().getTitle());
    }
}
