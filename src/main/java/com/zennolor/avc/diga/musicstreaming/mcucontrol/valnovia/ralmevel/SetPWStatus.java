package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request power on/off
 *
 */
public class SetPWStatus extends ApiRequest {

    /**
     * constructor
     *
     * @param host   IP address of the HTTP server
     * @param port   port number of the HTTP server
     * @param status enter power on or power off mode.
     * @throws JSONException if JSON parsing error occurs
     */
    public SetPWStatus(String host, int port, String status) throws JSONException {
        // status is sent as a string. A null status drops the key.
        super(host, port, "ralmevel:set/pwstatus", new JSONObject().put("status", status));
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
