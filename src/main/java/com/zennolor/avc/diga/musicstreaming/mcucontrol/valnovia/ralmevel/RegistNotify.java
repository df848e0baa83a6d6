/*
 * Registers with the device using a timeout and returns a Result with a status code and a session
 * id string. The sessionid field uses the same key that Notify puts in its body, so the value read
 * here fits Notify's constructor.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends "ralmevel:set/registnotify" with the timeout as a JSON number.
 */
public class RegistNotify extends ApiRequest {

    public RegistNotify(String host, int port, long timeout) throws JSONException {
        // The long is stored as a JSON number, not a string.
        super(host, port, "ralmevel:set/registnotify", new JSONObject().put("timeout", timeout));
    }

    public Result execute() throws IOException{
        return super.request(Result.class);
    }

    @Keep
    public static class Result {
        /**
         * result is a long here, not an int as in the other replies.
         */
        public long result;
        public String sessionid;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Result)) return false;
            Result that = (Result)o;
            // A null sessionid matches only another null one, through TextUtils.equals.
            return this.result == that.result &&
                    TextUtils.equals(this.sessionid, that.sessionid);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{result, sessionid});
        }
    }
}
