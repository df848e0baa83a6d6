package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to set L or R channel
 *
 */
public class SetLRChannel extends ApiRequest {

    /**
     * constructor
     *
     * @param host  IP address of the HTTP server
     * @param port  port number of the HTTP server
     * @param channel
     *              channel value
     * @throws JSONException if JSON parsing error occurs
     */
    public SetLRChannel(String host, int port, String channel) throws JSONException {
        // channel is sent as a string. A null channel drops the key, leaving an empty object.
        super(host, port, "ralmevel:set/lrchannel", new JSONObject().put("channel", channel));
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
    public static class Result {
        public int result;
    }
}
