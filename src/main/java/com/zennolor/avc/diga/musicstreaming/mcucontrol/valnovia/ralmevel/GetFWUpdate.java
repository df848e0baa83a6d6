/*
 * Asks the device whether a firmware update is available, using a parameterless request; execute
 * returns a Result with the result code and the update flag, and two Results are equal only when
 * both match.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * ステートレス
 * GetFWUpdate取得リクエスト
 */
public class GetFWUpdate extends ApiRequest {

    public GetFWUpdate(final String bitstreamHostPoint,
                         int timeoutMsec) {
        // Sends "ralmevel:get/fwupdate" with no parameters.
        super(bitstreamHostPoint, timeoutMsec, "ralmevel:get/fwupdate", new JSONObject());
    }

    /**
     * リクエストを実行して、その結果を返す
     *
     * @return リクエスト結果
     * @throws IOException ネットワークに関する例外
     */
    public GetFWUpdate.Result execute() throws IOException {
        return super.request(GetFWUpdate.Result.class);
    }

    @Keep
    public static class Result {
        public int result;
        public boolean update;

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Result)) return false;
            Result comparison = (Result)obj;
            // A null argument fails instanceof and returns false.
            if (!(result == comparison.result)) return false;
            if (!(update == comparison.update)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // For result 0 and update true the hash is 31*(31*1+0)+1231 = 2192.
            Object[] fields = {result, update};
            final int hash = Arrays.hashCode(fields);
            return hash;
        }
    }
}
