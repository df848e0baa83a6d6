/*
 * Defines the parameter shapes for play timers. Param serializes its non-null TimerEntry fields
 * under their Java names as nested objects, each built by TimerEntry.toJson. A day list becomes a
 * JSON array. Both toJson methods skip null fields, so only the values that were set are sent.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPlayTimerParam {

	@Keep
	public static class Param {

		/**
		 * The field names Timer1 to Timer5 are sent literally as keys.
		 */
		public TimerEntry Timer1 = null;

		public TimerEntry Timer2 = null;

		public TimerEntry Timer3 = null;

		public TimerEntry Timer4 = null;

		public TimerEntry Timer5 = null;

		JSONObject toJson() throws JSONException {
			JSONObject root = new JSONObject();

			// getFields returns public fields only, in no guaranteed order. That order does not
			// matter because the result is a keyed object.
			for (Field f : getClass().getFields()) {
				if (f.getName().equals("serialVersionUID")) { // Exclude serialVersionUID
					continue;
				}

				try {
					Object value = f.get(this);
					if (value == null) { // Exclude null fields
						continue;
					}

					if (value instanceof TimerEntry) {
						// Each timer becomes a nested JSON object rather than the entry itself.
						value = ((TimerEntry) value).toJson();
					}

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

	@Keep
	public static class TimerEntry {

		public Boolean status = null;

		/**
		 * Sent as a JSON array of strings, such as ["mon","tue"].
		 */
		public ArrayList<String> day = null;

		public String starttime = null;

		public String stoptime = null;

		public String source = null;

		public Integer favnum = null;

		public Integer volume = null;

		public Boolean repeat = null;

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

					if (value instanceof ArrayList<?>) {
						// The list is wrapped in a JSONArray so it serializes as a JSON array; the
						// other fields go in as boxed scalars.
						root.put(f.getName(), new JSONArray((ArrayList<?>) value));
					} else {
						root.put(f.getName(), value);
					}

				} catch (IllegalAccessException e) {

					// ignore
				}
			}

			return root;
		}
	}
}
