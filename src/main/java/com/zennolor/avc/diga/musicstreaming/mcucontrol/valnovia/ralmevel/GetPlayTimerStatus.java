/*
 * Sends "ralmevel:get/playtimerstatus" with an empty JSON object and returns a Result of a result
 * code, a number and a boolean status.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

public class GetPlayTimerStatus extends ApiRequest {

	public GetPlayTimerStatus(String address, int port) {
		super(address, port, "ralmevel:get/playtimerstatus", new JSONObject());
	}

	public Result execute() throws IOException {
		return super.request(Result.class);
	}

	@Keep
	public static class Result {
		public int result;
		public int number;
		public boolean status;

		@Override
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof Result)) {
				return false;
			}

			Result result = (Result) obj;
			return (this.result == result.result) &&
					(this.number == result.number) &&
					(this.status == result.status);
		}

		@Override
		public int hashCode() {
			// Boxes all three fields; e.g. result 0, number 1 and status false give
			// 31*(31*(31+0)+1)+1237 = 31059.
			return Arrays.hashCode(new Object[] {result, number, status});
		}
	}
}
