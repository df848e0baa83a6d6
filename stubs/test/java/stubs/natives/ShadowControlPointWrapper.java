/*
 * Stand-in, test scope, for the native libraries libmainUpnpd + libwrapper-main (the UPnP control
 * point behind ControlPoint_Wrapper): a Robolectric shadow of ControlPoint_Wrapper's natives.
 * Named in src/test/resources/robolectric.properties (shadows=), which makes Robolectric
 * instrument ControlPoint_Wrapper, so its System.loadLibrary calls do nothing.
 *
 * It knows two devices on the stand-in speaker's host: the speaker as a media renderer
 * (StandInPlayer) and a media server holding what a run adds (StandInMediaServer). An M-SEARCH
 * reports both through ssdp_callback, getDeviceList through device_list_callback; transport calls
 * to the renderer change StandInPlayer; Browse answers from StandInMediaServer; the phone's own
 * media server serves each file it registers over HTTP on a free port. Natives the app
 * does not call keep Robolectric's default (0, false or null).
 */
package stubs.natives;

import com.zennolor.avc.diga.musicstreaming.controlpoint.ControlPointContext;
import com.zennolor.avc.diga.musicstreaming.controlpoint.ControlPoint_Wrapper;
import com.zennolor.avc.diga.musicstreaming.controlpoint.DmcBrowseRes;
import com.zennolor.avc.diga.musicstreaming.controlpoint.DmcPositionInfoRes;
import com.zennolor.avc.diga.musicstreaming.controlpoint.DmsContentDetail;
import com.zennolor.avc.diga.musicstreaming.controlpoint.DmsContentMetaDataRes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(value = ControlPoint_Wrapper.class, isInAndroidSdk = false)
public class ShadowControlPointWrapper {

    /** getDeviceList type and ssdp_callback device type of renderers and servers. */
    private static final int LIST_RENDERER = 0;
    private static final int LIST_SERVER = 1;
    private static final int SSDP_SERVER = 0;
    private static final int SSDP_RENDERER = 1;
    private static final int SSDP_ALIVE = 1;

    private static final Pattern TITLE = Pattern.compile("<dc:title>([^<]*)</dc:title>");

    private static int dmsContentCount;
    /** The phone's own media server: each registered file by its path on dmsServer. */
    private static final Map<String, String> dmsFiles = new ConcurrentHashMap<>();
    private static HttpServer dmsServer;

    private static StandInPlayer renderer() {
        return StandInPlayer.get();
    }

    private static StandInMediaServer server() {
        return StandInMediaServer.get();
    }

    private static boolean isRenderer(ControlPointContext context) {
        return renderer().getUuid().equals(context.getRendererUuid());
    }

    private static boolean isServer(String uuid) {
        return server().getUuid().equals(uuid);
    }

    // Discovery

    @Implementation
    protected static int startMsrchRootDevice(int msrchtime) {
        // msrchtime is ignored: both devices are reported through ssdp_callback before this
        // returns, where a native M-SEARCH gathers answers from the network while the search time
        // lasts.
        ssdp(SSDP_SERVER, server().getUuid());
        ssdp(SSDP_RENDERER, renderer().getUuid());
        return 0;
    }

    private static void ssdp(int deviceType, String uuid) {
        ReflectionHelpers.callStaticMethod(ControlPoint_Wrapper.class, "ssdp_callback",
                ClassParameter.from(int.class, SSDP_ALIVE), ClassParameter.from(String.class, uuid),
                ClassParameter.from(int.class, deviceType), ClassParameter.from(int.class, SSDP_ALIVE));
    }

    @Implementation
    protected static int getDeviceList(int type) {
        if (type == LIST_RENDERER) {
            deviceFound(renderer().getUuid(), renderer().getName());
            return 1;
        } else if (type == LIST_SERVER) {
            deviceFound(server().getUuid(), server().getName());
            return 1;
        }
        return 0;
    }

    private static void deviceFound(String uuid, String name) {
        ReflectionHelpers.callStaticMethod(ControlPoint_Wrapper.class, "device_list_callback",
                ClassParameter.from(String.class, uuid), ClassParameter.from(String.class, name),
                ClassParameter.from(String.class, null), ClassParameter.from(int.class, renderer().getIpAddr()));
    }

    // Context

    @Implementation
    protected static int setMediaRenderer(ControlPointContext context, String renderer) {
        return renderer().getUuid().equals(renderer) ? 0 : -1;
    }

    @Implementation
    protected static int setMediaServer(ControlPointContext context, String server) {
        return isServer(server) ? 0 : -1;
    }

    // AVTransport of the renderer

    @Implementation
    protected static int actionSetAVTransportURI(ControlPointContext context, int unicast, int config, String uri, String metadata) {
        if (!isRenderer(context)) {
            return -1;
        }
        StandInMediaServer.Entry entry = server().findByUri(uri);
        if (entry != null) {
            renderer().setUri("upnp", uri, metadata, entry.getTitle(), entry.getArtist(), entry.getAlbum(), entry.getDurationS());
        } else {
            Matcher title = TITLE.matcher(metadata == null ? "" : metadata);
            renderer().setUri("upnp", uri, metadata, title.find() ? title.group(1) : uri, "", "", 0);
        }
        return 0;
    }

    @Implementation
    protected static int actionSetNextAVTransportURI(ControlPointContext context, int unicast, int config, String uri, String metadata) {
        if (!isRenderer(context)) {
            return -1;
        }
        renderer().setNext(uri, metadata);
        return 0;
    }

    @Implementation
    protected static int actionPlay(ControlPointContext context, int unicast, int config, String speed) {
        // speed is ignored here, while the native call sends it as the Speed argument of the UPnP
        // Play action.
        return isRenderer(context) && renderer().play() ? 0 : -1;
    }

