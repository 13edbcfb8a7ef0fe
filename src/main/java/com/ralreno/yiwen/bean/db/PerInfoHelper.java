/*
 * Reads and writes the per_info rows of one user's database, keyed by mobile. The constructor
 * fetches that user's database once from DatabaseMan, and every method works on that handle.
 * mobileFindPerson maps the first matching row to a PersonInfoData, add inserts a new row, and
 * updateTime rewrites only the timestamp column.
 */
package com.ralreno.yiwen.bean.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralreno.yiwen.bean.PersonInfoData;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The per_info table of the user's database: for each person (by mobile) the tags and the
 * timestamp of the head picture held locally.
 */
public class PerInfoHelper {

    /**
     * Obtained once per helper; mobileFindPerson treats a null handle as "no row".
     */
    private SQLiteDatabase db;

    public PerInfoHelper(Context context, String username) {
        db = DatabaseMan.getInstance().getDB(username);
    }

    /** The stored row of this mobile, or null. */
    public PersonInfoData mobileFindPerson(String mobile) {
        if (db == null) {
            return null;
        }
        // Columns are read back by position, so the select order mobile, tags, timestamp must stay
        // in step with getString(0), (1) and (2) below.
        Cursor c = db.rawQuery("select mobile, tags, timestamp from per_info where mobile = ?", new String[]{mobile});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            PersonInfoData data = new PersonInfoData();
            data.setMobile(c.getString(0));
            data.setTags(c.getString(1));
            data.setTimestamp(c.getString(2));
            return data;
        } finally {
            // Closing in finally frees the cursor on both return paths, including the empty-result
            // one.
            c.close();
        }
    }

    public void add(String mobile, String tags, String timestamp) {
        ContentValues values = new ContentValues();
        values.put("mobile", mobile);
        values.put("tags", tags);
        values.put("timestamp", timestamp);
        db.insert("per_info", null, values);
    }

    public void updateTime(String timestamp, String mobile) {
        ContentValues values = new ContentValues();
        values.put("timestamp", timestamp);
        // Only existing rows change: for a mobile that was never added, update matches nothing and
        // no row is created.
        db.update("per_info", values, "mobile = ?", new String[]{mobile});
    }
}
