/*
 * Sends "ralmevel:get/pwstatus" with an empty JSON object and returns a Result of an int result
 * code and a status string, compared field by field.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

public class GetPWStatus extends ApiRequest {

    public GetPWStatus(String address, int port) {
        super(address, port, "ralmevel:get/pwstatus", new JSONObject());
    }

    public Result execute() throws IOException {
        return super.request(Result.class);
    }

    @Keep
    public static class Result {
        public int result;
        public String status;

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Result)) {
                return false;
            }

            Result result = (Result) obj;

            // Both fields must match, and a null status equals only another null status through
            // TextUtils.equals.
            return (this.result == result.result) && TextUtils.equals(status, result.status);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{result, status});
        }
    }
}
