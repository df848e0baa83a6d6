package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to enable or disable the usage report for Chromecast
 *
 */
public class SetGoogleCastUsageReport extends ApiRequest {

    /**
     * constructor
     *
     * @param host   IP address of the HTTP server
     * @param port   port number of the HTTP server
     * @param status Enable or disable the Chromecast usage report.
     * @throws JSONException if JSON parsing error occurs
     */
    public SetGoogleCastUsageReport(String host, int port, boolean status) throws JSONException {
        // status is boxed and never null, so the key is always sent as a JSON boolean.
        super(host, port, "ralmevel:set/gcusagereport", new JSONObject().put("status", status));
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
