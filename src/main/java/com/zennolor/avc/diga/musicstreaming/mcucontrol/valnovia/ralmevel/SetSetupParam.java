/*
 * Sends device setup parameters as a ralmevel:set/setupparam request. Param.toJson reflects over
 * Param's public fields and includes only the non-null ones under their Java names. The resulting
 * object becomes the URL value, so a call sends only the settings that were assigned. execute
 * returns an empty Result, or null if parsing fails.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.io.IOException;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class SetSetupParam extends ApiRequest {

	public SetSetupParam(String host, int port, Param param) throws JSONException {
		// param must be non-null, because toJson is called on it before the request exists.
		super(host, port, "ralmevel:set/setupparam", param.toJson());
	}

	public Result execute() throws IOException {
		return super.request(Result.class);
	}

	@Keep
	public static class Param {

		/**
		 * Each field name is sent verbatim as a JSON key, and null means the key is omitted.
		 */
		public String language = null;
		public Boolean digitalout = null;
		public String doutputfs = null;
		public Boolean analogout = null;
		public Boolean mqa = null;
		public String sleep = null;
		public Boolean autooff = null;
		public String netstandby = null;
		public Integer easiancharacter = null;
		public Boolean direct = null;
		public Boolean remaster = null;
		public Boolean phonesvollimit = null;
		public Boolean poweronlink = null;
		public Boolean powerofflink = null;
		public String digitalfilter = null;
		public Integer analogoutputlevel = null;

		JSONObject toJson() throws JSONException {
			JSONObject root = new JSONObject();

			for (Field f : getClass().getFields()) {
				if (f.getName().equals("serialVersionUID")) { // Exclude serialVersionUID
					continue;
				}

				try {
					Object value = f.get(this);
					if (value == null) { // Exclude null fields
						continue;
					}

					// For example, language "en" with mqa true and everything else null yields
					// {"language":"en","mqa":true}.
					root.put(f.getName(), value);
				} catch (IllegalAccessException e) {

					// ignore
				}
			}

			return root;
		}
	}

	@Keep
	public static class Result {
	}
}
