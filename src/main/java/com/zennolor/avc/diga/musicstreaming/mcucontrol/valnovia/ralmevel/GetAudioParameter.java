/*
 * Fetches the device's audio settings (tone controls, equalizer preset, volume, dimmer and related
 * flags) in one request with no parameters. execute passes Result.class to the inherited request
 * and returns the object it yields. Result then offers field-by-field equality and a matching
 * hash, so two snapshots of the settings can be compared.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * ステートレス
 * GetAudioParameter取得リクエスト
 */
public class GetAudioParameter extends ApiRequest {

    public GetAudioParameter(final String bitstreamHostPoint,
                           int timeoutMsec) {
        // Sends "ralmevel:get/audioparam" with no parameters.
        super(bitstreamHostPoint, timeoutMsec, "ralmevel:get/audioparam", new JSONObject());
    }

    /**
     * リクエストを実行して、その結果を返す
     *
     * @return リクエスト結果
     * @throws IOException ネットワークに関する例外
     */
    public GetAudioParameter.Result execute() throws IOException {
        return super.request(GetAudioParameter.Result.class);
    }

    @Keep
    public static class Result {

        public int result;

        public boolean dimmer;
        public int bass;
        public boolean dbass;
        public String preseteq;
        public int treble;

        public String auxgain;

        /**
         * JsonName gives this int field the key name dimmer, the same name the boolean dimmer
         * field carries; equals and hashCode treat the two as separate values.
         */
        @JsonAnnotations.JsonName(name = "dimmer")
        public int multiStateDimmer;

        public boolean tonecontrol;
        public int middle;
        public int spacetune;
        public int volume;
        public boolean voicemode;
        public boolean dsdnative;

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Result)) return false;
            Result comparison = (Result)obj;
            if (!(result == comparison.result)) return false;
            if (!(dimmer == comparison.dimmer)) return false;
            if (!(bass == comparison.bass)) return false;
            if (!(dbass == comparison.dbass)) return false;
            // String settings use TextUtils.equals, so null on both sides counts as equal, where
            // calling equals on a null field would throw.
            if(!TextUtils.equals(preseteq, comparison.preseteq))
                return false;
            if (!(treble == comparison.treble)) return false;
            if(!TextUtils.equals(auxgain, comparison.auxgain))
                return false;
            if (!(multiStateDimmer == comparison.multiStateDimmer)) return false;
            if (!(tonecontrol == comparison.tonecontrol)) return false;
            if (!(middle == comparison.middle)) return false;
            if (!(spacetune == comparison.spacetune)) return false;
            if (!(volume == comparison.volume)) return false;
            if (!(voicemode == comparison.voicemode)) return false;
            if (!(dsdnative == comparison.dsdnative)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Holds all fourteen fields in the order equals checks them; booleans enter as 1231 or
            // 1237 and ints as their own value, so every field equals compares also feeds the
            // hash.
            Object[] fields = {result, dimmer, bass, dbass, preseteq, treble, auxgain, multiStateDimmer, tonecontrol, middle, spacetune, volume, voicemode, dsdnative};
            final int hash = Arrays.hashCode(fields);
            return hash;
        }
    }
}