    @Implementation
    protected static int actionPause(ControlPointContext context, int unicast, int config) {
        return isRenderer(context) && renderer().pause() ? 0 : -1;
    }

    @Implementation
    protected static int actionStop(ControlPointContext context, int unicast, int config) {
        return isRenderer(context) && renderer().stop() ? 0 : -1;
    }

    @Implementation
    protected static int actionSeek(ControlPointContext context, int unicast, int config, String unit, String target) {
        // Only REL_TIME is taken; other units that UPnP AVTransport defines for Seek, such as
        // ABS_TIME or TRACK_NR, give -1 here instead of reaching the renderer.
        if (!isRenderer(context) || !"REL_TIME".equals(unit)) {
            return -1;
        }
        renderer().seek(StandInMediaServer.seconds(target) * 1000);
        return 0;
    }

    @Implementation
    protected static int actionGetPositionInfo(ControlPointContext context, int unicast, long config, DmcPositionInfoRes response) {
        if (!isRenderer(context)) {
            return -1;
        }
        StandInPlayer player = renderer();
        String position = StandInMediaServer.duration(player.getPositionMs() / 1000);
        ReflectionHelpers.setField(response, "Track", player.getUri().isEmpty() ? 0 : 1);
        ReflectionHelpers.setField(response, "TrackDuration", StandInMediaServer.duration(player.getDurationS()));
        ReflectionHelpers.setField(response, "TrackMetaData", player.getMetadata());
        ReflectionHelpers.setField(response, "TrackURI", player.getUri());
        ReflectionHelpers.setField(response, "RelTime", position);
        ReflectionHelpers.setField(response, "AbsTime", position);
        return 0;
    }

    // ContentDirectory of the media server

    @Implementation
    protected static int actionBrowse(ControlPointContext context, String objectId, String browseFlag, String filter,
            int startIndex, int requestCount, String sortCriteria, DmcBrowseRes response) {
        // filter and sortCriteria are ignored: children come in StandInMediaServer's order with
        // every field, where the native control point passes both to the server in the Browse
        // request.
        return browse(context.getServerUuid(), objectId, browseFlag, startIndex, requestCount, response);
    }

    @Implementation
    protected static int actionBrowseFromUUID(String serverUuid, String objectId, String browseFlag, String filter,
            int startIndex, int requestCount, String sortCriteria, DmcBrowseRes response) {
        // filter and sortCriteria are ignored here as in actionBrowse.
        return browse(serverUuid, objectId, browseFlag, startIndex, requestCount, response);
    }

    private static int browse(String serverUuid, String objectId, String browseFlag, int startIndex, int requestCount,
            DmcBrowseRes response) {
        if (!isServer(serverUuid)) {
            return -1;
        }
        List<StandInMediaServer.Entry> page;
        int total;
        if ("BrowseMetadata".equals(browseFlag)) {
            StandInMediaServer.Entry entry = server().find(objectId);
            if (entry == null) {
                return -1;
            }
            page = Collections.singletonList(entry);
            total = 1;
        } else {
            List<StandInMediaServer.Entry> children = server().children(objectId);
            total = children.size();
            int from = Math.min(startIndex, total);
            int to = requestCount == 0 ? total : Math.min(total, from + requestCount);
            page = children.subList(from, to);
        }
        ReflectionHelpers.setField(response, "mResult", StandInMediaServer.didl(page));
        ReflectionHelpers.setField(response, "mNumberReturned", page.size());
        ReflectionHelpers.setField(response, "mTotalMatches", total);
        ReflectionHelpers.setField(response, "mUpdateID", server().getUpdateId());
        return 0;
    }

    // The phone's own media server

    @Implementation
    protected static int initDMS(String friendlyname, String devicename, String iconsize) {
        return 0;
    }

    @Implementation
    protected static int startServerDMS(String dirpath, String uuid, String accessLevel, String dmstype, String sharelevel) {
        return 0;
    }

    /**
     * Registers a file of the phone and answers its DIDL. The resource URL names the content by
     * number on the phone's host (standin.dms.host), where the content server serves the file.
     */
    @Implementation
    protected static synchronized int addContentDMS(String parentId, String objectId, String contentName,
            DmsContentDetail detail, DmsContentMetaDataRes response) {
        String host = System.getProperty("standin.dms.host", "127.0.0.1");
        if (contentName == null) {
            return -1;
        } else if (dmsServer == null) {
            try {
                dmsServer = HttpServer.create(new InetSocketAddress(host, 0), 0);
            } catch (IOException e) {
                return -1;
            }
            dmsServer.createContext("/content/", ShadowControlPointWrapper::serveContent);
            dmsServer.start();
        }
        int number = ++dmsContentCount;
        dmsFiles.put("/content/" + number, contentName);
        String url = "http://" + host + ":" + dmsServer.getAddress().getPort() + "/content/" + number;
        StandInMediaServer.Entry entry = new StandInMediaServer.Entry("dms" + number, "0", detail.getTitle(), false,
                detail.getArtist(), detail.getAlbum(), url, "audio/mpeg", (int) detail.getDuration());
        response.setContentMetaData(StandInMediaServer.didl(Collections.singletonList(entry)));
        return 0;
    }

    /** Answers a registered file's bytes, or 404. */
    private static void serveContent(HttpExchange exchange) throws IOException {
        String name = dmsFiles.get(exchange.getRequestURI().getPath());
        File file = name == null ? null : new File(name);
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            exchange.sendResponseHeaders(200, file.length());
            Files.copy(file.toPath(), exchange.getResponseBody());
        }
        exchange.close();
    }
}
