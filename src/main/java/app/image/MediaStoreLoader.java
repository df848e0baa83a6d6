/*
 * Runs one background query against the device's audio MediaStore as soon as an instance is built,
 * and turns the rows into lists of ContentItem for the handler passed to the base class. The
 * constructor starts a thread whose task picks a query helper from the criteria's search type: all
 * tracks, albums, artists, an artist's albums, or tracks filtered by album and artist keys. It
 * then records the cursor's row count as the result limit, feeds the cursor to a loader or to the
 * keyword search, and closes it. Every loader reports through sendMessage with code 1. runQuery
 * caps each query at 25000 rows.
 */
package app.image;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.zennolor.avc.diga.musicstreaming.device.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Loads from Android's MediaStore
 **/
public final class MediaStoreLoader
        extends BrowserWorker {
    private static final Uri albumArtUri = Uri
            .parse("content://media/external/audio/albumart");
    /**
     * Used only on the pre-API-26 path of runQuery, where the SQL sort string is the only place a
     * row limit can go. It matches the 25000 limit put in the Bundle on newer releases.
     */
    private final String sortLimit;
    public static final Companion companion = new Companion(null);
    private final Context context;
    /**
     * Every item built here carries this type and name, which mark it as coming from the local
     * device.
     */
    private final Device.DeviceType deviceType;
    private final String deviceName;

    /**
     * The query thread is started before the constructor returns, so the criteria must already be
     * complete when passed in. Results arrive later through the handler, not as a return value.
     */
    public MediaStoreLoader(Context context, Handler handler,
                            SearchCriteria parameter) {
        super(handler, parameter);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(handler, "handler");
        Intrinsics.checkNotNullParameter(parameter, "parameter");
        this.context = context;
        deviceType = Device.DeviceType.SELF;
        deviceName = "ThisDevice";
        sortLimit = " limit 25000";
        // Captured once for the TRACK and SEARCH_ALL branches. The other branches fetch a resolver
        // from context inside the query helpers.
        final ContentResolver resolver = context.getContentResolver();
        // Task run on the worker thread. It implements Function0 so it can be handed to the kotlin
        // thread helper; invoke only runs execute and returns Unit.
        class QueryTask
                extends Lambda
                implements Function0 {
            QueryTask() {
                super(0);
            }

            /**
             * Every case follows one pattern. A null cursor ends the case with nothing sent.
             * Otherwise the row count is stored as the result limit, the rows are loaded, and
             * closeFinally closes the cursor; if closing also throws, that failure is attached as
             * suppressed to the first one.
             */
            public final void execute() {
                switch (getParameters()
                .getSearchType()) {
                    case TRACK: {
                        ContentResolver resolver2 = resolver;
                        Intrinsics.checkNotNullExpressionValue(resolver2, "resolver");
                        Cursor cursor = queryAllTracks(resolver2);
                        if (cursor == null) {
                            break;
                        }
                        Throwable throwable = null;
                        try {
                            // Must come before loading, because the loaders read getResultLimit
                            // both to decide whether to step onto the first row and as the count
                            // they report.
                            setResultLimit(cursor.getCount());
                            loadTrackList(cursor);
                        } catch (Throwable throwable2) {
                            throwable = throwable2;
                            // Rethrown so the failure still leaves the thread once the finally
                            // block has closed the cursor.
                            throw throwable2;
                        } finally {
                            CloseableKt.closeFinally(cursor, throwable);
                        }
                        break;
                    }
                    // An empty album name lists every album from the Albums table. A non-empty
                    // name is matched against album_key and returns that album's tracks ordered by
                    // track number, which loadTrackList reads.
                    case ALBUM: {
                        Cursor cursor = queryAlbums(getParameters()
                        .getAlbumName());
                        if (cursor == null) {
                            break;
                        }
                        Throwable throwable = null;
                        try {
                            setResultLimit(cursor.getCount());
                            if (getParameters().getAlbumName().length() == 0) {
                                loadAlbums(cursor);
                            } else {
                                loadTrackList(cursor);
                            }
                        } catch (Throwable throwable2) {
                            throwable = throwable2;
                            throw throwable2;
                        } finally {
                            CloseableKt.closeFinally(cursor, throwable);
                        }
                        break;
                    }
                    // An empty artist name lists every artist. Otherwise the name is used as an
                    // artist key, resolved to an artist id, and that artist's albums are listed by
                    // loadAlbums.
                    case ARTIST: {
                        Cursor cursor = queryArtistAlbums(getParameters()
                        .getArtistName());
                        if (cursor == null) {
                            break;
                        }
                        Throwable throwable = null;
                        try {
                            setResultLimit(cursor.getCount());
                            if (getParameters().getArtistName().length() == 0) {
                                loadArtists(cursor);
                            } else {
                                loadAlbums(cursor);
                            }
                        } catch (Throwable throwable2) {
                            throwable = throwable2;
                            throw throwable2;
                        } finally {
                            CloseableKt.closeFinally(cursor, throwable);
                        }
                        break;
                    }
                    // An empty album key makes queryTracks filter on artist_key alone. The keyword
                    // then narrows those rows in memory.
                    case SEARCH_IN_ARTIST: {
                        Cursor cursor = queryTracks("", getParameters().getArtistName());
                        if (cursor == null) {
                            break;
                        }
                        Throwable throwable = null;
                        try {
                            setResultLimit(cursor.getCount());
                            searchTracks(getParameters().getSearchKeyword(), cursor);
                        } catch (Throwable throwable2) {
                            throwable = throwable2;
                            throw throwable2;
                        } finally {
                            CloseableKt.closeFinally(cursor, throwable);
                        }
                        break;
                    }
                    // Fetches the tracks whose album_key equals the album name, then keeps those
                    // that match the keyword.
                    case SEARCH_IN_ALBUM: {
                        Cursor cursor = queryAlbums(getParameters().getAlbumName());
                        if (cursor == null) {
                            break;
                        }
                        Throwable throwable = null;
                        try {
                            setResultLimit(cursor.getCount());
                            searchTracks(getParameters().getSearchKeyword(), cursor);
                        } catch (Throwable throwable2) {
                            throwable = throwable2;
                            throw throwable2;
                        } finally {
                            CloseableKt.closeFinally(cursor, throwable);
                        }
                        break;
                    }
                    // With both keys set, only tracks matching both are returned, ordered by
                    // track. With an empty album name, queryTracks filters by artist only.
                    case ALBUM_AND_ARTIST: {
                        Cursor cursor = queryTracks(getParameters().getAlbumName(), getParameters().getArtistName());
                        if (cursor == null) {
                            break;
                        }
                        Throwable throwable = null;
                        try {
                            setResultLimit(cursor.getCount());
                            loadTrackList(cursor);
                        } catch (Throwable throwable2) {
                            throwable = throwable2;
                            throw throwable2;
                        } finally {
                            CloseableKt.closeFinally(cursor, throwable);
                        }
                        break;
                    }
                    case SEARCH_IN_ALBUM_AND_ARTIST: {
                        Cursor cursor = queryTracks(getParameters().getAlbumName(), getParameters().getArtistName());
                        if (cursor == null) {
                            break;
                        }
                        Throwable throwable = null;
                        try {
                            setResultLimit(cursor.getCount());
                            searchTracks(getParameters().getSearchKeyword(), cursor);
                        } catch (Throwable throwable2) {
                            throwable = throwable2;
                            throw throwable2;
                        } finally {
                            CloseableKt.closeFinally(cursor, throwable);
                        }
                        break;
                    }
                    // Scans the whole audio table, sorted case-insensitively by title, and keeps
                    // the rows that match the keyword.
                    case SEARCH_ALL: {
                        ContentResolver resolver3 = resolver;
                        Intrinsics.checkNotNullExpressionValue(resolver3, "resolver");
                        Cursor cursor = queryAllTracks(resolver3);
                        if (cursor == null) {
                            break;
                        }
                        Throwable throwable = null;
                        try {
                            setResultLimit(cursor.getCount());
                            searchTracks(getParameters().getSearchKeyword(), cursor);
                        } catch (Throwable throwable2) {
                            throwable = throwable2;
                            throw throwable2;
                        } finally {
                            CloseableKt.closeFinally(cursor, throwable);
                        }
                        break;
                    }
                    // Any other search type starts no query and sends nothing.
                    default:
                        break;
                }
            }

            @Override
            public Object invoke() {
                execute();
                return Unit.INSTANCE;
            }
        }
        // started thread, not a daemon, default class loader, name and priority
        ThreadsKt.thread(true, false, null, null, -1,
                           new QueryTask());
    }

    /**
     * Expects a fresh cursor at position -1. When rows exist (n > 0) it steps onto the first one,
     * then reads until the cursor passes the last. An empty cursor reports isAfterLast as true, so
     * the loop is skipped and an empty list is sent.
     */
    private final void loadAlbums(Cursor cursor) {
        String firstParam = getParameters().getFirstParam();
        List<ContentItem> list = new ArrayList<>();
        int startIndex = cursor.getPosition();
        int n = getResultLimit();
        if (startIndex < 0 && n > 0) {
            cursor.moveToNext();
        }
        while ( !cursor.isAfterLast()) {
            String album = cursor.getString(cursor
                             .getColumnIndex("album"));
            String artist = cursor.getString(cursor
                                 .getColumnIndex("artist"));
            String key = cursor.getString(cursor
                             .getColumnIndex("album_key"));
            String albumArt = cursor.getString(cursor
                                  .getColumnIndex("album_art"));
            // Fields carry album data under other names, and consumers must read them by this
            // mapping: album_key goes in genre, the criteria's first param in album art URL, the
            // album name in display name and parent id, the artist in object id, and the album_art
            // column in both artist and album.
            ContentItem item = new ContentItem(deviceType, deviceName);
            item.setGenre(key);
            item.setAlbumArtUrl(firstParam);
            item.setDisplayName(album);
            item.setParentId(album);
            item.setObjectId(artist);
            item.setArtist(albumArt);
            item.setAlbum(albumArt);
            item.setFolder(true);
            list.add(item);
            if ( !cursor.moveToNext()) {
                break;
            }
        }
        // The count sent is the cursor's row count. For example, 40 album rows give sendMessage(1,
        // 40, 40, list of 40).
        sendMessage(1, n, n, list);
    }

    /**
     * Column indexes are looked up once before the loop. The loop advances before it reads, so the
     * cursor must start before the first row; a cursor already on a row would skip that row.
     */
    private final void loadTrackList(Cursor cursor) {
        List<ContentItem> list = new ArrayList<>();
        int idx = cursor.getColumnIndex("_id");
        int title = cursor.getColumnIndex("title");
        int artist = cursor.getColumnIndex("artist");
        int album = cursor.getColumnIndex("album");
        int album_key = cursor.getColumnIndex("album_key");
        // From API 29 the file column is _id and is turned into a content URI. For example, _id
        // "57" gives the audio EXTERNAL_CONTENT_URI followed by "/57". Below 29, the _data file
        // path is used as it is.
        int file = Build.VERSION.SDK_INT >= 29 ? cursor
                       .getColumnIndex("_id")
                       : cursor.getColumnIndex("_data");
        int duration = cursor.getColumnIndex("duration");
        int mime_type = cursor.getColumnIndex("mime_type");
        int album_id = cursor.getColumnIndex("album_id");
        while (cursor.moveToNext()) {
            String fTitle = cursor.getString(title);
            String id = cursor.getString(idx);
            String artistName = cursor.getString(artist);
            String albumName = cursor.getString(album);
            String albumKey = cursor.getString(album_key);
            String filePath = Build.VERSION.SDK_INT >= 29 ? Uri
                                  .withAppendedPath(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                                    cursor.getString(file))
                                  .toString()
                                  : cursor.getString(file);
            ContentItem newItem = new ContentItem(deviceType, deviceName);
            // Mapping for tracks: _id goes in genre, album_key in album art URL, title in display
            // name, album in parent id, mime type in creator, artist in object id, the artwork URI
            // in uri, and the path or content URI in remote id.
            newItem.setGenre(id);
            newItem.setAlbumArtUrl(albumKey);
            newItem.setDisplayName(fTitle);
            newItem.setParentId(albumName);
            newItem.setCreator(cursor.getString(mime_type));
            newItem.setObjectId(artistName);
            Uri uri = ContentUris.withAppendedId(albumArtUri,
                                                 cursor.getLong(album_id));
            Intrinsics.checkNotNullExpressionValue(uri,
                                                   "withAppendedId(sArtworkUri, albumId)");
            newItem.setUri(uri);
            newItem.setFolder(false);
            newItem.setRemoteId(filePath);
            // One AudioResource per track, built from the duration column. parseId turns "215000"
            // into 215000 and turns null or non-numeric text into 0.
            newItem.setResources(kotlin.collections.CollectionsKt.mutableListOf(new AudioResource[] {
                                     new AudioResource(parseId(cursor.getString(duration)),
                                                       null)}));
            newItem.setExtraResources(null);
            list.add(newItem);
        }
        // Every row is added, so the reported count equals the list size, which is the cursor row
        // count set before loading.
        int n = getResultLimit();
        sendMessage(1,  n,  n,  list);
    }

    /**
     * Uses the same positioning as loadAlbums. Each artist row gives a folder item with artist_key
     * in genre and the artist name as both display name and object id.
     */
    private final void loadArtists(Cursor cursor) {
        // This method is reached only after the criteria's artist name has just been tested as
        // empty. That is the value stored in the album art URL field.
        String firstParam = getParameters().getArtistName();
        List<ContentItem> list = new ArrayList<>();
        int startIndex = cursor.getPosition();
        int n = getResultLimit();
        if (startIndex < 0 && n > 0) {
            cursor.moveToNext();
        }
        while ( !cursor.isAfterLast()) {
            String artist = cursor.getString(cursor
                                 .getColumnIndex("artist"));
            String key = cursor.getString(cursor
                             .getColumnIndex("artist_key"));
            ContentItem item = new ContentItem(deviceType, deviceName);
            item.setGenre(key);
            item.setAlbumArtUrl(firstParam);
            item.setDisplayName(artist);
            item.setObjectId(artist);
            item.setFolder(true);
            list.add(item);
            if ( !cursor.moveToNext()) {
                break;
            }
        }
        sendMessage(1, n, n, list);
    }

    /**
     * Filters in memory, not in SQL. Unlike the loaders, it reports the number of matches rather
     * than the cursor's row count.
     */
    private final void searchTracks(String keyword, Cursor cursor) {
        List<ContentItem> list = new ArrayList<>();
        int startIndex = cursor.getPosition();
        int n = getResultLimit();
        if (startIndex < 0 && n > 0) {
            cursor.moveToNext();
        }
        int i = 0;
        // The do-while runs only when at least one row exists. An empty cursor sends an empty list
        // with a count of 0.
        if ( !cursor.isAfterLast()) {
            do {
                String fName;
                String fTitle = cursor.getString(cursor
                                     .getColumnIndex("title"));
                String id = cursor.getString(cursor
                                 .getColumnIndex("_id"));
                String artist = cursor.getString(cursor
                                    .getColumnIndex("artist"));
                String album = cursor.getString(cursor
                                   .getColumnIndex("album"));
                String albumKey = cursor.getString(cursor
                                       .getColumnIndex("album_key"));
                // Same API 29 split as in loadTrackList: a content URI from _id on 29 and later,
                // the _data path before that.
                String file = Build.VERSION.SDK_INT >= 29 ? Uri
                                  .withAppendedPath(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                                    cursor.getString(cursor.getColumnIndex("_id")))
                                  .toString()
                                  : cursor.getString(cursor
                                                                 .getColumnIndex("_data"));
                String duration = cursor.getString(cursor
                                       .getColumnIndex("duration"));
                String mimeType = cursor.getString(cursor
                                       .getColumnIndex("mime_type"));
                // The display name is used only for matching and is not stored on the item.
                fName = cursor.getString(cursor
                            .getColumnIndex("_display_name"));
                long albumId = cursor.getLong(cursor
                                   .getColumnIndex("album_id"));
                // the keyword is matched case-insensitively against title, artist, album and file name
                boolean matchFound = false;
                // Title, artist, album and file name are checked in that order, and the first hit
                // skips the rest. Both sides are lowercased with Locale.ENGLISH so the result does
                // not depend on the default locale. For example, keyword "Love" matches title
                // "Lovely Day". An empty keyword matches every row that has at least one non-empty
                // field.
                boolean bl = isNotEmpty(fTitle);
                if (bl) {
                    matchFound = kotlin.text.StringsKt.contains(fTitle.toLowerCase(Locale.ENGLISH), keyword.toLowerCase(Locale.ENGLISH), false);
                }
                if (!matchFound && isNotEmpty(artist)) {
                    matchFound = kotlin.text.StringsKt.contains(artist.toLowerCase(Locale.ENGLISH), keyword.toLowerCase(Locale.ENGLISH), false);
                }
                if (!matchFound && isNotEmpty(album)) {
                    matchFound = kotlin.text.StringsKt.contains(album.toLowerCase(Locale.ENGLISH), keyword.toLowerCase(Locale.ENGLISH), false);
                }
                if (!matchFound && isNotEmpty(fName)) {
                    matchFound = kotlin.text.StringsKt.contains(fName.toLowerCase(Locale.ENGLISH), keyword.toLowerCase(Locale.ENGLISH), false);
                }
                if (matchFound) {
                    ContentItem newItem = new ContentItem(deviceType, deviceName);
                    newItem.setGenre(id);
                    newItem.setAlbumArtUrl(albumKey);
                    newItem.setDisplayName(fTitle);
                    newItem.setParentId(album);
                    newItem.setCreator(mimeType);
                    newItem.setObjectId(artist);
                    Uri uri = ContentUris.withAppendedId(albumArtUri, albumId);
                    Intrinsics.checkNotNullExpressionValue(uri,
                                                           "withAppendedId(\n        \u2026                        )");
                    newItem.setUri(uri);
                    newItem.setFolder(false);
                    newItem.setRemoteId(file);
                    ArrayList<AudioResource> resources = new ArrayList<>();
                    resources.add(new AudioResource(parseId(duration), null));
                    newItem.setResources(resources);
                    newItem.setExtraResources(null);
                    list.add(newItem);
                    // Counts only the rows that matched, for the count sent at the end.
                    ++i;
                }
            } while (cursor.moveToNext());
        }
        // For example, 300 rows scanned with 7 matches gives sendMessage(1, 7, 7, list of 7).
        int n2 = i;
        sendMessage(1, n2, n2, list);
    }

    /**
     * Returns 0 for null, and also for text Long.parseLong rejects, because the exception is
     * swallowed. For example, "abc" gives 0 and "180000" gives 180000.
     */
    private final long parseId(String value) {
        long l = 0;
        try {
            String string = value;
            if (string != null) {
                l = Long.parseLong(string);
                return l;
            }
            l = 0;
        } catch (Exception e) {}
        return l;
    }

    /**
     * Queries the whole audio media table with all columns, sorted by upper(title) so that case
     * does not affect the order.
     */
    private final Cursor queryAllTracks(ContentResolver resolver) {
        Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Intrinsics.checkNotNullExpressionValue(uri, "EXTERNAL_CONTENT_URI");
        return runQuery(resolver, uri, null, null, null, "upper(title)");
    }

    private final boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    /**
     * On API 26 and later, the selection, its arguments and the sort go in a query-args Bundle,
     * and any null argument is simply left out. Below 26, the sort string carries the limit. Every
     * caller here passes a non-null sort, so "title" becomes "title limit 25000".
     */
    private final Cursor runQuery(ContentResolver resolver, Uri uri,
                                  String[] projection, String selection, String[] selArgs,
                                  String sortOrder) {
        if (Build.VERSION.SDK_INT >= 26) {
            Bundle bundle = new Bundle();
            if (selection != null) {
                bundle.putString("android:query-arg-sql-selection", selection);
            }
            if (selArgs != null) {
                bundle.putStringArray("android:query-arg-sql-selection-args",
                                      selArgs);
            }
            if (sortOrder != null) {
                bundle.putString("android:query-arg-sql-sort-order", sortOrder);
            }
            // Added whether or not the other arguments are set, so no result on this path exceeds
            // 25000 rows.
            bundle.putString("android:query-arg-limit",
                             "25000");
            return resolver.query(uri, projection, bundle, null);
        }
        return resolver.query(uri, projection, selection, selArgs,
                              Intrinsics.stringPlus(sortOrder, this.sortLimit));
    }

    /**
     * An empty album name lists all albums sorted by name. Otherwise it returns tracks whose
     * album_key equals the argument, sorted by track. The key is bound as a selection argument, so
     * quotes in it do not change the SQL.
     */
    @SuppressLint("Recycle")
    private final Cursor queryAlbums(String album) {
        Cursor cursor;
        if (album.length() == 0) {
            ContentResolver contentResolver = context.getContentResolver();
            Intrinsics.checkNotNullExpressionValue(contentResolver, "context.contentResolver");
            Uri uri = android.provider.MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(uri, "EXTERNAL_CONTENT_URI");
            cursor = runQuery(contentResolver, uri, null, null, null, "album");
        } else {
            ContentResolver contentResolver = context.getContentResolver();
            Intrinsics.checkNotNullExpressionValue(contentResolver, "context.contentResolver");
            Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(uri, "EXTERNAL_CONTENT_URI");
            cursor = runQuery(contentResolver, uri, null, "album_key = ?",
                              new String[] {album}, "track");
        }
        return cursor;
    }

    /**
     * An empty album key filters on artist_key alone, sorted by title. Otherwise both keys must
     * match and the rows are sorted by track.
     */
    @SuppressLint("Recycle")
    private final Cursor queryTracks(String albumKey, String artistKey) {
        Cursor cursor;
        if (albumKey.length() == 0) {
            ContentResolver contentResolver = context.getContentResolver();
            Intrinsics.checkNotNullExpressionValue(contentResolver, "context.contentResolver");
            Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(uri, "EXTERNAL_CONTENT_URI");
            cursor = runQuery(contentResolver, uri, null, "artist_key = ?",
                              new String[] {artistKey}, "title");
        } else {
            ContentResolver contentResolver = context.getContentResolver();
            Intrinsics.checkNotNullExpressionValue(contentResolver, "context.contentResolver");
            Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(uri, "EXTERNAL_CONTENT_URI");
            cursor = runQuery(contentResolver, uri, null,
                              "album_key = ? AND artist_key = ?",
                              new String[] {albumKey, artistKey}, "track");
        }
        return cursor;
    }

    /**
     * An empty key lists every artist. Otherwise there are two steps: the artist key is resolved
     * to the _id of the first matching row, that cursor is closed, and then that artist's album
     * list is queried. If no row matches, or the first query returns null, artistId stays 0 and
     * the album URI is built with 0.
     */
    private final Cursor queryArtistAlbums(String artistKey) {
        if (artistKey.length() == 0) {
            ContentResolver contentResolver = context.getContentResolver();
            Intrinsics.checkNotNullExpressionValue(contentResolver, "context.contentResolver");
            Uri uri = android.provider.MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(uri, "EXTERNAL_CONTENT_URI");
            return runQuery(contentResolver, uri, null, null, null, "artist");
        }
        ContentResolver contentResolver = context.getContentResolver();
        Intrinsics.checkNotNullExpressionValue(contentResolver, "context.contentResolver");
        Uri uri = android.provider.MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
        Intrinsics.checkNotNullExpressionValue(uri, "EXTERNAL_CONTENT_URI");
        Cursor cursor = runQuery(contentResolver, uri, null, "artist_key = ?",
                                 new String[] {artistKey}, "artist_key");
        long artistId = 0;
        Cursor it = cursor;
        if (cursor != null) {
            if (it.moveToNext()) {
                long j = it.getLong(it.getColumnIndex("_id"));
                artistId = j;
            }
            it.close();
        }
        ContentResolver contentResolver2 = context.getContentResolver();
        Intrinsics.checkNotNullExpressionValue(contentResolver2, "context.contentResolver");
        Uri contentUri = android.provider.MediaStore.Audio.Artists.Albums
                             .getContentUri("external", artistId);
        Intrinsics.checkNotNullExpressionValue(contentUri, "getContentUri(\n         \u2026   artistId\n            )");
        return runQuery(contentResolver2, contentUri, null, null, null,
                        "album");
    }

    /**
     * Left empty, as are browseItem and stopBrowsing. All loading happens on the thread started by
     * the constructor.
     */
    @Override
    public void startBrowsing() {
    }

    @Override
    public void browseItem(ContentItem contentItem) {
    }

    @Override
    public void stopBrowsing() {
    }

    /**
     * Holds no state and no methods. The public constructor that takes a marker only delegates to
     * the private one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }
}
