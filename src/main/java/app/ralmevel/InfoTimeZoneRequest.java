/*
 * Runs an InfoTimeZone command against the given host and port for the CachedRequest superclass,
 * and returns null instead of its result when an I/O error occurs.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.InfoTimeZone;

import app.browser.PlaybackController;

import java.io.IOException;

public final class InfoTimeZoneRequest extends CachedRequest<InfoTimeZone.Result> {
    public InfoTimeZoneRequest(@NonNull PlaybackController commandSender) {
        // Only one command string is given; the second superclass argument is null here.
        super(commandSender, "ralmevel:info/timezone", null);
    }

    @Override
    @WorkerThread
    @Nullable
    protected InfoTimeZone.Result request(@NonNull String ipAddrHost, int port) {
        try {
            // A new InfoTimeZone is built on each call from the given address.
            return new InfoTimeZone(ipAddrHost, port).execute();
        } catch (IOException e) {
            return null;
        }
    }
}
