/*
 * Queries the Google Cast usage-report status with a parameterless request; execute returns a
 * Result with the result code and a status flag, compared and hashed on both.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * ステートレス
 * GetGoogleCastUsageReport取得リクエスト
 */
public class GetGoogleCastUsageReport extends ApiRequest {

    public GetGoogleCastUsageReport(final String bitstreamHostPoint,
                           int timeoutMsec) {
        // Sends "ralmevel:get/gcusagereport" with no parameters.
        super(bitstreamHostPoint, timeoutMsec, "ralmevel:get/gcusagereport", new JSONObject());
    }

    /**
     * リクエストを実行して、その結果を返す
     *
     * @return リクエスト結果
     * @throws IOException ネットワークに関する例外
     */
    public GetGoogleCastUsageReport.Result execute() throws IOException {
        return super.request(GetGoogleCastUsageReport.Result.class);
    }

    @Keep
    public static class Result {
        public int result;
        public boolean status;

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Result)) return false;
            Result comparison = (Result)obj;
            // Both fields are primitives, so == suffices and no null case arises.
            if (!(result == comparison.result)) return false;
            if (!(status == comparison.status)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // For result 0 and status false the hash is 31*(31*1+0)+1237 = 2198.
            Object[] fields = {result, status};
            final int hash = Arrays.hashCode(fields);
            return hash;
        }
    }
}
