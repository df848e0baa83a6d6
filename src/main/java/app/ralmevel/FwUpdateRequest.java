/*
 * Runs a GetFWUpdate query and caches its result under ralmevel:get/fwupdate, with no set path. It
 * uses the id and index that fetch reads from the session config.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetFWUpdate;

import java.io.IOException;

public final class FwUpdateRequest extends CachedRequest<GetFWUpdate.Result> {
    public FwUpdateRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/fwupdate", null);
    }

    @Nullable
    @WorkerThread
    @Override
    protected GetFWUpdate.Result request(@NonNull final String id, final int index) {
        try {
            final GetFWUpdate result = new GetFWUpdate(id, index);
            return result.execute();
        } catch (IOException e) {
            // Null on failure keeps the last good result cached.
            return null;
        }
    }
}
