package com.zennolor.avc.diga.musicstreaming.controlpoint;

/**
 * No setters exist, and the field names start with capitals, unlike the other response classes.
 * Values stay null or 0 unless actionGetPositionInfo fills them. Times and counts are kept as
 * strings, unparsed.
 */
public class DmcPositionInfoRes {
    private	int     Track;
    private	String  TrackDuration;
    private	String  TrackMetaData;
    private	String  TrackURI;
    private	String  RelTime;
    private	String  AbsTime;
    private	String  RelCount;
    private	String  AbsCount;

	/***
	 * 現在再生中のコンテンツのトラック取得 
	 * @return Track
	 */
	public int getTrack() {
		return Track;
	}
	
	/***
	 * 現在再生中のコンテンツの再生時間取得
	 * @return TrackDuration
	 */
	public String getTrackDuration() {
		return TrackDuration;
	}

	/***
	 * 現在再生中のコンテンツのメタデータの取得
	 * @return TrackMetaData
	 */
	public String getTrackMetaData() {
		return TrackMetaData;
	}
	
	/***
	 * 現在再生中のコンテンツのURI取得
	 * @return TrackURI
	 */
	public String getTrackURI() {
		return TrackURI;
	}
	
	/***
	 * 現在再生中のコンテンツの再生位置取得 相対時間
	 * @return RelTime
	 */
	public String getRelTime() {
		return RelTime;
	}
	
	/***
	 * 現在再生中のコンテンツの再生位置の取得 絶対時間
	 * @return AbsTime
	 */
	public String getAbsTime() {
		return AbsTime;
	}
	
	/***
	 * 現在再生中のコンテンツの再生位置の取得 相対位置で表すカウント
	 * @return RelCount
	 */
	public String getRelCount() {
		return RelCount;
	}
	
	/***
	 * 現在再生中のコンテンツの再生位置の取得 絶対位置で表すカウント
	 * @return AbsCount
	 */
	public String getAbsCount() {
		return AbsCount;
	}
}
