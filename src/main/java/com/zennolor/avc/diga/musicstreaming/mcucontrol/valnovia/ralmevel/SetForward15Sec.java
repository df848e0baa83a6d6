package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Skip forward 15 seconds
 *
 */
public final class SetForward15Sec extends ApiRequest {

    /**
     * Constructs API request that skips forward 15 seconds
     *
     * @param host IP address of the HTTP server
     * @param port port number of the HTTP server
     */
    public SetForward15Sec(String host, int port) {
        // The body is empty. The skip amount is named only by the endpoint.
        super(host, port, "ralmevel:set/forward15sec", new JSONObject());
    }

    /**
     * Sends the request
     *
     * @return Result object
     * @throws IOException Communication Error occurs
     */
    public Result execute() throws IOException {
        return super.request(Result.class);
    }

    @Keep
    public static class Result {
        public int result;

        @Override
        public boolean equals(Object o) {
            // Identity shortcut first. Then only result is compared.
            if (this == o) return true;
            if (!(o instanceof Result)) return false;
            Result result1 = (Result) o;
            return result == result1.result;
        }

        @Override
        public int hashCode() {
            // Boxes result into an Object[]. An Integer hashes to its value, so this is 31 +
            // result, the same as the int[] form.
            return Arrays.hashCode(new Object[]{result});
        }
    }
}
