/*
 * Runs a GetAPILevel query and caches its result under ralmevel:get/apilevel, with no set path.
 * CachedRequest.fetch calls request with the id and index from the session's DeviceEntry.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetAPILevel;

import java.io.IOException;

public final class ApiLevelRequest extends CachedRequest<GetAPILevel.Result> {
    public ApiLevelRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/apilevel", null);
    }

    @Nullable
    @WorkerThread
    @Override
    protected GetAPILevel.Result request(@NonNull final String id, final int index) {
        try {
            final GetAPILevel result = new GetAPILevel(id, index);
            return result.execute();
        } catch (IOException e) {
            // A failed query yields null, which fetch ignores, so an earlier cached value
            // survives.
            return null;
        }
    }
}
