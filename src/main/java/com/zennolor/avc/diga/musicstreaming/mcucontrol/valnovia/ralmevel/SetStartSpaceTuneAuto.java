/*
 * Holds only a Result whose int result is filled from a "result" key.
 */
package com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel;

import androidx.annotation.Keep;

public class SetStartSpaceTuneAuto {

	@Keep
	public static class Result {

		public int result;
	}
}
