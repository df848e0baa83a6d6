/*
 * Runs a GetBTLinkMode query for the id and index that CachedRequest.fetch reads from the session
 * config. The result is cached under ralmevel:get/btlinkmode, with ralmevel:set/btlinkmode as its
 * set path.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBTLinkMode;

import java.io.IOException;

public final class BtLinkModeRequest extends CachedRequest<GetBTLinkMode.Result> {
    public BtLinkModeRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/btlinkmode", "ralmevel:set/btlinkmode");
    }

    @Nullable
    @WorkerThread
    @Override
    protected GetBTLinkMode.Result request(@NonNull final String id, final int index) {
        try {
            final GetBTLinkMode result = new GetBTLinkMode(id, index);
            return result.execute();
        } catch (IOException e) {
            // Null here tells fetch to leave the cached result untouched.
            return null;
        }
    }
}
