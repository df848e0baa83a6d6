/*
 * Sends "ralmevel:get/spacetuneautostatus" with an empty JSON object and returns a Result whose
 * only instance field is an int status.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

public class GetSpaceTuneAutoStatus extends ApiRequest {

	public GetSpaceTuneAutoStatus(String address, int port) {
		super(address, port, "ralmevel:get/spacetuneautostatus", new JSONObject());
	}

	public Result execute() throws IOException {
		return super.request(Result.class);
	}

	@Keep
	public static class Result {

		/**
		 * Six codes, 0 through 5, named for status values; nothing here checks that status holds
		 * one of them.
		 */
		public static final int NOISE_MEASUREMENT = 0;
		public static final int MEASUREMENT = 1;
		public static final int COMPUTING = 2;
		public static final int FINISH_MEASUREMENT = 3;
		public static final int ERROR_NOISY = 4;
		public static final int ERROR_FAILED = 5;

		public int status;

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof Result)) {
				return false;
			}

			Result result = (Result) obj;

			return (status == result.status);
		}

		@Override
		public int hashCode() {
			// Wraps the single field in an array, so status 3 hashes to 31*1+3 = 34.
			return Arrays.hashCode(new Object[]{status});
		}
	}
}
