/*
 * Plays a phone song so that the queue fills, then saves the queue under a name through the queue
 * drawer's dialog and clears the queue. It then finds the saved playlist through the browse
 * drawer's Playlists source and plays a track from it. The dialog helper reaches each dialog
 * through its fragment tag on the screen in front. waitUntilPlays watches the ShadowMediaPlayer
 * list that phoneMusic returned. Clearing the queue first means the final play can only come from
 * the playlist and not from the old queue.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The queue drawer saves the queue as a playlist; the browse drawer's Playlists lists it, and a
 * track of it plays on the phone. (A class of its own: the view models' link to the playback
 * service is process-wide, so the queue drawer needs a process of its own app.)
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistFragmentTest {
    @After
    public void tearDown() {
        Start.Screens.closeAll();
    }

    /** The dialog fragment of that tag on the screen in front. */
    private static AlertDialog dialog(Start.Screens screens, String tag) {
        // Casts the top screen to FragmentActivity and the tagged fragment to DialogFragment. If
        // that fragment has not been added, findFragmentByTag gives null and the chain throws, so
        // each call here comes after a wait or a settle.
        return (AlertDialog) ((DialogFragment) ((FragmentActivity) screens.top()).getSupportFragmentManager()
                .findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void aSavedQueueShowsUnderPlaylistsAndPlays() throws Exception {
        List<ShadowMediaPlayer> players = AppScreens.phoneMusic();
        Start.Screens screens = Start.Screens.launchToMainScreen();
        // the browse drawer: This phone -> Songs -> Alabama: the queue holds the songs
        screens.dragHandle(R.id.browse_handle, 400);
        AppScreens.playFirstSong(screens);
        AppScreens.waitUntilPlays(screens, players, 2);

        // the queue drawer, dragged up: Save, a name, OK; then Clear empties the queue, and a drag down closes it
        screens.dragHandle(R.id.topText, 400);
        Start.Screens.tap(screens.top().findViewById(R.id.saveButton));
        AppScreens.waitFor(screens, 1);
        ((EditText) dialog(screens, "PlaylistNameEditDialog").findViewById(R.id.input_text)).setText("Sunday Ferry Mix");
        Start.Screens.tap(dialog(screens, "PlaylistNameEditDialog").getButton(DialogInterface.BUTTON_POSITIVE));
        // The save ends in a toast. The loop polls for up to ten waits and stops as soon as any
        // toast text appears.
        for (int i = 0; i < 10 && ShadowToast.getTextOfLatestToast() == null; i++) {
            AppScreens.waitFor(screens, 1);
        }
        assertEquals("Saved as Sunday Ferry Mix.", ShadowToast.getTextOfLatestToast());
        // Clear asks first, and its ClearAllDialog is confirmed with the positive button.
        Start.Screens.tap(screens.top().findViewById(R.id.clearButton));
        screens.settle();
        Start.Screens.tap(dialog(screens, "ClearAllDialog").getButton(DialogInterface.BUTTON_POSITIVE));
        AppScreens.waitFor(screens, 1);
        // A negative distance drags the queue drawer back down.
        screens.dragHandle(R.id.topText, -400);

        // the browse drawer, back to its sources -> Playlists -> the playlist -> Blue Train
        AppScreens.backToSources(screens);
        ListView sources = screens.top().findViewById(R.id.source_list_view);
        // The instanceof check skips positions whose item is not a ListEntry, and every PLAYLIST
        // row gets tapped.
        for (int i = 0; i < sources.getCount(); i++) {
            if (sources.getItemAtPosition(i) instanceof ListEntry
                    && ((ListEntry) sources.getItemAtPosition(i)).type == SourceListAdapter.ItemType.PLAYLIST) {
                Start.Screens.tapRow(sources, i);
            }
        }
        AppScreens.waitFor(screens, 2);
        ListView playlists = screens.top().findViewById(R.id.lv_playlist);
        // Position 1 is the first playlist, the only one saved here.
        assertEquals("Sunday Ferry Mix", ((ContentItem) playlists.getItemAtPosition(1)).getDisplayName());
        Start.Screens.tapRow(playlists, 1);
        AppScreens.waitFor(screens, 2);
        ViewGroup shown = screens.top().findViewById(R.id.browse_content_container);
        // The track list is read from the container's last child, which is the screen opened last.
        ListView tracks = shown.getChildAt(shown.getChildCount() - 1).findViewById(R.id.song_list_view);
        // Starts at 1, past position 0, and taps the row whose name is Blue Train.
        for (int i = 1; i < tracks.getCount(); i++) {
            if ("Blue Train".equals(((ContentItem) tracks.getItemAtPosition(i)).getDisplayName())) {
                Start.Screens.tapRow(tracks, i);
            }
        }
        AppScreens.waitUntilPlays(screens, players, 1);
    }
}
