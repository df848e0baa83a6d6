package com.zennolor.avc.diga.musicstreaming.controlpoint;

/**
 * No setters exist, so the fields stay null or 0 unless the native browse call that receives this
 * object as aResponse fills them.
 */
public class DmcBrowseRes {
	private String	mResult;
	private int		mNumberReturned;
	private int		mTotalMatches;
	private int		mUpdateID;
	private String  mThumbnailUrl;
	
	/**
	 * 今回取得した件数取得
	 *
	 * @return mNumberReturned 今回取得した件数の変数
	 */
	public int getNumberReturned() {
		return mNumberReturned;
	}
	 
	/**
	 * ブラウズの結果のDIDLの取得
	 *
	 * @return mResult ブラウズの結果のDIDL文字列の変数
	 */
	public String getResult() {
		return mResult;
	}
	
	/**
	 * サムネイルのURLの取得
	 *
	 * @return mThumbnailUrl サムネイルのURL文字列の変数
	 */
	public String getThumbnailUrl() {
		return mThumbnailUrl;
	}
		    
	/**
	* トータルの件数の取得
    *
	* @return mTotalMatches トータルの件数の変数
	*/
	
	public int getTotalMatches() {
		return mTotalMatches;
	}
	
	/**
	* コンテンツのUpdateIDの取得
	*
	* @return mUpdateID コンテンツのUpdateIDの変数
	*/
	
	public int getUpdateID() {
		return mUpdateID;
	}

}
