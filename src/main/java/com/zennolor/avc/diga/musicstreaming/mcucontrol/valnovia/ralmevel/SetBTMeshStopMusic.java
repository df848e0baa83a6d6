package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Request to stop Mesh companion music
 *
 */
public final class SetBTMeshStopMusic extends ApiRequest {

    /**
     * constructor
     *
     * @param host   	    IP address of the HTTP server
     * @param port          port number of the HTTP server
     */
    public SetBTMeshStopMusic(String host, int port) {
        // The body is an empty object. No put is called, so no JSONException is declared.
        super(host, port, "ralmevel:set/bt_mesh/stop_music", new JSONObject());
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
    public static final class Result {
        public int result;

        @Override
        public boolean equals(Object o) {
            // instanceof rejects null. Only result is compared.
            if (!(o instanceof Result)) {
                return false;
            }
            Result result = (Result) o;
            return this.result == result.result;
        }

        @Override
        public int hashCode() {
            // This gives 31 + result, matching equals.
            return Arrays.hashCode(new int[] {result});
        }
    }
}
