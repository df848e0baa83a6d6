package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to play Mesh companion music by its URL
 *
 */
public final class SetBTMeshPlayMusic extends ApiRequest {

    /**
     * constructor
     *
     * @param host   	    IP address of the HTTP server
     * @param port          port number of the HTTP server
     * @param url           URL of the music
     * @throws JSONException if JSON parsing error occurs
     */
    public SetBTMeshPlayMusic(String host, int port, String url) throws JSONException {
        // The body is {"url": url}. A null url sends an empty object.
        super(host, port, "ralmevel:set/bt_mesh/play_music", new JSONObject().put("url", url));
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
            // instanceof rejects null and other types. Only result is compared.
            if (!(o instanceof Result)) {
                return false;
            }
            Result result = (Result) o;
            return this.result == result.result;
        }

        @Override
        public int hashCode() {
            // This gives 31 + result, so equal results hash equally.
            return Arrays.hashCode(new int[] {result});
        }
    }
}
