/*
 * Runs a GetAudioParameter query and caches its result under ralmevel:get/audioparam. It also
 * carries ralmevel:set/audioparam, which getSetPath hands back to callers.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetAudioParameter;

import java.io.IOException;

public final class AudioParamRequest extends CachedRequest<GetAudioParameter.Result> {
    public AudioParamRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/audioparam", "ralmevel:set/audioparam");
    }

    @Nullable
    @WorkerThread
    @Override
    protected GetAudioParameter.Result request(@NonNull final String id, final int index) {
        try {
            final GetAudioParameter result = new GetAudioParameter(id, index);
            return result.execute();
        } catch (IOException e) {
            // Returning null on IOException keeps the old cached value, since fetch only stores
            // non-null results.
            return null;
        }
    }
}
