/*
 * Holds one resource record of a browsed item: protocol info, content URI, MIME type, audio
 * properties and size. setProtocolInfo stores the string and then parses it at once to fill the
 * MIME type. A later setMimeType call therefore overrides the parsed value, and an earlier one can
 * be replaced by it. The other setters store their strings as given, except setContentSize, which
 * parses a number and falls back to 0.
 */
package com.zennolor.avc.diga.musicstreaming.controlpoint;

/**
 * コンテンツアイテムリソースデータクラス
 * BrowseDirectChildrenで取得したコンテンツアイテムのリソースデータ保持クラス
 *
 */
public class ContentsItemResData {

	/** MIMEタイプ接頭辞：イメージ */
	private static String MIME_TYPE_IMAGE = "image/";
	/** MIMEタイプ接頭辞：オーディオ */
	private static String MIME_TYPE_AUDIO = "audio/";
	/** MIMEタイプ接頭辞：ビデオ */
	private static String MIME_TYPE_VIDEO = "video/";
	/** MIMEタイプ接頭辞：アプリケーション */
	private static String MIME_TYPE_APPLICATION = "application/";
	
	/** <protocolInfo>文字列 */
	private String mProtocolInfo = null;
	private String mContentUri = null;
	private String mMimeType = null;
	private String mSampleFrequency = null;
	private String mBitrate = null;
	private String mDuration = null;
	/**
	 * Stays 0 when the size string was null or not a valid long.
	 */
	private long mContentSize = 0;
	private String mBitsPerSample = null;

	public ContentsItemResData() {
	     super();
	}
	
	/**
	 * <protocolInfo>分析
	 */
	private void analysisMimeType() {
		// Stays null when no known prefix follows a colon; in that case nothing is set, and
		// mMimeType keeps its previous value.
		String mimeType = null;
		int mimeTypeIndex = -1;
		int semiColon = -1;
		int colon = -1;

		// まずprotocolInfoからMIMEタイプを取得
		if((mProtocolInfo.indexOf(":" + MIME_TYPE_IMAGE)) >= 0) {
			// Prefixes are tried in the fixed order image, audio, video, application, so the first
			// of these found after a colon wins wherever it sits in the string.
			mimeType = MIME_TYPE_IMAGE;
		} else if((mProtocolInfo.indexOf(":" + MIME_TYPE_AUDIO)) >= 0) {
			mimeType = MIME_TYPE_AUDIO;
		} else if((mProtocolInfo.indexOf(":" + MIME_TYPE_VIDEO)) >= 0) {
			mimeType = MIME_TYPE_VIDEO;
		} else if((mProtocolInfo.indexOf(":" + MIME_TYPE_APPLICATION)) >= 0) {
			mimeType = MIME_TYPE_APPLICATION;
		}

		// MIMEタイプ有効判定
		if(mimeType != null) {
			// MIMEタイプ文字列開始position求める
			mimeTypeIndex = mProtocolInfo.indexOf(mimeType);
			
			// MIMEタイプ文字列終了position求める
			// "application/"の場合、mime-typeはapplication/*と表記。
			if(mimeType.equals(MIME_TYPE_APPLICATION)) {
				
				// ";"
				semiColon = mProtocolInfo.indexOf(";", mimeTypeIndex);
				
				// 無ければ":"
				if(semiColon < 0) {
					// For application types a colon is looked up only when no semicolon follows
					// the start. For other types semiColon stays -1, so the colon branch below
					// decides.
					colon = mProtocolInfo.indexOf(":", mimeTypeIndex);
				}
			} else {
				// 接頭辞が"application/"以外の場合、mime-typeはtype/sub-typeと表記。
				colon = mProtocolInfo.indexOf(":", mimeTypeIndex);
			}
			
			// semiColon:";" or colon :":"
			if(semiColon >= 0) {
				setMimeType(mProtocolInfo.substring(mimeTypeIndex, semiColon));
			} else if(colon >= 0) {
				// Example: for http-get:*:audio/mpeg:* the start is the index of audio/, the next
				// colon ends it, and the stored type is audio/mpeg.
				setMimeType(mProtocolInfo.substring(mimeTypeIndex, colon));
			} else {
				// ";"/":"無の場合、<protocolInfo>の末尾まで
				setMimeType(mProtocolInfo.substring(mimeTypeIndex));
			}
		}
	}

