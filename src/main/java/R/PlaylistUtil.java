/*
 * Stores playlists as an index list in a "playlists" file plus one track list file per playlist,
 * named by the numeric id each index entry keeps in its child count. Creating or updating runs a
 * callback chain: load the index, write the tracks to "<id>.tmp", save the first track's artwork
 * on a worker thread, post commitPlaylist to the main thread to write "playlists.tmp", then rename
 * both temp files over the real ones and report to the ResultCallback. Removal deletes the artwork
 * and track file, then drops the index entry. Every operation works through the static fields
 * below until its result is delivered.
 */
package R;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.image.AudioResource;
import app.image.ContentItem;
import playlist.FileEntry;
import playlist.PlaylistDbHelper;
import playlist.QueueManager;

public class PlaylistUtil {
    /**
     * Receives the result of createPlaylist and addTracks, including the removal that addTracks
     * starts when given an empty track list.
     */
    public static interface ResultCallback {
        public void onResult(boolean result);
    }

    /**
     * Receives the result of removeTrack, chosen over ResultCallback while usingFlagCallback is
     * true.
     */
    public static interface FlagResultCallback {
        public void onResult(boolean flag);
    }

    public static interface PlaylistsCallback {
        public void onResult(List<ContentItem> playlists);

    }

    public static interface PlaylistCallback {
        public void onResult(List<ContentItem> tracks);
    }

    /**
     * Gets true when the index has room for another playlist.
     */
    public static interface LimitCheckCallback {
        public void onResult(boolean canWrite);
    }

    private static final String playlistFileName = "playlists";
    /**
     * Position in playlists of the entry being updated; createPlaylist sets -1, so
     * saveArtworkAsync then copies no artwork path onto another entry.
     */
    private static int selectedIndex;
    private static ResultCallback callback;
    private static FlagResultCallback flagCallback;

    /**
     * Temp-file entry that removeTrackCallback and the save in removeTrackFromList rename over the
     * real "playlists" file.
     */
    private static FileEntry playlistFile;
    /**
     * Set only by writeContentList; removeTrackCallback reads it, and each path to commitPlaylist
     * goes through writeContentList first.
     */
    private static FileEntry contentListFile;

    private static ContentItem currentTrack;
    private static List<ContentItem> trackList;
    private static List<ContentItem> playlists;
    private static Context context;
    /**
     * Picks the callback that removeTrackFromList reports to: true when removeTrack started it,
     * false when addTracks did.
     */
    private static boolean usingFlagCallback;
    /**
     * True only for createPlaylist, so the stored PlayListId moves on only after a new playlist's
     * files have been renamed into place.
     */
    private static boolean incrementIdOnSave;

    /**
     * A null context returns without calling the callback, and a null loaded list counts as room
     * left; with 49 entries the result is true, with 50 it is false.
     */
    public static void checkPlaylistLimit(Context context_, LimitCheckCallback callback_) {
        if (context_ == null) {
            return;
        }
        String path = FileEntry.getFilesPath(context_) + "/" + playlistFileName;
        FileEntry playlist = new FileEntry(playlistFileName, path);
        PlaylistDbHelper.load(playlist, new PlaylistDbHelper.Callback() {
            @Override
            public void onSaved(boolean s, FileEntry f) {
            }

            @Override
            public void onLoaded(List<ContentItem> retList, FileEntry f) {
                if (retList != null) {
                    DebugLog.logError(false, "PlaylistUtil", "@@@@@@ size " + retList.size() + " @@@@@@");
                    // no more than 50 playlists can be stored
                    if (retList.size() >= 50) {
                        if (callback_ != null) {
                            callback_.onResult(false);
                        }
                        return;
                    }
                }
                if (callback_ != null) {
                    callback_.onResult(true);
                }
            }
        });
    }

    /**
     * Reads the track list file "<files>/<id>"; a null context or a null loaded list gives an
     * empty list, so the callback never gets null.
     */
    public static void loadTracksById(Context context_, int playlistId, PlaylistCallback callback_) {
        if (context_ == null) {
            if (callback_ != null) {
                callback_.onResult(new ArrayList<>());
            }
            return;
        }
        String path = FileEntry.getFilesPath(context_) + "/" + playlistId;
        FileEntry playlistEntry = new FileEntry("" + playlistId, path);
        PlaylistDbHelper.load(playlistEntry, new PlaylistDbHelper.Callback() {
            @Override
            public void onSaved(boolean s, FileEntry f) {
            }

            @Override
            public void onLoaded(List<ContentItem> retList, FileEntry f) {
                if (callback_ != null) {
                    if (retList == null) {
                        retList = new ArrayList<>();
                    }
                    callback_.onResult(retList);
                }
            }
        });
    }

