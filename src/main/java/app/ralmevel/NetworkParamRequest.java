/*
 * Runs a GetNetworkParam command against the given host and port for CachedRequest, and returns
 * null in place of a result when an I/O error occurs.
 */
package app.ralmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetNetworkParam;

import app.browser.PlaybackController;

import java.io.IOException;

public final class NetworkParamRequest extends CachedRequest<GetNetworkParam.Result> {
    public NetworkParamRequest(@NonNull PlaybackController commandSender) {
        // Passes both a get command string and a set command string to the superclass.
        super(commandSender, "ralmevel:get/networkparam", "ralmevel:set/networkparam");
    }

    @Override
    @Nullable
    protected GetNetworkParam.Result request(@NonNull String ipAddrHost, int port) {
        try {
            // Each call creates a new GetNetworkParam for the given address.
            return new GetNetworkParam(ipAddrHost, port).execute();
        } catch (IOException e) {
            return null;
        }
    }
}
