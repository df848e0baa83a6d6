package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Skip back 15 seconds
 *
 */
public final class SetBack15Sec extends ApiRequest {

    /**
     * constructor
     *
     * @param host   	    IP address of the HTTP server
     * @param port          port number of the HTTP server
     */
    public SetBack15Sec(String host, int port) {
        // The body is empty. No amount is sent, and the step is named only by the endpoint.
        super(host, port, "ralmevel:set/back15sec", new JSONObject());
    }

    /**
     * send the request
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
            // Identity shortcut first. Otherwise only the result code decides equality.
            if (this == o) return true;
            if (!(o instanceof Result)) return false;
            Result result1 = (Result) o;
            return result == result1.result;
        }

        @Override
        public int hashCode() {
            // This gives 31 + result.
            return Arrays.hashCode(new int[] {result});
        }
    }
}
