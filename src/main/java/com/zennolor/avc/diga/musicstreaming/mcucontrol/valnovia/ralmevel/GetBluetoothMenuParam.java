/*
 * Reads the Bluetooth menu settings with a parameterless request; execute returns a Result
 * carrying the transmittermode flag and the ldacmode number. This Result has no result field, so
 * equality and hashing cover only those two values.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * ステートレス
 * GetBluetoothMenuParam取得リクエスト
 */
public class GetBluetoothMenuParam extends ApiRequest {

    public GetBluetoothMenuParam(final String bitstreamHostPoint,
                                   int timeoutMsec) {
        // Sends "ralmevel:get/btmenuparam" with no parameters.
        super(bitstreamHostPoint, timeoutMsec, "ralmevel:get/btmenuparam", new JSONObject());
    }

    /**
     * リクエストを実行して、その結果を返す
     *
     * @return リクエスト結果
     * @throws IOException ネットワークに関する例外
     */
    public GetBluetoothMenuParam.Result execute() throws IOException {
        return super.request(GetBluetoothMenuParam.Result.class);
    }

    @Keep
    public static class Result {
        public boolean transmittermode;
        public int ldacmode;

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Result)) return false;
            Result comparison = (Result)obj;
            // Both fields are primitives compared with ==, so no null handling is needed.
            if (!(transmittermode == comparison.transmittermode)) return false;
            if (!(ldacmode == comparison.ldacmode)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // With transmittermode true and ldacmode 0 the hash is 31*(31*1+1231)+0 = 39122.
            Object[] fields = {transmittermode, ldacmode};
            final int hash = Arrays.hashCode(fields);
            return hash;
        }
    }
}
