/*
 * Retrieves the Bluetooth mesh music list in one parameterless request. execute hands Result.class
 * to the inherited request, and the returned Result wraps a list of MusicItem entries. Result's
 * equality delegates to the list, which calls MusicItem.equals on each pair of elements, so the
 * two classes together decide whether two lists match.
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
 * GetBTMeshMusicList送信
 */
public final class GetBTMeshMusicList extends ApiRequest {

    public GetBTMeshMusicList(final String bitstreamHostPoint,
                                 int timeoutMsec) {
        // Sends "ralmevel:get/bt_mesh/music_list" with no parameters.
        super(bitstreamHostPoint, timeoutMsec, "ralmevel:get/bt_mesh/music_list", new JSONObject());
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
        /**
         * May be null; equals and hashCode both handle that case.
         */
        public ArrayList<MusicItem> tracks;

        @Override public boolean equals(final Object obj) {
            if (!(obj instanceof Result)) return false;
            final Result comparison = (Result)obj;
            if (tracks == null) {
                return comparison.tracks == null;
            }
            else {
                // ArrayList.equals compares size and then elements pair by pair in order, so the
                // same tracks in a different order are unequal.
                return tracks.equals(comparison.tracks);
            }
        }

        @Override public int hashCode() {
            Object[] fields = {tracks};
            final int hash = Arrays.hashCode(fields);
            return hash;
        }
    }

    @Keep
    public static final class MusicItem {
        public String  scene;
        public String  title;
        public String  url;
        public String  artist;
        public String  album;
        public long    time;

        @Override public boolean equals(final Object obj) {
            // Identity check returns early before any string comparison.
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof MusicItem)) {
                return false;
            }
            final MusicItem comparison = (MusicItem)obj;
            // All five strings are compared null-safely, and time must match exactly.
            return  TextUtils.equals(scene, comparison.scene)
                    && TextUtils.equals(title, comparison.title)
                    && TextUtils.equals(url, comparison.url)
                    && TextUtils.equals(artist, comparison.artist)
                    && TextUtils.equals(album, comparison.album)
                    && time == comparison.time;
        }

        @Override public int hashCode() {
            // time is boxed to Long, whose hash folds its high and low 32 bits together with XOR.
            Object[] fields = {scene, title, url, artist, album, time};
            final int hash = Arrays.hashCode(fields);
            return hash;
        }
    }
}
