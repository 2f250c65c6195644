/*
 * Opens the SDK's SQLite file, creating it on first use. The file holds one notification table
 * whose rows record each notice's id, text, target activity, action type, time and clicked flag.
 */
package com.braleria.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The push SDK's database with the "notification" table that NotificationService reads and writes.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "braleria.db";
	private static final int DB_VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets this run on a file that already has the table, and clicked starts at
		// 0 for new rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS notification (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id VARCHAR(64), "
				+ "title VARCHAR(200), content TEXT, activity VARCHAR(200), notificationActionType INTEGER, "
				+ "update_time VARCHAR(20), clicked INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
