package app.fragments;

import C0.q_2;

import app.mcu.listener.GetStatusCommand;
import app.mcu.listener.SpeakerManager;
import app.radio.status.FunctionStatus2;

import s0.m_2;

/**
 * First of two chained queries. It continues only when the status reports
 * getIsFunctionGetFunction2; then a status command for the same speaker is sent, and its result
 * goes to PairCallback.
 */
class DeviceListCallback implements
		q_2<String, SpeakerManager.ResultCode, FunctionStatus2, m_2> {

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
	public m_2 a(String s, SpeakerManager.ResultCode r,
										 FunctionStatus2 functionStatus2) {
		if (functionStatus2 == null) {
			return m_2.a;
		}

		if (!functionStatus2.getIsFunctionGetFunction2()) {
			return m_2.a;
		}

		PairCallback nextCallback = new PairCallback(this);

		GetStatusCommand cmd = new GetStatusCommand(this.speakerId,
				nextCallback);

		this.speakerManager.execute(cmd);
		return m_2.a;
	}
}
