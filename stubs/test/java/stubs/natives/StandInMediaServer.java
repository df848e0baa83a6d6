/*
 * Stand-in, test scope: the UPnP media server that the stand-in of libmainUpnpd +
 * libwrapper-main reports beside the stand-in speaker's renderer. It holds only the containers and
 * items a run adds, and writes them as DIDL-Lite the way a ContentDirectory answers Browse. Its
 * uuid and name come from the system properties standin.server.uuid and standin.server.name.
 */
package stubs.natives;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A single shared instance keeps entries by id in insertion order, and re-adding an id replaces
 * that entry in its old place; updateId grows by one on each add and on clear. didl marks every
 * object restricted, every container a storageFolder and every item a musicTrack with one http-get
 * resource; duration(3725) gives "1:02:05", and seconds("1:02:05.5") gives 3725.
 */
public final class StandInMediaServer {

    /** One object of the server: a container, or an item with one resource. */
    public static final class Entry {
        final String id;
        final String parentId;
        final String title;
        final boolean container;
        final String artist;
        final String album;
        final String uri;
        final String mimeType;
        final int durationS;

        Entry(String id, String parentId, String title, boolean container, String artist, String album,
                String uri, String mimeType, int durationS) {
            this.id = id;
            this.parentId = parentId;
            this.title = title;
            this.container = container;
            this.artist = artist;
            this.album = album;
            this.uri = uri;
            this.mimeType = mimeType;
            this.durationS = durationS;
        }

        public String getTitle() { return title; }
        public String getArtist() { return artist; }
        public String getAlbum() { return album; }
        public String getUri() { return uri; }
        public int getDurationS() { return durationS; }
    }

    private static final StandInMediaServer INSTANCE = new StandInMediaServer();

    private final Map<String, Entry> entries = new LinkedHashMap<>();
    private int updateId;

    public static StandInMediaServer get() {
        return INSTANCE;
    }

    public String getUuid() {
        return System.getProperty("standin.server.uuid", "standin-server-0001");
    }

    public String getName() {
        return System.getProperty("standin.server.name", "Stand-in media server");
    }

    public synchronized void addContainer(String parentId, String id, String title) {
        entries.put(id, new Entry(id, parentId, title, true, null, null, null, null, 0));
        updateId++;
    }

    public synchronized void addItem(String parentId, String id, String title, String artist, String album,
            String uri, String mimeType, int durationS) {
        entries.put(id, new Entry(id, parentId, title, false, artist, album, uri, mimeType, durationS));
        updateId++;
    }

    public synchronized void clear() {
        entries.clear();
        updateId++;
    }

    public synchronized int getUpdateId() {
        return updateId;
    }

    public synchronized Entry find(String id) {
        return entries.get(id);
    }

    /** Item whose resource has this URI, or null. */
    public synchronized Entry findByUri(String uri) {
        for (Entry entry : entries.values()) {
            if (!entry.container && uri.equals(entry.uri)) {
                return entry;
            }
        }
        return null;
    }

    public synchronized List<Entry> children(String parentId) {
        List<Entry> list = new ArrayList<>();
        for (Entry entry : entries.values()) {
            if (parentId.equals(entry.parentId)) {
                list.add(entry);
            }
        }
        return list;
    }

    public static String didl(List<Entry> list) {
        StringBuilder xml = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        for (Entry entry : list) {
            String tag = entry.container ? "container" : "item";
            xml.append('<').append(tag).append(" id=\"").append(esc(entry.id)).append("\" parentID=\"")
                    .append(esc(entry.parentId)).append("\" restricted=\"1\">");
            xml.append("<dc:title>").append(esc(entry.title)).append("</dc:title>");
            if (entry.container) {
                xml.append("<upnp:class>object.container.storageFolder</upnp:class>");
            } else {
                xml.append("<upnp:class>object.item.audioItem.musicTrack</upnp:class>");
                if (entry.artist != null) {
                    xml.append("<upnp:artist>").append(esc(entry.artist)).append("</upnp:artist>");
                }
                if (entry.album != null) {
                    xml.append("<upnp:album>").append(esc(entry.album)).append("</upnp:album>");
                }
                xml.append("<res protocolInfo=\"http-get:*:").append(esc(entry.mimeType)).append(":*\" duration=\"")
                        .append(duration(entry.durationS)).append("\">").append(esc(entry.uri)).append("</res>");
            }
            xml.append("</").append(tag).append('>');
        }
        return xml.append("</DIDL-Lite>").toString();
    }

    public static String duration(long seconds) {
        return String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /** Seconds of H:MM:SS(.fff); 0 for text that is not one. */
    public static long seconds(String text) {
        try {
            String[] parts = text.split(":");
            return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60
                    + (long) Double.parseDouble(parts[2]);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String esc(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
