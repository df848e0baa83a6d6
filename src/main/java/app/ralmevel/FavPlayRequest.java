/*
 * Runs a GetFavPlay query and caches its result under ralmevel:get/favplay, with
 * ralmevel:set/favplay as its set path. fetch passes in the session's device id and index.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetFavPlay;

import java.io.IOException;

public final class FavPlayRequest extends CachedRequest<GetFavPlay.Result> {
    public FavPlayRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/favplay", "ralmevel:set/favplay");
    }

    @Nullable
    @WorkerThread
    @Override
    protected GetFavPlay.Result request(@NonNull final String id, final int index) {
        try {
            final GetFavPlay result = new GetFavPlay(id, index);
            return result.execute();
        } catch (IOException e) {
            // An IOException ends as null, which fetch ignores.
            return null;
        }
    }
}
