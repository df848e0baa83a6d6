/*
 * Sends a selector change as a ralmevel:set/selector setData request and reads back an integer
 * result code.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SetSelector extends ApiRequest {

	public SetSelector(String host, int port, String selector) throws JSONException {
		// For example, selector "x" is sent as the value {"selector":"x"}.
		super(host, port, "ralmevel:set/selector", new JSONObject().put("selector", selector));
	}

	public Result execute() throws IOException {
		return super.request(Result.class);
	}

	@Keep
	public static class Result {

		/**
		 * Filled from the response's "result" key.
		 */
		public int result;
	}
}
