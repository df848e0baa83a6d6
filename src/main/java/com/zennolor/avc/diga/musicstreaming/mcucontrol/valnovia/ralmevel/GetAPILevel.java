/*
 * Queries the device's API level: construction fixes the endpoint, timeout and command with an
 * empty parameter object, and each execute call runs one request through the inherited request
 * method and returns the Result it yields. Result compares and hashes on result and level only.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * ステートレス
 * GetAPILevel取得リクエスト
 */
public class GetAPILevel extends ApiRequest {

    /**
     * Sends "ralmevel:get/apilevel" with an empty parameter object; this class keeps no state
     * between calls.
     */
    public GetAPILevel(final String bitstreamHostPoint,
                          int timeoutMsec) {
        super(bitstreamHostPoint, timeoutMsec, "ralmevel:get/apilevel", new JSONObject());
    }

    /**
     * リクエストを実行して、その結果を返す
     *
     * @return リクエスト結果
     * @throws IOException ネットワークに関する例外
     */
    public GetAPILevel.Result execute() throws IOException {
        return super.request(GetAPILevel.Result.class);
    }

    @Keep
    public static class Result {
        public int result; // 結果
        public int level;  // APIレベル

        @Override
        public boolean equals(Object obj) {
            // instanceof is false for null, so comparing with null returns false before the cast.
            if (!(obj instanceof Result)) return false;
            Result comparison = (Result) obj;
            if (!(result == comparison.result)) {
                return false;
            }
            if (!(level == comparison.level)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Arrays.hashCode over the boxed fields agrees with equals; for result 1 and level 2
            // it gives 31*(31*1+1)+2 = 994.
            Object[] fields = {result, level};
            final int hash = Arrays.hashCode(fields);
            return hash;
        }
    }
}
