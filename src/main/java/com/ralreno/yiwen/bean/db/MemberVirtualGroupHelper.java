/*
 * Gives one user's database, fetched from DatabaseMan at construction, a way to empty the
 * member_virtual table; close() nulls the handle, so call it only after any delAll().
 */
package com.ralreno.yiwen.bean.db;

import net.sqlcipher.database.SQLiteDatabase;

public class MemberVirtualGroupHelper {

    private SQLiteDatabase db;
	public MemberVirtualGroupHelper(String userId) {
        DatabaseMan databaseMan = DatabaseMan.getInstance();
        db = databaseMan.getDB(userId);
    }

    public void close() {
        if (db != null && db.isOpen()) {
            db.close();
            db = null;
        }
    }
    
    public void delAll() {
        db.execSQL("delete from member_virtual");
    }

}
