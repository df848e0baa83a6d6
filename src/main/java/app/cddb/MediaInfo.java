/*
 * Process-wide singleton that turns a TOC into track items by asking CddbCache for the records
 * saved under that TOC. queryToc and load both go through lookUp, which records the TOC and
 * rebuilds the item list; refresh repeats the last lookup. The getters hand out copies. Every
 * method that touches state is synchronized on the instance, so a lookup and a read never
 * interleave.
 */
package app.cddb;

import android.content.Context;

import app.image.ContentItem;

import com.zennolor.avc.diga.musicstreaming.device.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Disc metadata by TOC, for CD and memory content. Answers come from CddbCache: the records saved
 * under a TOC are the tracks of its one album. Callers read the tracks as items and the album
 * choices as loaded items.
 */
public class MediaInfo {

    public interface AlbumCallback {
        void onAlbumCount(long count);
    }

    public interface LoadCallback {
        void onResult(long result);
    }

    private static MediaInfo instance;

    private final CddbCache cache;
    private final List<ContentItem> items = new ArrayList<>();
    private final List<ContentItem> loadedItems = new ArrayList<>();
    private String toc;
    private int index;

    private MediaInfo(Context context) {
        cache = CddbCache.getInstance(context);
    }

    /**
     * The Context from the first call builds the cache; later calls ignore their argument and
     * return the same instance.
     */
    public static synchronized MediaInfo getInstance(Context context) {
        if (instance == null) {
            instance = new MediaInfo(context);
        }
        return instance;
    }

    /**
     * Looks the TOC up. When albums are found, callback gets their count.
     *
     * @return the number of tracks found, 0 for none
     */
    public synchronized int queryToc(String toc, AlbumCallback callback) {
        int found = lookUp(toc);
        if (found > 0) {
            callback.onAlbumCount(1);
        }
        return found;
    }

    /**
     * Looks up the TOC that the values of a memory give.
     *
     * @return the number of tracks found, 0 for none
     */
    public synchronized int load(int[] values, LoadCallback callback) {
        StringBuilder builder = new StringBuilder();
        for (int value : values) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(value);
        }
        int found = lookUp(builder.toString());
        if (found > 0) {
            callback.onResult(1);
        }
        return found;
    }

    /** Looks the last TOC up again. */
    public synchronized void refresh() {
        // After reset, toc is null and this does nothing. No callback hears about the new result.
        if (toc != null) {
            lookUp(toc);
        }
    }

    private int lookUp(String toc) {
        // The TOC is recorded before the lookup, so refresh repeats it even when nothing was
        // found.
        this.toc = toc;
        items.clear();
        loadedItems.clear();
        // Records 0 through found-1 are read below, and each becomes one item tagged with this
        // TOC.
        int found = cache.loadRecords(toc);
        // Read back with the keys saveRecords wrote them under.
        for (int i = 0; i < found; i++) {
            ContentItem item = new ContentItem(Device.DeviceType.MCU, toc);
            item.setDisplayName(cache.getTitle(i));
            item.setParentId(cache.getAlbum(i));
            item.setObjectId(cache.getArtist(i));
            item.setArtist(cache.getArtwork(i));
            item.setAlbum(cache.getArtworkForList(i));
            item.setSubtitle(cache.getMood(i));
            items.add(item);
        }
        return found;
    }

    /** Tracks of the chosen album. */
    public synchronized List<ContentItem> getItems() {
        // Returns a copy, so callers may change the list without touching the stored answer or
        // racing a later lookup.
        return new ArrayList<>(items);
    }

    /**
     * Not synchronized itself, but it delegates to getItems, which is.
     */
    public List<ContentItem> getCddbItems() {
        return getItems();
    }

    /** Albums to choose from when a TOC gives more than one. */
    public synchronized List<ContentItem> getLoadedItems() {
        return new ArrayList<>(loadedItems);
    }

    public List<ContentItem> getTrackItems() {
        return getLoadedItems();
    }

    /** Chooses an album of the loaded items. */
    public synchronized void setIndex(int index) {
        this.index = index;
    }

    public void setPage(int page) {
        setIndex(page);
    }

    /** Forgets the last answer. */
    public synchronized void clear() {
        // Keeps toc and index, so refresh can still rebuild the list afterwards.
        items.clear();
        loadedItems.clear();
    }

    /** Forgets the last answer and its TOC. */
    public synchronized void reset() {
        clear();
        toc = null;
        index = 0;
    }
}
