/*
 * Sends "ralmevel:get/mqainfo" with an empty JSON object and returns the reply as a Result of
 * result, status and samplerate.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Get MQA information
 */
public class GetMQAInfo extends ApiRequest {

	public GetMQAInfo(String address, int port) {
		super(address, port, "ralmevel:get/mqainfo", new JSONObject());
	}

	public Result execute() throws IOException {
		return super.request(Result.class);
	}

	@Keep
	public static class Result {
		public int result;
		public int status;
		/**
		 * Starts at -1, so a Result whose samplerate is never assigned keeps -1 rather than 0.
		 */
		public int samplerate = -1;

		@Override
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			} else if (obj instanceof Result) {
				Result result = (Result) obj;
				return (this.result == result.result) &&
						(this.status == result.status) &&
						(this.samplerate == result.samplerate);
			}

			return false;
		}

		@Override
		public int hashCode() {
			// Hashes only result and status, whatever samplerate is; e.g. result 0, status 1 gives
			// 31*(31*1+0)+1 = 962. This stays consistent with equals, since equal objects agree on
			// these two fields.
			return Arrays.hashCode(new int[]{result, status});
		}
	}
}
