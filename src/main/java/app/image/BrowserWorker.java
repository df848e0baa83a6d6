/*
 * Base for a content search. A subclass implements startBrowsing, stopBrowsing and browseItem, and
 * reports progress by posting Android Messages to the Handler given at construction. Results are
 * therefore handled on that Handler's Looper thread rather than on the worker's thread. The
 * SearchCriteria is fixed per worker, while the result limit can change and is capped. The send
 * methods differ only in the message code: 2 for errors, 11 for lists with two int arguments and
 * an object, 12 for sendTocChangedNotification, or any code through sendMessage.
 */
package app.image;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.os.Handler;
import android.os.Message;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * コンテンツ検索実行クラス。
 * 検索結果等を Handler 経由で通知する.
 */
public abstract class BrowserWorker {
    private final     Handler        mHandler;
    private final     SearchCriteria parameters;
    private           int            resultLimit;
    private final     Boolean        enabled;
    public static final Companion    Companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public enum SearchType {
        ALBUM,
        ARTIST,
        ALBUM_AND_ARTIST,
        TRACK,
        PLAYLIST,
        SEARCH_ALL,
        SEARCH_IN_ALBUM,
        SEARCH_IN_ARTIST,
        SEARCH_IN_ALBUM_AND_ARTIST;
    }

    public BrowserWorker(@NotNull Handler handler, @NotNull SearchCriteria browserParameter) {
        this.mHandler = handler;
        this.parameters = browserParameter;
        this.enabled = false;
    }

    @NotNull
    public final SearchCriteria getParameters() {
        return this.parameters;
    }

    public abstract void browseItem(ContentItem item);

    public final int getResultLimit() {
        return this.resultLimit;
    }

    public final void sendErrorNotification() {
        // obtainMessage takes a Message from the shared pool, and sendMessage queues it for the
        // Handler to process in order.
        Message msg = this.mHandler.obtainMessage(2);
        this.mHandler.sendMessage(msg);
    }

    public final void sendMessage(int msgNo, int arg1, int arg2, @Nullable Object obj) {
        Message msg = this.mHandler.obtainMessage(msgNo, arg1, arg2, obj);
        this.mHandler.sendMessage(msg);
    }

    public final void sendListNotification(int arg1, int arg2, @Nullable Object obj) {
        Message msg = this.mHandler.obtainMessage(11, arg1, arg2, obj);
        this.mHandler.sendMessage(msg);
    }

    public final void sendTocChangedNotification() {
        Message msg = this.mHandler.obtainMessage(12);
        this.mHandler.sendMessage(msg);
    }

    /**
     * Clamps values above 25000, so 30000 becomes 25000; zero and negative values are stored as
     * given. Until this is called, the limit is 0.
     */
    public final void setResultLimit(int limit) {
        this.resultLimit = limit;
        if (limit > 25000) {
            this.resultLimit = 25000;
        }
    }

    public abstract void startBrowsing();
    public abstract void stopBrowsing();
}
