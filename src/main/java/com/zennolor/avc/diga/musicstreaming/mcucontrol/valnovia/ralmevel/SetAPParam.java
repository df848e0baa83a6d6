/*
 * Builds the JSON request that sends an access point's SSID and password to the speaker, sends it
 * through ApiRequest, and decodes the reply into Result.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to set the access point the speaker joins
 *
 */
public class SetAPParam extends ApiRequest {

    /**
     * constructor
     *
     * @param host  IP address of the HTTP server
     * @param port  port number of the HTTP server
     * @param param SSID and password of the access point
     * @throws JSONException if JSON parsing error occurs
     */
    public SetAPParam(String host, int port, Param param) throws JSONException {
        // A null ssid or password drops its key.
        super(host, port, "ralmevel:set/apparam", new JSONObject().put("ssid", param.ssid).put("password", param.password));
    }

    /**
     * send the request
     *
     * @return Result object
     * @throws IOException Communication Error occurs
     */
    public Result execute() throws IOException {
        // The reply is decoded into the Result class passed to request.
        return super.request(Result.class);
    }

    @Keep
    public static class Param {
        public String ssid;
        public String password;
    }

    @Keep
    public static class Result {
        public int result;
    }
}
