/*
 * Sends "ralmevel:get/timezone" with an empty JSON object and returns a Result of a result code
 * and a timezone string, which this class keeps as text and never parses.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

public class GetTimeZone extends ApiRequest {

    public GetTimeZone(String address, int port) {
        super(address, port, "ralmevel:get/timezone", new JSONObject());
    }

    public Result execute() throws IOException {
        return super.request(Result.class);
    }

    @Keep
    public static class Result {
        public int result;
        public String timezone;

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Result)) {
                return false;
            }

            Result result = (Result) obj;
            // Equal only when the codes match and both timezone strings match, with null counting
            // as equal to null.
            return (this.result == result.result) &&
                    TextUtils.equals(timezone, result.timezone);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{result, timezone});
        }
    }
}
