package com.ralreno.yiwen.bean.db;

import android.text.TextUtils;

import com.ralreno.yiwen.MyApplication;

import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Hands out the per-user database (one file per user name, opened through DBOpenHelper). The
 * handle of a file is shared by every helper of that user and reopened when one of them has
 * closed it.
 */
public class DatabaseMan {

    private static DatabaseMan instance;

    private final HashMap<String, SQLiteDatabase> dbs = new HashMap<String, SQLiteDatabase>();

    public static synchronized DatabaseMan getInstance() {
        if (instance == null) {
            instance = new DatabaseMan();
        }
        return instance;
    }

    /**
     * Returns null when no user name is given (before login).
     */
    public synchronized SQLiteDatabase getDB(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String name = key + ".db";
        String path = MyApplication.getInstance().getDatabasePath(name).getPath();
        SQLiteDatabase db = dbs.get(path);
        if (db == null || !db.isOpen()) {
            db = new DBOpenHelper(MyApplication.getInstance(), name).getWritableDatabase();
            dbs.put(path, db);
        }
        return db;
    }
}
