/*
 * Immutable snapshot of one transport event: state, status, current URI, allowed actions, file
 * name and MIME type, set once in the constructor with only three getters exposed. Equality
 * compares every field, so two snapshots can be compared to tell whether anything changed between
 * events.
 */
package com.zennolor.avc.diga.musicstreaming.controlpoint;

import java.util.ArrayList;

public class SubscribeTransportData {

	//TransportState
	public static final int TRANSPORT_STATE_PLAY = 0;
	public static final int TRANSPORT_STATE_PAUSE = 1;
	public static final int TRANSPORT_STATE_STOP = 2;
	public static final int TRANSPORT_STATE_NO_MEDIA = 3;
	public static final int TRANSPORT_STATE_TRANSITIONING = 4;
	/**
	 * Negative, so it cannot collide with the five state codes 0 to 4.
	 */
	public static final int TRANSPORT_STATE_NO_CHANGE = -1;


	//TransportStatus
	public static final int TRANSPORT_STATUS_NONE = 0;
	public static final int TRANSPORT_STATUS_OK = 1;
	public static final int TRANSPORT_STATUS_ERROR = 2;


	//AVTransportURI
	//TRANSPORT_CURRENT_URI
	public static final String TRANSPORT_CURRENT_URI_NO_CHANGE = "----";

	private int mState;
	private int mStatus;
	private String mCurrentUri;
	private ArrayList<String> mCurrentTransportActions;

	private String mFileName;
	private String mMimeType;

	public SubscribeTransportData(int state, int status, String currentUri, ArrayList<String> currentTransportActions, String fileName, String mimetype) {
		mState = state;
		mStatus = status;
		mCurrentUri = currentUri;
		mFileName = fileName;
		if(currentTransportActions != null) {
			// The list is copied, so later changes to the caller's list alter neither this
			// snapshot nor its equality; a null list stays null.
			mCurrentTransportActions = new ArrayList<String>(currentTransportActions);
		}
		mMimeType = mimetype;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		if(o instanceof SubscribeTransportData == false) {
			return false;
		}

		// The state, the status and the three strings must all match first; the action list is
		// then compared separately because it may be null, and two null lists count as equal.
		if(mState==((SubscribeTransportData)o).mState
				&& mStatus==((SubscribeTransportData)o).mStatus
				&& mCurrentUri.equals(((SubscribeTransportData)o).mCurrentUri)
				&& mFileName.equals(((SubscribeTransportData)o).mFileName)
				&& mMimeType.equals(((SubscribeTransportData)o).mMimeType)) {
			//ArrayListの場合はnullの時もあり
			if(mCurrentTransportActions != null) {
				if(mCurrentTransportActions.equals(((SubscribeTransportData)o).mCurrentTransportActions)) {
					return true;
				}
			}
			else {
				if(((SubscribeTransportData)o).mCurrentTransportActions == null) {
					return true;
				}
			}
		}
		return false;
	}

	// 0固定
	@Override
	public int hashCode() {	return 0; }

    public String getCurrentUri() {
    	return mCurrentUri;
    }

	public int getState() {
		return mState;
	}

	public int getStatus() {
		return mStatus;
	}
}
