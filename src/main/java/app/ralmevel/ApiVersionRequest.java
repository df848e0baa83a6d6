/*
 * Runs a GetAPIVersion query and caches its result under ralmevel:get/apiversion, with no set
 * path. CachedRequest.fetch calls request with the id and index of the session's current
 * DeviceEntry.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetAPIVersion;

import java.io.IOException;

public final class ApiVersionRequest extends CachedRequest<GetAPIVersion.Result> {
    public ApiVersionRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/apiversion", null);
    }

    @Nullable
    @WorkerThread
    @Override
    protected GetAPIVersion.Result request(@NonNull final String id, final int index) {
        try {
            final GetAPIVersion result = new GetAPIVersion(id, index);
            return result.execute();
        } catch (IOException e) {
            // An IOException becomes null, and fetch skips null, so the previous cached result
            // stays in place.
            return null;
        }
    }
}
