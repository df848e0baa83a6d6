/*
 * Holds a search type and a positional parameter array whose meaning depends on the type. Its
 * getters pick the right slot for album, artist and keyword. A getter returns "" when its field
 * does not apply to the type. An array that is too short for the type throws
 * ArrayIndexOutOfBoundsException.
 */
package app.image;

import org.jetbrains.annotations.NotNull;

/**
 * 検索条件クラス。
 */
public final class SearchCriteria {
    private final BrowserWorker.SearchType searchType;
    /**
     * Stored as passed, so an array given directly rather than as separate varargs is shared with
     * the caller. Layouts: ALBUM [album], ARTIST [artist], ALBUM_AND_ARTIST [album, artist],
     * SEARCH_IN_ALBUM [album, keyword], SEARCH_IN_ARTIST [artist, keyword],
     * SEARCH_IN_ALBUM_AND_ARTIST [album, artist, keyword], and SEARCH_ALL with its keyword at
     * index 1.
     */
    private final String[] params;

    public SearchCriteria(@NotNull BrowserWorker.SearchType searchType, @NotNull String... params) {
        this.searchType = searchType;
        this.params = params;
    }

    @NotNull
    public final String getAlbumName() {
        switch (this.searchType) {
            case ALBUM:
                return this.params[0];
            case ALBUM_AND_ARTIST:
                return this.params[0];
            case SEARCH_IN_ALBUM:
                return this.params[0];
            case SEARCH_IN_ALBUM_AND_ARTIST:
                return this.params[0];
            default:
                return "";
        }
    }

    @NotNull
    public final String getArtistName() {
        switch (this.searchType) {
            case ALBUM_AND_ARTIST:
                return this.params[1];
            case SEARCH_IN_ALBUM_AND_ARTIST:
                return this.params[1];
            case ARTIST:
                return this.params[0];
            case SEARCH_IN_ARTIST:
                return this.params[0];
            default:
                return "";
        }
    }

    @NotNull
    public final String getFirstParam() {
        // Reads index 0 whatever the type; for TRACK and PLAYLIST it is the only getter that reads
        // the array. An empty array throws here.
        return this.params[0];
    }

    @NotNull
    public final String getSearchKeyword() {
        switch (this.searchType) {
            case SEARCH_IN_ALBUM:
                return this.params[1];
            case SEARCH_IN_ALBUM_AND_ARTIST:
                return this.params[2];
            case SEARCH_IN_ARTIST:
                return this.params[1];
            case SEARCH_ALL:
                return this.params[1];
            default:
                return "";
        }
    }

    @NotNull
    public final BrowserWorker.SearchType getSearchType() {
        return this.searchType;
    }
}
