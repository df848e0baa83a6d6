/*
 * Runs a GetFavListInfo query and caches its result under ralmevel:get/favlistinfo. It also
 * records ralmevel:set/favlistinfo as the set path returned by getSetPath.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetFavListInfo;

import java.io.IOException;

public final class FavListInfoRequest extends CachedRequest<GetFavListInfo.Result> {
    public FavListInfoRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/favlistinfo", "ralmevel:set/favlistinfo");
    }

    @Nullable
    @WorkerThread
    @Override
    protected GetFavListInfo.Result request(@NonNull final String id, final int index) {
        try {
            final GetFavListInfo result = new GetFavListInfo(id, index);
            return result.execute();
        } catch (IOException e) {
            // Returning null makes fetch skip the update, so a failed query leaves the cached
            // result and observers untouched.
            return null;
        }
    }
}
