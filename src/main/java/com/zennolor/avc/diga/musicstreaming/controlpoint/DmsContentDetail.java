package com.zennolor.avc.diga.musicstreaming.controlpoint;

/***
 * DMS用コンテンツ詳細情報クラス
 *
 *
 */
public class DmsContentDetail {
    /**
     * Album, artist and title are cut to their first 42 chars: a 50-char title keeps 42, and null
     * becomes "".
     */
    private static final int DETAIL_LEN_MAX = 42;
    private	long duratin;
    private	String artist;
    private	String album;
    private String title;
	
    /***
     * DMTの追加、コピー機能でアルバム名の取得
     * @return String アルバム名
     */
    public String getAlbum() {
		return album;
	}

	/**
	 * DMTの追加、コピー機能でアーティスト名の取得
	 * @return String アーティスト名
	 */
	public String getArtist() {
		return artist;
	}
	/**
	 * DMTの追加、コピー機能で再生時間の取得
	 * @return long 再生時間
	 */
	public long getDuration() {
		return duratin;
	}

	/***
	 * DMTの追加、コピー機能で曲名の取得
	 * @return String 曲名
	 */
    public String getTitle() {
		return title;
	}
	/***
	 * DMTの追加、コピー機能でアルバム名の設定
	 * @param album アルバム名
	 */
    public void setAlbum(String album) {
		 if (album == null) {
		 	this.album = "";
		 } else {
			this.album = album.length() > DETAIL_LEN_MAX ? album.substring(
					0, DETAIL_LEN_MAX) : album;
		 }
    }

	/***
	 * DMTの追加、コピー機能でアーティスト名の設定
	 * @param artist アーティスト名
	 */
    public void setArtist(String artist) {
		if (artist == null) {
		 this.artist = "";
		} else {
		this.artist = artist.length() > DETAIL_LEN_MAX ? artist.substring(0,
				DETAIL_LEN_MAX) : artist;
		}
	}

    /***
     * DMTの追加、コピー機能で再生時間の設定
     * @param dur 再生時間
     */
    public void setDuration(long dur) {
		// No range check, so negative values are stored as given.
		this.duratin = dur;
	}

    /***
     * DMTの追加、コピー機能で曲名の設定
     * @param title 曲名
     */
    public void setTitle(String title) {
		if (title == null) {
			this.title = "";
		} else {
			this.title = title.length() > DETAIL_LEN_MAX ? title.substring(0,
					DETAIL_LEN_MAX) : title;
		}
	}
}
