/*
 * Serializable holder for one queue's id, type, current position, a last-time value and a changed
 * flag, all read and written through plain accessors.
 */
package com.zennolor.avc.diga.musicstreaming.queue;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class QueueInfo implements Serializable {
	private static final long serialVersionUID = -1416795553801633455L;

	private int mQueueId;
	private int mQueueType;
	private int mCurrentIndex;
	private long mLastTime;
	private boolean mChanged;

	/**
	 * Starts at index 0 and unchanged; mLastTime is not set here and stays 0 until setLastTime.
	 */
	public QueueInfo(int queueId, int queueType) {
		mQueueId = queueId;
		mQueueType = queueType;
		mCurrentIndex = 0;
		mChanged = false;
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	public long getLastTime() {
		return mLastTime;
	}

	public int getQueueId() {
		return mQueueId;
	}

	public int getQueueType() {
		return mQueueType;
	}

	public boolean hasChanged() {
		return mChanged;
	}

	public void setChanged(boolean changed) {
		mChanged = changed;
	}

	public void setCurrentIndex(int index) {
		mCurrentIndex = index;
	}

	public void setLastTime(long lastTime) {
		mLastTime = lastTime;
	}

}
