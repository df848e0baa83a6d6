/*
 * Fetches the favourites list in one parameterless request. execute returns a Result holding a
 * result code and a list of Content entries, each with an id, title and selector. Result equality
 * checks the code and then compares the lists, which calls Content.equals on each pair in order.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * ステートレス
 * GetFavListInfo取得リクエスト
 */
public class GetFavListInfo extends ApiRequest {

    public GetFavListInfo(final String bitstreamHostPoint,
                           int timeoutMsec) {
        // Sends "ralmevel:get/favlistinfo" with no parameters.
        super(bitstreamHostPoint, timeoutMsec, "ralmevel:get/favlistinfo", new JSONObject());
    }

    /**
     * リクエストを実行して、その結果を返す
     *
     * @return リクエスト結果
     * @throws IOException ネットワークに関する例外
     */
    public Result execute() throws IOException {
        return super.request(Result.class);
    }

    @Keep
    public static class Result {
        public int result;
        public ArrayList<Content> contents;

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Result)) return false;
            Result comparison = (Result)obj;
            if (!(result == comparison.result)) return false;
            // A null list equals only another null list; a null list and an empty list are
            // different.
            if (contents == null) {
                if (comparison.contents != null) return false;
            }
            else {
                // ArrayList.equals needs the same size and pairwise-equal Content items in the
                // same order.
                if (!contents.equals(comparison.contents)) return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            Object[] fields = {result, contents};
            final int hash = Arrays.hashCode(fields);
            return hash;
        }
    }

    @Keep
    public static class Content {
        public int id;
        public String title;
        public String selector;

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Content)) {
                return false;
            }
            final Content comparison = (Content)obj;
            // id is compared first as a cheap int test before the two null-safe string checks.
            return	id == comparison.id &&
                    TextUtils.equals(title, comparison.title) &&
                    TextUtils.equals(selector, comparison.selector);
        }

        @Override
        public int hashCode() {
            // Mirrors equals with id, title and selector; a null string contributes 0.
            Object[] fields = {id, title, selector};
            final int hash = Arrays.hashCode(fields);
            return hash;
        }
    }
}
