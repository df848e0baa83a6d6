package com.zennolor.avc.diga.musicstreaming.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
    private static final int TRACK_MS = 3000;

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<PlaybackService> controller;
    private PlaybackService service;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_AUDIO", "android.permission.READ_EXTERNAL_STORAGE");
        for (int id = 1; id <= 3; id++) {
            Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        }
        // Android binds the app's own Bluetooth service for the PlaybackService.
        Intent bluetooth = new Intent(app, BluetoothManagerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bluetooth, bluetooth.getComponent(),
                Robolectric.buildService(BluetoothManagerService.class).create().get().onBind(bluetooth));
        controller = Robolectric.buildService(PlaybackService.class).create();
        IBinder binder = controller.get().onBind(new Intent(app, PlaybackService.class));
        service = ((PlaybackService.LocalBinder) binder).getService();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /** Tracks as MediaStoreLoader lists them: the phone's own items, keyed by their MediaStore id. */
    private static List<ContentItem> mediaStoreTracks(int count) {
        List<ContentItem> items = new ArrayList<>();
        for (int id = 1; id <= count; id++) {
            ContentItem item = new ContentItem(Device.DeviceType.SELF, "");
            item.setDisplayName("Track " + id);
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

    /** The phone as the device, then the tracks queued and played as the song list does it. */
    private void playOnThePhone(int tracks) {
        QueueManager queue = service.getPlaylistController();
        service.selectDevice(service.getDeviceRegistry().getSelfDevice());
        // The selection ends when the queue has taken the phone's slot.
        idleUntil(() -> queue.getItems(Device.DeviceType.SELF, "") != null);
        queue.markCurrentChanged();
        queue.insertItemsAt(0, 0, mediaStoreTracks(tracks));
        service.playOrResume();
        idleUntil(service::isCurrentPlayerPlaying);
    }

    @Test
    public void phonePlaysAMediaStoreTrackAndTheQueueMovesOnWhenItEnds() {
        playOnThePhone(2);
        assertEquals(0, service.getPlaylistController().getCurrentIndex());

        idleUntil(() -> service.getPlaylistController().getCurrentIndex() == 1);
        assertEquals("Track 2", service.getPlaylistController().getCurrentItem().getDisplayName());
    }

    @Test
    public void notificationNextReachesTheService() {
        playOnThePhone(3);
        shadowOf(app).clearStartedServices();

        new NotificationActionReceiver().onReceive(app, new Intent("com.zennolor.avc.diga.musicstreaming.NEXT"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PlaybackService.class.getName(), started.getComponent().getClassName());
        controller.withIntent(started).startCommand(0, 2);

        idleUntil(() -> service.getPlaylistController().getCurrentIndex() == 1);
    }

    @Test
    public void aHeldMediaButtonSendsOneCommandPerPress() {
        playOnThePhone(3);
        shadowOf(app).clearStartedServices();

        RemoteControlReceiver receiver = new RemoteControlReceiver();
        for (KeyEvent event : new KeyEvent[] {
                new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0),
                new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 1),
                new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT, 0)}) {
            receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event));
        }
        Intent started = shadowOf(app).getNextStartedService();
        assertNull(shadowOf(app).getNextStartedService());
        controller.withIntent(started).startCommand(0, 2);

        idleUntil(() -> service.getPlaylistController().getCurrentIndex() == 1);
    }
}
