/*
 * Runs a GetMQAInfo command against the given host and port for CachedRequest, and returns null
 * when an I/O error occurs.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetMQAInfo;

import app.browser.PlaybackController;

import java.io.IOException;

public final class MqaInfoRequest extends CachedRequest<GetMQAInfo.Result> {
    public MqaInfoRequest(@NonNull PlaybackController commandSender) {
        // Only the get command string is given; the second argument is null.
        super(commandSender, "ralmevel:get/mqainfo", null);
    }

    @Override
    @Nullable
    protected GetMQAInfo.Result request(@NonNull String ipAddrHost, int port) {
        try {
            // Each call builds a fresh GetMQAInfo for this address and executes it.
            return new GetMQAInfo(ipAddrHost, port).execute();
        } catch (IOException e) {
            return null;
        }
    }
}
