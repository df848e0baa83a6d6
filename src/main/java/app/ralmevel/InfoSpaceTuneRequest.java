/*
 * Runs an InfoSpaceTune query and caches its result under ralmevel:info/spacetune, with no set
 * path. It uses the device id and index passed in by CachedRequest.fetch.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.InfoSpaceTune;

import java.io.IOException;

public final class InfoSpaceTuneRequest extends CachedRequest<InfoSpaceTune.Result> {
    public InfoSpaceTuneRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:info/spacetune", null);
    }

    @Nullable
    @WorkerThread
    @Override
    protected InfoSpaceTune.Result request(@NonNull final String id, final int index) {
        try {
            final InfoSpaceTune result = new InfoSpaceTune(id, index);
            return result.execute();
        } catch (IOException e) {
            // A failed query returns null, which fetch treats as no update.
            return null;
        }
    }
}
