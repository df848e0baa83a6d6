/*
 * Runs a GetTime query and caches its result under ralmevel:get/time, with no set path. Later
 * reads return the stored result until fetch runs again or clear empties it.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetTime;

import java.io.IOException;

public final class TimeRequest extends CachedRequest<GetTime.Result> {
    public TimeRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/time", null);
    }

    @Nullable
    @WorkerThread
    @Override
    protected GetTime.Result request(@NonNull final String id, final int index) {
        try {
            final GetTime result = new GetTime(id, index);
            return result.execute();
        } catch (IOException e) {
            // Null on failure keeps the old value.
            return null;
        }
    }
}
