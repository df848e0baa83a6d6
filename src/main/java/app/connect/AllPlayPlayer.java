/*
 * Runs one RemoteBrowser.connect on a background thread and turns its boolean outcome into
 * listener calls on the main thread. Each instance is an AsyncTask, so it can be executed only
 * once. After cancel, onBrowserClosed is called instead of the success or failure calls.
 */
package app.connect;

import android.os.AsyncTask;

import com.valnovia.remotebrowser.RemoteBrowser;

/**
 * Connects a remote browser to a speaker off the main thread and reports the outcome to the
 * listener on the main thread.
 */
public class AllPlayPlayer extends AsyncTask<AllPlayPlayer.LoaderParams, Void, Boolean> {

    public interface PlaybackListener {
        void onBrowserReady();

        void onBusyCleared();

        void onConnectFailed();

        void onBrowserClosed();
    }

    /**
     * What to do with the speaker given by its id and index.
     */
    public static final class LoaderParams {
        public enum Action {
            CONNECT
        }

        private final String id;
        private final int index;
        private final Action action;

        public LoaderParams(String id, int index, Action action) {
            this.id = id;
            this.index = index;
            this.action = action;
        }
    }

    private final PlaybackListener listener;
    private final RemoteBrowser browser;

    public AllPlayPlayer(PlaybackListener listener, RemoteBrowser browser) {
        this.listener = listener;
        this.browser = browser;
    }

    @Override
    protected Boolean doInBackground(LoaderParams... params) {
        // Only the first LoaderParams is used: execute needs at least one, and extra ones are
        // ignored.
        LoaderParams request = params[0];
        if (request.action == LoaderParams.Action.CONNECT) {
            return browser.connect(request.id, request.index);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean connected) {
        // Success always calls onBrowserReady before onBusyCleared; failure calls only
        // onConnectFailed.
        if (connected) {
            listener.onBrowserReady();
            listener.onBusyCleared();
        } else {
            listener.onConnectFailed();
        }
    }

    @Override
    protected void onCancelled(Boolean connected) {
        // Runs in place of onPostExecute once the task is cancelled, whatever connect returned.
        listener.onBrowserClosed();
    }
}
