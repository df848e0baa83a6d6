/*
 * Maps the columns of one table onto audio resource fields in both directions: addSqlStatement
 * binds an AudioResource's values into a prepared statement in INDEX_LIST order, and
 * toResDataFromCursor copies one column of a query row back into an AudioResource. INDEX_LIST
 * starts empty and is only filled through getIndexList, so getIndexList must run before binding.
 * Each column is written and read through the same getter/setter pair, so changing one side of a
 * mapping needs the matching change on the other.
 */
package com.zennolor.avc.diga.musicstreaming.queue;

import playlist.ColumnType;
import playlist.ServiceLocator;

import R.DebugLog;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.annotation.Keep;

import app.image.AudioResource;

import java.util.ArrayList;
import java.util.List;

@Keep
public final class DbContentResColumnIndexData implements DatabaseBuilderBase {
	private static final String TAG = "DbContentResColumnIndex";
	public static final int TABLE_NO = 1;
	/**
	 * Column order here fixes the statement parameter order; entries are compared against the
	 * constants below by identity, since DatabaseIndexData does not override equals.
	 */
	public static final List<DatabaseIndexData> INDEX_LIST = new ArrayList<DatabaseIndexData>();
	public static final DatabaseIndexData PLAYLIST_COLUMN_INDEX_KEY = new DatabaseIndexData("_playlist_key",
			ColumnType.INT, false);
	public static final DatabaseIndexData DURATION = new DatabaseIndexData("_duration", ColumnType.INT, false);
	public static final DatabaseIndexData PROTOCOL_INFO =
			new DatabaseIndexData("_protocol_info", ColumnType.STRING, false);
	public static final DatabaseIndexData RES_URI = new DatabaseIndexData("_uri", ColumnType.STRING, false);
	public static final DatabaseIndexData BIT_RATE = new DatabaseIndexData("_bit_rate", ColumnType.STRING, false);
	public static final DatabaseIndexData SAMPLE_FREQUENCY =
			new DatabaseIndexData("_sample_frequency", ColumnType.STRING, false);
	public static final DatabaseIndexData BITS_PER_SAMPLE =
			new DatabaseIndexData("_bitsPerSample", ColumnType.STRING, false);

	/**
	 * Returns null without binding when INDEX_LIST is empty; otherwise parameter i+1 (statement
	 * parameters are 1-based) comes from list entry i, so the statement's placeholders must follow
	 * INDEX_LIST order, and an entry matching none of the constants leaves its parameter unbound.
	 */
	public static SQLiteStatement addSqlStatement(SQLiteStatement Statement,
			final int idColumnIndex, final int playlistColumnIndex, final AudioResource contentRes) {
		if (INDEX_LIST.isEmpty()) {
			return null;
		}
		for (int i = 0; i < INDEX_LIST.size(); i++) {
			final DatabaseIndexData data = INDEX_LIST.get(i);
			if (data.equals(ID)) {
				Statement.bindLong(i + 1, idColumnIndex);
			} else if (data.equals(PLAYLIST_COLUMN_INDEX_KEY)) {
				Statement.bindLong(i + 1, playlistColumnIndex);
			} else if (data.equals(DURATION)) {
				Statement.bindLong(i + 1, contentRes.getSize());
			} else if (data.equals(PROTOCOL_INFO)) {
				// String values pass through ServiceLocator.toNonNull before binding because
				// bindString rejects null with IllegalArgumentException.
				Statement.bindString(i + 1, changeNoneFromNull(contentRes.getProtocolInfo()));
			} else if (data.equals(RES_URI)) {
				Statement.bindString(i + 1, changeNoneFromNull(contentRes.getDuration()));
			} else if (data.equals(BIT_RATE)) {
				Statement.bindString(i + 1, changeNoneFromNull(contentRes.getSampleRate()));
			} else if (data.equals(SAMPLE_FREQUENCY)) {
				Statement.bindString(i + 1, changeNoneFromNull(contentRes.getChannels()));
			} else if (data.equals(BITS_PER_SAMPLE)) {
				Statement.bindString(i + 1, changeNoneFromNull(contentRes.getBitDepth()));
			}

			DebugLog.logDebug(false, TAG, "DbContentResColumnIndexData(" + i + ") : addSqlStatement = "
     + data);
		}
		return Statement;
	}

	private static String changeNoneFromNull(String value) {
		return ServiceLocator.toNonNull(value);
	}

	/**
	 * Returns INDEX_LIST itself rather than a copy, so anything initIndexList adds on the first,
	 * empty-list call is visible in the result.
	 */
	public static List<DatabaseIndexData> getIndexList() {
		List<DatabaseIndexData> result = INDEX_LIST;
		if (result.isEmpty()) {
			ServiceLocator.initIndexList(DbContentResColumnIndexData.class);
		}
		return result;
	}

	/**
	 * Reads the column named by data from the current cursor row into the matching field; it
	 * returns without change on a null argument, a column absent from the cursor, or any exception
	 * while reading.
	 */
	public static void toResDataFromCursor(AudioResource audioResource, Cursor cursor, DatabaseIndexData data) {
		if (audioResource == null || cursor == null || data == null) {
			return;
		}

		// -1 marks an unread int; for DURATION a negative value is stored as 0, e.g. -1 becomes 0.
		int intResult = -1;
		String strResult = null;

		try {
			final int columnIndex = cursor.getColumnIndex(data.getKey());
			if (columnIndex < 0) {
				return;
			}
			if (data.getType() == ColumnType.INT) {
				intResult = cursor.getInt(columnIndex);
			} else if (data.getType() == ColumnType.STRING) {
				strResult = cursor.getString(columnIndex);
			}
		} catch (Exception e) {
			return;
		}

		if (DURATION.equals(data)) {
			if (intResult < 0) {
				intResult = 0;
			}
			audioResource.setSize(intResult);
		} else if (PROTOCOL_INFO.equals(data)) {
			audioResource.setProtocolInfo(strResult);
		} else if (RES_URI.equals(data)) {
			audioResource.setDuration(strResult);
		} else if (BIT_RATE.equals(data)) {
			audioResource.setSampleRate(strResult);
		} else if (SAMPLE_FREQUENCY.equals(data)) {
			audioResource.setChannels(strResult);
		} else if (BITS_PER_SAMPLE.equals(data)) {
			audioResource.setBitDepth(strResult);
		}

		DebugLog.logDebug(false, TAG, "DbContentResColumnIndexData : toContentFromCursor = " + data);
	}
}
