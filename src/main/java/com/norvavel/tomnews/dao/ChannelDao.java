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
     * Every method catches exceptions, logs them and returns false or an empty result, so callers
     * cannot tell a database error from "no matching rows".
     */
    private SQLHelper helper = null;

    public ChannelDao(Context paramContext) {
        this.helper = SQLHelper.getInstance(paramContext);
    }


    @Override
    public boolean addCache(ChannelItem paramString) {
        try {
            SQLiteDatabase localSQLiteDatabase = this.helper.getWritableDatabase();
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("name", paramString.getName());
            localContentValues.put("id", paramString.getId());
            localContentValues.put("orderId", paramString.getOrderId());
            localContentValues.put("selected", paramString.getSelected());
            localContentValues.put("url", paramString.getUrl());
            // SQLiteDatabase.insert returns -1 on failure, for example on a constraint conflict,
            // instead of throwing.
            if (localSQLiteDatabase.insert("channel", null, localContentValues) != -1L)
                return true;
        } catch (Exception localException) {
            LogUtil.e("ChannelDao", "addCache:" + localException.toString());
            return false;
        }
        return false;
    }

    @Override
    public boolean deleteCache(String str, String[] arg) {
        try {
            // True only if at least one row was removed. A null where clause deletes every row.
            int i = this.helper.getWritableDatabase().delete("channel", str, arg);
            if (i > 0)
                return true;
        } catch (Exception localException) {
            LogUtil.e("ChannelDao", "deleteCache:" + localException.toString());
            return false;
        }
        return false;
    }

    @Override
    public boolean updateCache(ContentValues contentValues, String str, String[] arg) {
        try {
            int i = this.helper.getWritableDatabase().update("channel", contentValues, str, arg);
            if (i > 0)
                return true;
        } catch (Exception localException) {
            LogUtil.e("ChannelDao", "updateCache:" + localException.toString());
            return false;
        }
        return false;
    }

    @Override
    public Map<String, String> viewCache(String str, String[] arg) {
        Map<String, String> localHashMap = new HashMap<String, String>();
        try {
            // The query is distinct, and all rows go into one map. With several matches each
            // column keeps the last row's value; with none the map is empty.
            Cursor localCursor = this.helper.getReadableDatabase().query(true, "channel", null, str, arg, null, null, null, null);
            int i = localCursor.getColumnCount();
            while (localCursor.moveToNext()) {
                for (int j = 0; j < i; j++) {
                    String columnName = localCursor.getColumnName(j);
                    String str1 = localCursor.getString(localCursor.getColumnIndex(columnName));
                    // SQL NULL becomes "", so callers cannot tell NULL from an empty string.
                    if (str1 == null)
                        str1 = "";
                    localHashMap.put(columnName, str1);
                }
            }
            localCursor.close();
        } catch (Exception localException) {
            LogUtil.e("ChannelDao", "viewCache:" + localException.toString());
        }
        return localHashMap;
    }

    @Override
    public List<Map<String, String>> listCache(String str, String[] arg) {
        List<Map<String, String>> localArrayList = new ArrayList<Map<String, String>>();
        try {
            Cursor localCursor = this.helper.getReadableDatabase().query(false, "channel", null, str, arg, null, null, null, null);
            int i = localCursor.getColumnCount();
            while (localCursor.moveToNext()) {
                HashMap<String, String> localHashMap = new HashMap<String, String>();
                for (int j = 0; j < i; j++) {
                    String columnName = localCursor.getColumnName(j);
                    String str1 = localCursor.getString(localCursor.getColumnIndex(columnName));
                    if (str1 == null)
                        str1 = "";
                    localHashMap.put(columnName, str1);
                }
                localArrayList.add(localHashMap);
            }
            localCursor.close();
        } catch (Exception localException) {
            LogUtil.e("ChannelDao", "listCache:" + localException.toString());
        }
        return localArrayList;
    }

    @Override
    public List<Map<String, String>> userlistCache(String str, String[] arg) {
        List<Map<String, String>> localArrayList = new ArrayList<Map<String, String>>();
        try {
            // Same as listCache except that rows are sorted by orderId ascending, which is the
            // user's channel order.
            Cursor localCursor = this.helper.getReadableDatabase().query(false, "channel", null, str, arg, null, null, "orderId asc", null);
            int i = localCursor.getColumnCount();
            while (localCursor.moveToNext()) {
                HashMap<String, String> localHashMap = new HashMap<String, String>();
                for (int j = 0; j < i; j++) {
                    String columnName = localCursor.getColumnName(j);
                    String str1 = localCursor.getString(localCursor.getColumnIndex(columnName));
                    if (str1 == null)
                        str1 = "";
                    localHashMap.put(columnName, str1);
                }
                localArrayList.add(localHashMap);
            }
            localCursor.close();
        } catch (Exception localException) {
            LogUtil.e("ChannelDao", "userlistCache:" + localException.toString());
        }
        return localArrayList;
    }

    @Override
    public void clearFeedTable() {
        try {
            this.helper.getWritableDatabase().execSQL("DELETE FROM channel;");
            // Resets the AUTOINCREMENT counter so new rows number from 1 again. If the reset
            // throws, the rows are already deleted and the error is only logged.
            revertSeq();
        } catch (Exception localException) {
            LogUtil.e("ChannelDao", "clearFeedTable:" + localException.toString());
            return;
        }
    }

    private void revertSeq() {
        String str = "update sqlite_sequence set seq=0 where name='channel'";
        this.helper.getWritableDatabase().execSQL(str);
    }

    @Override
    public boolean deleteChannelItems() {
        try {
            helper.getReadableDatabase().execSQL("delete from channel");
            return true;
        } catch (Exception localException) {
            LogUtil.e("ChannelDao", "deleteChannelItems:" + localException.toString());
        }
        return false;
    }

    @Override
    public boolean deleteChannelItem(ChannelItem channel) {
        try {
            // The id is compared as a string. Every row with that id is removed; true if any row
            // was.
            int i = helper.getReadableDatabase().delete("channel", "id=?", new String[]{channel.getId() + ""});
            if (i != 0) {
                return true;
            }
        } catch (Exception localException) {
            LogUtil.e("ChannelDao", "deleteChannelItems:" + localException.toString());
        }
        return false;
    }

    @Override
    public boolean insertChannelItem(ChannelItem paramChannel) {
        try {
            SQLiteDatabase localSQLiteDatabase = this.helper.getWritableDatabase();
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("name", paramChannel.getName());
            localContentValues.put("id", paramChannel.getId());
            localContentValues.put("orderId", paramChannel.getOrderId());
            localContentValues.put("selected", paramChannel.getSelected());
            localContentValues.put("url", paramChannel.getUrl());
            if (localSQLiteDatabase.insert("channel", null, localContentValues) != -1L)
                return true;
        } catch (Exception localException) {
            LogUtil.e("ChannelDao", "insertChannelItem:" + localException.toString());
            return false;
        }
        return false;

    }

    @Override
    public boolean updateChannelItem(ChannelItem paramChannel) {
        try {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("name", paramChannel.getName());
            localContentValues.put("url", paramChannel.getUrl());
            // Only name and url change; selected and orderId keep their stored values.
            boolean bool = updateCache(localContentValues, "id=?", new String[]{paramChannel.getId() + ""});
            return bool;
        } catch (Exception localException) {
            LogUtil.e("ChannelDao", "updateChannelItem:" + localException.toString());
        }
        return false;
    }
}
