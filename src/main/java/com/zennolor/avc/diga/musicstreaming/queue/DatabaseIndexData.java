/*
 * Describes one table column by its name, SQL type and primary-key flag, and renders it as a
 * column-definition fragment.
 */
package com.zennolor.avc.diga.musicstreaming.queue;

import playlist.ColumnType;

import androidx.annotation.Keep;

@Keep
public class DatabaseIndexData {

	private String mKey;
	private boolean mIsPrimary;
	private ColumnType mType;

	public DatabaseIndexData(String key, ColumnType type, boolean isPrimary) {
		mKey = key;
		mIsPrimary = isPrimary;
		mType = type;
	}

	public String getKey() {
		return mKey;
	}

	public ColumnType getType() {
		return mType;
	}

	/**
	 * Appends the key, the type's SQL name and, if primary, PRIMARY KEY, each followed by a space,
	 * so the result always ends in a space.
	 */
	public String makeCommand() {
		String ret = "";
		ret += mKey + " " + mType.getSqlName() + " ";

		if (mIsPrimary) {
			ret += "PRIMARY KEY ";
		}

		return ret;
	}
}
