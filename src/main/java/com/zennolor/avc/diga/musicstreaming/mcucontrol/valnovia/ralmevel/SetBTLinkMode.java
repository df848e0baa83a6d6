package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The link mode is sent as a JSON number.
 */
public class SetBTLinkMode extends ApiRequest {

    /**
     * Constructor
     *
     * @param host 			IP address of the HTTP server
     * @param port          port number of the HTTP server
     * @param linkmode   	BT link mode.
     * @throws JSONException if JSON parsing error occurs
     */
    public SetBTLinkMode( String host, int port, int linkmode ) throws JSONException {
        // The body is {"linkmode": n}. The int is boxed, so it is never null and the key is always
        // present.
        super(host, port, "ralmevel:set/btlinkmode", new JSONObject().put("linkmode", linkmode));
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