	/**
	 * <protocolInfo>分析処理
	 */
	private void analysisProtocolInfo() {
		// Parsing consists of the MIME type step alone; no other field is derived from the
		// protocol info.
		analysisMimeType();
	}
	
	// ---------------------------------------------
	// getter/setter
	// ---------------------------------------------
	/**
	 * <protocolInfo>返却処理
	 * @return コンテンツプロパティ情報
	 */
	public String getProtocolInfo() {
		return mProtocolInfo;
	}

	/**
	 * MIMEタイプ取得処理
	 * @return MIMEタイプ
	 */
	public String getMimeType() {
		return mMimeType;
	}
	
	/**
	 * コンテンツURI取得処理
	 * @return コンテンツURI
	 */
	public String getContentUri() {
	    return mContentUri;
	}
	
	/**
	 * サンプリング周波数取得処理
	 * @return サンプリング周波数
	 */
	public String getSampleFrequency() {
	    return mSampleFrequency;
	}
	
	/**
	 * ビットレート取得処理
	 * @return ビットレート
	 */
	public String getBitrate() {
	    return mBitrate;
	}
	
	/**
	 * 再生時間取得処理
	 * @return 再生時間
	 */
	public String getDuration() {
	    return mDuration;
	}
	
	/**
	 * コンテンツサイズ取得処理
	 * @return コンテンツサイズ
	 */
	public long getContentSize() {
	    return mContentSize;
	}
	
	/**
	 * ビット深度取得処理
	 * @return ビット深度
	 */
	public String getBitsPerSample() {
	    return mBitsPerSample;
	}
	
	/**
	 * <res>属性protocolInfo設定処理
	 * @param protocolInfo コンテンツデータ書式情報
	 */
	public void setProtocolInfo(String protocolInfo) {
	    mProtocolInfo = protocolInfo;
	    // Parsing runs on every call, so a null argument throws NullPointerException inside
	    // indexOf. The MIME type changes only when a known prefix is found.
	    analysisProtocolInfo();
	}

	/**
	 * MIMEタイプ設定処理
	 * @param mime MIMEタイプ
	 */
	public void setMimeType(String mime) {
	    // Called both by the parser and by outside callers; whichever call runs last decides the
	    // stored value.
	    mMimeType = mime;
	}
	
	/**
	 * コンテンツURI設定処理
	 * @param contentUri コンテンツURI
	 */
	public void setContentUri(String contentUri) {
	    mContentUri = contentUri;
	}
	
	/**
	 * サンプリング周波数設定処理
	 * @param sampleFrequency サンプリング周波数
	 */
	public void setSampleFrequency(String sampleFrequency) {
	    mSampleFrequency = sampleFrequency;
	}
	
	/**
	 * ビットレート設定処理
	 * @param bitrate ビットレート
	 */
	public void setBitrate(String bitrate) {
	    mBitrate = bitrate;
	}
	
	/**
	 * 再生時間設定処理
	 * @param duratin 再生時間
	 */
	public void setDuration(String duratin) {
	    mDuration = duratin;
	}

	/**
	 * コンテンツサイズ設定処理
	 * @param size コンテンツサイズ
	 */
	public void setContentSize(String size) {
        // Example: "1024" gives 1024, while null, "" or "12.5" give 0, so a stored 0 cannot tell a
        // zero size from a missing or bad one.
        long contentSize = 0;
	    try {
            if (size != null) {
                contentSize = Long.parseLong(size);
            }
        } catch (NumberFormatException e) {
            contentSize = 0;
        }
	    mContentSize = contentSize;
	}

	/**
	 * ビット深度設定処理
	 * @param bitsPerSample ビット深度
	 */
	public void setBitsPerSample(String bitsPerSample) {
	    mBitsPerSample = bitsPerSample;
	}

}
