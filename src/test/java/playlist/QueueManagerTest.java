/*
 * Exercises QueueManager, whose getInstance hands every test the same object, on Robolectric with
 * a plain Application. setUp initialises it with the context and registers a SelfDevice, and
 * tearDown releases it, so no queue carries over from one test into the next. The tracks helper
 * builds content items named after their letters, with URIs that end in their index, so later
 * asserts can check both order and identity. Saving and loading finish off the test thread, so the
 * restart test registers listener callbacks and waits on them with waitFor.
 */
package playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;


import app.image.AudioResource;
import app.image.ContentItem;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.device.SelfDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The play queue as the playback service drives it: one queue per device, repeat, shuffle, saving. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // PmsApplication is not in the build yet
public class QueueManagerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final QueueManager queue = QueueManager.getInstance();

    @Before
    public void setUp() {
        queue.init(context);
        queue.registerDevice(new SelfDevice());
    }

    @After
    public void tearDown() {
        queue.release();
    }

    private static List<ContentItem> tracks(String... names) {
        List<ContentItem> items = new ArrayList<>();
        for (String name : names) {
            ContentItem item = new ContentItem(Device.DeviceType.SELF, "");
            item.setDisplayName(name);
            // items.size() is read before the add, so track a gets the URI ending in 0 and b the
            // one ending in 1; the restart test checks that b's URI survives.
            item.setUri(Uri.parse("content://media/external/audio/media/" + items.size()));
            items.add(item);
        }
        return items;
    }

    private static String currentName(QueueManager queue) {
        return queue.getCurrentItem().getDisplayName();
    }

    /** Waits for work that the queue hands to other threads and then posts to the main thread. */
    private static void waitFor(boolean[] done) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms, about five seconds, and idles the main looper each
        // round so that callbacks posted to it run; the assert then fails the test if the flag
        // never flipped.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
    }

    @Test
    public void repeatDecidesWhatFollowsTheLastTrack() {
        // The queue starts on a: two moves reach c, as the asserts below show.
        queue.insertItemsAt(0, 0, tracks("a", "b", "c"));
        assertEquals(RepeatMode2.NONE, queue.getRepeatMode());

        assertTrue(queue.moveNext(false));
        assertTrue(queue.moveNext(false));
        assertEquals("c", currentName(queue));
        // With repeat NONE the last track ends the queue: moveNext reports false and leaves c
        // current.
        assertFalse(queue.canSkipNext());
        assertFalse(queue.moveNext(false));
        assertEquals("c", currentName(queue));

        // Each cycle steps the mode NONE to ALL to ONE; under ALL the step after c wraps around to
        // a.
        queue.cycleRepeatMode();
        assertEquals(RepeatMode2.ALL, queue.getRepeatMode());
        assertTrue(queue.canSkipNext());
        assertTrue(queue.moveNext(false));
        assertEquals("a", currentName(queue));

        queue.cycleRepeatMode();
        assertEquals(RepeatMode2.ONE, queue.getRepeatMode());
        // Under ONE, moveNext(false) stays on a, while moveNext(true) still moves on, from a to b.
        assertTrue(queue.moveNext(false));
        assertEquals("a", currentName(queue));
        assertTrue(queue.moveNext(true));
        assertEquals("b", currentName(queue));
    }

    @Test
    public void shufflePlaysEveryTrackOnceBeforeItEnds() {
        queue.insertItemsAt(0, 0, tracks("a", "b", "c", "d", "e"));
        queue.toggleShuffle();
        assertEquals(ShuffleMode.ON, queue.getShuffleMode());

        Set<String> played = new HashSet<>();
        played.add(currentName(queue));
        // Set.add returns false for a name already seen, so every move must land on an unplayed
        // track; the loop stops when moveNext returns false, and a set of five then means each
        // track came exactly once.
        while (queue.moveNext(false)) {
            assertTrue(played.add(currentName(queue)));
        }
        assertEquals(5, played.size());
    }

    @Test
    public void savedQueueLoadsBackAfterARestart() throws InterruptedException {
        List<ContentItem> items = tracks("a", "b", "c");
        // Only track b gets a resource, so the reload proves that resources are saved per item,
        // together with their protocol info and size.
        items.get(1).setResources(Collections.singletonList(new AudioResource(4096, "http-get:*:audio/mpeg:*")));
        queue.insertItemsAt(0, 0, items);
        // Index 1 makes b current; the same index must come back after the reload.
        queue.setCurrentIndex(1);

        // A one-element array lets the anonymous listener set the flag, since a captured local
        // must be effectively final.
        final boolean[] saved = {false};
        queue.addAllQueuesListener(new QueueManager.AllQueuesListener() {
            @Override
            public void onAllQueuesLoaded() {
            }

            @Override
            public void onAllQueuesSaved() {
                saved[0] = true;
            }
        });
        // The listener is registered before the save starts, so its callback cannot be missed.
        queue.saveAllQueues();
        waitFor(saved);

        // release followed by init stands for a restart; the load listener goes in between, before
        // init begins loading.
        queue.release();
        final boolean[] loaded = {false};
        queue.addAllQueuesListener(new QueueManager.AllQueuesListener() {
            @Override
            public void onAllQueuesLoaded() {
                loaded[0] = true;
            }

            @Override
            public void onAllQueuesSaved() {
            }
        });
        queue.init(context);
        waitFor(loaded);
        // The device is registered only once loading has finished; the items are read back after
        // that.
        queue.registerDevice(new SelfDevice());

        List<ContentItem> back = queue.getCurrentItems();
        assertEquals(3, back.size());
        assertEquals("a", back.get(0).getDisplayName());
        assertEquals("c", back.get(2).getDisplayName());
        assertEquals(Uri.parse("content://media/external/audio/media/1"), back.get(1).getUri());
        assertEquals(1, back.get(1).getResources().size());
        assertEquals("http-get:*:audio/mpeg:*", back.get(1).getResources().get(0).getProtocolInfo());
        assertEquals(4096L, back.get(1).getResources().get(0).getSize());
        assertEquals(1, queue.getCurrentIndex());
    }
}
