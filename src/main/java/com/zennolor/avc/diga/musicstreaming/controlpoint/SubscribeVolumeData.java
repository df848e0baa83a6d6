/*
 * Value pair of volume level and mute flag, compared field by field so that equal readings can be
 * recognised.
 */
package com.zennolor.avc.diga.musicstreaming.controlpoint;

public class SubscribeVolumeData {

	private int mVolume;
	private boolean mIsMute;

	/**
	 * Private, so instances are built only through the two-argument constructor below.
	 */
	private SubscribeVolumeData() {
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		if(o instanceof SubscribeVolumeData == false) {
			return false;
		}

		if(mVolume==((SubscribeVolumeData)o).mVolume
				&& mIsMute==((SubscribeVolumeData)o).mIsMute
				)
			return true;
		return false;
	}

	// 0固定
	@Override
	public int hashCode() {	return 0; }

	public int getVolume() {
		return mVolume;
	}

	public boolean isMute() {
		return mIsMute;
	}

	public SubscribeVolumeData(int volume, boolean mute) {
		mVolume = volume;
		mIsMute = mute;
	}
}
