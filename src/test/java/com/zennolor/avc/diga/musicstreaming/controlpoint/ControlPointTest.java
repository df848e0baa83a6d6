/*
 * Exercises ControlPoint.getInstance() against StandInMediaServer and StandInPlayer. The tests
 * cover discovery through the search handler and the device lists, browsing a server's tree page
 * by page, transport actions on the renderer, and local content added to the phone's own server.
 * setUp resets the player and clears the server before each test. Browse and transport calls go
 * through a context from allocControlPointContext that carries the chosen server and renderer by
 * UUID.
 */
package com.zennolor.avc.diga.musicstreaming.controlpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.natives.StandInMediaServer;
import stubs.natives.StandInPlayer;

/** The control point over the stand-in of its native libraries (stubs.natives). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // PmsApplication is not in the build yet
public class ControlPointTest {
    private final ControlPoint controlPoint = ControlPoint.getInstance();
    private final StandInPlayer speaker = StandInPlayer.get();
    private final StandInMediaServer server = StandInMediaServer.get();

    @Before
    public void setUp() {
        speaker.reset();
        server.clear();
    }

    @Test
    public void discoveryReachesTheSearchHandlerAndTheDeviceLists() {
        final List<int[]> messages = new ArrayList<>();
        final List<Object> uuids = new ArrayList<>();
        // As DeviceManager registers it: what 1, arg1 8 for a server and 9 for a renderer.
        controlPoint.setHandlerSearchDevice(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // what, arg1 and arg2 are copied out because the Looper recycles a Message once
                // handleMessage returns.
                messages.add(new int[] {msg.what, msg.arg1, msg.arg2});
                uuids.add(msg.obj);
            }
        });
        controlPoint.startMSearchRootDevice();
        // The handler runs on the main looper, so its messages arrive only when Robolectric idles
        // that looper here.
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistering keeps later tests' searches from posting to this handler.
        controlPoint.setHandlerSearchDevice(null);

        // One message per device: the server's comes first and carries its UUID in obj.
        assertEquals(2, messages.size());
        assertEquals(1, messages.get(0)[0]);
        assertEquals(8, messages.get(0)[1]);
        assertEquals(1, messages.get(0)[2]);
        assertEquals(server.getUuid(), uuids.get(0));
        assertEquals(9, messages.get(1)[1]);

        // List 1 holds media servers and list 0 renderers, as the assertions on each show.
        DeviceUpnpList servers = controlPoint.getDeviceList(1);
        assertEquals(1, servers.size());
        assertEquals(server.getUuid(), servers.get(0).getUDN());
        assertEquals(server.getName(), servers.get(0).getFriendlyName());
        DeviceUpnpList renderers = controlPoint.getDeviceList(0);
        assertEquals(1, renderers.size());
        assertEquals(speaker.getUuid(), renderers.get(0).getUDN());
        assertEquals(0x0100007f, renderers.get(0).getIpAddr());
    }

    @Test
    public void browseReturnsTheParsedItemsPageByPage() {
        server.addContainer("0", "music", "Music");
        // 150 items in one container exceed the 100 returned per browse, so two browses are
        // needed.
        for (int i = 0; i < 150; i++) {
            // The duration of 185 s reads back below as 0:03:05.
            server.addItem("music", "t" + i, "Track " + i, "Artist", "Album",
                    "http://127.0.0.1:8200/t" + i + ".mp3", "audio/mpeg", 185);
        }
        ControlPointContext context = controlPoint.allocControlPointContext();
        assertNotNull(context);
        controlPoint.setMediaServer(context, server.getUuid());

        // Browsing "0" from index 0 lists the root's children, here only the Music container,
        // whose item flag is false.
        List<BrowseData> root = controlPoint.actionBrowse(context, "0", 0);
        assertEquals(1, root.size());
        assertEquals("Music", root.get(0).getName());
        assertEquals(Boolean.FALSE, root.get(0).getItemFlag());

        List<BrowseData> page = controlPoint.actionBrowse(context, "music", 0);
        // The total and returned counts are read from the ControlPoint, not from the context, and
        // describe the last browse.
        assertEquals(150, controlPoint.getBrowseTotalMatches());
        assertEquals(100, controlPoint.getBrowseNumberReturned());
        assertEquals(100, page.size());
        BrowseData first = page.get(0);
        assertEquals("t0", first.getId());
        assertEquals("music", first.getParentId());
        assertEquals("Track 0", first.getName());
        assertEquals("Artist", first.getArtist());
        assertEquals(Boolean.TRUE, first.getItemFlag());
        assertEquals("http://127.0.0.1:8200/t0.mp3", first.getResData().get(0).getUrl());
        assertEquals("0:03:05", first.getResData().get(0).getDuration());
        assertTrue(first.getResData().get(0).getProtocolInfo().contains("audio/mpeg"));

        // Starting at index 100 returns the remaining 50 items, with Track 149 last.
        List<BrowseData> rest = controlPoint.actionBrowse(context, "music", 100);
        assertEquals(50, rest.size());
        assertEquals("Track 149", rest.get(49).getName());

        // Another server than the one found fails, which callers take as an error.
        controlPoint.setMediaServer(context, "uuid-of-no-server");
        // A failed browse returns null rather than an empty list.
        assertNull(controlPoint.actionBrowse(context, "0", 0));
        controlPoint.releaseControlPointContext(context);
    }

    @Test
    public void transportCallsReachTheRenderer() {
        server.addItem("0", "t1", "Song", "Artist", "Album", "http://127.0.0.1:8200/song.flac", "audio/flac", 200);
        ControlPointContext context = controlPoint.allocControlPointContext();
        controlPoint.setMediaRenderer(context, speaker.getUuid());
        controlPoint.setMediaServer(context, server.getUuid());

        // 0 means success. The renderer receives metadata built from the server's item t1,
        // including its title.
        assertEquals(0, controlPoint.actionSetAVTransportURI(context, server.getUuid(), "t1", "http://127.0.0.1:8200/song.flac"));
        assertTrue(speaker.getMetadata().contains("<dc:title>Song</dc:title>"));
        assertEquals(0, controlPoint.actionPlay(context));
        assertEquals(StandInPlayer.State.PLAYING, speaker.getState());
        // After a seek to one minute, the relative time read just after still starts with 0:01:0
        // even though playback moves on.
        assertEquals(0, controlPoint.actionSeek(context, "0:01:00"));
        DmcPositionInfoRes position = controlPoint.actionGetPositionInfo(context);
        assertEquals("http://127.0.0.1:8200/song.flac", position.getTrackURI());
        // The item's 200 s read back as 0:03:20.
        assertEquals("0:03:20", position.getTrackDuration());
        assertTrue(position.getRelTime().startsWith("0:01:0"));
        assertEquals(0, controlPoint.actionPause(context));
        assertEquals(StandInPlayer.State.PAUSED_PLAYBACK, speaker.getState());
        // Gives the renderer a URI to follow the current one, read back through getNextUri.
        assertEquals(0, controlPoint.setNextContentURI(context, "http://127.0.0.1:8200/next.mp3"));
        assertEquals("http://127.0.0.1:8200/next.mp3", speaker.getNextUri());
        assertEquals(0, controlPoint.actionStop(context));
        assertEquals(StandInPlayer.State.STOPPED, speaker.getState());
    }

    @Test
    public void addContentDmsFillsTheResources() {
        if (!controlPoint.isInitDMS()) {
            // initDMS and startServerDMS run only when not already done, since the ControlPoint's
            // DMS state can outlast one test.
            controlPoint.initDMS(null, null, null);
        }
        if (!controlPoint.isStartServerDMS()) {
            controlPoint.startServerDMS("Phone MusicStreaming Server", null, null, null, null);
        }
        assertTrue(controlPoint.isInitDMS());
        assertTrue(controlPoint.isStartServerDMS());
        DmsContentDetail detail = new DmsContentDetail();
        detail.setTitle("Local");
        // 61 s becomes 0:01:01 in the resource that the call fills in.
        detail.setDuration(61);
        ArrayList<BrowseResData> resources = new ArrayList<>();
        // A non-negative result means success, and the call appends to the list passed in.
        assertTrue(controlPoint.addContentDMS("content://media/external/audio/media/7", null, null, detail, resources) >= 0);
        assertEquals(1, resources.size());
        assertEquals("0:01:01", resources.get(0).getDuration());
        // The content is served over HTTP from the loopback address, on whatever port the server
        // took.
        assertTrue(resources.get(0).getUrl().startsWith("http://127.0.0.1:"));
    }
}
