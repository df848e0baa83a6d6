/*
 * Reads TOC-change notification data with a parameterless request; execute returns a Result
 * holding the result code and an arg string.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;

import org.json.JSONObject;

public class GetRalleRaNotifyTOCInfoChange extends ApiRequest {

    public GetRalleRaNotifyTOCInfoChange(final String bitstreamHostPoint,
                                        int timeoutMsec) {
        // Sends "ralmevel:get/alljoynnotifytocinfochange" with no parameters.
        super(bitstreamHostPoint, timeoutMsec, "ralmevel:get/alljoynnotifytocinfochange", new JSONObject());
    }

    public Result execute()
            throws IOException {
        return super.request(Result.class);
    }

    /**
     * Without equals or hashCode overrides, two Results with identical fields are still unequal
     * unless they are the same object.
     */
    @Keep
    public static class Result {
        public int result;
        public String arg;
    }
}
