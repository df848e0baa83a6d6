/*
 * Stand-in, test scope: the phone's MediaStore (Android's media provider, authority "media"),
 * which the host (Robolectric) lacks. It holds only the audio tracks a run adds and answers
 * queries of the audio media table from them: a "column = ?" selection and a sort by one column
 * (upper(title) too), each row with the columns that MediaStoreLoader reads. Each track it adds is
 * also playable media for the host's MediaPlayer, with its duration. Other tables answer no rows.
 */
package stubs.media;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public final class StandInMediaStore extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "title", "artist", "artist_key", "album", "album_key",
            "album_id", "duration", "mime_type", "_data", "_display_name", "track"};

    private final List<Object[]> tracks = new ArrayList<>();

    /** Registers the stand-in as the host's media provider. */
    public static StandInMediaStore onThePhone() {
        return Robolectric.buildContentProvider(StandInMediaStore.class).create("media").get();
    }

    /** Adds a track; its MediaStore id is its place in the order of adding, from 1. */
    public StandInMediaStore addTrack(String title, String artist, String album, int durationMs) {
        int id = tracks.size() + 1;
        Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        tracks.add(new Object[] {id, title, artist, artist.toLowerCase(), album, album.toLowerCase(),
                album.hashCode(), durationMs, "audio/mpeg", uri.toString(), title + ".mp3", id});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The projection is ignored: every row carries all of COLUMNS, where Android's MediaStore
        // returns just the columns asked for.
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        if (!uri.getPath().startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.getPath())) {
            return cursor;
        }
        List<Object[]> rows = new ArrayList<>();
        for (Object[] track : tracks) {
            // Only a single "column = ?" selection is read, compared as text with
            // selectionArgs[0]; Android's provider takes any SQL selection.
            if (selection == null || String.valueOf(track[column(selection.split("=")[0].trim())]).equals(selectionArgs[0])) {
                rows.add(track);
            }
        }
        if (sortOrder != null) {
            int sortColumn = column(sortOrder.replace("upper(", "").replace(")", "").split(" ")[0]);
            // DESC is dropped and values compare as upper-case text, so numbers sort as strings
            // ("10" before "9"), unlike SQL ordering.
            rows.sort(Comparator.comparing(row -> String.valueOf(row[sortColumn]).toUpperCase()));
        }
        rows.forEach(cursor::addRow);
        return cursor;
    }

    private static int column(String name) {
        return List.of(COLUMNS).indexOf(name);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
