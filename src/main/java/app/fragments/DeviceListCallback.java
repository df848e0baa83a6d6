/*
 * First step of a two-step status query. When the received function status reports true from
 * getIsFunctionGetFunction2, it sends a GetStatusCommand for the same speaker id through the
 * speaker manager. PairCallback then handles that reply, reading this object's fragment and
 * speaker id.
 */
package app.fragments;

import kotlin.jvm.functions.Function3;

import app.mcu.listener.GetStatusCommand;
import app.mcu.listener.SpeakerManager;
import app.radio.status.FunctionStatus2;

import kotlin.Unit;

class DeviceListCallback implements
		Function3<String, SpeakerManager.ResultCode, FunctionStatus2, Unit> {

	final SideDropFragment fragment;
	final SpeakerManager speakerManager;
	final String speakerId;

	DeviceListCallback(SideDropFragment fragment,
										 SpeakerManager speakerManager, String speakerId) {
		this.fragment = fragment;
		this.speakerManager = speakerManager;
		this.speakerId = speakerId;
	}

	@Override
	public Unit invoke(String s, SpeakerManager.ResultCode r,
										 FunctionStatus2 functionStatus2) {
		// A null status or a false flag ends the chain here and sends no second request.
		if (functionStatus2 == null) {
			return Unit.INSTANCE;
		}

		if (!functionStatus2.getIsFunctionGetFunction2()) {
			return Unit.INSTANCE;
		}

		PairCallback nextCallback = new PairCallback(this);

		GetStatusCommand cmd = new GetStatusCommand(this.speakerId,
				nextCallback);

		this.speakerManager.execute(cmd);
		return Unit.INSTANCE;
	}
}
