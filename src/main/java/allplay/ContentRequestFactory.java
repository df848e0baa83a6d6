/*
 * Static factory that keeps callers off the concrete track type: create wraps a title and a URL in
 * a BrowseItem.
 */
package allplay;

import app.browser.BrowseItem;

/**
 * Builds the track entries that a zone's playlist is loaded with.
 */
public final class ContentRequestFactory {
    private ContentRequestFactory() {
    }

    public static ContentRequest create(String title, String url) {
        return new BrowseItem(title, url);
    }
}
