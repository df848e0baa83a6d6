/*
 * Runs a GetLRChannel command against the given host and port for the CachedRequest superclass,
 * and turns an I/O failure into a null result.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetLRChannel;

import app.browser.PlaybackController;

import java.io.IOException;

public final class LRChannelRequest extends CachedRequest<GetLRChannel.Result> {
    public LRChannelRequest(@NonNull PlaybackController commandSender) {
        // Two command strings are passed, a get one and a set one, unlike the single-string
        // requests.
        super(commandSender, "ralmevel:get/lrchannel", "ralmevel:set/lrchannel");
    }

    @Override
    @WorkerThread
    @Nullable
    protected GetLRChannel.Result request(@NonNull String ipAddrHost, int port) {
        try {
            // A new command object is created per call with the given host and port.
            return new GetLRChannel(ipAddrHost, port).execute();
        } catch (IOException e) {
            return null;
        }
    }
}
