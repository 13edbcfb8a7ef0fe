/*
 * Reads and writes the transform table, which holds a phone number and an on/off value. Each
 * helper fetches its database handle from DatabaseMan when it is built. insert adds a row, delete
 * empties the table, find returns the first row and isExist reports whether any row exists.
 * Nothing limits the table to one row, and find reads only the first, so rows added without a
 * delete in between are not seen by find.
 */
package com.ralreno.yiwen.bean.db;

import android.database.Cursor;

import com.ralreno.yiwen.bean.TransformData;

import net.sqlcipher.database.SQLiteDatabase;

public class TransformHelper {

	private SQLiteDatabase db;

	public TransformHelper(String dbNameTmp) {
		db = DatabaseMan.getInstance().getDB(dbNameTmp);
	}

	public void insert(TransformData transformData) {

		db.execSQL("insert into transform (phonenum, onoroff) values (?,?)",
				new String[] { transformData.getPhonenum(),
						transformData.getOnoroff() });
	}

	public void delete() {

		db.execSQL("delete from transform");
	}

	/**
	 * Returns null when the handle is null or the table is empty. Otherwise only the first row
	 * returned by the query is read.
	 */
	public TransformData find() {

		TransformData transformData = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("select * from transform", null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					transformData = new TransformData();
					transformData.setPhonenum(cursor.getString(cursor
							.getColumnIndex("phonenum")));
					transformData.setOnoroff(cursor.getString(cursor
							.getColumnIndex("onoroff")));
				}
				cursor.close();
			}
		}
		return transformData;
	}

	public boolean isExist() {

		boolean result = false;
		int count = 0;
		// count(*) always yields one row, so an empty table gives count 0 and result stays false.
		Cursor cursor = db.rawQuery("select count(*) from transform", null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		}
		return result;
	}

}