    /**
     * The shared callback is read when the posted runnable runs on the main thread, not when it is
     * posted.
     */
    private static void notifyResultOnMainThread(final boolean result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    private static void saveArtworkAsync() {
        new Thread(new Runnable() {
            public void run() {
                // Fails the chain when no tracks were given; with at least one track it goes on
                // even if no artwork is found.
                if (context == null || playlists == null || currentTrack == null || trackList == null || trackList.size() <= 0) {
                    if (callback != null) {
                        notifyResultOnMainThread(false);
                    }
                    return;
                }

                // the first track's artwork becomes the playlist's artwork
                ContentItem ci = trackList.get(0);
                Bitmap bm = null;
                // Items for which isSelf is true are decoded from their URI, while items for which
                // isDmsDevice is true pass their album string to downloadBitmap, both sampled to
                // 200x200; any other item gets no bitmap.
                if (ci.isSelf()) {
                    if (ci.getUri() != null) {
                        bm = MediaUtils.decodeSampledBitmapFromUri(context, ci.getUri(), 200, 200);
                    }
                } else if (ci.isDmsDevice()) {
                    String data = ci.getAlbum();
                    if (!TextUtils.isEmpty(data)) {
                        bm = MediaUtils.downloadBitmap(data, 200, 200);
                    }
                }
                if (bm != null) {
                    saveArtwork(bm);
                    // Only the update path has selectedIndex at 0 or more; there currentTrack is
                    // the caller's playlist object rather than the index entry, so the entry's old
                    // artwork file is deleted and the new path copied onto it. When creating,
                    // currentTrack is itself the appended entry, so saveArtwork already set its
                    // path.
                    if (selectedIndex >= 0) {
                        String album = playlists.get(selectedIndex).getAlbum();
                        if (!TextUtils.isEmpty(album)) {
                            File f = new File(album);
                            if (!f.delete()) {
                                DebugLog.logError(false, "PlaylistUtil", "saveArtworkUriForList delete error : " + f.getPath());
                            }
                        }
                        playlists.get(selectedIndex).setAlbum(currentTrack.getAlbum());
                    }
                    bm.recycle();
                }
                // commitPlaylist is posted whether or not a bitmap was saved, so a playlist
                // without artwork is still written.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        commitPlaylist();
                    }
                });
            }
        }).start();
    }

    /**
     * Writes a JPEG named "<id>_<last five digits of the millisecond time>.jpg" into the files
     * directory; with id 7 and a time ending in 98765 it is "7_98765.jpg". On any exception it
     * logs and leaves currentTrack's album path as it was.
     */
    private static void saveArtwork(Bitmap bitmap) {
        try {
            String path = FileEntry.getFilesPath(context);
            String timestamp = String.valueOf(new Date().getTime());
            String filename = "00000";
            if (!TextUtils.isEmpty(timestamp) && timestamp.length() > 5) {
                filename = timestamp.substring(timestamp.length() - 5);
            }
            filename = currentTrack.getChildCount() + "_" + filename + ".jpg";
            File f = new File(path, filename);

            FileOutputStream fOut = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();

            String uri = f.getPath();
            currentTrack.setAlbum(uri);
        } catch (Exception e) {
            Log.e("Error", "" + e.toString());
        }
    }

    /**
     * Continues the chain once the temp track list is saved: a failed save reports false at once,
     * a successful one starts the artwork step.
     */
    private static PlaylistDbHelper.Callback saveTracksCallback = new PlaylistDbHelper.Callback() {
        public void onSaved(boolean result, FileEntry fe) {
            if (!result) {
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }
            saveArtworkAsync();
        }

        public void onLoaded(List<ContentItem> items, FileEntry f) {

        }
    };

    /**
     * Saves trackList alone to "<id>.tmp", so the existing "<id>" file stays untouched until
     * removeTrackCallback renames the temp file over it.
     */
    private static void writeContentList() {
        if (context == null || playlists == null || currentTrack == null || trackList == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        String path = FileEntry.getFilesPath(context) + "/" + currentTrack.getChildCount();
        path += ".tmp";
        contentListFile = new FileEntry("" + currentTrack.getChildCount(), path);
        PlaylistDbHelper.prepare();
        PlaylistDbHelper.save(contentListFile, trackList, saveTracksCallback);
    }

    private static PlaylistDbHelper.Callback addTrackCallback = new PlaylistDbHelper.Callback() {
        public void onSaved(boolean result, FileEntry fe) {

        }

        public void onLoaded(List<ContentItem> items, FileEntry pe) {
            // The new playlist takes the stored id and keeps it in its child count; with no stored
            // value it gets 1, and its files become "1.tmp" and then "1".
            int plId = PrefUtil.getIntPref(context, "PlayListId", 1);
            currentTrack.setChildCount(plId);
            // A null load (no index yet) starts a new list, so the first playlist becomes its only
            // entry.
            playlists = items;
            if (playlists == null) {
                playlists = new ArrayList<>();
            }
            playlists.add(currentTrack);
            writeContentList();
        }
    };

    /**
     * The given track becomes the new index entry, with one AudioResource(0, "") as its resources;
     * the queue's current items are copied into a new list, so later queue changes don't alter
     * what is saved.
     */
    public static synchronized void createPlaylist(Context context_, QueueManager queueManager, ContentItem track, ResultCallback callback_) {
        if (context_ == null || track == null || queueManager == null) {
            if (callback_ != null) {
                callback_.onResult(false);
            }
            return;
        }

        // Empties and drops the lists left by the previous operation before this one fills them
        // again.
        if (playlists != null) {
            playlists.clear();
            playlists = null;
        }
        if (trackList != null) {
            trackList.clear();
            trackList = null;
        }

        context = context_;
        currentTrack = track;
        selectedIndex = -1;

        AudioResource res = new AudioResource(0, "");
        List<AudioResource> resources = new ArrayList<>();
        resources.add(res);
        currentTrack.setResources(resources);

        callback = callback_;

        trackList = new ArrayList<>();
        trackList.addAll(queueManager.getCurrentItems());

        incrementIdOnSave = true;
        String path = FileEntry.getFilesPath(context) + "/" + playlistFileName;
        FileEntry playlist = new FileEntry(playlistFileName, path);
        PlaylistDbHelper.load(playlist, addTrackCallback);
    }

    /**
     * Finds the index entry with the caller's id, copies only the display name onto it and
     * rewrites its track list; an empty index or no match reports false.
     */
    private static PlaylistDbHelper.Callback updateTrackCallback = new PlaylistDbHelper.Callback() {
        public void onSaved(boolean result, FileEntry fe) {

        }

        public void onLoaded(List<ContentItem> items, FileEntry pe) {
            if (items == null || items.size() <= 0) {
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }
            playlists = items;
            for (int i = 0; i < playlists.size(); i++) {
                if (playlists.get(i).getChildCount() == currentTrack.getChildCount()) {
                    selectedIndex = i;
                    playlists.get(i).setDisplayName(currentTrack.getDisplayName());
                    writeContentList();
                    return;
                }
            }
            if (callback != null) {
                callback.onResult(false);
            }
        }
    };

    /**
     * The playlist must answer true to hasChildren; its track list file is rewritten from the
     * given tracks alone, so they replace its tracks rather than add to them. An empty list
     * deletes the playlist instead, and the result still goes to the ResultCallback.
     */
    public static synchronized void addTracks(Context context_, ContentItem playlist, List<ContentItem> tracks, ResultCallback callback_) {
        if (context_ == null || playlist == null || tracks == null) {
            if (callback_ != null) {
                callback_.onResult(false);
            }
            return;
        }
        if (!playlist.hasChildren()) {
            if (callback_ != null) {
                callback_.onResult(false);
            }
            return;
        }

        if (playlists != null) {
            playlists.clear();
            playlists = null;
        }
        if (trackList != null) {
            trackList.clear();
            trackList = null;
        }

        context = context_;
        currentTrack = playlist;
        selectedIndex = -1;

        callback = callback_;

        trackList = new ArrayList<>();
        trackList.addAll(tracks);

        if (trackList != null && trackList.size() > 0) {
            incrementIdOnSave = false;
            String path = FileEntry.getFilesPath(context) + "/" + playlistFileName;
            FileEntry contentList = new FileEntry(playlistFileName, path);
            PlaylistDbHelper.load(contentList, updateTrackCallback);
        } else {
            // an empty track list removes the playlist
            deleteTrackFiles();
            usingFlagCallback = false;
            removeTrackFromList();
        }
    }

    /**
     * Saves the index with the new or changed entry to "playlists.tmp"; removeTrackCallback then
     * moves it into place.
     */
    private static void commitPlaylist() {
        if (context == null || playlists == null || currentTrack == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        String path = FileEntry.getFilesPath(context) + "/" + playlistFileName;
        path += ".tmp";
        playlistFile = new FileEntry(playlistFileName, path);
        PlaylistDbHelper.prepare();
        PlaylistDbHelper.save(playlistFile, playlists, removeTrackCallback);
    }

    /**
     * On a successful save it renames "playlists.tmp" first and "<id>.tmp" second, deleting each
     * one's "-journal" file before its rename; a failed rename reports false and leaves the
     * remaining temp file. With the stored id at 1, a new playlist moves it to 2.
     */
    private static PlaylistDbHelper.Callback removeTrackCallback = new PlaylistDbHelper.Callback() {
        public void onSaved(boolean result, FileEntry fe) {
            if (result && context != null) {
                // move the temporary files over the real ones, dropping their journals
                File f = new File(playlistFile.getPath2());
                File j = new File(f.getPath() + "-journal");
                if (!j.delete()) {
                    DebugLog.logError(false, "PlaylistUtil", "delete error playlists journal");
                }
                String path = FileEntry.getFilesPath(context) + "/" + playlistFile.getTitle();
                File dst = new File(path);
                if (!f.renameTo(dst)) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }
                f = new File(contentListFile.getPath2());
                j = new File(f.getPath() + "-journal");
                if (!j.delete()) {
                    DebugLog.logError(false, "PlaylistUtil", "delete error content list journal");
                }
                path = FileEntry.getFilesPath(context) + "/" + contentListFile.getTitle();
                dst = new File(path);
                if (!f.renameTo(dst)) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }
                if (incrementIdOnSave) {
                    int id = PrefUtil.getIntPref(context, "PlayListId", 1);
                    id++;
                    PrefUtil.putIntPref(context, "PlayListId", id);
                }
            }
            if (callback != null) {
                callback.onResult(result);
            }
        }

        public void onLoaded(List<ContentItem> items, FileEntry pe) {

        }
    };

    /**
     * Deletes "<files>/0", the file LastTrackCache saves to; it does not reset LastTrackCache's
     * remembered item, which clearLastTrack does.
     */
    public static void clearPlaylistCache(Context context) {
        if (context == null) {
            return;
        }
        String path = FileEntry.getFilesPath(context);
        String filename = String.valueOf(0);
        File f = new File(path, filename);
        if (!f.delete()) {
            DebugLog.logError(false, "PlaylistUtil", "delete error : " + f.getPath());
        }
    }

    /**
     * Reads the static currentTrack and context, so callers set both first; it deletes the artwork
     * file named by the album path and the "<id>" track list file, only logging when a delete
     * fails.
     */
    private static void deleteTrackFiles() {
        String uri = currentTrack.getAlbum();
        if (uri != null) {
            File f = new File(uri);
            if (!f.delete()) {
                DebugLog.logError(false, "PlaylistUtil", "delete error : " + f.getPath());
            }
        }
        String path = FileEntry.getFilesPath(context);
        String filename = "" + currentTrack.getChildCount();
        File f = new File(path, filename);
        if (!f.delete()) {
            DebugLog.logError(false, "PlaylistUtil", "delete error : " + f.getPath());
        }
    }

    private static void removeTrackFromList() {
        String path = FileEntry.getFilesPath(context) + "/" + playlistFileName;
        FileEntry contentList = new FileEntry(playlistFileName, path);
        PlaylistDbHelper.load(contentList, new PlaylistDbHelper.Callback() {
            public void onSaved(boolean result, FileEntry fe) {

            }

            public void onLoaded(List<ContentItem> items, FileEntry pe) {
                // A null load reports false through whichever callback usingFlagCallback picks.
                playlists = items;
                if (playlists == null) {
                    if (usingFlagCallback) {
                        if (flagCallback != null) {
                            flagCallback.onResult(false);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                    return;
                }

                // Drops only the first entry with the playlist's id; with no match the list is
                // saved unchanged and success reported. For ids 1, 3 and 4, removing 3 leaves 1
                // and 4.
                int id = currentTrack.getChildCount();
                Iterator<ContentItem> it = playlists.iterator();
                while (it.hasNext()) {
                    ContentItem ci = it.next();
                    if (ci.getChildCount() == id) {
                        it.remove();
                        break;
                    }
                }
                // With the last entry gone, the index file is deleted instead of saved; the result
                // is true only if that delete succeeded, and deletePlaylistFile runs after the
                // callback.
                if (playlists.size() == 0) {
                    boolean result = false;
                    String path = FileEntry.getFilesPath(context);
                    File f = new File(path, playlistFileName);
                    if (!f.delete()) {
                        DebugLog.logError(false, "PlaylistUtil", "delete error : " + f.getPath());
                    } else {
                        result = true;
                    }
                    if (usingFlagCallback) {
                        if (flagCallback != null) {
                            flagCallback.onResult(result);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                    deletePlaylistFile();
                    return;
                }
                // Otherwise the shortened index goes through the same temp file and rename as
                // commitPlaylist, with no track list file to move.
                String path = FileEntry.getFilesPath(context) + "/" + playlistFileName;
                path += ".tmp";
                playlistFile = new FileEntry(playlistFileName, path);
                PlaylistDbHelper.prepare();
                PlaylistDbHelper.save(playlistFile, playlists, new PlaylistDbHelper.Callback() {
                    public void onSaved(boolean result, FileEntry fe) {
                        if (result && context != null) {
                            File f = new File(playlistFile.getPath2());
                            File j = new File(f.getPath() + "-journal");
                            if (!j.delete()) {
                                DebugLog.logError(false, "PlaylistUtil", "delete error playlists journal");
                            }
                            String path = FileEntry.getFilesPath(context) + "/" + playlistFile.getTitle();
                            File dst = new File(path);
                            if (!f.renameTo(dst)) {
                                if (usingFlagCallback) {
                                    if (flagCallback != null) {
                                        flagCallback.onResult(false);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onResult(false);
                                    }
                                }
                                return;
                            }
                        }
                        if (usingFlagCallback) {
                            if (flagCallback != null) {
                                flagCallback.onResult(result);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(result);
                            }
                        }
                    }

                    public void onLoaded(List<ContentItem> items, FileEntry fe) {

                    }
                });
            }
        });
    }

    /**
     * Unlike addTracks it does not clear playlists or trackList first; removeTrackFromList
     * replaces playlists with the list it loads.
     */
    public static void removeTrack(Context context_, ContentItem track, FlagResultCallback callback_) {
        if (context_ == null || track == null) {
            if (callback_ != null) {
                callback_.onResult(false);
            }
            return;
        }
        if (!track.hasChildren()) {
            if (callback_ != null) {
                callback_.onResult(false);
            }
            return;
        }

        context = context_;
        currentTrack = track;
        flagCallback = callback_;

        deleteTrackFiles();

        usingFlagCallback = true;
        removeTrackFromList();
    }

    /**
     * Builds the path from the static context stored by the last operation, not from a caller's
     * context.
     */
    public static void deletePlaylistFile() {
        String path = FileEntry.getFilesPath(context);
        PlaylistDbHelper.delete(true, new FileEntry(playlistFileName, path + "/" + playlistFileName));
    }

    /**
     * The entries are copied into a new list, and a null context or null load gives an empty list.
     */
    public static void loadPlaylists(Context context_, PlaylistsCallback callback) {
        if (context_ == null) {
            if (callback != null) {
                callback.onResult(new ArrayList<>());
            }
            return;
        }

        String path = FileEntry.getFilesPath(context_) + "/" + playlistFileName;
        PlaylistDbHelper.load(new FileEntry(playlistFileName, path), new PlaylistDbHelper.Callback() {
            @Override
            public void onSaved(boolean status, FileEntry fEntry) {
            }

            @Override
            public void onLoaded(List<ContentItem> playListEntries, FileEntry fEntry) {
                List<ContentItem> playlists = new ArrayList<>();
                if (playListEntries != null) {
                    playlists.addAll(playListEntries);
                }
                callback.onResult(playlists);
            }
        });
    }
}
