/*
 * Starts a firmware update with a ralmevel:set/startfwupdate request that carries an empty JSON
 * object. execute returns the device's result code, which can be compared with the constants on
 * Result.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;

import org.json.JSONObject;

public class SetStartFWUpdate extends ApiRequest {

	public SetStartFWUpdate(String host, int port) {
		// The value is an empty object, so "{}" is encoded into the URL.
		super(host, port, "ralmevel:set/startfwupdate", new JSONObject());
	}

	public Result execute() throws IOException {
		return super.request(Result.class);
	}

	@Keep
	public static class Result {

		/**
		 * These are the codes that callers compare against result.
		 */
		public static final int SUCCESS = 0;
		public static final int ALREADY_UP_TO_DATE = 9001;

		public int result;
	}
}
