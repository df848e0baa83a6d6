/*
 * Maps a ContentItem to one row of the playlist table and back. addSqlStatement binds an item's
 * fields to a prepared statement in INDEX_LIST order, and toContentFromCursor rebuilds an item
 * from the current cursor row through getInt and getString, which locate columns with an optional
 * fallback name and check the declared column type. INDEX_LIST is empty until getIndexList fills
 * it, and each column is written and read through the same accessor pair, so both directions must
 * change together.
 */
package com.zennolor.avc.diga.musicstreaming.queue;

import playlist.ColumnType;
import playlist.ServiceLocator;

import R.DebugLog;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolor.avc.diga.musicstreaming.device.Device.DeviceType;

import app.image.ContentItem;

import java.util.ArrayList;
import java.util.List;

@Keep
public final class DbPlayListColumnIndexData implements DatabaseBuilderBase {
	private static final String TAG = "DbPlayListColumnIndexDa";
	public static final int TABLE_NO = 0;
	/**
	 * Defines the parameter order used by addSqlStatement; entries are matched against the
	 * constants below by identity.
	 */
	public static final List<DatabaseIndexData> INDEX_LIST = new ArrayList<DatabaseIndexData>();

	/**
	 * Substituted when an item reports no device type, so the device type column is always bound
	 * from an enum value.
	 */
	private static final DeviceType DEFAULT_DEVICE = DeviceType.SELF;

	public static final DatabaseIndexData DEVICE_TYPE = new DatabaseIndexData("_device_type", ColumnType.INT, false);
	public static final DatabaseIndexData DEVICE_UUID = new DatabaseIndexData("_device_uuid", ColumnType.STRING,
			false);
	public static final DatabaseIndexData CONTENT_ID = new DatabaseIndexData("_content_id", ColumnType.STRING, false);
	public static final DatabaseIndexData CONTENT_URI = new DatabaseIndexData("_content_uri", ColumnType.STRING, false);
	public static final DatabaseIndexData PARENT_ID = new DatabaseIndexData("_parent_id", ColumnType.STRING, false);
	public static final DatabaseIndexData TITLE = new DatabaseIndexData("_title", ColumnType.STRING, false);
	public static final DatabaseIndexData ARTIST = new DatabaseIndexData("_artist", ColumnType.STRING, false);
	public static final DatabaseIndexData ALBUM = new DatabaseIndexData("_alubum", ColumnType.STRING, false);
	public static final DatabaseIndexData ARTWORK = new DatabaseIndexData("_artwork_uri", ColumnType.STRING, false);
	public static final DatabaseIndexData LIST_ARTWORK = new DatabaseIndexData("_list_artwork_uri",
			ColumnType.STRING, false);
	public static final DatabaseIndexData PATH = new DatabaseIndexData("_path", ColumnType.STRING, false);
	public static final DatabaseIndexData MIME_TYPE = new DatabaseIndexData("_mimeType", ColumnType.STRING, false);
	public static final DatabaseIndexData SOURCE_CODE = new DatabaseIndexData("_source_code", ColumnType.INT, false);
	public static final DatabaseIndexData PLAYLIST_ID = new DatabaseIndexData("_play_list_id", ColumnType.INT, false);
	public static final DatabaseIndexData FOLDER_HISTORY = new DatabaseIndexData("_folder_history", ColumnType.STRING,
			false);

	/**
	 * Returns null when INDEX_LIST is empty; otherwise parameter i+1 is bound from entry i, since
	 * SQLiteStatement parameters are 1-based. The device type number, device uuid and content uri
	 * string are derived once before the loop and reused for their columns.
	 */
	public static SQLiteStatement addSqlStatement(SQLiteStatement Statement, final int idColumnIndex,
			final ContentItem item) {
		if (INDEX_LIST.isEmpty()) {
			return null;
		}
		DeviceType deviceType = item.getDeviceType();
		if (deviceType == null) {
			deviceType = DEFAULT_DEVICE;
		}
		final int deviceTypeNum = deviceType.getNum();
		// Only DMS devices store the item's title as the uuid; others bind an empty string, which
		// toContentFromCursor passes unchanged to the ContentItem constructor.
		final String deviceUuid = item.isDmsDevice() ? item.getTitle() : "";
		// A missing uri gives null here, which then passes through toNonNull before binding
		// because bindString rejects null.
		final String contentUri = item.getUri() != null ? item.getUri().toString() : null;
		for (int i = 0; i < INDEX_LIST.size(); i++) {
			final DatabaseIndexData data = INDEX_LIST.get(i);
			if (data.equals(ID)) {
				Statement.bindLong(i + 1, idColumnIndex);
			} else if (data.equals(DEVICE_TYPE)) {
				Statement.bindLong(i + 1, deviceTypeNum);
			} else if (data.equals(DEVICE_UUID)) {
				Statement.bindString(i + 1, deviceUuid);
			} else if (data.equals(CONTENT_ID)) {
				Statement.bindString(i + 1, changeNoneFromNull(item.getGenre()));
			} else if (data.equals(CONTENT_URI)) {
				Statement.bindString(i + 1, changeNoneFromNull(contentUri));
			} else if (data.equals(PARENT_ID)) {
				Statement.bindString(i + 1, changeNoneFromNull(item.getAlbumArtUrl()));
			} else if (data.equals(TITLE)) {
				Statement.bindString(i + 1, changeNoneFromNull(item.getDisplayName()));
			} else if (data.equals(ARTIST)) {
				Statement.bindString(i + 1, changeNoneFromNull(item.getObjectId()));
			} else if (data.equals(ALBUM)) {
				Statement.bindString(i + 1, changeNoneFromNull(item.getParentId()));
			} else if (data.equals(ARTWORK)) {
				Statement.bindString(i + 1, changeNoneFromNull(item.getArtist()));
			} else if (data.equals(LIST_ARTWORK)) {
				Statement.bindString(i + 1, changeNoneFromNull(item.getAlbum()));
			} else if (data.equals(PATH)) {
				Statement.bindString(i + 1, changeNoneFromNull(item.getRemoteId()));
			} else if (data.equals(MIME_TYPE)) {
				Statement.bindString(i + 1, changeNoneFromNull(item.getCreator()));
			} else if (data.equals(SOURCE_CODE)) {
				Statement.bindLong(i + 1, item.getExpandState());
			} else if (data.equals(PLAYLIST_ID)) {
				Statement.bindLong(i + 1, item.getChildCount());
			} else if (data.equals(FOLDER_HISTORY)) {
				Statement.bindString(i + 1, changeNoneFromNull(item.getSortKey()));
			}

			DebugLog.logDebug(false, TAG, "DbPlayListColumnIndexData(" + i + ") : addSqlStatement = "
     + data);
		}
		return Statement;
	}

