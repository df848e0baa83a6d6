/*
 * Runs an InfoSetupParam query and caches its result under ralmevel:info/setupparam, with no set
 * path, separately from the SetupParamRequest cache.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.InfoSetupParam;

import java.io.IOException;

public final class InfoSetupParamRequest extends CachedRequest<InfoSetupParam.Result> {
    public InfoSetupParamRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:info/setupparam", null);
    }

    @Nullable
    @WorkerThread
    @Override
    protected InfoSetupParam.Result request(@NonNull final String id, final int index) {
        try {
            final InfoSetupParam result = new InfoSetupParam(id, index);
            return result.execute();
        } catch (IOException e) {
            // A null return on IOException tells fetch to keep the old value, so only clear can
            // empty this cache.
            return null;
        }
    }
}
