/*
 * Runs an InfoSpaceTuneAuto query and caches its result under ralmevel:info/spacetuneauto, with no
 * set path. The id and index come from the session config read in fetch.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.InfoSpaceTuneAuto;

import java.io.IOException;

public final class InfoSpaceTuneAutoRequest extends CachedRequest<InfoSpaceTuneAuto.Result> {
    public InfoSpaceTuneAutoRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:info/spacetuneauto", null);
    }

    @Nullable
    @WorkerThread
    @Override
    protected InfoSpaceTuneAuto.Result request(@NonNull final String id, final int index) {
        try {
            final InfoSpaceTuneAuto result = new InfoSpaceTuneAuto(id, index);
            return result.execute();
        } catch (IOException e) {
            // Null on IOException leaves the cached result and its observers untouched.
            return null;
        }
    }
}
