/*
 * Polls the device with a session id and returns a Result carrying a status code, a count and a
 * list of path strings. The constructor puts the id under "sessionid" in the body, and execute()
 * passes Result.class to the inherited request call.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends "ralmevel:get/notify" with the given session id as "sessionid".
 */
public class Notify extends ApiRequest {

    public Notify(String host, int port, String sessionId) throws JSONException{
        // With org.json, a null sessionId removes the mapping instead of storing it, so the body
        // would go out as an empty object.
        super(host, port, "ralmevel:get/notify", new JSONObject().put("sessionid", sessionId));
    }

    public Result execute() throws IOException{
        return super.request(Result.class);
    }

    @Keep
    public static class Result {
        /**
         * Named values to compare result against; only 0 and 1 are defined here.
         */
        public static final int RESULT_SUCCESS = 0;
        public static final int RESULT_ERROR = 1;
        public int result;
        public int count;
        public ArrayList<String> paths;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Result)) return false;
            Result that = (Result)o;
            // Code, count and paths must all match; paths compare in order via ArrayList.equals.
            return this.result == that.result &&
                    this.count == that.count &&
                    (this.paths == null ? that.paths == null : this.paths.equals(that.paths));
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{result, count, paths});
        }
    }
}
