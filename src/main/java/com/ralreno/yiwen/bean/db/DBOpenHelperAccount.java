/*
 * Opens the account database encrypted with SQLCipher and, the first time the file is created,
 * creates the account, login and local_contacts tables. When an existing file will not open with
 * KEY, getWritableDatabase first tries an in-place cipher migration. If that also throws, it moves
 * the file aside, exports it into a new keyed file at the original path, and then opens it again.
 * onUpgrade is empty, so raising DBVERSION changes no schema.
 */
package com.ralreno.yiwen.bean.db;

import android.content.Context;

import com.ralreno.yiwen.MyApplication;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 账号信息OpenHelper
 */
public class DBOpenHelperAccount extends SQLiteOpenHelper {

	public static final String DB_NAME = "accounts.db"; // 保存的数据库文件名

	public static final int DBVERSION = 4; // 数据库版本
	public static final String KEY = "YOUR_DB_KEY"; // 数据库加密密码

	public DBOpenHelperAccount(Context context) {
		super(context, DB_NAME, null, DBVERSION);

		// 加载本地数据库的lib库
		SQLiteDatabase.loadLibs(context);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {

		// 创建保存账号、登录信息数据表
		// 创建账号数据表
		sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS account (_id INTEGER primary key autoincrement, "
				+ "username TEXT, password TEXT, lasttime TEXT, timestamp TEXT, isautologin TEXT,"
				+ " bindphonenumber TEXT, nationalNumber TEXT, bindemail TEXT, tag TEXT, lastlogintime TEXT,imusername TEXT,impassword TEXT,sipusername TEXT,sippassword TEXT)");

		// 创建登录信息数据表
		sqLiteDatabase
				.execSQL("CREATE TABLE IF NOT EXISTS login (_id INTEGER primary key autoincrement, "
						+ "username TEXT, password TEXT,nationalNumber TEXT, lastlogintime TEXT)");

		// 创建本地联系人表
		sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS local_contacts (_id INTEGER primary key autoincrement, "
				+ "contactid TEXT, contactname TEXT, mobiles TEXT, nameidx TEXT )");
	}

	/**
	 * Hands callers the keyed database without passing the key. An existing file that fails to
	 * open goes through the repair steps below.
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {

		File dbPath = MyApplication.getInstance().getDatabasePath(DB_NAME); // 获取databases目录下账号数据库文件的路径
		if (dbPath.exists()) { // 如果数据库文件存在

			SQLiteDatabase db = null;
			try {
				db = super.getWritableDatabase(KEY);
			} catch (Exception e) {
				// 打开失败时，先尝试迁移旧版加密格式，仍失败则把未加密的旧库导出为加密库

				try {
					// 用密钥打开并迁移旧版加密格式
					SQLiteDatabase.openOrCreateDatabase(dbPath.getPath(), KEY, null, new SQLiteDatabaseHook() {
						@Override
						public void preKey(SQLiteDatabase database) {
							// preKey runs before the helper applies its key, so the key is set
							// here first; cipher_migrate then rewrites a file made with older
							// SQLCipher settings.
							database.rawExecSQL("PRAGMA key='" + KEY + "'");
							database.rawExecSQL("PRAGMA cipher_migrate");
						}

						@Override
						public void postKey(SQLiteDatabase database) {
						}
					}).close();
				} catch (Exception ex) {
					final File tempFile = new File(dbPath.getPath() + ".temp");
					// Moving the file frees the original path, so the ATTACH below creates a fresh
					// encrypted file there.
					dbPath.renameTo(tempFile);
					SQLiteDatabase database = null;
					boolean exported = false;
					try {
						// An empty key opens the moved file without encryption. Any failure in the
						// export is swallowed; the temp file is deleted in the finally block only
						// after a complete export, otherwise it is moved back.
						database = SQLiteDatabase.openDatabase(tempFile.getPath(), "", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
						// 附加加密数据库
						database.execSQL("ATTACH DATABASE '" + dbPath.getPath() + "' AS encrypted KEY '" + KEY + "';");
						// 导出数据库
						database.rawExecSQL("SELECT sqlcipher_export('encrypted');");
						// 分离加密数据库
						database.execSQL("DETACH DATABASE encrypted;");
						exported = true;
					} catch (Exception ignore) {
					} finally {
						if (database != null) {
							database.close();
						}
						// On success only the moved copy is removed. On failure the half-written
						// encrypted file is deleted and the moved copy is put back.
						if (exported) {
							tempFile.delete();
						} else if (tempFile.exists()) {
							dbPath.delete();
							tempFile.renameTo(dbPath);
						}
					}
				}

				// This retry sits outside the inner try blocks, so if migration and export both
				// failed its exception reaches the caller.
				db = super.getWritableDatabase(KEY);
			}

			return db;
		} else {

			// 调用上面的onCreate(SQLiteDatabase sqLiteDatabase)方法创建加密数据库
			return super.getWritableDatabase(KEY);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

	}
}
