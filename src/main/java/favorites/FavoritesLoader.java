/*
 * Supplies the favorites list for one player id as a Loader. Starting the loader registers a
 * listener with the shared SpeakerManager and forces a load. The load runs a GetSourcesCommand
 * whose callback hops to the main thread, replaces the cached list and delivers it. The listener
 * reloads on a reset of this player and patches single entries in place. Every access to the
 * cached list happens under one lock, and each delivery passes a copy made by toList, so consumers
 * never see later changes. Stopping removes the listener, and reset empties the cache.
 */
package favorites;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import app.media.Favorite;

import app.mcu.listener.GetSourcesCommand;
import app.mcu.listener.McuEventListenerStub;
import app.mcu.listener.SpeakerManager;

import kotlin.collections.CollectionsKt;

public final class FavoritesLoader extends Loader<List<Favorite>> {
    /**
     * The handler is bound to the main looper because Loader.deliverResult must be called on the
     * main thread.
     */
    private final Handler handler;
    /**
     * The lock guards favorites, which listener callbacks, the main-thread delivery and onReset
     * all touch.
     */
    private final ReentrantLock lock;
    private final String playerId;
    private final McuEventListenerStub listener = new McuEventListenerStub() {

        @Override
        public void notifyPlayerReset(String playerId) {
            Intrinsics.checkNotNullParameter(playerId, "playerId");
            // Events for any other player id are ignored.
            if (Intrinsics.areEqual(playerId, FavoritesLoader.this.playerId)) {
                FavoritesLoader.this.forceLoad();
            }
        }

        @Override
        public void setPlayerFavorite(String playerId, int i, Favorite favorite) {
            Intrinsics.checkNotNullParameter(playerId, "playerId");
            Intrinsics.checkNotNullParameter(favorite, "favorite");
            if (Intrinsics.areEqual(playerId, FavoritesLoader.this.playerId)) {
                ReentrantLock lock = FavoritesLoader.this.lock;
                FavoritesLoader favoritesLoader = FavoritesLoader.this;
                lock.lock();
                try {
                    // An index past the current list is dropped rather than appended, and nothing
                    // is delivered. For example, with 3 cached entries an update for index 5 is
                    // ignored, as is any update before the first load fills the list.
                    if (favoritesLoader.favorites.size() > i) {
                        favoritesLoader.favorites.set(i, favorite);
                        favoritesLoader.deliverResult(CollectionsKt.toList(favoritesLoader.favorites));
                    }
                    Unit unit = Unit.INSTANCE;
                } finally {
                    lock.unlock();
                }
            }
        }
    };
    /**
     * The cached result is owned by this loader and only ever handed out as copies.
     */
    private final List<Favorite> favorites = new ArrayList();
    private final SpeakerManager repository = SpeakerManager.getShared();

    @Override
    protected boolean onCancelLoad() {
        // Returning false reports that a running command cannot be cancelled, so its result is
        // still delivered when it arrives.
        return false;
    }

    /**
     * Adapts the three-argument callback that GetSourcesCommand expects; invoke casts the
     * arguments to player id, result code and list.
     */
    final class FavoritesCallback extends Lambda implements Function3 {
        FavoritesCallback() {
            super(3);
        }

        @Override
        public Object invoke(Object obj, Object obj2, Object obj3) {
            onResult((String) obj, (SpeakerManager.ResultCode) obj2, (List) obj3);
            return Unit.INSTANCE;
        }

        public final void onResult(String playerId, final SpeakerManager.ResultCode error, final List<Favorite> list) {
            Intrinsics.checkNotNullParameter(error, "error");
            Handler handler = FavoritesLoader.this.handler;
            final FavoritesLoader favoritesLoader = FavoritesLoader.this;
            // The result may arrive on another thread, so delivery is posted to the main looper.
            handler.post(() -> deliverFavorites(favoritesLoader, playerId, error, list));
        }

        // Runs on the main thread: replaces the cached favorites and delivers a copy.
        public static final void deliverFavorites(FavoritesLoader this$0, String playerId, SpeakerManager.ResultCode error, List list) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            Intrinsics.checkNotNullParameter(error, "$error");
            ReentrantLock reentrantLock = this$0.lock;
            reentrantLock.lock();
            try {
                // A mismatched player id, any code other than NONE, or a null list clears the
                // cache, so consumers receive an empty list instead of stale favorites.
                if (Intrinsics.areEqual(playerId, this$0.playerId) && error == SpeakerManager.ResultCode.NONE && list != null) {
                    this$0.favorites.clear();
                    this$0.favorites.addAll(list);
                } else {
                    this$0.favorites.clear();
                }
                this$0.deliverResult(CollectionsKt.toList(this$0.favorites));
                Unit unit = Unit.INSTANCE;
            } finally {
                reentrantLock.unlock();
            }
        }
    }

    public FavoritesLoader(Context context, String playerId) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(playerId, "playerId");
        this.playerId = playerId;
        this.lock = new ReentrantLock();
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onForceLoad() {
        // Each forced load issues a new command; a command already in flight is not tracked or
        // deduplicated.
        GetSourcesCommand getSourcesCommand = new GetSourcesCommand(this.playerId, new FavoritesCallback());
        this.repository.execute(getSourcesCommand);
    }

    @Override
    protected void onReset() {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            // Clearing the cache means a later start shows only what the next query returns.
            this.favorites.clear();
            Unit unit = Unit.INSTANCE;
            reentrantLock.unlock();
        } catch (Throwable th) {
            reentrantLock.unlock();
            throw th;
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // The listener is added before the load starts, so resets and favorite updates that happen
        // during the query are not missed.
        this.repository.addListener(this.listener);
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        // While stopped, no reset or favorite events reach this loader; the next start adds the
        // listener again and reloads.
        this.repository.removeListener(this.listener);
    }
}
