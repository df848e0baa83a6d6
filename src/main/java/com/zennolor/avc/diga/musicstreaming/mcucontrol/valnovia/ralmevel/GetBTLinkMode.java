/*
 * Asks the device for its Bluetooth link mode: the constructor sets up a parameterless command,
 * and execute sends it through the inherited request and returns a Result holding the result code
 * and the linkmode number.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * ステートレス
 * GetBTLinkModeリクエスト
 */
public class GetBTLinkMode extends ApiRequest {

    public GetBTLinkMode(final String bitstreamHostPoint,
                         int timeoutMsec) {
        // Sends "ralmevel:get/btlinkmode" with no parameters.
        super(bitstreamHostPoint, timeoutMsec, "ralmevel:get/btlinkmode", new JSONObject());
    }

    /**
     * リクエストを実行して、その結果を返す
     *
     * @return リクエスト結果
     * @throws IOException ネットワークに関する例外
     */
    public GetBTLinkMode.Result execute() throws IOException {
        return super.request(GetBTLinkMode.Result.class);
    }

    @Keep
    public static class Result {
        public int result;
        public int linkmode;

        @Override public boolean equals(Object obj) {
            // A null or foreign object yields false before the cast.
            if (!(obj instanceof Result)) return false;
            Result comparison = (Result)obj;
            if (!(result == comparison.result)) return false;
            if (!(linkmode == comparison.linkmode)) return false;
            return true;
        }

        @Override public int hashCode() {
            // For result 0 and linkmode 2 the hash is 31*(31*1+0)+2 = 963, the value
            // Arrays.hashCode gives for those two boxed ints.
            Object[] fields = {result, linkmode};
            final int hash = Arrays.hashCode(fields);
            return hash;
        }
    }
}
