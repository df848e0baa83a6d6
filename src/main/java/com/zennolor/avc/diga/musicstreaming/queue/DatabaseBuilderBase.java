/*
 * Constants shared by table descriptions: each inherits the ID column and redeclares its own
 * TABLE_NO and INDEX_LIST.
 */
package com.zennolor.avc.diga.musicstreaming.queue;

import playlist.ColumnType;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public interface DatabaseBuilderBase {

	DatabaseIndexData ID = new DatabaseIndexData("_id", ColumnType.INT, true);
	int TABLE_NO = 0;

	List<DatabaseIndexData> INDEX_LIST = null;
}
