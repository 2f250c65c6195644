/*
 * Keeps one helper per process, built on the application context, so every caller shares one
 * database and no activity is held.
 */
package com.norvavel.tomnews.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database with the "channel" table that ChannelDao uses; AUTOINCREMENT keeps the
 * sqlite_sequence row that ChannelDao.revertSeq resets.
 */
public class SQLHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "tomnews.db";
	public static final int VERSION = 1;
	private static SQLHelper instance;
	private final Context context;

	private SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		// This is always the application context, since getInstance passes it, and getContext
		// returns it.
		this.context = context;
	}

	public static synchronized SQLHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SQLHelper(context.getApplicationContext());
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is the row key that cursor adapters expect, while id holds the channel's own number
		// and is UNIQUE, so inserting a second row with the same id fails.
		db.execSQL("CREATE TABLE IF NOT EXISTS channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER UNIQUE, "
				+ "name TEXT, orderId INTEGER, selected INTEGER, url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
