/*
 * Builds a ContextMenu on an AsyncTask worker thread by letting the controller's RemoteBrowser
 * fill an empty menu. It then passes the request code and the menu to the callback on the main
 * thread. A null controller or browser still yields an empty menu.
 */
package app.fragments;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import kotlin.jvm.functions.Function2;

import app.browser.PlaybackController;

import com.valnovia.remotebrowser.ContextMenu;
import com.valnovia.remotebrowser.RemoteBrowser;

import kotlin.Unit;

public final class ContextMenuTask2 extends AsyncTask<Void, Void, ContextMenu> {

    private final PlaybackController source;
    private final int requestCode;
    private final Function2<Integer, ContextMenu, Unit> callback;

    public ContextMenuTask2(PlaybackController source, int requestCode, @NonNull Function2<? super Integer, ? super ContextMenu, Unit> onPostExecute) {
        super();

        this.source = source;
        this.requestCode = requestCode;
        // The cast narrows the wildcard function type so invoke takes exactly Integer and
        // ContextMenu. Erasure leaves it unchecked at runtime.
        this.callback = ( Function2<Integer, ContextMenu, Unit> ) onPostExecute;
    }

    @Override
    protected ContextMenu doInBackground(Void... params) {
        ContextMenu contextMenu = new ContextMenu();
        if( null != source ) {
            RemoteBrowser remoteBrowser = source.getBrowser();
            if( null != remoteBrowser ) {
                remoteBrowser.getContextMenu(contextMenu);
            }
        }
        return contextMenu;
    }

    @Override
    protected void onPostExecute(ContextMenu result) {
        super.onPostExecute( result );
        callback.invoke( requestCode, result );
    }

}
