/*
 * Runs a GetDeviceInfo query and caches its result under ralmevel:get/deviceinfo, with no set
 * path. CachedRequest supplies the device id and index from the session config.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetDeviceInfo;

import java.io.IOException;

public final class DeviceInfoRequest extends CachedRequest<GetDeviceInfo.Result> {
    public DeviceInfoRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/deviceinfo", null);
    }

    @Nullable
    @WorkerThread
    @Override
    protected GetDeviceInfo.Result request(@NonNull final String id, final int index) {
        try {
            final GetDeviceInfo result = new GetDeviceInfo(id, index);
            return result.execute();
        } catch (IOException e) {
            // Null on IOException keeps whatever fetch stored last, since fetch skips null.
            return null;
        }
    }
}
