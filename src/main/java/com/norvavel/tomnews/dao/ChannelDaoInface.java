/*
 * Declares the storage operations for channel items. The generic cache calls take an SQL where
 * clause with ? arguments and return rows as string maps, and per-item insert, update and delete
 * report success as a boolean.
 */
package com.norvavel.tomnews.dao;

import android.content.ContentValues;

import com.norvavel.tomnews.grid.bean.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
	boolean addCache(ChannelItem item);

	boolean deleteCache(String whereClause, String[] whereArgs);

	boolean updateCache(ContentValues values, String whereClause, String[] whereArgs);

	Map<String, String> viewCache(String selection, String[] selectionArgs);

	List<Map<String, String>> listCache(String selection, String[] selectionArgs);

	List<Map<String, String>> userlistCache(String selection, String[] selectionArgs);

	void clearFeedTable();

	boolean deleteChannelItems();

	boolean deleteChannelItem(ChannelItem channel);

	boolean insertChannelItem(ChannelItem channel);

	boolean updateChannelItem(ChannelItem channel);
}
