/*
 * Keeps the last item for which isSelf or isDmsDevice is true and saves it with
 * PlaylistDbHelper.saveItem to the "0" file in the app files directory, skipping an item equal to
 * the one saved before.
 */
package R;

import android.content.Context;

import app.image.ContentItem;
import playlist.FileEntry;
import playlist.PlaylistDbHelper;

public class LastTrackCache {
    /**
     * Static, so all instances share it: an item cached through one instance is skipped by any
     * other until clearLastTrack sets it back to null.
     */
    private static ContentItem lastTrack;
    Context context;
    private String cachePath;
    private String cacheSuffix;

    public LastTrackCache(Context context) {
        this.context = context;
        cachePath = FileEntry.getFilesPath(this.context) + "/" + 0;
        cacheSuffix = "_0";
    }

    public static void clearLastTrack() {
        lastTrack = null;
    }

    public boolean cacheTrack(ContentItem track) {
        if (track == null) {
            return false;
        }
        if (!track.isDmsDevice() && !track.isSelf()) {
            return false;
        }
        // skip writing when the same track was cached last time
        if (lastTrack != null && lastTrack.isSameItem(track)) {
            return false;
        }
        lastTrack = track;
        PlaylistDbHelper.saveItem(new FileEntry(cacheSuffix, cachePath), track);
        return true;
    }
}
