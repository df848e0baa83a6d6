/*
 * Asks whether Bluetooth is on, using a request with no parameters; execute returns a Result whose
 * only field is the status flag, with no result code. Two Results are equal exactly when their
 * flags match.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * ステートレス
 * GetBluetoothStatus取得リクエスト
 */
public class GetBluetoothStatus extends ApiRequest {

    public GetBluetoothStatus(final String bitstreamHostPoint,
                         int timeoutMsec) {
        // Sends "ralmevel:get/btstatus" with no parameters.
        super(bitstreamHostPoint, timeoutMsec, "ralmevel:get/btstatus", new JSONObject());
    }

    /**
     * リクエストを実行して、その結果を返す
     *
     * @return リクエスト結果
     * @throws IOException ネットワークに関する例外
     */
    public GetBluetoothStatus.Result execute() throws IOException {
        return super.request(GetBluetoothStatus.Result.class);
    }

    @Keep
    public static class Result {
        public boolean status;

        @Override
        public boolean equals(Object obj) {
            // Returns false for null, since instanceof fails.
            if (!(obj instanceof Result)) return false;
            Result comparison = (Result)obj;
            if (!(status == comparison.status)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // A one-element array hashes to 31 plus the Boolean hash: 1262 for true and 1268 for
            // false.
            Object[] fields = {status};
            final int hash = Arrays.hashCode(fields);
            return hash;
        }
    }
}
