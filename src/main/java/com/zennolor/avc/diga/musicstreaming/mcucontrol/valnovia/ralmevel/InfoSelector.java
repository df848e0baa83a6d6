/*
 * Requests the device's selector list and returns it as a Result holding a status code and the
 * strings from the reply. execute() passes Result.class to the inherited request call, and Result
 * compares by value.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Sends "ralmevel:info/selector" with an empty body. Result keeps the selector strings in reply
 * order.
 */
public class InfoSelector extends ApiRequest {
    public InfoSelector(String host, int port) {
        super(host, port, "ralmevel:info/selector", new JSONObject());
    }

    public Result execute() throws IOException{
        return super.request(Result.class);
    }

    @Keep
    public static class Result {
        public int result;
        public ArrayList<String> selectors;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Result)) return false;
            Result that = (Result)o;
            // ArrayList.equals compares the lists element by element in order; a null list matches
            // only another null list.
            return this.result == that.result &&
                    (this.selectors == null ? that.selectors == null : this.selectors.equals(that.selectors));
        }

        @Override
        public int hashCode() {
            // Hashes the boxed code and the list, so lists with the same strings in another order
            // usually hash differently.
            return Arrays.hashCode(new Object[]{result, selectors});
        }
    }
}
