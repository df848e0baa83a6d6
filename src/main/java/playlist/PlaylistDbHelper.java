/*
 * save and load each raise a counter on the caller's thread, queue the file work on one shared
 * worker, and post the callback to the main looper, where the counter drops only after the
 * callback has run. write rebuilds the database file from scratch inside one transaction; read
 * rebuilds the items in id order and attaches each item's resources. The column lists of the queue
 * package's index classes drive both the CREATE and the INSERT text.
 */
package playlist;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.Looper;

import app.image.AudioResource;
import app.image.ContentItem;

import com.zennolor.avc.diga.musicstreaming.queue.DatabaseBuilderBase;
import com.zennolor.avc.diga.musicstreaming.queue.DatabaseIndexData;
import com.zennolor.avc.diga.musicstreaming.queue.DbContentResColumnIndexData;
import com.zennolor.avc.diga.musicstreaming.queue.DbPlayListColumnIndexData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Store of item lists: the saved queues (LastQueueN), the playlist index and each playlist's
 * tracks. The path of a FileEntry is one SQLite database file holding the items and their audio
 * resources. Loads and saves run in call order on one worker thread; their callbacks run on the
 * main thread, as the callers change views and start the next step there.
 */
public final class PlaylistDbHelper {

    /**
     * Table names by TABLE_NO of the column-index classes.
     */
    private static final String[] TABLES = {"play_list", "content_res"};

    /**
     * One thread, so jobs run strictly in submission order: a load queued after a save of the same
     * entry reads what that save wrote.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Counts loads whose main-thread callback has not yet run; load raises it and it drops after
     * onLoaded.
     */
    private static final AtomicInteger pendingLoads = new AtomicInteger();
    private static final AtomicInteger pendingSaves = new AtomicInteger();

    private PlaylistDbHelper() {
    }

    public interface Callback {
        void onSaved(boolean result, FileEntry entry);

        void onLoaded(List<ContentItem> items, FileEntry entry);
    }

    /**
     * Starts counting a batch of saves; isSaveAllDone turns true once they have all finished.
     */
    public static void prepare() {
        // If this reset happens while saves are in flight, their later decrements take the count
        // below zero, and isSaveAllDone still reads that as done.
        pendingSaves.set(0);
    }

    public static void beginLoadAll() {
        pendingLoads.set(0);
    }

    public static boolean isSaveAllDone() {
        // The decrement follows the callback, so after prepare and two saves the first onSaved
        // sees 2, the second sees 1, and only after it does the count reach 0.
        return pendingSaves.get() <= 0;
    }

    public static boolean isLoadAllDone() {
        return pendingLoads.get() <= 0;
    }

