/*
 * Sends "ralmevel:get/playtimerparam" with an empty JSON object and returns a Result holding five
 * TimerEntry slots, Timer1 to Timer5. Each TimerEntry carries a number, a boolean status, a list
 * of day strings, start and stop time strings, a source, favnum, volume and a repeat flag. Result
 * equality delegates to TimerEntry.equals slot by slot, so two replies match only when all five
 * slots match.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class GetPlayTimerParam extends ApiRequest {

	public GetPlayTimerParam(String address, int port) {
		super(address, port, "ralmevel:get/playtimerparam", new JSONObject());
	}

	public Result execute() throws IOException {
		return super.request(Result.class);
	}

	@Keep
	public static class Result {
		/**
		 * Any slot may be null; equals compares a null slot only against null, and hashCode counts
		 * a null slot as 0.
		 */
		public TimerEntry Timer1;
		public TimerEntry Timer2;
		public TimerEntry Timer3;
		public TimerEntry Timer4;
		public TimerEntry Timer5;

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Result)) {
				return false;
			}

			Result entry = (Result) obj;
			return (Timer1 == null ? entry.Timer1 == null : Timer1.equals(entry.Timer1)) &&
					(Timer2 == null ? entry.Timer2 == null : Timer2.equals(entry.Timer2)) &&
					(Timer3 == null ? entry.Timer3 == null : Timer3.equals(entry.Timer3)) &&
					(Timer4 == null ? entry.Timer4 == null : Timer4.equals(entry.Timer4)) &&
					(Timer5 == null ? entry.Timer5 == null : Timer5.equals(entry.Timer5));
		}

		@Override
		public int hashCode() {
			return Arrays.hashCode(new Object[]{Timer1, Timer2, Timer3, Timer4, Timer5});
		}
	}

	@Keep
	public static class TimerEntry {
		public int number;
		public boolean status;
		/**
		 * Compared with ArrayList.equals, so the same days in a different order make two entries
		 * unequal.
		 */
		public ArrayList<String> day;
		public String starttime;
		public String stoptime;
		public String source;
		public int favnum;
		public int volume;
		public boolean repeat;

		@Override
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof TimerEntry)) {
				return false;
			}
			TimerEntry entry = (TimerEntry) obj;
			return (this.number == entry.number) &&
					(this.status == entry.status) &&
					(day == null ? entry.day == null : day.equals(entry.day)) &&
					TextUtils.equals(starttime, entry.starttime) &&
					TextUtils.equals(stoptime, entry.stoptime) &&
					TextUtils.equals(source, entry.source) &&
					(this.favnum == entry.favnum) &&
					(this.volume == entry.volume) &&
					(this.repeat == entry.repeat);
		}

		@Override
		public int hashCode() {
			return Arrays.hashCode(new Object[]{number, status, day, starttime, stoptime, source, favnum, volume, repeat});
		}
	}
}
