/*
 * Sends "ralmevel:get/time" with an empty JSON object and returns a Result of a result code and
 * two strings, time and localtime, which are kept as text and never parsed here.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

public class GetTime extends ApiRequest {

    public GetTime(String address, int port) {
        super(address, port, "ralmevel:get/time", new JSONObject());
    }

    public Result execute() throws IOException {
        return super.request(Result.class);
    }

    @Keep
    public static class Result {
        public int result;
        public String time;
        public String localtime;

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Result)) {
                return false;
            }

            Result result = (Result) obj;
            // All three fields must match; each string may be null, and TextUtils.equals counts
            // two nulls as equal.
            return (this.result == result.result &&
                    TextUtils.equals(time, result.time) &&
                    TextUtils.equals(localtime, result.localtime));
        }

        @Override
        public int hashCode() {
            // Null strings contribute 0 to the hash, which agrees with the null-safe comparison in
            // equals.
            return Arrays.hashCode(new Object[]{result, time, localtime});
        }
    }
}
