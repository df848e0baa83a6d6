/*
 * Keeps one lazily fetched result per subclass and notifies Observable observers when it changes.
 * fetch passes the session DeviceEntry's id and index to the subclass's request and stores only
 * non-null results through updateResult. clear is the only path that empties the cache, and
 * getResult and ensureLoaded fetch on demand while it is empty.
 */
package app.ralmevel;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.DeviceEntry;
import app.browser.PlaybackController;

import java.util.Observable;

/**
 * This class is used for representing a Diga ralmevel request whose result can be cached.
*/
public abstract class CachedRequest<T> extends Observable {
    /**
     * Read on each fetch, so whatever getConfig returns at that moment is used for the query.
     */
    @NonNull
    private final PlaybackController session;
    @NonNull
    private final String path;
    @Nullable
    private final String setPath;
    /**
     * Null means not yet fetched, or cleared.
     */
    @Nullable
    private T result;

    protected CachedRequest(@NonNull final PlaybackController session, @NonNull final String path, @Nullable final String setPath) {
        this.session = session;
        this.path = path;
        this.setPath = setPath;
        result = null;
    }

    @WorkerThread
    @Nullable
    protected abstract T request(@NonNull String host, int port);

    /**
     * Marks a change when old and new differ by equals or by null-ness, then passes the old value
     * to observers. Replacing null with null notifies no one.
     */
    private void updateResult(@Nullable final T newValue) {
        if (result != null) {
            if (!result.equals(newValue)) {
                setChanged();
            }
        } else {
            if (newValue != null) {
                setChanged();
            }
        }
        final T oldResult = result;
        result = newValue;
        notifyObservers(oldResult);
    }

    @WorkerThread
    public final synchronized void ensureLoaded() {
        if (result == null) {
            fetch();
        }
    }

    public final void clear() {
        updateResult(null);
    }

    @WorkerThread
    public final synchronized void fetch() {
        final DeviceEntry config = this.session.getConfig();
        final T newValue = request(config.getId(), config.getIndex());
        if (newValue != null) {
            updateResult(newValue);
        }
    }

    @Nullable
    public String getSetPath() {
        return setPath;
    }

    @Nullable
    public T getResult() {
        // On the main thread it never fetches and may return null; elsewhere an empty cache
        // triggers a blocking fetch.
        final boolean isMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (result == null && !isMainThread) {
            fetch();
        }
        return result;
    }

    @NonNull
    public String getPath() {
        return path;
    }
}
