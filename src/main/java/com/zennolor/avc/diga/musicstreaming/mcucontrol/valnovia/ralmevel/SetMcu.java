package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to send IR command to internal MCU
 *
 */
public class SetMcu extends ApiRequest {

    /**
     * Constructor
     *
     * @param host 			IP address of the HTTP server
     * @param port          port number of the HTTP server
     * @param param         Param object
     * @throws JSONException if JSON parsing error occurs
     */
    public SetMcu(String host, int port, Param param ) throws JSONException {
        super(host, port, "ralmevel:set/mcu", param.toJson());
    }

    /**
     * send the request
     *
     * @return Result object
     * @throws IOException Communication Error occurs
     */
    public Result execute() throws IOException {
        return super.request(Result.class);
    }

    @Keep
    public static class Param {
        @NonNull
        private final String mIr;

        public Param(@NonNull String ir) {
            super();
            mIr = ir;
        }

        /**
         * The body is {"ir": ir}. mIr is final, so it is fixed at construction.
         */
        private JSONObject toJson() throws JSONException {
            return new JSONObject()
                    .put("ir", mIr);
        }
    }

    @Keep
    public static class Result {
        public int result;
    }
}
