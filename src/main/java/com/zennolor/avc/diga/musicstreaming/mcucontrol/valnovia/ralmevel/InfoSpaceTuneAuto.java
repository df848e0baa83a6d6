/*
 * Requests a single automatic on/off flag from the device; execute() passes Result.class to the
 * inherited request call and returns a Result whose only field is that boolean.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Sends "ralmevel:info/spacetuneauto" with an empty body. Like InfoSpaceTune, the reply is a single
 * boolean with no result code.
 */
public class InfoSpaceTuneAuto extends ApiRequest {
    public InfoSpaceTuneAuto(String host, int port) {
        super(host, port, "ralmevel:info/spacetuneauto", new JSONObject());
    }

    public Result execute() throws IOException{
        return super.request(Result.class);
    }

    @Keep
    public static class Result {
        /**
         * If nothing sets it, it keeps Java's default of false.
         */
        public boolean status;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Result)) return false;
            Result that = (Result)o;
            return this.status == that.status;
        }

        @Override
        public int hashCode() {
            // The boolean is boxed, so the hash is 31 + 1231 = 1262 for true and 31 + 1237 = 1268
            // for false.
            return Arrays.hashCode(new Object[]{status});
        }
    }
}
