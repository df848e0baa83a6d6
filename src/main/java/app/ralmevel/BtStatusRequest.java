/*
 * Runs a GetBluetoothStatus query for the id and index from the session's DeviceEntry and caches
 * its result under ralmevel:get/btstatus, with no set path.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBluetoothStatus;

import java.io.IOException;

public final class BtStatusRequest extends CachedRequest<GetBluetoothStatus.Result> {
    public BtStatusRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/btstatus", null);
    }

    @Nullable
    @WorkerThread
    @Override
    protected GetBluetoothStatus.Result request(@NonNull final String id, final int index) {
        try {
            final GetBluetoothStatus result = new GetBluetoothStatus(id, index);
            return result.execute();
        } catch (IOException e) {
            // On IOException it returns null, so fetch leaves the previously cached result
            // unchanged.
            return null;
        }
    }
}
