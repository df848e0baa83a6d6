/*
 * Handles the reply to the second status query. It stores the speaker id and the status flag as
 * the fragment's pendingPair, then refreshes the fragment's view if its view lifecycle is at least
 * RESUMED. Both the write and the refresh run under fragment.lock, so concurrent replies are
 * serialized.
 */
package app.fragments;

import kotlin.jvm.functions.Function3;

import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.mcu.listener.SpeakerManager;
import app.radio.status.FunctionStatus;

import kotlin.Unit;

class PairCallback implements
		Function3<String, SpeakerManager.ResultCode, FunctionStatus, Unit> {
	final DeviceListCallback deviceCallback;

	PairCallback(DeviceListCallback deviceCallback) {
		this.deviceCallback = deviceCallback;
	}

	@Override
	public Unit invoke(String s1,
										 SpeakerManager.ResultCode r,
										 FunctionStatus status) {
		Pair<String, Boolean> update = null;

		// The pair is replaced only when it is empty, has a null id or already belongs to this
		// speaker. For example, a pendingPair of ("A", false) and a reply for "B" leave it
		// untouched and trigger no refresh.
		synchronized (this.deviceCallback.fragment.lock) {
			// Check if current or no speaker assigned. In this case
			// update with new.
			if (this.deviceCallback.fragment.pendingPair == null
					|| this.deviceCallback.fragment.pendingPair.first == null
					|| this.deviceCallback.fragment.pendingPair
					.first.equals(this.deviceCallback.speakerId)) {
				this.deviceCallback.fragment.pendingPair = new Pair<>(
						this.deviceCallback.speakerId, status.isSpotifyFav());
				update = this.deviceCallback.fragment.pendingPair;
			}

			if (update != null) {
				// Refreshes only while resumed; in a lower state the stored pair waits for a later
				// refresh.
				LifecycleOwner owner = this.deviceCallback.fragment.getViewLifecycleOwner();
				Lifecycle.State state = owner.getLifecycle().getCurrentState();
				if (state.isAtLeast(Lifecycle.State.RESUMED)) {
					this.deviceCallback.fragment.refreshView();
				}
			}
		}
		return Unit.INSTANCE;
	}
}
