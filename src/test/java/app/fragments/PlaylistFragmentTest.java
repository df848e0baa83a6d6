package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.adapter.SourceListAdapter;
import app.image.ContentItem;
import app.speaker.ListEntry;

import com.zennolor.musiccontrol.AppScreens;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.media.StandInMediaStore;

/**
 * The queue drawer saves the queue as a playlist; the browse drawer's Playlists lists it, and a
 * track of it plays on the phone. (A class of its own: the view models' link to the playback
 * service is process-wide, so the queue drawer needs a process of its own app.)
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistFragmentTest {
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        Start.Screens.closeAll();
    }

    /** The dialog fragment of that tag on the screen in front. */
    private static AlertDialog dialog(Start.Screens screens, String tag) {
        return (AlertDialog) ((DialogFragment) ((FragmentActivity) screens.top()).getSupportFragmentManager()
                .findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void aSavedQueueShowsUnderPlaylistsAndPlays() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_AUDIO");
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        StandInMediaStore.onThePhone().addTrack("Blue Train", "John Coltrane", "Blue Train", 60000)
                .addTrack("Alabama", "John Coltrane", "Live at Birdland", 60000);
        Start.Screens screens = Start.Screens.launchToMainScreen();
        // This phone -> Songs -> Alabama: the queue holds the songs
        Start.Screens.tapRow(screens.top().findViewById(R.id.source_list_view), 1);
        screens.settle();
        Start.Screens.tapRow(screens.top().findViewById(R.id.lv_search), 2);
        screens.settle();
        Start.Screens.tapRow(screens.top().findViewById(R.id.song_list_view), 2);
        waitUntilPlays(screens, 2);

        // the queue drawer's Save, a name, OK; then Clear empties the queue
        Start.Screens.tap(screens.top().findViewById(R.id.saveButton));
        AppScreens.waitFor(screens, 1);
        ((EditText) dialog(screens, "PlaylistNameEditDialog").findViewById(R.id.input_text)).setText("Sunday Ferry Mix");
        Start.Screens.tap(dialog(screens, "PlaylistNameEditDialog").getButton(DialogInterface.BUTTON_POSITIVE));
        for (int i = 0; i < 10 && ShadowToast.getTextOfLatestToast() == null; i++) {
            AppScreens.waitFor(screens, 1);
        }
        assertEquals("Saved as Sunday Ferry Mix.", ShadowToast.getTextOfLatestToast());
        Start.Screens.tap(screens.top().findViewById(R.id.clearButton));
        screens.settle();
        Start.Screens.tap(dialog(screens, "ClearAllDialog").getButton(DialogInterface.BUTTON_POSITIVE));
        AppScreens.waitFor(screens, 1);

        // the browse drawer, back to its sources -> Playlists -> the playlist -> Blue Train
        while (screens.top().findViewById(R.id.browse_back_button).getVisibility() == View.VISIBLE) {
            Start.Screens.tap(screens.top().findViewById(R.id.browse_back_button));
            screens.settle();
        }
        ListView sources = screens.top().findViewById(R.id.source_list_view);
        for (int i = 0; i < sources.getCount(); i++) {
            if (sources.getItemAtPosition(i) instanceof ListEntry
                    && ((ListEntry) sources.getItemAtPosition(i)).type == SourceListAdapter.ItemType.PLAYLIST) {
                Start.Screens.tapRow(sources, i);
            }
        }
        AppScreens.waitFor(screens, 2);
        ListView playlists = screens.top().findViewById(R.id.lv_playlist);
        assertEquals("Sunday Ferry Mix", ((ContentItem) playlists.getItemAtPosition(1)).getDisplayName());
        Start.Screens.tapRow(playlists, 1);
        AppScreens.waitFor(screens, 2);
        ViewGroup shown = screens.top().findViewById(R.id.browse_content_container);
        ListView tracks = shown.getChildAt(shown.getChildCount() - 1).findViewById(R.id.song_list_view);
        for (int i = 1; i < tracks.getCount(); i++) {
            if ("Blue Train".equals(((ContentItem) tracks.getItemAtPosition(i)).getDisplayName())) {
                Start.Screens.tapRow(tracks, i);
            }
        }
        waitUntilPlays(screens, 1);
    }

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
