/*
 * Sends "ralmevel:get/spotifystatus" with an empty JSON object and returns a Result of a result
 * code and a boolean status. The final class has the same shape as GetPlayPodCast.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

public final class GetSpotifyStatus extends ApiRequest {

    public GetSpotifyStatus(String address, int port) {
        super(address, port, "ralmevel:get/spotifystatus", new JSONObject());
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
            if (!(obj instanceof GetSpotifyStatus.Result)) {
                return false;
            }

            Result result = (Result) obj;
            // Reference equality returns early; otherwise both the result code and the status must
            // match.
            return (this.result == result.result) &&
                    (this.status == result.status);
        }

        @Override
        public int hashCode() {
            // E.g. result 1 with status false gives 31*(31+1)+1237 = 2229.
            return Arrays.hashCode(new Object[]{result, status});
        }
    }
}
