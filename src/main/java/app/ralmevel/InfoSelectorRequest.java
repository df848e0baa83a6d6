/*
 * Runs an InfoSelector query and caches its result under ralmevel:info/selector, with no set path.
 * fetch passes the id and index from the session's DeviceEntry.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.InfoSelector;

import java.io.IOException;

public final class InfoSelectorRequest extends CachedRequest<InfoSelector.Result> {
    public InfoSelectorRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:info/selector", null);
    }

    @Nullable
    @WorkerThread
    @Override
    protected InfoSelector.Result request(@NonNull final String id, final int index) {
        try {
            final InfoSelector result = new InfoSelector(id, index);
            return result.execute();
        } catch (IOException e) {
            // On IOException the method returns null, so the earlier cached result survives.
            return null;
        }
    }
}
