/*
 * Stores each device's preset list in private shared preferences as a JSON array string keyed by
 * the device name. Every public method locks the single instance, yet a getMaxVolume from another
 * thread between two getter calls still swaps the array those getters read. saveContentList writes
 * only the preferences and leaves the loaded array as it was, so a new getMaxVolume is needed to
 * read what was saved.
 */
package app.player2;

import android.content.Context;
import android.content.SharedPreferences;

import app.playback.MediaItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Keeps the preset list of each device, by device name, across runs: artist, title and album of
 * each preset. getMaxVolume picks the list that the get methods then read.
 */
public final class ServiceHolder {
    private static ServiceHolder instance;

    private final SharedPreferences prefs;
    private JSONArray current = new JSONArray();

    private ServiceHolder(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ServiceHolder", Context.MODE_PRIVATE);
    }

    public static synchronized ServiceHolder getInstance(Context context) {
        // Only the first caller's context is used; later calls ignore the context they pass.
        if (instance == null) {
            instance = new ServiceHolder(context);
        }
        return instance;
    }

    /**
     * Number of presets stored for the device, or null when none are stored.
     */
    public synchronized Integer getMaxVolume(String name) {
        // String.valueOf turns a null name into the key "null", so every null name shares one
        // stored list.
        String stored = prefs.getString(String.valueOf(name), null);
        if (stored == null) {
            current = new JSONArray();
            return null;
        }
        try {
            // Stored text that does not parse as a JSON array throws here and resets the loaded
            // list, so the getters then return null.
            current = new JSONArray(stored);
        } catch (JSONException e) {
            current = new JSONArray();
            return null;
        }
        // An empty saved list gives 0, which is distinct from the null returned when nothing is
        // stored.
        return current.length();
    }

    public synchronized String getArtist(int index) {
        return read(index, "artist");
    }

    public synchronized String getTitle(int index) {
        return read(index, "title");
    }

    public synchronized String getAlbum(int index) {
        return read(index, "album");
    }

    private String read(int index, String key) {
        JSONObject entry = current.optJSONObject(index);
        // An index out of range or an entry that is not an object gives null. A MediaItem field
        // that was null was saved with its key removed, which isNull also reports, so it reads
        // back as null rather than text. For example, getTitle(3) after loading a two-entry list
        // returns null.
        return entry == null || entry.isNull(key) ? null : entry.optString(key);
    }

    public synchronized void saveContentList(String name, List<MediaItem> items) {
        JSONArray list = new JSONArray();
        try {
            for (MediaItem item : items) {
                JSONObject entry = new JSONObject();
                entry.put("artist", item.getArtist());
                entry.put("title", item.getTitle());
                entry.put("album", item.getAlbum());
                list.put(entry);
            }
        } catch (JSONException e) {
            // One failing entry drops the whole save and leaves the previously stored list in
            // place.
            return;
        }
        prefs.edit().putString(String.valueOf(name), list.toString()).apply();
    }

    public synchronized void reset() {
        // Clears the lists of all devices, not just one.
        prefs.edit().clear().apply();
        current = new JSONArray();
    }
}
