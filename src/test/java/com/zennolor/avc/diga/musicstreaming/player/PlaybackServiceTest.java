/*
 * Runs PlaybackService in Robolectric with the phone as the device, feeding it MediaStore ids 1 to
 * 3, which ShadowMediaPlayer knows as 3000 ms tracks. setUp records every MediaPlayer the app
 * creates, grants the audio permissions and binds BluetoothManagerService for the service. It then
 * creates PlaybackService and reaches it through its LocalBinder; tearDown destroys it. Each test
 * queues tracks as the song list would and drives playback, the notification or the media buttons.
 * The helpers advance the main looper's clock while the service's worker threads run, until the
 * wanted track is playing.
 */
package com.zennolor.avc.diga.musicstreaming.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;

import app.image.ContentItem;

import com.zennolor.avc.diga.musicstreaming.bluetooth.BluetoothManagerService;
import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.receiver.NotificationActionReceiver;
import com.zennolor.avc.diga.musicstreaming.receiver.RemoteControlReceiver;

import playlist.QueueManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The playback service as the app starts it (the manifest's Application, then the service), with
 * the phone itself as the device: MediaStore tracks play through SelfPlayer on Android's
 * MediaPlayer, the queue moves on when a track ends, and the notification and media buttons
 * reach the service.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {
    /**
     * Each registered track lasts this long on the looper's clock, so idling past it ends the
     * track.
     */
    private static final int TRACK_MS = 3000;

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<PlaybackService> controller;
    private PlaybackService service;
    /** The phone's players, as the app creates them (Android's MediaPlayer). */
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // Called for every MediaPlayer created. The list is copy-on-write because players can be
        // added from the service's threads while a test streams over it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_AUDIO", "android.permission.READ_EXTERNAL_STORAGE");
        for (int id = 1; id <= 3; id++) {
            // TRACK_MS is the track's duration and 0 its preparation delay, so a prepare completes
            // at once.
            ShadowMediaPlayer.addMediaInfo(track(id), new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        }
        // Android binds the app's own Bluetooth service for the PlaybackService.
        Intent bluetooth = new Intent(app, BluetoothManagerService.class);
        // Gives PlaybackService's bind to BluetoothManagerService a binder, which Robolectric
        // otherwise would not supply.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bluetooth, bluetooth.getComponent(),
                Robolectric.buildService(BluetoothManagerService.class).create().get().onBind(bluetooth));
        controller = Robolectric.buildService(PlaybackService.class).create();
        // onBind is called directly, and the binder is cast to PlaybackService.LocalBinder to
        // reach the service object.
        IBinder binder = controller.get().onBind(new Intent(app, PlaybackService.class));
        service = ((PlaybackService.LocalBinder) binder).getService();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private DataSource track(int id) {
        // Builds the data source a player gets for the MediaStore URI with this id appended, so
        // equals matches the two.
        return DataSource.toDataSource(app, Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(id)));
    }

    private boolean plays(int id) {
        // True when any recorded player is STARTED on this track's data source.
        return players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED && track(id).equals(p.getDataSource()));
    }

    /** The phone plays the MediaStore track, and still plays it half a track later. */
    private void assertPlays(int id) {
        idleUntil(() -> plays(id));
        // Half a track later the same track must still play, so a player that starts and stops at
        // once does not pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS / 2));
        assertTrue(plays(id));
    }

    /** Tracks as MediaStoreLoader lists them: the phone's own items, keyed by their MediaStore id. */
    private static List<ContentItem> mediaStoreTracks(int count) {
        List<ContentItem> items = new ArrayList<>();
        for (int id = 1; id <= count; id++) {
            ContentItem item = new ContentItem(Device.DeviceType.SELF, "");
            item.setDisplayName("Track " + id);
            // The genre holds the MediaStore id as text, and the display name is what the
            // notification shows.
            item.setGenre(String.valueOf(id));
            items.add(item);
        }
        return items;
    }

    /**
     * Lets the service's worker threads run while the main looper's clock moves on in 50 ms steps,
     * until the condition holds (20 s of clock at most).
     */
    private void idleUntil(BooleanSupplier condition) {
        // 400 steps of 50 ms give the 20 s of clock. The 10 ms sleep lets the worker threads
        // progress between steps, and the assert after the loop fails the test if the condition
        // never held.
        for (int step = 0; step < 400 && !condition.getAsBoolean(); step++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The tracks queued on the phone and played, as the song list does it. */
    private void playOnThePhone(int tracks) {
        QueueManager queue = service.getPlaylistController();
        // The service selects its last device, the phone on a first run; the selection ends when
        // the queue has taken the phone's slot.
        idleUntil(() -> queue.getItems(Device.DeviceType.SELF, "") != null);
        queue.markCurrentChanged();
        queue.insertItemsAt(0, 0, mediaStoreTracks(tracks));
        // Starts the first queued track.
        service.playOrResume();
    }

    @Test
    public void eachTrackEndMovesOnToTheNextTrackThatPlays() {
        playOnThePhone(3);
        // Every assertPlays after the first starts idling partway through the previous 3000 ms
        // track, so its clock steps carry that track to its end and the queue must start the next.
        assertPlays(1);
        assertPlays(2);
        assertPlays(3);
    }

    @Test
    public void theNotificationShowsThePlayingTrackWithPauseAndPreviousUntilTheQueueIsCleared() {
        playOnThePhone(2);
        assertPlays(1);
        // The playing notification is read under id 1.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Track 1", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(List.of("Prev", "Pause", "Next"), actions(shown));

        // Clear, as the queue drawer does it
        service.getPlaylistController().markCurrentChanged();
        // With the queue cleared, the Pause action has to leave the notification, and then no
        // player may still be started.
        idleUntil(() -> !actions(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1)).contains("Pause"));
        assertTrue(players.stream().noneMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
    }

    private static List<String> actions(Notification notification) {
        List<String> titles = new ArrayList<>();
        // A notification without actions gives an empty list instead of looping over null.
        for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
            titles.add(action.title.toString());
        }
        return titles;
    }

    @Test
    public void notificationNextMovesOnToATrackThatPlays() {
        playOnThePhone(3);
        assertPlays(1);
        for (int next = 2; next <= 3; next++) {
            // Clearing first makes getNextStartedService return the intent this receiver sends,
            // not an earlier one.
            shadowOf(app).clearStartedServices();
            new NotificationActionReceiver().onReceive(app, new Intent("com.zennolor.avc.diga.musicstreaming.NEXT"));
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(PlaybackService.class.getName(), started.getComponent().getClassName());
            // The receiver only asks for the service to start. The test delivers that intent by
            // hand, using the track number as the start id.
            controller.withIntent(started).startCommand(0, next);
            assertPlays(next);
        }
    }

    @Test
    public void aHeldMediaButtonSendsOneNextThatMovesOnToATrackThatPlays() {
        playOnThePhone(3);
        assertPlays(1);
        shadowOf(app).clearStartedServices();

        RemoteControlReceiver receiver = new RemoteControlReceiver();
        // A press, an auto-repeat of the same key (repeat count 1), then the release.
        for (KeyEvent event : new KeyEvent[] {
                new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0),
                new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 1),
                new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT, 0)}) {
            receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event));
        }
        Intent started = shadowOf(app).getNextStartedService();
        // A second started service would mean the held key sent more than one command.
        assertNull(shadowOf(app).getNextStartedService());
        controller.withIntent(started).startCommand(0, 2);
        assertPlays(2);
    }
}
