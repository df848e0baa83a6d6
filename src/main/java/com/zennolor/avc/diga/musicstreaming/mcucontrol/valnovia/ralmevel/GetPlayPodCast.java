/*
 * Sends "ralmevel:get/playpodcast" with an empty JSON object and returns a Result of an int result
 * code and a boolean status; the class is final, so it cannot be subclassed.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Get playpodcast information
 */
public final class GetPlayPodCast extends ApiRequest {

    public GetPlayPodCast(String address, int port) {
        super(address, port, "ralmevel:get/playpodcast", new JSONObject());
    }

    public Result execute() throws IOException {
        return super.request(Result.class);
    }

    @Keep
    public static class Result {
        public int result;
        public boolean status;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof GetPlayPodCast.Result)) {
                return false;
            }

            Result result = (Result) obj;
            return (this.result == result.result) &&
                    (this.status == result.status);
        }

        @Override
        public int hashCode() {
            // Boxes both fields; e.g. result 0 with status true gives 31*(31*1+0)+1231 = 2192,
            // because Boolean.hashCode(true) is 1231.
            return Arrays.hashCode(new Object[]{result, status});
        }
    }
}
