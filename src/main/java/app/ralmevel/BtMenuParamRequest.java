/*
 * Runs a GetBluetoothMenuParam query and caches the result under ralmevel:get/btmenuparam,
 * recording ralmevel:set/btmenuparam for getSetPath. The query runs on the thread that calls
 * fetch, ensureLoaded or an off-main-thread getResult.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBluetoothMenuParam;

import java.io.IOException;

public final class BtMenuParamRequest extends CachedRequest<GetBluetoothMenuParam.Result> {
    public BtMenuParamRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/btmenuparam", "ralmevel:set/btmenuparam");
    }

    @Nullable
    @WorkerThread
    @Override
    protected GetBluetoothMenuParam.Result request(@NonNull final String id, final int index) {
        try {
            final GetBluetoothMenuParam result = new GetBluetoothMenuParam(id, index);
            return result.execute();
        } catch (IOException e) {
            // An IOException maps to null, which leaves any earlier cached value in place.
            return null;
        }
    }
}
