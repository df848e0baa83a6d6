/*
 * Runs a GetSelector query and caches its result under ralmevel:get/selector. It records
 * ralmevel:set/selector as the path getSetPath returns.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetSelector;

import java.io.IOException;

public final class SelectorRequest extends CachedRequest<GetSelector.Result> {
    public SelectorRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/selector", "ralmevel:set/selector");
    }

    @Nullable
    @WorkerThread
    @Override
    protected GetSelector.Result request(@NonNull final String id, final int index) {
        try {
            final GetSelector result = new GetSelector(id, index);
            return result.execute();
        } catch (IOException e) {
            // A failed query returns null, so fetch neither stores it nor notifies observers.
            return null;
        }
    }
}
