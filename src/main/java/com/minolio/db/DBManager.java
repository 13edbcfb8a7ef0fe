/*
 * Wraps the encrypted userAct table in a process-wide singleton. The context-taking
 * getInstanceDbManager loads SQLCipher's native libraries, builds the instance and opens the
 * database with Constants.PWD. It also stores the context in a static field that getUserActDB and
 * updateState read later. Most data methods take the database handle as a parameter instead of
 * using the held one, so callers fetch it with getUserActDB first. Rows go in through
 * insertActData or insertActDatas, come back in _id order through queryTheCursor and
 * queryActDatas, and are removed one id at a time or all at once.
 */
package com.minolio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.widget.Toast;

import com.minolio.bean.ActData;
import com.minolio.utils.Constants;
import com.minolio.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class DBManager {
	/**
	 * Shared instance; whichever getter runs first decides whether it is built with a context.
	 */
	private static DBManager instancedDbManager;
	/**
	 * Set only by the context constructor. If it is still null, getUserActDB's catch swallows the
	 * NullPointerException and that method returns null.
	 */
	static Context mCcontext;
	private SQLiteDatabase db;
	private DBHelper helper;

	/**
	 *
	 * 要使用DBManager，必须调用这个方法，因为mCcontext在构造方法中赋值，在其他地方使用DBManager.getInstanceDbManager()的时候
	 * 才不会报错
	 * 
	 */
	public static DBManager getInstanceDbManager(Context paramContext) {
		// Loads the native libraries on every call, before any SQLCipher database is opened, even
		// when the instance already exists.
		SQLiteDatabase.loadLibs(paramContext);
		// The first call's context wins; contexts passed on later calls only reach loadLibs.
		if (instancedDbManager == null)
			instancedDbManager = new DBManager(paramContext);
		return instancedDbManager;
	}

	/**
	 * 
	 * 要使用 DBManager必须调用getInstanceDbManager(Context paramContext)方法
	 *  所以这这个方法需要在调用getInstanceDbManager(Context
	 * paramContext)后才能调用
	 */
	public static DBManager getInstanceDbManager() {
		// Without an earlier context call this builds an instance with no helper, database or
		// context, so getUserActDB then returns null.
		if (instancedDbManager == null)
			instancedDbManager = new DBManager();
		return instancedDbManager;
	}

	/**
	 * 获取act数据库
	 * 
	 */
	public SQLiteDatabase getUserActDB() {
		// Reopens after closeDB or a failed open; an already open handle is returned unchanged.
		if (db == null || !db.isOpen()) {
			try {
				// Creates the databases directory first so the helper can create the file inside
				// it.
				File dir = mCcontext.getDatabasePath("userAct.db").getParentFile();
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// Builds a fresh helper for each reopen; the helper field is not reused here.
				DBHelper dbHelper = new DBHelper(mCcontext);
				db = dbHelper.getWritableDatabase(Constants.PWD);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (db == null) {
			LogUtil.i("DBManager", "db is null");
		}
		return db;
	}

	public DBManager() {
	}

	public DBManager(Context paramContext) {
		helper = new DBHelper(paramContext);
		// Opens before storing the context. If the open throws, mCcontext stays unset and the
		// singleton is not assigned.
		db = helper.getWritableDatabase(Constants.PWD);
		mCcontext = paramContext;
	}

	/**
	 * 批量插入多条行为数据至数据库
	 * 
	 * @param db
	 * @param actDatas
	 */
	public void insertActDatas(SQLiteDatabase db, List<ActData> actDatas) {
			// One transaction, so the whole batch commits together or not at all.
			db.beginTransaction(); // 手动设置开始事务
			try {
				// Inserts only into an empty table. Any existing row returns early, and
				// endTransaction then runs without setTransactionSuccessful.
				Cursor c = db.rawQuery("select * from userAct", null);
				LogUtil.e("DBManager", "cursor.getCount()=" + c.getCount());
				LogUtil.e("DBManager", "actDatas.size()=" + actDatas.size());
				if (c.getCount() != 0) {
					c.close();
					return;
				}
				c.close();
				for (ActData actData : actDatas) {
					// Null for _id lets AUTOINCREMENT assign it. The 15 parameters bind
					// positionally, so their order must match the column order in DBHelper's
					// CREATE TABLE.
					db.execSQL("INSERT INTO userAct VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {
							actData.actTime, actData.userId, actData.deviceId, actData.version, actData.packageName, actData.phoneNum, actData.netMode, actData.os, actData.brand, actData.model, actData.netIP, actData.customEvent, actData.customEventBody,
							actData.duration, actData.actType });
				}
				db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
			} finally {
				db.endTransaction(); // 处理完成
			}
	}

	/**
	 * 插入单条数据
	 * 
	 * @param db
	 * @param actData
	 */
	public void insertActData(SQLiteDatabase db, ActData actData) {
			db.beginTransaction(); // 手动设置开始事务
			try {
				// A null actData still commits, but the transaction is empty.
				if (actData != null) {
					LogUtil.e("DBManager", "开始数据插入");
					db.execSQL("INSERT INTO userAct VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)", new Object[] { actData.actTime, actData.userId, actData.deviceId, actData.version,
							actData.packageName, actData.phoneNum, actData.netMode, actData.os, actData.brand, actData.model, actData.netIP, actData.customEvent, actData.customEventBody,actData.duration, actData.actType });
				}
				LogUtil.e("DBManager", "数据插入完毕");
				db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
			} finally {
				db.endTransaction(); // 处理完成
			}
	}

	/**
	 * 修改数据库中歌曲下载状态
	 * 
	 * @param db
	 * @param songId
	 */
	public void updateState(SQLiteDatabase db, int songId) {
		// Marks the song row with the matching _id as state "1". On SQLException it shows a long
		// toast through the static context.
		ContentValues cv = new ContentValues();
		try {
			cv.put("state", "1");
			db.update("song", cv, "_id=?", new String[] { String.valueOf(songId) });
		} catch (SQLException e) {
			Toast.makeText(mCcontext.getApplicationContext(), "修改数据库失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 通过_id删除一条行为数据
	 * 
	 * @param db
	 * @param songId
	 */
	public void deleteActData(SQLiteDatabase db, int songId) {
		Cursor c = db.rawQuery("SELECT * FROM userAct", null);
		// Each pass deletes by the same songId, so only the first pass removes a row; an empty
		// table deletes nothing.
		while (c.moveToNext()) {
			new ActData();
			db.delete("userAct", "_id=?", new String[] { songId + "" });
		}
		c.close();
	}

	/**
	 * 删除所有的行为数据
	 * 
	 * @param userActDB
	 */
	public void deleteUserActAllData(SQLiteDatabase userActDB) {
		// Empties the table; AUTOINCREMENT keeps its counter, so new _id values continue from the
		// old maximum.
		userActDB.execSQL("delete from " + "userAct");
	}

	/**
	 * 查询所有行为数据(未上传或上传失败)并存为ActData类型
	 * 
	 * @param db
	 * @return list
	 */
	public List<ActData> queryActDatas(SQLiteDatabase db) {
		// Returns an empty list for an empty table. Order is ascending _id from queryTheCursor,
		// which the upload deletion relies on.
		List<ActData> list = new ArrayList<ActData>();
		ActData ad = null;
		Cursor c = queryTheCursor(db);
		while (c.moveToNext()) {
			ad = new ActData();
			ad.actTime = c.getString(c.getColumnIndex("actTime"));
			ad.userId = c.getString(c.getColumnIndex("userId"));
			ad.deviceId = c.getString(c.getColumnIndex("deviceId"));
			ad.version = c.getString(c.getColumnIndex("version"));
			ad.packageName = c.getString(c.getColumnIndex("packageName"));
			ad.phoneNum = c.getString(c.getColumnIndex("phoneNum"));
			ad.netMode = c.getString(c.getColumnIndex("netMode"));
			ad.os = c.getString(c.getColumnIndex("os"));
			ad.brand = c.getString(c.getColumnIndex("brand"));
			ad.model = c.getString(c.getColumnIndex("model"));
			ad.netIP = c.getString(c.getColumnIndex("netIP"));
			ad.customEvent = c.getString(c.getColumnIndex("customEvent"));
			ad.customEventBody = c.getString(c.getColumnIndex("customEventBody"));
			ad.duration = c.getString(c.getColumnIndex("duration"));
			// actType is the only integer column; every other field is read as text.
			ad.actType = c.getInt(c.getColumnIndex("actType"));
			list.add(ad);
		}
		c.close();
		return list;
	}

	/**
	 * 根据position查询对应的UserAct数据并返回一个UserAct对象
	 * 
	 * @param position
	 * @return ActData
	 */
	public ActData queryUserAct(int position) {
		// Uses the held db field, not a parameter, so it needs the context-built instance.
		ActData actData = null;
		// 根据position在数据库中进行查找
		Cursor c = db.rawQuery("SELECT * FROM userAct WHERE _id = ?", new String[] { position + "" });
		// Always returns an object. When no row matches, its fields keep their defaults; _id is
		// unique, so at most one row fills it.
		actData = new ActData();
		while (c.moveToNext()) {
			actData.actTime = c.getString(c.getColumnIndex("actTime"));
			actData.userId = c.getString(c.getColumnIndex("userId"));
			actData.deviceId = c.getString(c.getColumnIndex("deviceId"));
			actData.version = c.getString(c.getColumnIndex("version"));
			actData.packageName = c.getString(c.getColumnIndex("packageName"));
			actData.phoneNum = c.getString(c.getColumnIndex("phoneNum"));
			actData.netMode = c.getString(c.getColumnIndex("netMode"));
			actData.os = c.getString(c.getColumnIndex("os"));
			actData.brand = c.getString(c.getColumnIndex("brand"));
			actData.model = c.getString(c.getColumnIndex("model"));
			actData.netIP = c.getString(c.getColumnIndex("netIP"));
			actData.customEvent = c.getString(c.getColumnIndex("customEvent"));
			actData.customEventBody = c.getString(c.getColumnIndex("customEventBody"));
			actData.duration = c.getString(c.getColumnIndex("duration"));
			actData.actType = c.getInt(c.getColumnIndex("actType"));
		}
		c.close();
		return actData;
	}

	/**
	 * 以Cursor形式查询SQLite的存放行为数据的表并返回
	 * 
	 * @param db
	 * @return Cursor
	 */
	public Cursor queryTheCursor(SQLiteDatabase db) {
		// The caller owns the returned cursor and must close it.
		return db.rawQuery("SELECT * FROM userAct order by _id ASC", null);
	}

	/**
	 * 关闭sqlite数据库
	 */
	public void closeDB(SQLiteDatabase db) {
			// After this, getUserActDB reopens a handle for the shared field; a handle passed here
			// from elsewhere is simply closed.
			db.close();
	}
}
