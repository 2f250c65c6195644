/*
 * Keeps records in the SQLite table PkTracker_msg of database PkTrackerdb.db. Each public method
 * opens a new DatabaseHelper and writable database, does one insert or query, and closes it again
 * in a finally block, so no connection stays open between calls. getInstance shares one object
 * built from the first context passed in.
 */
package com.norvavel.pktracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.piwik.sdk.tools.LogUtil;

/**
 * @desc 线上统计的数据库帮助类
 * 
 */
public class PkTrackerDBHelper {
	private final String TAG = "PkTrackerDBHelper";
	private Context context = null;
	/**
	 * volatile so that the double-checked lock in getInstance publishes a fully built object.
	 */
	private static volatile PkTrackerDBHelper instance;
	private SQLiteDatabase sqliteDatabase = null;
	private DatabaseHelper databaseHelper = null;
	public final static String DB_NAME = "PkTrackerdb.db";
	public static int DB_VERSION = 1;

	/**
	 * Once the instance exists, later contexts are ignored.
	 */
	public static PkTrackerDBHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (PkTrackerDBHelper.class) {

				if (instance == null) {
					instance = new PkTrackerDBHelper(context);
				}
			}
		}
		return instance;
	}

	public PkTrackerDBHelper(Context context) {
		this.context = context;

	}

	/**
	 * A failure is only logged. sqliteDatabase keeps its previous value, null on first use, so the
	 * caller's next step fails inside its own try block.
	 */
	private  void open() throws SQLiteException {
		try {
			databaseHelper = new DatabaseHelper(context);
			sqliteDatabase = databaseHelper
					.getWritableDatabase();
		} catch (Exception e) {
			LogUtil.d(TAG, "open the piwikDatabaseHelper error ");
		}
	}


	/**
	 * Closing the helper closes the database it opened.
	 */
	private void close() {
		try {
			databaseHelper.close();
		} catch (Exception e) {
			LogUtil.d(TAG, "close the piwikDatabaseHelper error ");
		}

	}



	/**
	 * 
	 * 将全部需要重新发送的数据记录入数据库中
	 * 
	 * */
	public void insertUnsendMsg(int msgid, String category, String action,
			String parameters, String title) {
		// The row's msgid comes from the table's autoincrement key, not from the msgid argument,
		// and type is always "page".
		open();

		try {

			ContentValues values = new ContentValues();
			values.put("type", "page");
			values.put("category", category);
			values.put("action", action);
			values.put("parameters", parameters);
			values.put("title", title);

			sqliteDatabase.insert("PkTracker_msg", null, values);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}

	}

	/**
	 * True when the table has at least one row; false when it is empty or the query failed.
	 */
	public boolean checkUnsendMsg() {
		open();

		boolean checkUnsendMsgSucess = false;
		try {

			Cursor c = sqliteDatabase.query("PkTracker_msg", null, null, null, null, null, null);
			if (c.getCount() != 0) {
				checkUnsendMsgSucess = true;
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			close();
		}
		return checkUnsendMsgSucess;

	}

	/**
	 * Returns one list per row in the order msgid, type, category, action, parameters, title, all
	 * read as strings. Returns null when the table is empty, and the rows read so far if a later
	 * step throws.
	 */
	public List<ArrayList<String>> queryUnsendMsg() {
		open();
		List<ArrayList<String>> piwikMsgList = new ArrayList<ArrayList<String>>();
		Cursor cursor = null;
		try {
			cursor = sqliteDatabase
					.query("PkTracker_msg",
							null, null, null, null, null, null);
			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					ArrayList<String> message = new ArrayList<String>();
					String msgID = cursor.getString(cursor
							.getColumnIndex("msgid"));
					String type = cursor.getString(cursor
							.getColumnIndex("type"));
					String category = cursor.getString(cursor
							.getColumnIndex("category"));
					String action = cursor.getString(cursor
							.getColumnIndex("action"));
					String parameters = cursor.getString(cursor
							.getColumnIndex("parameters"));
					String title = cursor.getString(cursor.getColumnIndex("title"));

					message.add(msgID);
					message.add(type);
					message.add(category);
					message.add(action);
					message.add(parameters);
					message.add(title);
					piwikMsgList.add(message);
					cursor.moveToNext();
				}
			} else {
				// The finally block still closes the cursor and the database before null is
				// returned.
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}
		return piwikMsgList;
	}

	/**
	 * Table creation happens in onCreate, which SQLiteOpenHelper calls only when the database file
	 * is new.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		public static final String NEWS_INFO_TABLE = "PkTracker_msg";

		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			LogUtil.v(TAG, "piwikDatabaseHelper:onCreate");
			try {
				String sql = "create table if not exists "
						+ "PkTracker_msg" + "("
						+ "msgid integer PRIMARY KEY autoincrement,"
						+ "type varchar(10)," + "category varchar(300),"
						+ "action varchar(300)," + "parameters varchar(300),"
						+ "title varchar(300)" + ");";

				// A failure is only logged, which leaves the table absent.
				db.execSQL(sql);
			} catch (Exception e) {
				LogUtil.v(TAG, e.toString());
			}

		}

		/**
		 * Nothing runs here, so raising DB_VERSION keeps the existing table unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

}
