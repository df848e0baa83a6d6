package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Request to enter Spotify playback mode on speaker
 *
 */
public final class SetPlaySpotify extends ApiRequest {

    /**
     * constructor
     *
     * @param host   	    IP address of the HTTP server
     * @param port          port number of the HTTP server
     */
    public SetPlaySpotify(String host, int port) {
        // The body is empty. The endpoint alone selects the action.
        super(host, port, "ralmevel:set/playspotify", new JSONObject());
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
            // Identity shortcut first. instanceof then rejects null, and only result is compared.
            if (o == this) return true;
            if (!(o instanceof Result)) return false;
            Result result1 = (Result) o;
            return result == result1.result;
        }

        @Override
        public int hashCode() {
            // This gives 31 + result, consistent with equals.
            return Arrays.hashCode(new int[] {result});
        }
    }
}
