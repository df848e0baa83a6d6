/*
 * Reads the favplay value from the device with a parameterless request; execute returns a Result
 * holding the result code and that number, and equality and hashing use both.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * ステートレス
 * GetFavPlay取得リクエスト
 */
public class GetFavPlay extends ApiRequest {

    public GetFavPlay(final String bitstreamHostPoint,
                                  int timeoutMsec) {
        // Sends "ralmevel:get/favplay" with no parameters.
        super(bitstreamHostPoint, timeoutMsec, "ralmevel:get/favplay", new JSONObject());
    }

    /**
     * リクエストを実行して、その結果を返す
     *
     * @return リクエスト結果
     * @throws IOException ネットワークに関する例外
     */
    public GetFavPlay.Result execute() throws IOException {
        return super.request(GetFavPlay.Result.class);
    }

    @Keep
    public static class Result {
        public int result;
        public int favplay;

        @Override
        public boolean equals(Object obj) {
            // Returns false for null or for any object that is not a GetFavPlay.Result.
            if (!(obj instanceof Result)) return false;
            Result comparison = (Result)obj;
            if (!(result == comparison.result)) return false;
            if (!(favplay == comparison.favplay)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // For result 0 and favplay 5 the hash is 31*(31*1+0)+5 = 966.
            Object[] fields = {result, favplay};
            final int hash = Arrays.hashCode(fields);
            return hash;
        }
    }
}
