package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to set meta value of Mesh companion music
 *
 */
public final class SetBTMeshMusicUrl extends ApiRequest {

    /**
     * constructor
     *
     * @param host   	    IP address of the HTTP server
     * @param port          port number of the HTTP server
     * @throws JSONException if JSON parsing error occurs
     */
    public SetBTMeshMusicUrl(String host,
                             int port,
                             int group,
                             int scene,
                             String url,
                             String title,
                             boolean available) throws JSONException {
        // group and scene are sent as decimal strings, not numbers: group 3 becomes "3". available
        // is a JSON boolean, and a null url or title drops that key.
        super(host, port, "ralmevel:set/bt_mesh/music_url",
                new JSONObject()
                        .put("group", Integer.toString(group))
                        .put("scene", Integer.toString(scene))
                        .put("available", available)
                        .put("url", url)
                        .put("title", title));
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
            // Results are equal when their codes match. The class is final, so instanceof cannot
            // admit a subclass.
            if (!(o instanceof Result)) {
                return false;
            }
            Result result = (Result) o;
            return this.result == result.result;
        }

        @Override
        public int hashCode() {
            // This gives 31 + result, consistent with equals.
            return Arrays.hashCode(new int[] {result});
        }
    }
}
