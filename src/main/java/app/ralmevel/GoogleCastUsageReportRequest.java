/*
 * Runs a GetGoogleCastUsageReport query and caches its result under ralmevel:get/gcusagereport,
 * recording ralmevel:set/gcusagereport as its set path. CachedRequest.fetch supplies the id and
 * index from the session's DeviceEntry.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.browser.PlaybackController;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetGoogleCastUsageReport;

import java.io.IOException;

public final class GoogleCastUsageReportRequest extends CachedRequest<GetGoogleCastUsageReport.Result> {
    public GoogleCastUsageReportRequest(@NonNull final PlaybackController session) {
        super(session, "ralmevel:get/gcusagereport", "ralmevel:set/gcusagereport");
    }

    @WorkerThread
    @Nullable
    @Override
    protected GetGoogleCastUsageReport.Result request(@NonNull final String id, final int index) {
        try {
            final GetGoogleCastUsageReport result = new GetGoogleCastUsageReport(id, index);
            return result.execute();
        } catch (IOException e) {
            // A failed query returns null, which fetch skips, so observers see no change and the
            // old result remains.
            return null;
        }
    }
}
