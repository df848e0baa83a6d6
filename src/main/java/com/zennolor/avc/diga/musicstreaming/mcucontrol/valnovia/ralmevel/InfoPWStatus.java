/*
 * Requests the device's status list and returns it as a Result holding a status code and the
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
 * Sends "ralmevel:info/pwstatus" with an empty body. Result keeps the status strings in reply
 * order.
 */
public class InfoPWStatus extends ApiRequest {
    public InfoPWStatus(String host, int port) {
        super(host, port, "ralmevel:info/pwstatus", new JSONObject());
    }

    public Result execute() throws IOException{
        return super.request(Result.class);
    }

    @Keep
    public static class Result {
        public int result;
        public ArrayList<String> statuses;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Result)) return false;
            Result that = (Result)o;
            // ArrayList.equals compares the lists element by element in order; a null list matches
            // only another null list.
            return this.result == that.result &&
                    (this.statuses == null ? that.statuses == null : this.statuses.equals(that.statuses));
        }

        @Override
        public int hashCode() {
            // Hashes the boxed code and the list, so lists with the same strings in another order
            // usually hash differently.
            return Arrays.hashCode(new Object[]{result, statuses});
        }
    }
}
