/*
 * An AsyncTask that reads up to FIRST_ROWS rows of the PlaybackController's RemoteBrowser on a
 * background thread. The contextMenu flag chooses between the open context menu and the plain item
 * list. The rows, which may be null, go to the Kotlin callback on the main thread along with the
 * flag and the request code. Like any AsyncTask, an instance can be executed only once.
 */
package app.fragments;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import kotlin.jvm.functions.Function3;

import app.browser.PlaybackController;

import com.valnovia.remotebrowser.RemoteBrowser;
import com.valnovia.remotebrowser.RowEntryVector;

import kotlin.Unit;

/**
 * Fetches the first rows of the browser's open context menu (or, when contextMenu is false, of
 * its current list) off the main thread and hands them to the callback together with the flag and
 * the request code.
 */
public final class ContextMenuTask extends AsyncTask<Void, Void, RowEntryVector> {

    /**
     * The same batch size as the row polling of the menu screen.
     */
    private static final int FIRST_ROWS = 15;

    private final PlaybackController source;
    private final int requestCode;
    private final boolean contextMenu;
    private final Function3<Boolean, RowEntryVector, Integer, Unit> callback;

    public ContextMenuTask(PlaybackController source, int requestCode, boolean contextMenu,
                           @NonNull Function3<? super Boolean, ? super RowEntryVector, ? super Integer, Unit> onPostExecute) {
        super();

        this.source = source;
        this.requestCode = requestCode;
        this.contextMenu = contextMenu;
        // This unchecked cast only drops the wildcards so that invoke can be called with a
        // Boolean, a RowEntryVector and an Integer. Every callback matching the parameter type
        // accepts those.
        this.callback = (Function3<Boolean, RowEntryVector, Integer, Unit>) onPostExecute;
    }

    @Override
    protected RowEntryVector doInBackground(Void... params) {
        // The result is null when there is no source or browser.
        if (null != source) {
            RemoteBrowser remoteBrowser = source.getBrowser();
            if (null != remoteBrowser) {
                // Both reads start at row 0, so a menu longer than 15 rows is delivered only up to
                // its first 15.
                return contextMenu ? remoteBrowser.getContextMenuItems(0, FIRST_ROWS)
                        : remoteBrowser.getItems(0, FIRST_ROWS);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(RowEntryVector result) {
        super.onPostExecute(result);
        // Runs on the main thread, so the callback may touch views. The request code lets one
        // callback tell several tasks apart.
        callback.invoke(contextMenu, result, requestCode);
    }
}
