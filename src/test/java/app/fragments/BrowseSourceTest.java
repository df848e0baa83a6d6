package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.image.ContentItem;

import com.zennolor.musiccontrol.AppScreens;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.media.StandInMediaStore;

/** The browse drawer of the main screen opens a source: the phone's own music, by category. */
@RunWith(RobolectricTestRunner.class)
public class BrowseSourceTest {

    @After
    public void tearDown() {
        Start.Screens.closeAll();
    }

    @Test
    public void thisPhoneOpensThePhonesMusicByCategory() throws Exception {
        // the user let the app read the phone's music before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_AUDIO");
        Start.Screens screens = Start.Screens.launchToMainScreen();
        screens.dragHandle(R.id.browse_back_button, 400);

        ListView sources = screens.top().findViewById(R.id.source_list_view);
        assertEquals("This phone", ((TextView) sources.getChildAt(1).findViewById(R.id.items_list_text)).getText().toString());
        Start.Screens.tapRow(sources, 1);
        screens.settle();

        ListView categories = screens.top().findViewById(R.id.lv_search);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < categories.getCount(); i++) {
            shown.add(((ContentItem) categories.getItemAtPosition(i)).getDisplayName());
        }
        assertEquals(List.of("Artists", "Albums", "Songs"), shown.subList(0, 3));
    }

    @Test
    public void aTappedSongPlaysAndTheNowPlayingPanelShowsWhatPlays() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_AUDIO");
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // the phone's music: two tracks, listed by title (Alabama, then Blue Train)
        StandInMediaStore.onThePhone().addTrack("Blue Train", "John Coltrane", "Blue Train", 60000)
                .addTrack("Alabama", "John Coltrane", "Live at Birdland", 60000);
        Start.Screens screens = Start.Screens.launchToMainScreen();
        screens.dragHandle(R.id.browse_back_button, 400);
        Start.Screens.tapRow(screens.top().findViewById(R.id.source_list_view), 1);
        screens.settle();
        Start.Screens.tapRow(screens.top().findViewById(R.id.lv_search), 2);
        screens.settle();
        // the song list, under its two header rows
        Start.Screens.tapRow(screens.top().findViewById(R.id.song_list_view), 2);

        View panel = screens.top().findViewById(R.id.side_pane);
        waitUntilPlays(screens, 2);
        assertEquals("Alabama", ((TextView) panel.findViewById(R.id.title_view)).getText().toString());
        assertEquals("John Coltrane", ((TextView) panel.findViewById(R.id.subtitle)).getText().toString());
        // Alabama ends, Blue Train plays
        waitUntilPlays(screens, 1);
        assertEquals("Blue Train", ((TextView) panel.findViewById(R.id.title_view)).getText().toString());
    }

    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

    /** Waits until the phone plays its MediaStore track of that id. */
    private void waitUntilPlays(Start.Screens screens, int id) throws Exception {
        DataSource track = DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(id)));
        for (int i = 0; i < 20 && players.stream().noneMatch(p -> p.isReallyPlaying() && track.equals(p.getDataSource())); i++) {
            AppScreens.waitFor(screens, 1);
        }
        assertTrue(players.stream().anyMatch(p -> p.isReallyPlaying() && track.equals(p.getDataSource())));
    }
}
