// A stand-in for a networked speaker: the state that StandInSpeaker serves. Every reply is built
// from these fields, and every set command writes them. Change them only through
// StandInSpeaker.update(...), which also queues the change for the app's notify poll.
package stubs.speaker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SpeakerState {

    // ralmevel:get/deviceinfo, apilevel, apiversion, fwupdate
    public final JSONObject deviceinfo = json("model", "StandIn-1", "brand", "StandIn", "manufacturer", "Zennolor",
            "hwversion", "1.00", "fwversion", "1.01.00.00", "mcuversion", "1.00", "gversion", "1.00",
            "serial", "SI000001", "cryptedGUID", "");
    public String uuid;
    public int apilevel = 1;
    public String apiversion = "1.0";
    public boolean fwupdate = false;
    /** Between set/startfwupdate (or the MCU's SetFwUpdate) and the update's end, which turns fwupdate off. */
    public boolean updating = false;

    // power and input: ralmevel:get|set|info/pwstatus, get|set|info/selector
    public String pwstatus = "online";
    public final List<String> pwstatuses = Arrays.asList("online", "networkStandby");
    public String selector = "Bluetooth";
    public final List<String> selectors = Arrays.asList("Bluetooth", "AUX", "P.Mode", "Cast");

    // ralmevel:get|set/audioparam (a set writes only the keys it sends) and info/audioparam
    public final JSONObject audioparam = json("volume", 20, "bass", 0, "middle", 0, "treble", 0,
            "dbass", false, "tonecontrol", false, "voicemode", false, "dsdnative", false,
            "preseteq", "FLAT", "auxgain", "Normal", "dimmer", false, "spacetune", 0);
    public final JSONObject audioparamInfo = json(
            "bass", json("type", "range", "range", json("min", -10, "max", 10, "step", 1)),
            "middle", json("type", "range", "range", json("min", -10, "max", 10, "step", 1)),
            "treble", json("type", "range", "range", json("min", -10, "max", 10, "step", 1)),
            "preseteq", json("type", "list", "list", array("FLAT", "HEAVY", "SOFT", "CLEAR", "VOCAL", "MANUAL")),
            "auxgain", json("type", "list", "list", array("Normal", "High")),
            "dimmer", json("type", "bool"), "dbass", json("type", "bool"), "dsdNative", json("type", "bool"));

    // ralmevel:get|set|info/setupparam
    public final JSONObject setupparam = json("language", "English", "digitalout", true, "doutputfs", "192khz",
            "analogout", true, "mqa", false, "sleep", "OFF", "autooff", true, "netstandby", "On",
            "easiancharacter", 0, "direct", false, "remaster", false, "phonesvollimit", false,
            "poweronlink", false, "powerofflink", false, "digitalfilter", "Filter1", "analogoutputlevel", 0);
    public final JSONObject setupparamInfo = json(
            "language", json("type", "list", "list", array("English", "French")),
            "doutputfs", json("type", "list", "list", array("192khz", "96khz")),
            "sleep", json("type", "list", "list", array("OFF", "1800sec", "3600sec", "5400sec")),
            "netstandby", json("type", "list", "list", array("On", "Off", "Auto")),
            "digitalfilter", json("type", "list", "list", array("Filter1", "Filter2", "Filter3")),
            "easiancharacter", json("type", "list", "list", array("0", "1")),
            "digitalout", json("type", "bool"), "analogout", json("type", "bool"), "mqa", json("type", "bool"),
            "autooff", json("type", "bool"), "direct", json("type", "bool"), "remaster", json("type", "bool"),
            "phonesvollimit", json("type", "bool"), "poweronlink", json("type", "bool"),
            "powerofflink", json("type", "bool"));

    // ralmevel:get|set/networkparam (a set writes friendlyname)
    public final JSONObject networkparam = json("friendlyname", "Stand-in speaker",
            "macaddrwired", "02:00:00:00:00:01", "macaddrwireless", "02:00:00:00:00:02", "dhcp", true,
            "ipaddress", "127.0.0.1", "subnetmask", "255.0.0.0", "defaultgateway", "127.0.0.1",
            "proxyserver", false, "proxyaddress", "", "proxyport", 0, "ssid", "standin", "signallevel", 3);

    // ralmevel:get|set/lrchannel: STEREO, LEFT or RIGHT
    public String lrchannel = "STEREO";

    // ralmevel:get/favlistinfo (9 slots {id,title,selector}; "Empty" marks a free one), get|set/favplay
    public final JSONArray favourites = new JSONArray();
    public int favplay = 0;

    // ralmevel:get|set/playtimerparam (Timer1..Timer5); get/playtimerstatus is derived from them
    public final JSONObject timers = new JSONObject();

    // ralmevel:get/time (the system clock), get|set/timezone (a region of info/timezone)
    public String timezone = "Europe/London";
    public final JSONArray timezoneAreas = new JSONArray()
            .put(json("countryCode", "GB", "country", "United Kingdom", "timezoneString", "UTC+00:00", "region", "Europe/London"))
            .put(json("countryCode", "DE", "country", "Germany", "timezoneString", "UTC+01:00", "region", "Europe/Berlin"))
            .put(json("countryCode", "JP", "country", "Japan", "timezoneString", "UTC+09:00", "region", "Asia/Tokyo"));

    // Bluetooth: ralmevel:get|set/btlinkmode (1-based), get/btstatus, get|set/btmenuparam
    public int btlinkmode = 1;
    public boolean btstatus = false;
    public final JSONObject btmenuparam = json("transmittermode", false, "ldacmode", 0);

    // ralmevel:get|set/gcusagereport, streaming and misc status
    public boolean gcusagereport = false;
    public boolean spotifystatus = false;
    public boolean podcast = false;
    public final JSONObject mqainfo = json("status", 0, "samplerate", 44100);
    public int hostregion = 0;
    public boolean spacetune = false;
    public boolean spacetuneauto = false;
    public int spacetuneautostatus = 3;
    public String airablelanguage = null;
    public JSONObject aog = json("mode", false);
    public String lastIrCode = null;

    // grouping:savePersistentGroup and /api/getData?path=settings:/grouping/persistentGroup
    public JSONObject persistentGroup = json("name", "", "members", new JSONArray(), "channels", new JSONArray(), "balance", "0");

    // BT mesh: get|set/bt_mesh/music_url (4 groups x 5 scenes of {available,url,title}),
    // get/bt_mesh/music_list, set/bt_mesh/play_music|stop_music, and the set/bt_mesh/send replies
    public final JSONObject[][] meshScenes = new JSONObject[4][5];
    public final JSONArray meshTracks = new JSONArray();
    public String meshPlaying = null;
    public boolean meshDialogue = false;
    /** The 16 mesh tracks (lights) of the send status: name, flag, two values, group (0 = none, 1..4); the first is in group 1. */
    public final MeshTrack[] meshTrackTable = new MeshTrack[16];
    /** The 4 channel groups of the send status: an id and five items (scenes 0..15; 0..4 at the start) each. */
    public final int[] meshGroupIds = {1, 2, 3, 4};
    public final int[][] meshGroupItems = new int[4][5];

    // The MCU behind the rallera tunnel. Protocol version 2, as in the app's SetSelector [2, v].
    public int mcuVersion = 2;
    public int mcuSelector = 0;
    public int media = 4;
    public int playStatus = 1;
    public int outputMode = 0;
    public int folderNumber = 1;
    public int trackNumber = 1;
    public int trackTime = 240;
    public int playTime = 0;
    public int repeat = 0;
    public int random = 0;
    public String fileName = "track01.flac";
    public String title = "Track 1";
    public String artist = "Stand-in";
    public String album = "Stand-in";
    public String genre = "";
    public int memoryPresetNumber = 1;
    public int presetChannel = 1;
    public String presetChannelInfo = "";
    public String presetExtraInfo = "";
    public int freqNumber = 0;
    public int ptyCode = 0;
    public int presetNumber = 1;
    public String frequency = "87.50";
    public String rdsPs = "";
    public int rdsPty = 0;
    public final int[] presets = new int[6];
    public int tocResult = 0;
    /** One-byte MCU settings read with Get&lt;name&gt; and written with Set&lt;name&gt;. */
    public final Map<String, Integer> mcuSettings = new LinkedHashMap<>();

    public SpeakerState() {
        for (int i = 1; i <= 9; i++) {
            favourites.put(json("id", i, "title", "", "selector", "Empty"));
        }
        for (int i = 1; i <= 5; i++) {
            put(timers, "Timer" + i, json("number", i, "status", false, "day", new JSONArray(), "starttime", "7:00",
                    "stoptime", "8:00", "source", "Favorite", "favnum", 1, "volume", 10, "repeat", false));
        }
        for (int g = 0; g < 4; g++) {
            for (int s = 0; s < 5; s++) {
                meshScenes[g][s] = json("available", false, "url", "", "title", "");
                meshGroupItems[g][s] = s;
            }
        }
        for (int i = 0; i < 16; i++) {
            meshTrackTable[i] = new MeshTrack("Track " + (i + 1));
        }
        meshTrackTable[0].group = 1;
        for (int i = 1; i <= 3; i++) {
            meshTracks.put(json("scene", String.valueOf(i), "title", "Track " + i, "url", "http://127.0.0.1/track" + i,
                    "artist", "Stand-in", "album", "Stand-in", "time", 240));
        }
        for (String name : new String[]{"SoundMode", "Dimmer", "DRC", "DBass", "Surround", "SubWoofer",
                "PresetEQ", "NetStandBy", "BGMMode", "DualAudio", "Beep", "AutoPowerDown"}) {
            mcuSettings.put(name, 0);
        }
    }

    public static final class MeshTrack {
        public String name;
        public boolean flag;
        public int first;
        public int second;
        public int group;

        MeshTrack(String name) {
            this.name = name;
        }
    }

    static JSONObject json(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    static JSONArray array(Object... values) {
        return new JSONArray(Arrays.asList(values));
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }
}
