/*
 * Keeps a per-user mobile-to-name table with an update time for each entry. add looks the mobile
 * up with find and then either updates the stored row or inserts one; del removes all rows for a
 * mobile.
 */
package com.ralreno.yiwen.bean.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.ralreno.yiwen.utils.DateUtil;
import com.ralreno.yiwen.utils.StringUtils2;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * NickName辅助表 存放 mobile - name 的对应关系，主要用来存放联系人姓名信息
 */
public class NickNameHelper {
    private SQLiteDatabase db;

    public NickNameHelper(String userId) {
        DatabaseMan databaseMan = DatabaseMan.getInstance();
        //first open the database
        db = databaseMan.getDB(userId);
    }

    /**
     * Deletes every row for this mobile; failures are only logged.
     */
    public void del(String mobile) {
        try {
            db.delete("nickname", "mobile = ?", new String[]{mobile});
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        }
    }

    /**
     * Returns {name, upd_time}. When no row matches it returns {"", ""}; when several match, the
     * values of the last one. It returns null only if the query yields no cursor, and whatever was
     * read so far if an exception is caught.
     */
    public String[] find(String mobile) {
        String[] re = {"", ""};
        Cursor myCursor = null;
        try {

            myCursor = db.rawQuery("select name, upd_time from " +
                    "nickname where mobile = ?", new String[]{mobile});
            if (myCursor == null)
                return null;
            if (myCursor != null && myCursor.moveToFirst()) {
                do {
                    re[0] = myCursor.getString(myCursor.getColumnIndex("name"));
                    re[1] = myCursor.getString(myCursor.getColumnIndex("upd_time"));
                } while (myCursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        } finally {
            if (myCursor != null) {
                try {
                    myCursor.close();
                } catch (Exception e2) {
                }
            }
        }
        return re;
    }

    /**
     * Synchronized so that the find-then-write sequences of two add calls on the same helper
     * cannot interleave; del and find take no lock.
     */
    public synchronized void add(String mobile, String name) {
        try {
            String[] re = find(mobile);
            // Chooses update over insert based on the existing name; when the name is empty, a stored
            // row is updated and a new row is inserted only if none matches the mobile.
            if (StringUtils2.isNull(re[0])) {
                //insert
                ContentValues values = new ContentValues();
                values.put("mobile", mobile);
                values.put("name", name);
                values.put("upd_time", DateUtil.getFullDateTimeString("-", ":"));
                if (db.update("nickname", values, "mobile = ?", new String[]{mobile}) == 0)
                    db.insert("nickname", null, values);
            } else {
                //update
                ContentValues values = new ContentValues();
                values.put("name", name);
                // Both branches refresh upd_time, so it records the last write, not the first
                // insert.
                values.put("upd_time", DateUtil.getFullDateTimeString("-", ":"));
                db.update("nickname", values, "mobile = ?", new String[]{mobile});
            }
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        }
    }
}
