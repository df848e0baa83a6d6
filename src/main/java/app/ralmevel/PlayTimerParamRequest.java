/*
 * Runs a GetPlayTimerParam query and caches its result. It records ralmevel:set/playtimerparam as
 * the set path that getSetPath returns.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetPlayTimerParam;

import java.io.IOException;

/**
 * Resource accessor for `ralmevel:get/playtimerparam`.
 */
public class PlayTimerParamRequest extends CachedRequest<GetPlayTimerParam.Result> {
    public PlayTimerParamRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/playtimerparam", "ralmevel:set/playtimerparam");
    }

    /**
     * Unlike most request classes here, this class is not final, so a subclass may override this
     * method.
     */
    @Nullable
    @WorkerThread
    @Override
    protected GetPlayTimerParam.Result request(@NonNull final String id, final int index) {
        try {
            final GetPlayTimerParam result = new GetPlayTimerParam(id, index);
            return result.execute();
        } catch (IOException e) {
            // IOException ends as null, which fetch ignores, so the cached result stays.
            return null;
        }
    }
}
