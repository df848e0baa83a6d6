package com.zennolor.avc.diga.musicstreaming.controlpoint;

/**
 * No setters exist, so the fields stay null or 0 unless actionGetMediaInfo fills them through
 * aResponse. A track number of 0 can therefore mean unset.
 */
public class DmcMediaInfoRes {
	private	String  mCurrentUri;
	private	String  mCurrentUriMetaData;
	private	String  mDuration;
	private	String  mNextUri;
	private	String  mNextUriMetaData;
	private	int     mTrackNum;
	
	/***
	 * 現在のURIの取得
	 * @return mCurrentUri
	 */
	public String getCurrentUri() {
		return mCurrentUri;
	}
	
	/***
	 * 現在のURIのメタ情報の取得
	 * @return mCurrentUriMetaData
	 */
	public String getCurrentUriMetaData() {
		return mCurrentUriMetaData;
	}	
	
	/***
	 * 現在の再生しているコンテンツの再生時間の取得
	 * @return mDuration
	 */
	public String getDuration() {
		return mDuration;
	}
		 
	/***
	 * NextのURIの取得
	 * @return mNextUri
	 */
	public String getNextUri() {
		return mNextUri;
	}
	
	/***
	 * NextのコンテンツのURIのメタ情報の取得
	 * @return mNextUriMetaData
	 */
	public String getNextUriMetaData() {
		return mNextUriMetaData;
	}
	
	/***
	 * 現在のトラック番号の取得
	 * @return mTrackNum
	 */
	public int getTrackNum() {
		return mTrackNum;
	}
}
