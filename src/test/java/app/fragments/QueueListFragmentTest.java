/*
 * Fills the phone's queue directly through the PlaybackService's QueueManager, opens the queue
 * drawer and checks its count text. It then confirms Clear and checks that both the text and the
 * QueueManager are empty. The service is read from the main screen, so launchToMainScreen has to
 * come first.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.activity.PlaybackActivity;
import app.image.ContentItem;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.Start;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import playlist.QueueManager;

/** The queue drawer of the main screen, dragged open, shows the phone's queue, and its clear button empties it. */
@RunWith(RobolectricTestRunner.class)
public class QueueListFragmentTest {

    @After
    public void tearDown() {
        Start.Screens.closeAll();
    }

    @Test
    public void clearEmptiesTheQueueOnceConfirmed() throws Exception {
        Start.Screens screens = Start.Screens.launchToMainScreen();
        PlaybackService service = ((PlaybackActivity) screens.top()).getPlaybackService();
        QueueManager queue = service.getPlaylistController();
        // two songs the user queued on the phone before
        List<ContentItem> songs = new ArrayList<>();
        // Builds two songs named Track 1 and Track 2, each with its own genre, "1" or "2".
        for (int id = 1; id <= 2; id++) {
            ContentItem song = new ContentItem(Device.DeviceType.SELF, "");
            song.setDisplayName("Track " + id);
            song.setGenre(String.valueOf(id));
            songs.add(song);
        }
        queue.insertItemsAt(0, 0, songs);
        // settle lets the drawer pick up the two inserted songs before it is opened and its text
        // read.
        screens.settle();
        screens.dragHandle(R.id.topText, 400);
        TextView count = screens.top().findViewById(R.id.topText);
        // Two items in the queue give the text "2 songs".
        assertEquals("2 songs", count.getText().toString());

        Start.Screens.tap(screens.top().findViewById(R.id.clearButton));
        screens.settle();
        DialogFragment question = (DialogFragment) ((FragmentActivity) screens.top()).getSupportFragmentManager()
                .findFragmentByTag("ClearAllDialog");
        ((AlertDialog) question.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.settle();

        // Both the view's text and the manager's own list must show the queue is empty.
        assertEquals("0 songs", count.getText().toString());
        assertTrue(queue.getCurrentItems().isEmpty());
        // dragged down, the drawer closes
        screens.dragHandle(R.id.topText, -400);
    }
}
