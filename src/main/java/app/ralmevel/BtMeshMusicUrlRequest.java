/*
 * Runs twenty GetBTMeshMusicUrl queries for one device and caches them together as a
 * two-dimensional array under ralmevel:get/bt_mesh/music_url, with no set path. Entry [r][c] holds
 * the result of the query built with r and c as its third and fourth arguments, so [2][3] comes
 * from GetBTMeshMusicUrl(id, index, 2, 3).
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBTMeshMusicUrl;

/**
 * Because the cached type is an array, CachedRequest.updateResult compares by reference. Each
 * successful fetch builds a new grid and so notifies observers even when every entry matches the
 * last one.
 */
public final class BtMeshMusicUrlRequest extends CachedRequest<GetBTMeshMusicUrl.Result[][]> {
    public BtMeshMusicUrlRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/bt_mesh/music_url", null);
    }

    @Nullable
    @WorkerThread
    @Override
    protected GetBTMeshMusicUrl.Result[][] request(@NonNull final String id, final int index) {
        // The queries run one after another on the calling thread, row by row in initializer
        // order, so their latencies add up.
        try {
            // 4 x 5 grid of URL requests
            return new GetBTMeshMusicUrl.Result[][] {
                    {
                            new GetBTMeshMusicUrl(id, index, 0, 0).execute(),
                            new GetBTMeshMusicUrl(id, index, 0, 1).execute(),
                            new GetBTMeshMusicUrl(id, index, 0, 2).execute(),
                            new GetBTMeshMusicUrl(id, index, 0, 3).execute(),
                            new GetBTMeshMusicUrl(id, index, 0, 4).execute(),
                    },
                    {
                            new GetBTMeshMusicUrl(id, index, 1, 0).execute(),
                            new GetBTMeshMusicUrl(id, index, 1, 1).execute(),
                            new GetBTMeshMusicUrl(id, index, 1, 2).execute(),
                            new GetBTMeshMusicUrl(id, index, 1, 3).execute(),
                            new GetBTMeshMusicUrl(id, index, 1, 4).execute(),
                    },
                    {
                            new GetBTMeshMusicUrl(id, index, 2, 0).execute(),
                            new GetBTMeshMusicUrl(id, index, 2, 1).execute(),
                            new GetBTMeshMusicUrl(id, index, 2, 2).execute(),
                            new GetBTMeshMusicUrl(id, index, 2, 3).execute(),
                            new GetBTMeshMusicUrl(id, index, 2, 4).execute(),
                    },
                    {
                            new GetBTMeshMusicUrl(id, index, 3, 0).execute(),
                            new GetBTMeshMusicUrl(id, index, 3, 1).execute(),
                            new GetBTMeshMusicUrl(id, index, 3, 2).execute(),
                            new GetBTMeshMusicUrl(id, index, 3, 3).execute(),
                            new GetBTMeshMusicUrl(id, index, 3, 4).execute(),
                    }
            };
        } catch (Exception e) {
            // An exception from any of the twenty queries discards the whole grid, including rows
            // already fetched, and fetch then keeps the previous grid.
            return null;
        }
    }
}
