package app.fragments;

import C0.q_2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.Selector;
import app.mcu.listener.SpeakerManager;
import app.radio.status.LatestStatus;

import com.zennolor.avc.diga.musicstreaming.device.McuDevice;

import s0.m_2;

/**
 * Handles a status result. A null status is ignored. Otherwise the status is posted to the
 * fragment's main handler for the UI work. Always returns m_2.a.
 */
class ServerResultCallback implements
		q_2<String, SpeakerManager.ResultCode, LatestStatus, m_2> {
	final SideDropFragment fragment;
	final Selector selector;
	final McuDevice device;

	ServerResultCallback(
			SideDropFragment fragment,
			Selector selector, McuDevice device) {
		this.fragment = fragment;
		this.selector = selector;
		this.device = device;
	}

	@Override
	public m_2 a(@Nullable String result,
										 @NonNull SpeakerManager.ResultCode resultCode,
										 @Nullable LatestStatus latestStatus) {
		if (latestStatus == null) {
			return m_2.a;
		}
		int status = latestStatus.getStatus();
		fragment.mainHandler.post(new BrowseFragmentRefresh(
				this, status));
		return m_2.a;
	}
}
