/*
 * Looks up the music URL for one mesh group and scene: the constructor builds the parameter object
 * from the two numbers, and execute sends it through the inherited request and returns a Result
 * with the result code, an available flag, the URL and a title.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ステートレス
 * GetBTMeshMusicUrl送信
 */
public final class GetBTMeshMusicUrl extends ApiRequest {

    public GetBTMeshMusicUrl(final String bitstreamHostPoint,
                                int timeoutMsec,
                                final int group,
                                final int scene)
            throws JSONException
    {
        // Declares JSONException because JSONObject.put declares it; the parameter object is built
        // in full before the base constructor receives it.
        super(bitstreamHostPoint,
              timeoutMsec,
              "ralmevel:get/bt_mesh/music_url",
              new JSONObject()
              .put("group", Integer.toString(group))
              .put("scene", Integer.toString(scene)));
    }

    /**
     * リクエストを実行して、その結果を返す
     *
     * @return リクエスト結果
     * @throws IOException ネットワークに関する例外
     */
    public Result execute()
            throws IOException
    {
        return super.request(Result.class);
    }

    @Keep
    public static final class Result {
        public int     result;
        public boolean available;
        public String  url;
        public String  title;

        @Override public boolean equals (final Object obj) {
            if (!(obj instanceof Result)) return false;
            Result comparison = (Result)obj;
            if (!(result == comparison.result))         return false;
            if (!(available == comparison.available))   return false;
            // url and title may be null; TextUtils.equals treats two nulls as equal.
            if (!(TextUtils.equals(url, comparison.url)))               return false;
            if (!(TextUtils.equals(title, comparison.title)))           return false;
            return true;
        }

        @Override public int hashCode() {
            Object[] fields = {result, available, url, title};
            final int hash = Arrays.hashCode(fields);
            return hash;

        }
    }
}
