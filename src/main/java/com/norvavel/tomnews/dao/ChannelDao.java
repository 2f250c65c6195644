/*
 * Reads and writes channel items in the SQLite table "channel" through the shared helper. Writes
 * return true only when SQLite reports a row inserted or changed; any exception is logged and
 * turned into false. Queries return each row as a map from column name to string, with SQL NULL
 * turned into "". addCache and insertChannelItem store the same five fields, and updateChannelItem
 * delegates to updateCache. The writable or readable database is fetched from the helper on every
 * call.
 */
package com.norvavel.tomnews.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvavel.tomnews.db.SQLHelper;
import com.norvavel.tomnews.grid.bean.ChannelItem;
import com.norvavel.tomnews.tool.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//栏目dao
public class ChannelDao implements ChannelDaoInface {
    /**
     * Set once in the constructor from the given context.
     */
    private SQLHelper helper = null;

    public ChannelDao(Context context) {
        this.helper = SQLHelper.getInstance(context);
    }


    /**
     * SQLiteDatabase.insert returns -1 on failure, such as a constraint violation, so only a real
     * row id maps to true.
     */
    @Override
    public boolean addCache(ChannelItem item) {
        try {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", item.getName());
            values.put("id", item.getId());
            values.put("orderId", item.getOrderId());
            values.put("selected", item.getSelected());
            values.put("url", item.getUrl());
            if (db.insert("channel", null, values) != -1L)
                return true;
        } catch (Exception e) {
            LogUtil.e("ChannelDao", "addCache:" + e.toString());
            return false;
        }
        return false;
    }

    /**
     * True only if at least one row matched; a null whereClause deletes every row.
     */
    @Override
    public boolean deleteCache(String whereClause, String[] whereArgs) {
        try {
            int i = this.helper.getWritableDatabase().delete("channel", whereClause, whereArgs);
            if (i > 0)
                return true;
        } catch (Exception e) {
            LogUtil.e("ChannelDao", "deleteCache:" + e.toString());
            return false;
        }
        return false;
    }

    /**
     * True only when at least one row changed, so a where clause that matches nothing returns
     * false.
     */
    @Override
    public boolean updateCache(ContentValues contentValues, String whereClause, String[] whereArgs) {
        try {
            int i = this.helper.getWritableDatabase().update("channel", contentValues, whereClause, whereArgs);
            if (i > 0)
                return true;
        } catch (Exception e) {
            LogUtil.e("ChannelDao", "updateCache:" + e.toString());
            return false;
        }
        return false;
    }

    /**
     * Distinct query whose rows are all merged into one map, so with several matches each column
     * keeps the last row's value. Example: rows named "A" then "B" give name="B". No match gives
     * an empty map.
     */
    @Override
    public Map<String, String> viewCache(String selection, String[] selectionArgs) {
        Map<String, String> row = new HashMap<String, String>();
        try {
            Cursor cursor = this.helper.getReadableDatabase().query(true, "channel", null, selection, selectionArgs, null, null, null, null);
            int i = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                for (int j = 0; j < i; j++) {
                    String columnName = cursor.getColumnName(j);
                    String value = cursor.getString(cursor.getColumnIndex(columnName));
                    // NULL becomes "", so callers cannot tell NULL from an empty string.
                    if (value == null)
                        value = "";
                    row.put(columnName, value);
                }
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.e("ChannelDao", "viewCache:" + e.toString());
        }
        return row;
    }

    /**
     * One map per row, in no set order since no ORDER BY is given. If an exception occurs partway,
     * the rows read so far are still returned.
     */
    @Override
    public List<Map<String, String>> listCache(String selection, String[] selectionArgs) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        try {
            Cursor cursor = this.helper.getReadableDatabase().query(false, "channel", null, selection, selectionArgs, null, null, null, null);
            int i = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<String, String>();
                for (int j = 0; j < i; j++) {
                    String columnName = cursor.getColumnName(j);
                    String value = cursor.getString(cursor.getColumnIndex(columnName));
                    if (value == null)
                        value = "";
                    row.put(columnName, value);
                }
                rows.add(row);
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.e("ChannelDao", "listCache:" + e.toString());
        }
        return rows;
    }

    /**
     * Same as listCache but sorted by orderId ascending in SQL, so the order follows the stored
     * column type and not the string values in the maps.
     */
    @Override
    public List<Map<String, String>> userlistCache(String selection, String[] selectionArgs) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        try {
            Cursor cursor = this.helper.getReadableDatabase().query(false, "channel", null, selection, selectionArgs, null, null, "orderId asc", null);
            int i = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<String, String>();
                for (int j = 0; j < i; j++) {
                    String columnName = cursor.getColumnName(j);
                    String value = cursor.getString(cursor.getColumnIndex(columnName));
                    if (value == null)
                        value = "";
                    row.put(columnName, value);
                }
                rows.add(row);
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.e("ChannelDao", "userlistCache:" + e.toString());
        }
        return rows;
    }

    /**
     * Deletes all rows, then resets the key counter. If the delete throws, the reset is skipped;
     * errors are only logged.
     */
    @Override
    public void clearFeedTable() {
        try {
            this.helper.getWritableDatabase().execSQL("DELETE FROM channel;");
            revertSeq();
        } catch (Exception e) {
            LogUtil.e("ChannelDao", "clearFeedTable:" + e.toString());
            return;
        }
    }

    /**
     * SQLite keeps a table's last AUTOINCREMENT value in sqlite_sequence. Setting it to 0 makes
     * the next generated key 1.
     */
    private void revertSeq() {
        this.helper.getWritableDatabase().execSQL("update sqlite_sequence set seq=0 where name='channel'");
    }

    /**
     * True whenever the statement runs without an exception, even on an empty table, unlike
     * deleteCache, which needs a matched row.
     */
    @Override
    public boolean deleteChannelItems() {
        try {
            helper.getReadableDatabase().execSQL("delete from channel");
            return true;
        } catch (Exception e) {
            LogUtil.e("ChannelDao", "deleteChannelItems:" + e.toString());
        }
        return false;
    }

    @Override
    public boolean deleteChannelItem(ChannelItem channel) {
        try {
            // The id is turned into a string for binding. The result is false when no row has that
            // id.
            int i = helper.getReadableDatabase().delete("channel", "id=?", new String[]{channel.getId() + ""});
            if (i != 0) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.e("ChannelDao", "deleteChannelItems:" + e.toString());
        }
        return false;
    }

    /**
     * Writes the same columns as addCache and differs only in its log tag.
     */
    @Override
    public boolean insertChannelItem(ChannelItem channel) {
        try {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", channel.getName());
            values.put("id", channel.getId());
            values.put("orderId", channel.getOrderId());
            values.put("selected", channel.getSelected());
            values.put("url", channel.getUrl());
            if (db.insert("channel", null, values) != -1L)
                return true;
        } catch (Exception e) {
            LogUtil.e("ChannelDao", "insertChannelItem:" + e.toString());
            return false;
        }
        return false;

    }

    /**
     * Changes only name and url for the matching id, leaving orderId and selected untouched. The
     * result is updateCache's, which already turns exceptions into false.
     */
    @Override
    public boolean updateChannelItem(ChannelItem channel) {
        try {
            ContentValues values = new ContentValues();
            values.put("name", channel.getName());
            values.put("url", channel.getUrl());
            return updateCache(values, "id=?", new String[]{channel.getId() + ""});
        } catch (Exception e) {
            LogUtil.e("ChannelDao", "updateChannelItem:" + e.toString());
        }
        return false;
    }
}
