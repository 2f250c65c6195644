/*
 * Stores push notices in a local SQLite table named notification and turns its rows back into
 * TPNoticeResult objects. Each method gets the database from the shared DBOpenHelper, runs one
 * statement or query, and closes any cursor it opens in a finally block. find, update and delete
 * address rows by the integer id column, while findmsgid and updateClicked match on msg_id. save
 * starts rows unclicked, updateClicked marks them clicked, and deleteMonthAgo and deleteAll remove
 * rows.
 */
package com.braleria.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braleria.notification.TPNoticeResult;

import java.util.ArrayList;
import java.util.List;

public class NotificationService {
	private DBOpenHelper dbOpenHelper;
	private static NotificationService instance;
	
	public NotificationService(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
	}
	
	/**
	 * Synchronized so that concurrent first calls build only one instance; the context from the
	 * first call is the one kept, and later arguments are ignored.
	 */
	public synchronized static NotificationService getInstance(Context context){
		if(instance == null){
			instance = new NotificationService(context);
		}
		return instance;
	}
	/**
	 * 保存
	 * @param notification
	 */
	public void save(TPNoticeResult notification) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("msg_id", notification.getMsg_id());
		values.put("title", notification.getTitle());
		values.put("content", notification.getContent());
		values.put("activity", notification.getActivity());
		values.put("notificationActionType", notification.getNotificationActionType());
		values.put("update_time", notification.getUpdate_time());
		// update copies clicked from the object instead, so it can set either value.
		values.put("clicked", 0);
		database.insert("notification", null, values);
	}
	/**
	 *查询msgid
	 * @param msgid
	 * @return
	 */
	public boolean findmsgid(String msgid) {
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
		// Only existence matters here, and the limit of 1 stops at the first match; save performs
		// no such check itself.
		Cursor cursor = database.query("notification", new String[] { "id,msg_id,title,content,activity,notificationActionType,update_time" }, "msg_id=?", new String[] { msgid }, null, null, null,
		"1");
		try {
			if (cursor.moveToFirst()) {
				return true;
			}
			return false;
		} finally {
			cursor.close();
		}
		
	}
	/**
	 * 删除
	 * @param id
	 */
	public void delete(Integer id) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		database.delete("notification", "id=?", new String[] { id.toString() });
	}
	/**
	 * 删除30天前的记录
	 */
	public void deleteMonthAgo() {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		// 60 * 60 * 24 * 30 = 2,592,000 seconds, i.e. thirty days, compared against a difference
		// of Unix-second values.
		long time = 60 * 60 * 24 * 30;
		// SQLite turns both sides into seconds since the epoch; a row whose update_time it cannot
		// parse yields NULL, the comparison is not true, and that row is kept.
		database.execSQL("delete from notification where strftime('%s','now') - strftime('%s',update_time)>" + time);
	}
	/**
	 * 删除所有
	 */
	public void deleteAll() {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		// An empty where clause with no arguments makes the delete cover every row.
		database.delete("notification", "", null);
	}
	
	/**
	 * 修改点击状态
	 * @param notificationId
	 */
	public void updateClicked(String notificationId) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("clicked", 1);
		// Matches on msg_id, not id, so every row sharing that msg_id is marked clicked; when
		// nothing matches, nothing changes.
		database.update("notification", contentValues, "msg_id=?", new String[] { notificationId });
	}
	/**
	 * 更新
	 * @param notification
	 */
	public void update(TPNoticeResult notification) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("msg_id", notification.getMsg_id());
		values.put("title", notification.getTitle());
		values.put("content", notification.getContent());
		values.put("activity", notification.getActivity());
		values.put("notificationActionType", notification.getNotificationActionType());
		values.put("update_time", notification.getUpdate_time());
		values.put("clicked", notification.getClicked());
		// The row is chosen by id, so getId must be non-null; msg_id is rewritten from the object
		// along with the other columns.
		database.update("notification", values, "id=?", new String[] { notification.getId().toString() });
	}
	/**
	 * 查找
	 * @param id
	 * @return
	 */
	public TPNoticeResult find(Integer id) {
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
		Cursor cursor = database.query("notification", new String[] { "id,msg_id,title,content,activity,notificationActionType,update_time,clicked" }, "id=?", new String[] { id.toString() }, null, null, null,
		"1");
		try {
			if (cursor.moveToFirst()) {
				return new TPNoticeResult(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("msg_id")), cursor.getString(cursor.getColumnIndex("title")), cursor.getString(cursor
				.getColumnIndex("content")), cursor.getString(cursor.getColumnIndex("activity")), cursor.getInt(cursor.getColumnIndex("notificationActionType")), cursor.getString(cursor
				.getColumnIndex("update_time")), cursor.getInt(cursor.getColumnIndex("clicked")) );
			}
			// No row with that id gives null, not an exception.
			return null;
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * 查询
	 */
	public List<TPNoticeResult> getScrollData(int offset, int maxResult, String fliter) {
		// offset is a 1-based page number; convert it to a row offset
		String offsetStr = String.valueOf((offset - 1) * maxResult);
		
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
		
		Cursor cursor = null ;
		try{
			// A null or empty filter lists all rows; otherwise the filter is a prefix match, so
			// "ab" matches msg_id "abc" but not "cab", and any % or _ inside it also acts as a
			// wildcard.
			if(fliter==null||"".equals(fliter)){
				// The limit string "skip,count" pages the newest-first list: page 3 with maxResult
				// 20 gives "40,20", rows 41 to 60, and page 1 gives "0,20".
				cursor = database.query("notification", new String[] { "id,msg_id,title,content,activity,notificationActionType,update_time,clicked" }, null, null, null, null, "update_time DESC", offsetStr + "," + maxResult);
			}else{
				cursor = database.query("notification", new String[] { "id,msg_id,title,content,activity,notificationActionType,update_time,clicked" }, "msg_id like ?", new String[]{fliter+"%"}, null, null, "update_time DESC", offsetStr + "," + maxResult);
			}
			List<TPNoticeResult> notifications = new ArrayList<TPNoticeResult>();
			while (cursor.moveToNext()) {
				notifications.add(new TPNoticeResult(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("msg_id")), cursor.getString(cursor.getColumnIndex("title")), cursor
				.getString(cursor.getColumnIndex("content")), cursor.getString(cursor.getColumnIndex("activity")), cursor.getInt(cursor.getColumnIndex("notificationActionType")), cursor.getString(cursor
				.getColumnIndex("update_time")), cursor.getInt(cursor.getColumnIndex("clicked")) ));
			}
			return notifications;
		}finally{
			cursor.close();
		}
	}
	
	/**
	 * 查询数量
	 */
	public int getCount() {
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select count(*) from notification", null);
		try {
			cursor.moveToFirst();
			// count(*) always returns exactly one row, so moveToFirst needs no check.
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}
}
