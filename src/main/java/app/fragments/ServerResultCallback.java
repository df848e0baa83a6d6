package app.fragments;

import kotlin.jvm.functions.Function3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.Selector;
import app.mcu.listener.SpeakerManager;
import app.radio.status.LatestStatus;

import com.zennolor.avc.diga.musicstreaming.device.McuDevice;

import kotlin.Unit;

/**
 * Handles a status result. A null status is ignored. Otherwise the status is posted to the
 * fragment's main handler for the UI work. Always returns Unit.INSTANCE.
 */
class ServerResultCallback implements
		Function3<String, SpeakerManager.ResultCode, LatestStatus, Unit> {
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
	public Unit invoke(@Nullable String result,
										 @NonNull SpeakerManager.ResultCode resultCode,
										 @Nullable LatestStatus latestStatus) {
		if (latestStatus == null) {
			return Unit.INSTANCE;
		}
		int status = latestStatus.getStatus();
		fragment.mainHandler.post(new BrowseFragmentRefresh(
				this, status));
		return Unit.INSTANCE;
	}
}