    /**
     * Replaces the file with the items. The callback gets false when the file could not be
     * written.
     */
    public static void save(final FileEntry entry, final List<ContentItem> items, final Callback callback) {
        // Raised before the job is queued, so isSaveAllDone is false from the moment save returns.
        pendingSaves.incrementAndGet();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                boolean result = write(entry, items);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (callback != null) {
                        callback.onSaved(result, entry);
                    }
                    pendingSaves.decrementAndGet();
                });
            }
        });
    }

    /**
     * The callback gets null when the file is missing or unreadable.
     */
    public static void load(final FileEntry entry, final Callback callback) {
        // Works like save: the count goes up now, the read runs on the worker, and the callback
        // and the decrement run on the main thread.
        pendingLoads.incrementAndGet();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                List<ContentItem> items = read(entry);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (callback != null) {
                        callback.onLoaded(items, entry);
                    }
                    pendingLoads.decrementAndGet();
                });
            }
        });
    }

    /**
     * Writes a file holding the one item.
     */
    public static void saveItem(FileEntry entry, ContentItem item) {
        // Goes through save with no callback, so it still counts toward isSaveAllDone and keeps
        // its place in the worker queue.
        save(entry, Collections.singletonList(item), null);
    }

    /**
     * Deletes the file, after the pending loads and saves when async is true, else at once.
     */
    public static void delete(boolean async, final FileEntry entry) {
        Runnable deletion = new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase.deleteDatabase(new File(entry.getPath2()));
            }
        };
        if (async) {
            worker.execute(deletion);
        } else {
            deletion.run();
        }
    }

    /**
     * With three columns this gives CREATE TABLE name (c1, c2, c3), each ci being that column's
     * makeCommand text; there is no IF NOT EXISTS, so the table must be new.
     */
    private static String createTable(String table, List<DatabaseIndexData> columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(columns.get(i).makeCommand());
        }
        return sql.append(")").toString();
    }

    /**
     * Names and ? placeholders follow the same column order: keys a and b give INSERT INTO t (a,
     * b) VALUES (?, ?).
     */
    private static String insert(String table, List<DatabaseIndexData> columns) {
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            names.append(i == 0 ? "" : ", ").append(columns.get(i).getKey());
            values.append(i == 0 ? "?" : ", ?");
        }
        return "INSERT INTO " + table + " (" + names + ") VALUES (" + values + ")";
    }

    private static boolean write(FileEntry entry, List<ContentItem> items) {
        File file = new File(entry.getPath2());
        // Deleting first means CREATE TABLE never meets an existing table; it also means a failed
        // write leaves no earlier list in place.
        SQLiteDatabase.deleteDatabase(file);
        SQLiteDatabase db;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
        } catch (SQLException e) {
            return false;
        }
        List<DatabaseIndexData> itemColumns = DbPlayListColumnIndexData.getIndexList();
        List<DatabaseIndexData> resColumns = DbContentResColumnIndexData.getIndexList();
        String itemTable = TABLES[DbPlayListColumnIndexData.TABLE_NO];
        String resTable = TABLES[DbContentResColumnIndexData.TABLE_NO];
        // One transaction covers the schema and every row: on a SQLException
        // setTransactionSuccessful is never reached, so endTransaction rolls back even the tables,
        // and read later reports that file as null.
        db.beginTransaction();
        try {
            db.execSQL(createTable(itemTable, itemColumns));
            db.execSQL(createTable(resTable, resColumns));
            SQLiteStatement itemInsert = db.compileStatement(insert(itemTable, itemColumns));
            SQLiteStatement resInsert = db.compileStatement(insert(resTable, resColumns));
            // Resource ids run across the whole list, not per item: items with 2 and 1 resources
            // give ids 0 and 1 for item 0 and id 2 for item 1.
            int resId = 0;
            for (int i = 0; i < items.size(); i++) {
                ContentItem item = items.get(i);
                // Cleared before each reuse, so a column that the next row leaves unbound does not
                // keep the previous row's value.
                itemInsert.clearBindings();
                // The list index i goes to the item row and again to each of its resource rows;
                // read matches resources to items through the item's id column.
                DbPlayListColumnIndexData.addSqlStatement(itemInsert, i, item).executeInsert();
                List<AudioResource> resources = item.getResources();
                if (resources != null) {
                    for (AudioResource res : resources) {
                        resInsert.clearBindings();
                        DbContentResColumnIndexData.addSqlStatement(resInsert, resId++, i, res).executeInsert();
                    }
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    private static List<ContentItem> read(FileEntry entry) {
        File file = new File(entry.getPath2());
        // A missing file gives null, unlike a file with no item rows, which gives an empty list.
        if (!file.exists()) {
            return null;
        }
        String id = DatabaseBuilderBase.ID.getKey();
        String playlistKey = DbContentResColumnIndexData.PLAYLIST_COLUMN_INDEX_KEY.getKey();
        List<DatabaseIndexData> resColumns = DbContentResColumnIndexData.getIndexList();
        SQLiteDatabase db;
        try {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLException e) {
            return null;
        }
        List<ContentItem> items = new ArrayList<>();
        try (Cursor cursor = db.query(TABLES[DbPlayListColumnIndexData.TABLE_NO], null, null, null, null, null, id)) {
            while (cursor.moveToNext()) {
                ContentItem item = DbPlayListColumnIndexData.toContentFromCursor(cursor);
                // Rows the converter rejects are skipped along with their resources, so the result
                // can be shorter than the saved list.
                if (item == null) {
                    continue;
                }
                List<AudioResource> resources = new ArrayList<>();
                try (Cursor resCursor = db.query(TABLES[DbContentResColumnIndexData.TABLE_NO], null, playlistKey + " = ?",
                        new String[]{cursor.getString(cursor.getColumnIndexOrThrow(id))}, null, null, id)) {
                    while (resCursor.moveToNext()) {
                        AudioResource res = new AudioResource(0, null);
                        for (DatabaseIndexData column : resColumns) {
                            DbContentResColumnIndexData.toResDataFromCursor(res, resCursor, column);
                        }
                        resources.add(res);
                    }
                }
                item.setResources(resources);
                items.add(item);
            }
        } catch (SQLException e) {
            // Any query failure, a table missing after a failed write included, turns the whole
            // result into null rather than a partial list.
            return null;
        } finally {
            db.close();
        }
        return items;
    }
}
