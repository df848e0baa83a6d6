/*
 * Runs a GetPlayPodCast query and caches the result, with no set path. fetch calls request with
 * the session's device id and index whenever the cache is refreshed.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetPlayPodCast;

import java.io.IOException;

/**
 * Resource accessor for `ralmevel:get/playpodcast`.
 */
public final class PlayPodcastRequest extends CachedRequest<GetPlayPodCast.Result> {
    public PlayPodcastRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/playpodcast", null);
    }

    @Nullable
    @WorkerThread
    @Override
    protected GetPlayPodCast.Result request(@NonNull final String id, final int index) {
        try {
            final GetPlayPodCast result = new GetPlayPodCast(id, index);
            return result.execute();
        } catch (IOException e) {
            // Null on IOException makes fetch keep the previously cached result.
            return null;
        }
    }
}
