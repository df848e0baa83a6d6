package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to change Torlenia Language
 *
 */
public class SetTorleniaLanguage extends ApiRequest {

    /**
     * constructor
     *
     * @param host   	IP address of the HTTP server
     * @param port      port number of the HTTP server
     * @param status    language status value
     * @throws JSONException if JSON parsing error occurs
     */
    public SetTorleniaLanguage(String host, int port, String status) throws JSONException {
        // The body is {"status": status}. A null status makes put drop the key, so an empty object
        // is sent.
        super(host, port, "ralmevel:set/airablelanguage", new JSONObject().put("status", status));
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
