/*
 * Runs a GetSpaceTuneAutoStatus query and caches its result under
 * ralmevel:get/spacetuneautostatus, with no set path.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetSpaceTuneAutoStatus;

import java.io.IOException;

public final class SpaceTuneAutoStatusRequest extends CachedRequest<GetSpaceTuneAutoStatus.Result> {
    public SpaceTuneAutoStatusRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/spacetuneautostatus", null);
    }

    /**
     * Runs on whichever thread calls fetch; getResult only calls fetch off the main thread.
     */
    @Nullable
    @Override
    protected GetSpaceTuneAutoStatus.Result request(@NonNull final String id, final int index) {
        try {
            final GetSpaceTuneAutoStatus result = new GetSpaceTuneAutoStatus(id, index);
            return result.execute();
        } catch (IOException e) {
            // Null on IOException keeps the cached value.
            return null;
        }
    }
}
