/*
 * Static helpers only; the private constructor prevents instances.
 */
package app.util;

import java.util.Collections;
import java.util.List;

import app.image.ContentItem;

/**
 * Helpers for lists of content items.
 */
public final class ListUtils {
    private ListUtils() {
    }

    /**
     * Sorts the tracks in place by track number; tracks with equal numbers keep their order.
     */
    public static void sortItems(List<ContentItem> items) {
        // Collections.sort is a stable merge sort, which keeps equal track numbers in order; an
        // unmodifiable list throws UnsupportedOperationException.
        Collections.sort(items, (a, b) -> Integer.compare(a.getTrackNumber(), b.getTrackNumber()));
    }
}
