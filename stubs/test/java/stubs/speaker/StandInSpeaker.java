// A stand-in for a networked speaker. It serves the speaker's HTTP protocol on 127.0.0.1 at a
// given port (GET /api/setData?path=ralmevel:...&roles=activate&value=<JSON>, /api/getData for the
// persistent group), answers every command from the state it keeps (SpeakerState), queues the
// changed paths for the app's notify poll, answers the rallera and BT-mesh tunnels from that
// state, and advertises itself over mDNS (JmDNS) the way the app finds speakers; a new name (set
// by the remote browser as settings:/deviceName, or in networkparam) goes into its advert.
//
//   java -cp <test class path> stubs.speaker.StandInSpeaker [--no-advert] <port>
//
// In a test: new StandInSpeaker().start(0, false), then getPort(), state(), update(...), stop().
package stubs.speaker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import static stubs.speaker.SpeakerState.json;
import static stubs.speaker.SpeakerState.put;

public final class StandInSpeaker {

    public static final String HOST = "127.0.0.1";
    public static final String SERVICE_TYPE = "_sueS800Device._tcp.local.";

    private static final String P = "ralmevel:";
    private static final String LATEST = P + "get/alljoynnotifylateststatus";
    private static final String SOUND = P + "get/alljoynnotifysoundstatus";
    private static final String FAV = P + "get/alljoynnotifyfavstatus";
    private static final String TOC = P + "get/alljoynnotifytocinfochange";

    private final SpeakerState state = new SpeakerState();
    /** Notify sessions (registnotify): the paths changed since each one's last poll. */
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private int sessionCount = 0;
    private HttpServer server;
    private ExecutorService executor;
    private JmDNS jmdns;
    private ServiceInfo advert;
    private Runnable advertListener;

    private static final class Session {
        final Set<String> paths = new LinkedHashSet<>();
        final long timeout;
        long lastPoll = System.currentTimeMillis();

        Session(long timeout) {
            this.timeout = timeout;
        }
    }

    public static void main(String[] args) throws IOException {
        boolean advert = true;
        int port = -1;
        for (String arg : args) {
            if (arg.equals("--no-advert")) {
                advert = false;
            } else {
                port = Integer.parseInt(arg);
            }
        }
        if (port < 0) {
            System.err.println("usage: StandInSpeaker [--no-advert] <port>");
            System.exit(2);
        }
        final StandInSpeaker speaker = new StandInSpeaker();
        speaker.start(port, advert);
        Runtime.getRuntime().addShutdownHook(new Thread(speaker::stop));
        System.out.println("stand-in speaker on http://" + HOST + ":" + speaker.getPort() + " uuid "
                + speaker.state.uuid + (advert ? ", advertised as " + SERVICE_TYPE : ", not advertised")
                + "; discovery setting: " + speaker.discoveryEntry());
    }

