/*
 * Opens the encrypted user-action database through SQLCipher's open helper. It creates the single
 * userAct table on first open and adds an extra column when an upgrade runs.
 */
package com.minolio.db;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "userAct.db";// 数据库名称
	public static final int DATABASE_VERSION = 1;//数据库版本号

	public DBHelper(Context paramContext) {
		super(paramContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS userAct (_id INTEGER PRIMARY KEY AUTOINCREMENT, actTime TEXT, userId TEXT, deviceId TEXT, version TEXT, packageName TEXT, phoneNum TEXT, netMode TEXT, os TEXT, brand TEXT, model TEXT, netIP TEXT, customEvent TEXT, customEventBody TEXT,duration TEXT, actType INTEGER)");//actType：0首次安装、1打开软件、2登录、3进入应用、4触发上传、5退出应用、6自定义事件上报
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs whenever the stored version is below DATABASE_VERSION. It adds the column without
		// looking at oldVersion or newVersion, so it only fires once that constant is raised past
		// 1.
		db.execSQL("ALTER TABLE userAct ADD COLUMN other STRING");
	}
}
