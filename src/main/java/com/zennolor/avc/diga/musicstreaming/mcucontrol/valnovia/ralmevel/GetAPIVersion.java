/*
 * Reads the device's API version string: the constructor fixes the command and an empty parameter
 * object, and execute sends it through the inherited request and returns a Result. Result equality
 * covers the result code and the version text.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * ステートレス
 * GetAPIVersion取得リクエスト
 */
public class GetAPIVersion extends ApiRequest {

    public GetAPIVersion(final String bitstreamHostPoint,
                               int timeoutMsec) {
        // Sends "ralmevel:get/apiversion" with no parameters; nothing is cached, so every call goes
        // to the device.
        super(bitstreamHostPoint, timeoutMsec, "ralmevel:get/apiversion", new JSONObject());
    }

    /**
     * リクエストを実行して、その結果を返す
     *
     * @return リクエスト結果
     * @throws IOException ネットワークに関する例外
     */
    public GetAPIVersion.Result execute() throws IOException {
        return super.request(GetAPIVersion.Result.class);
    }

    @Keep
    public static class Result {
        public int    result;  // 結果
        public String version; // バージョン

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Result)) return false;
            Result comparison = (Result)obj;
            if (!(result == comparison.result)) return false;
            // TextUtils.equals counts two null versions as equal, so a reply without a version
            // matches another such reply instead of throwing.
            if (!TextUtils.equals(version, comparison.version)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // A null version contributes 0 inside Arrays.hashCode, in line with the null-tolerant
            // equals.
            Object[] fields = {result, version};
            final int hash = Arrays.hashCode(fields);
            return hash;
        }
    }
}