    /** Starts serving on 127.0.0.1:port (0 picks a free port) and, if advert, the mDNS advert. */
    public synchronized StandInSpeaker start(int port, boolean advert) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        state.uuid = UUID.nameUUIDFromBytes(("stand-in speaker " + getPort()).getBytes(StandardCharsets.UTF_8)).toString();
        if (advert) {
            jmdns = JmDNS.create(InetAddress.getByName(HOST), "standin-" + getPort());
            this.advert = ServiceInfo.create(SERVICE_TYPE, state.networkparam.optString("friendlyname"), getPort(), 0, 0, txt());
            jmdns.registerService(this.advert);
        }
        return this;
    }

    private Map<String, Object> txt() {
        Map<String, Object> txt = new HashMap<>();
        txt.put("manufacturer", state.deviceinfo.optString("manufacturer"));
        txt.put("name", state.networkparam.optString("friendlyname").getBytes(StandardCharsets.UTF_8));
        txt.put("uuid", state.uuid);
        txt.put("ip", HOST);
        return txt;
    }

    /** The speaker as the app's discovery setting (app.discovery.speaker) names it: its address and advert. */
    public String discoveryEntry() {
        return HOST + ":" + getPort() + ";manufacturer=" + state.deviceinfo.optString("manufacturer")
                + ";name=" + state.networkparam.optString("friendlyname") + ";uuid=" + state.uuid;
    }

    /** Told after the advert changed (a new name), as an mDNS listener would hear it. */
    public void onAdvertChanged(Runnable listener) {
        advertListener = listener;
    }

    private void advertise() {
        if (advert != null) {
            advert.setText(txt());
        }
        if (advertListener != null) {
            advertListener.run();
        }
    }

    public synchronized void stop() {
        if (jmdns != null) {
            jmdns.unregisterAllServices();
            try {
                jmdns.close();
            } catch (IOException ignored) {
            }
            jmdns = null;
        }
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The state; read it under synchronized (speaker) or change it through update. */
    public SpeakerState state() {
        return state;
    }

    /**
     * A change made on the speaker itself (its buttons or remote): applies it to the state and
     * queues the given get paths (e.g. "ralmevel:get/selector") for every notify session.
     */
    public synchronized void update(Consumer<SpeakerState> change, String... changedPaths) {
        change.accept(state);
        changed(changedPaths);
    }

    private void changed(String... paths) {
        long now = System.currentTimeMillis();
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            Session session = it.next();
            if (now - session.lastPoll > session.timeout) {
                it.remove();
            } else {
                for (String path : paths) {
                    session.paths.add(path);
                }
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String path = query.get("path") == null ? "" : query.get("path");
        String body;
        try {
            synchronized (this) {
                if (exchange.getRequestURI().getPath().equals("/api/getData")) {
                    body = getData(path);
                } else {
                    String value = query.get("value");
                    JSONObject reply = setData(path, value == null || value.isEmpty() ? new JSONObject() : new JSONObject(value));
                    body = (reply == null ? json("result", 0) : reply).toString();
                }
            }
        } catch (JSONException | RuntimeException e) {
            body = json("result", 1, "error", String.valueOf(e)).toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String getData(String path) {
        JSONArray reply = new JSONArray();
        if (path.equals("settings:/grouping/persistentGroup")) {
            reply.put(json("groupingPersistentGroup", state.persistentGroup));
        }
        return reply.toString();
    }

    /** The reply to one setData path, or null for {"result":0}. */
    private JSONObject setData(String path, JSONObject v) throws JSONException {
        SpeakerState s = state;
        switch (path) {
            // notify
            case P + "set/registnotify": {
                String id = "s" + (++sessionCount);
                sessions.put(id, new Session(v.optLong("timeout", 60000L)));
                return json("result", 0, "sessionid", id);
            }
            case P + "get/notify": {
                Session session = sessions.get(v.optString("sessionid"));
                if (session == null) {
                    return json("result", 1, "count", 0, "paths", new JSONArray());
                }
                session.lastPoll = System.currentTimeMillis();
                JSONArray paths = new JSONArray(session.paths);
                session.paths.clear();
                return json("result", 0, "count", paths.length(), "paths", paths);
            }
            case LATEST:
                return tunnelReply(McuReplies.latestStatus(s, s.audioparam.optInt("volume")));
            case SOUND:
                return tunnelReply(new byte[]{s.mcuSettings.get("SoundMode").byteValue()});
            case FAV:
                return tunnelReply(new byte[]{(byte) s.favplay, (byte) registeredFavourites()});
            case TOC:
                return tunnelReply(new byte[]{(byte) s.mcuSelector, (byte) s.media});

            // device
            case P + "get/apilevel":
                return json("result", 0, "level", s.apilevel);
            case P + "get/apiversion":
                return json("result", 0, "version", s.apiversion);
            case P + "get/deviceinfo":
                return reply(s.deviceinfo);
            case P + "get/fwupdate":
                return json("result", 0, "update", s.fwupdate);
            case P + "set/startfwupdate":
                return json("result", startUpdate() ? 0 : 9001);

            // power and selector
            case P + "get/pwstatus":
                return json("result", 0, "status", s.pwstatus);
            case P + "set/pwstatus":
                s.pwstatus = v.getString("status");
                changed(P + "get/pwstatus");
                return null;
            case P + "info/pwstatus":
                return json("result", 0, "statuses", new JSONArray(s.pwstatuses));
            case P + "get/selector":
                return json("result", 0, "selector", s.selector);
            case P + "set/selector":
                s.selector = v.getString("selector");
                changed(P + "get/selector");
                return null;
            case P + "info/selector":
                return json("result", 0, "selectors", new JSONArray(s.selectors));

            // audio
            case P + "get/audioparam":
                return reply(s.audioparam);
            case P + "set/audioparam":
                merge(s.audioparam, v);
                changed(P + "get/audioparam");
                if (v.has("volume")) {
                    changed(LATEST);
                }
                return null;
            case P + "info/audioparam":
                return reply(s.audioparamInfo);
            case P + "get/lrchannel":
                return json("result", 0, "channel", s.lrchannel);
            case P + "set/lrchannel":
                s.lrchannel = v.getString("channel");
                changed(P + "get/lrchannel");
                return null;

            // setup and network
            case P + "get/setupparam":
                return reply(s.setupparam);
            case P + "set/setupparam":
                merge(s.setupparam, v);
                changed(P + "get/setupparam");
                return null;
            case P + "info/setupparam":
                return reply(s.setupparamInfo);
            case P + "get/networkparam":
                return reply(s.networkparam);
            case P + "set/networkparam":
                merge(s.networkparam, v);
                changed(P + "get/networkparam");
                advertise();
                return null;
            case "settings:/deviceName":
                s.networkparam.put("friendlyname", v.getString("string_"));
                changed(P + "get/networkparam");
                advertise();
                return null;

            // favourites
            case P + "get/favlistinfo":
                return json("result", 0, "contents", s.favourites);
            case P + "set/favlistinfo":
                s.favourites.put(v.getInt("id") - 1, json("id", v.getInt("id"), "title", v.optString("title"),
                        "selector", v.optString("selector")));
                changed(P + "get/favlistinfo", FAV);
                return null;
            case P + "get/favplay":
                return json("result", 0, "favplay", s.favplay);
            case P + "set/favplay":
                s.favplay = v.getInt("number");
                changed(P + "get/favplay", FAV);
                return null;
            case P + "set/favoperateparam":
                return json("result", favouriteOperation(v.optString("operation"), v.optInt("number"), v.optInt("destnumber")));

            // timers, time and time zone
            case P + "get/playtimerparam":
                return reply(s.timers);
            case P + "set/playtimerparam":
                for (Iterator<String> it = v.keys(); it.hasNext(); ) {
                    String timer = it.next();
                    merge(s.timers.getJSONObject(timer), v.getJSONObject(timer));
                }
                changed(P + "get/playtimerparam", P + "get/playtimerstatus");
                return null;
            case P + "get/playtimerstatus": {
                int number = 0;
                for (int i = 1; i <= 5 && number == 0; i++) {
                    if (s.timers.getJSONObject("Timer" + i).optBoolean("status")) {
                        number = i;
                    }
                }
                return json("result", 0, "number", number, "status", number != 0);
            }
            case P + "get/time": {
                ZonedDateTime now = ZonedDateTime.now(ZoneId.of("UTC")).withNano(0);
                return json("result", 0, "time", now.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME),
                        "localtime", now.withZoneSameInstant(ZoneId.of(s.timezone)).toLocalDateTime()
                                .format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
            }
            case P + "get/timezone":
                return json("result", 0, "timezone", s.timezone);
            case P + "set/timezone":
                s.timezone = v.getString("timezone");
                changed(P + "get/timezone", P + "get/time");
                return null;
            case P + "info/timezone":
                return json("result", 0, "value", json("type", "list", "timezoneAreas", json("areas", s.timezoneAreas)));

            // Bluetooth
            case P + "get/btlinkmode":
                return json("result", 0, "linkmode", s.btlinkmode);
            case P + "set/btlinkmode":
                s.btlinkmode = v.getInt("linkmode");
                changed(P + "get/btlinkmode");
                return null;
            case P + "get/btstatus":
                return json("result", 0, "status", s.btstatus);
            case P + "get/btmenuparam":
                return reply(s.btmenuparam);
            case P + "set/btmenuparam":
                merge(s.btmenuparam, v);
                changed(P + "get/btmenuparam");
                return null;

            // cast, streaming services, space tune, misc
            case P + "get/gcusagereport":
                return json("result", 0, "status", s.gcusagereport);
            case P + "set/gcusagereport":
                s.gcusagereport = v.getBoolean("status");
                changed(P + "get/gcusagereport");
                return null;
            case P + "get/spotifystatus":
                return json("result", 0, "status", s.spotifystatus);
            case P + "set/playspotify":
                s.spotifystatus = true;
                changed(P + "get/spotifystatus");
                return null;
            case P + "get/playpodcast":
                return json("result", 0, "status", s.podcast);
            case P + "get/mqainfo":
                return reply(s.mqainfo);
            case P + "get/hostregion":
                return json("result", 0, "status", s.hostregion);
            case P + "info/spacetune":
                return json("result", 0, "status", s.spacetune);
            case P + "info/spacetuneauto":
                return json("result", 0, "status", s.spacetuneauto);
            case P + "get/spacetuneautostatus":
                return json("result", 0, "status", s.spacetuneautostatus);
            case P + "set/back15sec":
                s.playTime = Math.max(0, s.playTime - 15);
                changed(LATEST);
                return null;
            case P + "set/forward15sec":
                s.playTime = Math.min(s.trackTime, s.playTime + 15);
                changed(LATEST);
                return null;
            case P + "set/airablelanguage":
                s.airablelanguage = v.optString("status");
                return null;
            case P + "set/aog":
                s.aog = v;
                return null;
            case P + "set/mcu":
                s.lastIrCode = v.optString("ir");
                return null;

            // grouping
            case "grouping:savePersistentGroup":
                s.persistentGroup = v.getJSONObject("groupingPersistentGroup");
                return null;

            // BT mesh
            case P + "get/bt_mesh/music_list":
                return json("result", 0, "tracks", s.meshTracks);
            case P + "get/bt_mesh/music_url":
                return reply(s.meshScenes[v.getInt("group")][v.getInt("scene")]);
            case P + "set/bt_mesh/music_url":
                s.meshScenes[v.getInt("group")][v.getInt("scene")] = json("available", v.optBoolean("available"),
                        "url", v.optString("url"), "title", v.optString("title"));
                changed(P + "get/bt_mesh/music_url");
                return null;
            case P + "set/bt_mesh/play_music":
                s.meshPlaying = v.optString("url");
                return null;
            case P + "set/bt_mesh/stop_music":
                s.meshPlaying = null;
                return null;
            case P + "set/bt_mesh/send":
                return json("result", 0, "arg", McuReplies.meshSend(s, v.optString("data")));

            // the MCU tunnel
            case P + "set/rallera": {
                String arg = v.optString("arg");
                byte[] reply = rallera(v.optString("apiname"), Base64.getMimeDecoder().decode(arg));
                return reply == null ? json("result", 0, "arg", "") : tunnelReply(reply);
            }
            default:
                return null;
        }
    }

    /** How long a firmware update runs. */
    private static final long UPDATE_MS = 1000;

    /**
     * Starts the firmware update if there is one and none runs: the speaker is updating for
     * UPDATE_MS, then holds the new firmware (its update flag off).
     */
    private boolean startUpdate() {
        if (!state.fwupdate || state.updating) {
            return false;
        }
        state.updating = true;
        executor.execute(() -> {
            try {
                Thread.sleep(UPDATE_MS);
            } catch (InterruptedException e) {
                return;
            }
            update(s -> {
                s.updating = false;
                s.fwupdate = false;
            }, P + "get/fwupdate");
        });
        return true;
    }

    /** The MCU's reply to one apiname, or null for an apiname it does not know. */
    private byte[] rallera(String apiname, byte[] arg) {
        SpeakerState s = state;
        byte ok = 0;
        switch (apiname) {
            case "GetLatestStatus":
                return McuReplies.latestStatus(s, s.audioparam.optInt("volume"));
            case "GetTOCinfo":
                return McuReplies.tocInfo(s);
            case "GetSelector":
                return new byte[]{(byte) s.mcuVersion, (byte) s.mcuSelector};
            case "SetSelector":
                s.mcuSelector = arg[1] & 0xff;
                changed(LATEST, TOC);
                return new byte[]{ok};
            case "GetPower":
                return new byte[]{(byte) (s.pwstatus.equals("online") ? 1 : 0)};
            case "SetPower":
                s.pwstatus = arg[0] != 0 ? "online" : "networkStandby";
                changed(P + "get/pwstatus");
                return new byte[]{ok};
            case "GetFwUpdate":
                return new byte[]{(byte) (s.fwupdate ? 1 : 0)};
            case "SetFwUpdate":
                return new byte[]{startUpdate() ? ok : 1};
            case "GetBTLinkMode":
                return new byte[]{(byte) s.btlinkmode};
            case "SetBTLinkMode":
                s.btlinkmode = arg[0];
                changed(P + "get/btlinkmode");
                return new byte[]{ok};
            case "GetGoogleUsageDataReport":
                return new byte[]{(byte) (s.gcusagereport ? 1 : 0)};
            case "SetGoogleUsageDataReport":
                s.gcusagereport = arg[0] != 0;
                changed(P + "get/gcusagereport");
                return new byte[]{ok};
            case "GetSoundStatus":
                return new byte[]{s.mcuSettings.get("SoundMode").byteValue()};
            default:
                String name = apiname.length() > 3 ? apiname.substring(3) : "";
                if (!s.mcuSettings.containsKey(name)) {
                    return null;
                }
                if (apiname.startsWith("Get")) {
                    return new byte[]{s.mcuSettings.get(name).byteValue()};
                }
                if (apiname.startsWith("Set") && arg.length == 1) {
                    s.mcuSettings.put(name, arg[0] & 0xff);
                    changed(SOUND);
                    return new byte[]{ok};
                }
                return null;
        }
    }

    private int favouriteOperation(String operation, int number, int destnumber) throws JSONException {
        JSONArray favs = state.favourites;
        if (number < 1 || number > 9) {
            return 1;
        }
        switch (operation) {
            case "add":
                favs.put(number - 1, json("id", number, "title", state.selector, "selector", state.selector));
                break;
            case "delete":
                favs.put(number - 1, json("id", number, "title", "", "selector", "Empty"));
                break;
            case "move": {
                if (destnumber < 1 || destnumber > 9) {
                    return 1;
                }
                Object moved = favs.remove(number - 1);
                JSONArray reordered = new JSONArray();
                for (int i = 0; i < favs.length(); i++) {
                    if (i == destnumber - 1) {
                        reordered.put(moved);
                    }
                    reordered.put(favs.get(i));
                }
                if (destnumber == 9) {
                    reordered.put(moved);
                }
                for (int i = 0; i < 9; i++) {
                    favs.put(i, put(reordered.getJSONObject(i), "id", i + 1));
                }
                break;
            }
            default:
                return 1;
        }
        changed(P + "get/favlistinfo", FAV);
        return 0;
    }

    private int registeredFavourites() {
        int count = 0;
        for (int i = 0; i < state.favourites.length(); i++) {
            if (!"Empty".equals(state.favourites.optJSONObject(i).optString("selector"))) {
                count++;
            }
        }
        return count;
    }

    private static JSONObject tunnelReply(byte[] bytes) {
        return json("result", 0, "arg", Base64.getEncoder().encodeToString(bytes));
    }

    /** A copy of a state group with "result":0. */
    private static JSONObject reply(JSONObject group) throws JSONException {
        return new JSONObject(group.toString()).put("result", 0);
    }

    /** A set writes only the keys that it sends. */
    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            into.put(key, from.get(key));
        }
    }
}
