/*
 * Runs a GetPlayTimerStatus query and caches its result, with no set path. fetch, ensureLoaded or
 * an off-main-thread getResult trigger the query.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetPlayTimerStatus;

import java.io.IOException;

/**
 * Resource accessor for `ralmevel:get/playtimerstatus`.
 */
public class PlayTimerStatusRequest extends CachedRequest<GetPlayTimerStatus.Result> {
    public PlayTimerStatusRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/playtimerstatus", null);
    }

    /**
     * The class is not final, so a subclass may override this query.
     */
    @Nullable
    @WorkerThread
    @Override
    protected GetPlayTimerStatus.Result request(@NonNull final String id, final int index) {
        try {
            final GetPlayTimerStatus result = new GetPlayTimerStatus(id, index);
            return result.execute();
        } catch (IOException e) {
            // A null return keeps the old cached result.
            return null;
        }
    }
}
