/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabaseHook: called around the (unused)
 * keying step when SQLiteDatabase.openOrCreateDatabase opens a file.
 */
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
