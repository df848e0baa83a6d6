/*
 * Builds the "ralmevel:get/lrchannel" request for a given address and port with an empty JSON
 * parameter object, and execute returns the reply as a Result holding an int result code and a
 * channel string.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Sends the "ralmevel:get/lrchannel" command with an empty parameter object.
 */
public class GetLRChannel extends ApiRequest {

	public GetLRChannel(String address, int port) {
		super(address, port, "ralmevel:get/lrchannel", new JSONObject());

	}

	/**
	 * Passes Result.class to the inherited request method and returns what it yields; an
	 * IOException from that call reaches the caller unchanged.
	 */
	public Result execute() throws IOException {
		return super.request(Result.class);
	}

	@Keep
	public static class Result {
		public int result;
		public String channel;

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof Result)) {
				return false;
			}

			Result result = (Result) obj;

			return (this.result == result.result) && TextUtils.equals(channel, result.channel);
		}

		@Override
		public int hashCode() {
			return Arrays.hashCode(new Object[]{result, channel});
		}
	}
}
