/*
 * Callback contract a client implements to receive count updates, pages and full lists of
 * ContentItem results, errors, and the start and finish of a search.
 */
package app.image;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.EventListener;
import java.util.List;

/**
 * ブラウザイベントリスナーインターフェース
 */
public interface BrowserListener extends EventListener {
    void onCountUpdated(int i);

    void onError();

    void onItemsPage(int i, int i2, @NotNull List<? extends ContentItem> list);

    void onItemsReceived(@Nullable List<? extends ContentItem> list);

    void onSearchFinished();

    void onSearchStarted();
}
