/*
 * Runs a GetSpotifyStatus query and caches its result under ralmevel:get/spotifystatus, with no
 * set path. fetch passes the id and index from the session's DeviceEntry.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetSpotifyStatus;

import java.io.IOException;

public final class SpotifyStatusRequest extends CachedRequest<GetSpotifyStatus.Result> {
    public SpotifyStatusRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/spotifystatus", null);
    }

    @Nullable
    @WorkerThread
    @Override
    protected GetSpotifyStatus.Result request(@NonNull final String id, final int index) {
        try {
            final GetSpotifyStatus result = new GetSpotifyStatus(id, index);
            return result.execute();
        } catch (IOException e) {
            // An IOException maps to null, so fetch leaves the previous result cached.
            return null;
        }
    }
}
