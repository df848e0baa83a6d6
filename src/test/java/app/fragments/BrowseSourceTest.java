/*
 * Tests the sources in the main screen's browse drawer. The first test grants the audio read
 * permission, drags the browse handle up, and opens the "This phone" row at position 1. It checks
 * the first three categories, then closes and reopens the drawer and expects to land back on the
 * category list. The second test seeds phone music through AppScreens.phoneMusic, plays the first
 * song, and follows the now playing panel as the first track ends and the next one begins.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.image.ContentItem;

import com.zennolor.musiccontrol.AppScreens;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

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
        screens.dragHandle(R.id.browse_handle, 400);

        ListView sources = screens.top().findViewById(R.id.source_list_view);
        // Row 1 is expected to be "This phone", so a different row sits at position 0.
        assertEquals("This phone", ((TextView) sources.getChildAt(1).findViewById(R.id.items_list_text)).getText().toString());
        Start.Screens.tapRow(sources, 1);
        screens.settle();

        ListView categories = screens.top().findViewById(R.id.lv_search);
        List<String> shown = new ArrayList<>();
        // Items are read through the adapter rather than the child views, so categories below the
        // visible area count too; only the first three are compared.
        for (int i = 0; i < categories.getCount(); i++) {
            shown.add(((ContentItem) categories.getItemAtPosition(i)).getDisplayName());
        }
        assertEquals(List.of("Artists", "Albums", "Songs"), shown.subList(0, 3));
        // one level down, a drag down on the handle closes the drawer, and a drag up opens it on the categories
        screens.dragHandle(R.id.browse_handle, -400);
        screens.dragHandle(R.id.browse_handle, 400);
        // The same ListView reference is checked, so reopening must show the existing category
        // view rather than a new source list.
        assertTrue(categories.isShown());
    }

    @Test
    public void aTappedSongPlaysAndTheNowPlayingPanelShowsWhatPlays() throws Exception {
        List<ShadowMediaPlayer> players = AppScreens.phoneMusic();
        Start.Screens screens = Start.Screens.launchToMainScreen();
        screens.dragHandle(R.id.browse_handle, 400);
        AppScreens.playFirstSong(screens);

        View panel = screens.top().findViewById(R.id.side_pane);
        // The panel is read only after the wait, once playback has started and the title has been
        // set.
        AppScreens.waitUntilPlays(screens, players, 2);
        assertEquals("Alabama", ((TextView) panel.findViewById(R.id.title_view)).getText().toString());
        assertEquals("John Coltrane", ((TextView) panel.findViewById(R.id.subtitle)).getText().toString());
        // Alabama ends, Blue Train plays
        AppScreens.waitUntilPlays(screens, players, 1);
        // The panel follows the queue: the next song's title replaces the first one without
        // another tap.
        assertEquals("Blue Train", ((TextView) panel.findViewById(R.id.title_view)).getText().toString());
    }
}
