/*
 * Runs a GetTimeZone query and caches its result under ralmevel:get/timezone, with
 * ralmevel:set/timezone as its set path. fetch supplies the id and index.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetTimeZone;

import java.io.IOException;

public final class TimeZoneRequest extends CachedRequest<GetTimeZone.Result> {
    public TimeZoneRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/timezone", "ralmevel:set/timezone");
    }

    @Nullable
    @WorkerThread
    @Override
    protected GetTimeZone.Result request(@NonNull final String id, final int index) {
        try {
            final GetTimeZone result = new GetTimeZone(id, index);
            return result.execute();
        } catch (IOException e) {
            // IOException yields null, which fetch ignores, so the cached result stays.
            return null;
        }
    }
}
