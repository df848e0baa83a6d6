package com.zennolor.avc.diga.musicstreaming.controlpoint;

/***
 * ContentMetaDataのレスポンスクラス
 *
 */
public class DmsContentMetaDataRes {
	/**
	 * Used as aResponse for getContentMetaDataDMS and addContentDMS. It stays null until set.
	 */
	private	String contentMetaData;
	
	/***
	 * DMS用コンテンツのメタデータを取得
	 * 
	 * @return String コンテンツのメタデータ
	 */
	public String getContentMetaData() {
		return contentMetaData;
	}
	   
	/***
	 * DMS用コンテンツのメタデータを設定する
	 * 
	 * @param contentMetaData コンテンツのメタデータ
	 */
	public void setContentMetaData(String contentMetaData) {
		this.contentMetaData = contentMetaData;
	}
}
