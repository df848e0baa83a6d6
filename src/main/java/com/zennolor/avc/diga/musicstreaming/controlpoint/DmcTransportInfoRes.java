/*
 * Holds the three transport-info strings of a transport query: speed, state and status. Each field
 * is set and read independently through its own setter and getter. Nothing is parsed or checked,
 * so the getters return exactly the text that was stored.
 */
package com.zennolor.avc.diga.musicstreaming.controlpoint;

public class DmcTransportInfoRes {
	/**
	 * All three fields stay null until their setters run, so readers must handle null.
	 */
	private	String  mCurrentSpeed;
	private	String  mCurrentTransportState;
	private	String  mCurrentTransportStatus;
	
	/***
	 * 現在の再生速度の取得
	 * @return mCurrentSpeed
	 */
	public String getCurrentSpeed() {
		return mCurrentSpeed;
	}
	
	/***
	 * 現在の再生状態の取得
	 * @return mCurrentTransportState
	 */
	public String getCurrentTransportState() {
		return mCurrentTransportState;
	}
	
	/***
	 * 現在のトランスポート状態の取得
	 * @return mCurrentTransportStatus
	 */
	public String getCurrentTransportStatus() {
		return mCurrentTransportStatus;
	}
	
	/***
	 * 現在の再生速度の変数を設定
	 * @param currentSpeed currentSpeed
	 */
	public void setCurrentSpeed(String currentSpeed) {
		mCurrentSpeed = currentSpeed;
	}
	
	/***
	 * 現在の再生状態の変数設定
	 * @param currentTransportState currentTransportState
	 */
	public void setCurrentTransportState(String currentTransportState) {
		mCurrentTransportState = currentTransportState;
	}
	
	/***
	 * 現在のトランスポートの状態を設定
	 * @param currentTransportStatus currentTransportStatus
	 */
	public void setCurrentTransportStatus(String currentTransportStatus) {
		mCurrentTransportStatus = currentTransportStatus;
	}
}
