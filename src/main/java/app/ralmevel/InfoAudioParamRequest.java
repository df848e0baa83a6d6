/*
 * Runs an InfoAudioParameter query and caches its result under ralmevel:info/audioparam, with no
 * set path. It is a separate cache from AudioParamRequest, so fetching one does not refresh the
 * other.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.InfoAudioParameter;

import java.io.IOException;

public final class InfoAudioParamRequest extends CachedRequest<InfoAudioParameter.Result> {
    public InfoAudioParamRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:info/audioparam", null);
    }

    @Nullable
    @WorkerThread
    @Override
    protected InfoAudioParameter.Result request(@NonNull final String id, final int index) {
        try {
            final InfoAudioParameter result = new InfoAudioParameter(id, index);
            return result.execute();
        } catch (IOException e) {
            // IOException yields null, leaving the cached value as it was.
            return null;
        }
    }
}
