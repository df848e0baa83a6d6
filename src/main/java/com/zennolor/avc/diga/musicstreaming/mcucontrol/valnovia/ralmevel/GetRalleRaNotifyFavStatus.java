/*
 * Reads favourite-status notification data with a parameterless request; execute returns a Result
 * holding the result code and an arg string.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;

import org.json.JSONObject;

public class GetRalleRaNotifyFavStatus extends ApiRequest {

    public GetRalleRaNotifyFavStatus(final String bitstreamHostPoint,
                                        int timeoutMsec) {
        // Sends "ralmevel:get/alljoynnotifyfavstatus" with no parameters.
        super(bitstreamHostPoint, timeoutMsec, "ralmevel:get/alljoynnotifyfavstatus", new JSONObject());
    }

    public Result execute()
            throws IOException {
        return super.request(Result.class);
    }

    /**
     * No equals or hashCode override here, so two Results compare by identity, unlike most request
     * results in this package.
     */
    @Keep
    public static class Result {
        public int result;
        public String arg;
    }
}