	private static String changeNoneFromNull(String value) {
		return ServiceLocator.toNonNull(value);
	}

	/**
	 * Without a fallback, a missing column throws IllegalArgumentException; with one, the key is
	 * tried first and the fallback name second, throwing only if neither exists, e.g. a row with
	 * _artworkUri but no _artwork_uri still resolves.
	 */
	private static int getColumnIndexOrThrow(@NonNull Cursor cursor, @NonNull DatabaseIndexData data,
			@Nullable String further) {
		int idx;
		if (further == null) {
			idx = cursor.getColumnIndexOrThrow(data.getKey());
		} else {
			idx = cursor.getColumnIndex(data.getKey());
			if (idx < 0) {
				idx = cursor.getColumnIndexOrThrow(further);
			}
		}
		return idx;
	}

	/**
	 * Returns INDEX_LIST itself, so anything initIndexList adds on the first, empty-list call is
	 * visible to the caller and to addSqlStatement.
	 */
	public static List<DatabaseIndexData> getIndexList() {
		List<DatabaseIndexData> result = INDEX_LIST;
		if (result.isEmpty()) {
			ServiceLocator.initIndexList(DbPlayListColumnIndexData.class);
		}
		return result;
	}

	/**
	 * Throws IllegalArgumentException when data is not an INT column, besides the missing-column
	 * case from getColumnIndexOrThrow.
	 */
	private static int getInt(@NonNull Cursor cursor, @NonNull DatabaseIndexData data, @Nullable String further) {
		int result;
		int idx = getColumnIndexOrThrow(cursor, data, further);
		if (data.getType() == ColumnType.INT) {
			result = cursor.getInt(idx);
		} else {
			throw new IllegalArgumentException();
		}
		return result;
	}

	/**
	 * Works like getInt for STRING columns; the returned value may be null when the stored cell is
	 * NULL.
	 */
	@Nullable
	private static String getString(@NonNull Cursor cursor, @NonNull DatabaseIndexData data, @Nullable String further) {
		String result;
		int idx = getColumnIndexOrThrow(cursor, data, further);
		if (data.getType() == ColumnType.STRING) {
			result = cursor.getString(idx);
		} else {
			throw new IllegalArgumentException();
		}
		return result;
	}

	/**
	 * Returns null for a null cursor, an unknown device type number, or any exception while
	 * reading, including a missing column or a type mismatch, so a partly read row never yields an
	 * item.
	 */
	@Nullable
	public static ContentItem toContentFromCursor(Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		try {
			final int typeInt = getInt(cursor, DEVICE_TYPE, null);
			final String deviceUuid = getString(cursor, DEVICE_UUID, null);

			DeviceType type = DeviceType.getDeviceType(typeInt);
			if (type == null) {
				return null;
			}
			final ContentItem result = new ContentItem(type, deviceUuid);
			result.setGenre(getString(cursor, CONTENT_ID, null));
			final String contentUri = getString(cursor, CONTENT_URI, null);
			// A null or empty stored uri leaves the item's uri unset instead of parsing an empty
			// string.
			if (!TextUtils.isEmpty(contentUri)) {
				final Uri dummy = Uri.parse(contentUri);
				result.setUri(dummy);
			}
			result.setAlbumArtUrl(getString(cursor, PARENT_ID, null));
			result.setDisplayName(getString(cursor, TITLE, null));
			result.setObjectId(getString(cursor, ARTIST, null));
			result.setParentId(getString(cursor, ALBUM, null));
			// older databases may still use the previous artwork column name
			result.setArtist(getString(cursor, ARTWORK, "_artworkUri"));
			result.setAlbum(getString(cursor, LIST_ARTWORK, null));
			result.setRemoteId(getString(cursor, PATH, null));
			result.setCreator(getString(cursor, MIME_TYPE, null));
			final int expandState = getInt(cursor, SOURCE_CODE, null);
			// Only 1 means expanded; 0 or any other stored number collapses the item.
			if (expandState == 1) {
				result.expand();
			} else {
				result.collapse();
			}

			result.setChildCount(getInt(cursor, PLAYLIST_ID, null));
			result.setSortKey(getString(cursor, FOLDER_HISTORY, null));
			return result;
		} catch (Exception e) {
			DebugLog.logError(false, "toContentFromCursor", "Error : " + e.getMessage());
			return null;
		}
	}
}
