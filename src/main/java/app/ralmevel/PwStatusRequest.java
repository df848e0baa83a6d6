/*
 * Runs a GetPWStatus query and caches its result under ralmevel:get/pwstatus, with
 * ralmevel:set/pwstatus as its set path. fetch supplies the session's device id and index.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetPWStatus;

import java.io.IOException;

public final class PwStatusRequest extends CachedRequest<GetPWStatus.Result> {
    public PwStatusRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/pwstatus", "ralmevel:set/pwstatus");
    }

    @Nullable
    @WorkerThread
    @Override
    protected GetPWStatus.Result request(@NonNull final String id, final int index) {
        try {
            final GetPWStatus result = new GetPWStatus(id, index);
            return result.execute();
        } catch (IOException e) {
            // Null on IOException leaves the cached value unchanged.
            return null;
        }
    }
}
