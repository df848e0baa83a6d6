/*
 * Holds a timezone parameter that serializes to {"timezone": value}, and a Result carrying an
 * integer result code read from the response.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTimeZone {

	@Keep
	public static class Param {

		public String timezone;

		JSONObject toJson() throws JSONException {
			// In org.json, putting a null value removes the key, so an unset timezone yields {}.
			return new JSONObject().put("timezone", this.timezone);
		}
	}

	@Keep
	public static class Result {

		public int result;
	}
}
