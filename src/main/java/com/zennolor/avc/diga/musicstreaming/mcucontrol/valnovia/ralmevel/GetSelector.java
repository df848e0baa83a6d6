/*
 * Sends "ralmevel:get/selector" with an empty JSON object and returns a Result of an int result
 * code and a selector string.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

public class GetSelector extends ApiRequest {

    public GetSelector(String address, int port) {
        super(address, port, "ralmevel:get/selector", new JSONObject());
    }

    public Result execute() throws IOException {
        return super.request(Result.class);
    }

    @Keep
    public static class Result {
        public int result;
        public String selector;

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Result)) {
                return false;
            }

            Result result = (Result) obj;
            // Equal only when the result codes match and the selectors match, with two null
            // selectors counting as equal under TextUtils.equals.
            return this.result == result.result &&
                    TextUtils.equals(selector, result.selector);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{result, selector});
        }
    }
}
