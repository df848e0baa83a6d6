/*
 * Holds the URL of one icon behind a getter and setter.
 */
package com.zennolor.avc.diga.musicstreaming.controlpoint;

/***
 * アイコン情報
 *
 */
public class Icon {
	private String	mUrl;

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}
}
