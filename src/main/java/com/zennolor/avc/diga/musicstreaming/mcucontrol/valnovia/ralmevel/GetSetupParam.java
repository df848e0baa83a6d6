/*
 * Builds the "ralmevel:get/setupparam" request with an empty JSON parameter object; execute passes
 * Result.class to the inherited request method and returns the Result it yields. Result is a plain
 * holder of public fields, namely strings, booleans and two ints. Every field is compared in
 * equals and included in hashCode in the same order.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Sends "ralmevel:get/setupparam" with no parameters; the reply fills a Result of sixteen settings.
 */
public class GetSetupParam extends ApiRequest {

	public GetSetupParam(String address, int port) {
		super(address, port, "ralmevel:get/setupparam", new JSONObject());
	}

	public Result execute() throws IOException {
		return super.request(Result.class);
	}

	@Keep
	public static class Result {
		/**
		 * String fields may be null; equals compares them with TextUtils.equals, so null matches
		 * only null.
		 */
		public String language;
		public boolean digitalout;
		public String doutputfs;
		public boolean analogout;
		public boolean mqa;
		public String sleep;
		public boolean autooff;
		public String netstandby;
		public int easiancharacter;
		public boolean direct;
		public boolean remaster;
		public boolean phonesvollimit;
		public boolean poweronlink;
		public boolean powerofflink;
		public String digitalfilter;
		public int analogoutputlevel;

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof Result)) {
				return false;
			}

			Result result = (Result) obj;

			return TextUtils.equals(language, result.language) &&
					(digitalout == result.digitalout) &&
					TextUtils.equals(doutputfs, result.doutputfs) &&
					(analogout == result.analogout) &&
					(mqa == result.mqa) &&
					TextUtils.equals(sleep, result.sleep) &&
					(autooff == result.autooff) &&
					TextUtils.equals(netstandby, result.netstandby) &&
					(easiancharacter == result.easiancharacter) &&
					(direct == result.direct) &&
					(remaster == result.remaster) &&
					(phonesvollimit == result.phonesvollimit) &&
					(poweronlink == result.poweronlink) &&
					(powerofflink == result.powerofflink) &&
					TextUtils.equals(digitalfilter, result.digitalfilter) &&
					(analogoutputlevel == result.analogoutputlevel);
		}

		@Override
		public int hashCode() {
			// A setting added to equals should also go into this array; one added here but left
			// out of equals would let equal objects hash differently.
			return Arrays.hashCode(new Object[]{
					language, digitalout, doutputfs, analogout,
					mqa, sleep, autooff, netstandby,
					easiancharacter, direct, remaster, phonesvollimit,
					poweronlink, powerofflink, digitalfilter, analogoutputlevel
			});
		}
	}
}
