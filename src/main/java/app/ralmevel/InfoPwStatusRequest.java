/*
 * Runs an InfoPWStatus query and caches its result under ralmevel:info/pwstatus, with no set path,
 * independently of the PwStatusRequest cache.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.InfoPWStatus;

import java.io.IOException;

public final class InfoPwStatusRequest extends CachedRequest<InfoPWStatus.Result> {
    public InfoPwStatusRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:info/pwstatus", null);
    }

    @Nullable
    @WorkerThread
    @Override
    protected InfoPWStatus.Result request(@NonNull final String id, final int index) {
        try {
            final InfoPWStatus result = new InfoPWStatus(id, index);
            return result.execute();
        } catch (IOException e) {
            // Null after an IOException means fetch keeps the previous result and notifies no
            // observers.
            return null;
        }
    }
}
