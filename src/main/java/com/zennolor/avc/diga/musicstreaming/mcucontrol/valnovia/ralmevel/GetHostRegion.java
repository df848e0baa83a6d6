/*
 * Queries the host region through a parameterless request; execute passes Result.class to the
 * inherited request and returns a Result with the result code and a status number.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

public class GetHostRegion extends ApiRequest {

    public GetHostRegion(final String bitstreamHostPoint,
                            int timeoutMsec) {
        // Sends "ralmevel:get/hostregion" with no parameters.
        super(bitstreamHostPoint, timeoutMsec, "ralmevel:get/hostregion", new JSONObject());
    }

    public Result execute()
            throws IOException {

        return super.request(Result.class);
    }

    @Keep
    public static class Result {
        public int result;
        public int status;

        @Override public boolean equals(final Object obj) {
            // Returns true at once for the same instance.
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Result)) {
                return false;
            }
            final Result comparison = (Result)obj;
            return  result == comparison.result && status == comparison.status;
        }

        @Override public int hashCode() {
            // Hashing the primitives through an int array gives the same value as boxing them, for
            // example 994 for result 1 and status 2.
            return Arrays.hashCode(new int[]{result, status});
        }
    }
}
