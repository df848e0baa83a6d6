package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to send API to RalleRa Device
 *
 */
public class SetRalleRa extends ApiRequest {

    /**
     * constructor
     *
     * @param host   	IP address of the HTTP server
     * @param port      port number of the HTTP server
     * @param apiName   RalleRa API Name
     * @param arg       RalleRa Arguments
     * @throws JSONException if JSON parsing error occurs
     */
    public SetRalleRa(String host, int port, String apiName, String arg) throws JSONException {
        // Both values are sent as strings. A null apiName or arg makes put drop that key from the
        // body.
        super(host, port, "ralmevel:set/rallera",
                new JSONObject().put("apiname", apiName).put("arg", arg));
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
        public String arg;
    }
}
