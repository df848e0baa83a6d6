/*
 * Runs a GetSetupParam query and caches its result under ralmevel:get/setupparam, with
 * ralmevel:set/setupparam as its set path, separately from InfoSetupParamRequest.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetSetupParam;

import java.io.IOException;

public final class SetupParamRequest extends CachedRequest<GetSetupParam.Result> {
    public SetupParamRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/setupparam", "ralmevel:set/setupparam");
    }

    @Nullable
    @WorkerThread
    @Override
    protected GetSetupParam.Result request(@NonNull final String id, final int index) {
        try {
            final GetSetupParam result = new GetSetupParam(id, index);
            return result.execute();
        } catch (IOException e) {
            // Returning null on IOException keeps the earlier result, because fetch only stores
            // non-null values.
            return null;
        }
    }
}
