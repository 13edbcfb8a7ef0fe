/*
 * Stores and reads terminal customization records in the terminal_cstm table, keyed by language.
 * The first call to getInstance with a non-empty name creates one shared instance, and that
 * instance opens its database handle through DatabaseMan. Every other method works on that handle.
 * add writes one row stamped with the current time. findAllCstmInfo and findCstmInfoByKey read the
 * rows for one language, and delAll empties the table.
 */
package com.ralreno.yiwen.bean.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.ralreno.yiwen.bean.CstmInfoData;
import com.ralreno.yiwen.utils.DateUtil;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * @Description:
 *               <p>
 *               终端定制信息帮助类
 *               </p>
 */
public class TerminalCstmHelper {
    /**
     * Shared across the process and never reset, so the first non-empty database name passed to
     * getInstance decides which database every caller uses.
     */
    private static TerminalCstmHelper instance = null;
    private String dbName;
    private SQLiteDatabase db;

    private TerminalCstmHelper() {
    }

    private TerminalCstmHelper(String dbNameTmp) {
        setDbName(dbNameTmp);
    }

    /**
     * Returns null for a null or empty name. Otherwise it returns the single instance, so
     * getInstance("a") followed by getInstance("b") gives back the same helper, still bound to
     * database a.
     */
    public static TerminalCstmHelper getInstance(String dbNameTmp) {
        if (!TextUtils.isEmpty(dbNameTmp)) {
            if (instance == null) {
                instance = new TerminalCstmHelper(dbNameTmp);
            }
            return instance;
        } else {
            return null;
        }
    }

    /**
     * Opens the handle only once: if db is already set, the new name is ignored and dbName keeps
     * its old value.
     */
    private void setDbName(String dbNameTmp) {
        if (db == null) {
            dbName = dbNameTmp;
            db = DatabaseMan.getInstance().getDB(dbName);
        }
    }

    /**
     * False for any instance from getInstance, since that method rejects empty names before
     * constructing.
     */
    public boolean dbNameIsEmpty() {
        return TextUtils.isEmpty(dbName);
    }

    /**
     * @Function:com.ralreno.yiwen.bean.db.TerminalCstmHelper.add
     * @Description:
     * 
     *                    <p>
     *                    将定制信息插入本地
     *                    </p>
     * @param infoData
     * @return: void
     * 
     */
    public void add(CstmInfoData infoData) {
        try {
            // Taken before the transaction starts, with '-' as the date separator and ':' as the
            // time separator.
            String updateTime = DateUtil
                    .getFullDateTimeString("-", ":");
            // The single insert runs in a transaction. If execSQL throws, setTransactionSuccessful
            // is skipped, endTransaction rolls back and the exception reaches the caller.
            db.beginTransaction();
            // The column order in the statement must match the value array. Nothing checks for an
            // existing row with the same lang, so repeated calls add more rows.
            db.execSQL(
                    "insert into terminal_cstm (lang, appName, appShortName, appCom, "
                            + "username, nickname, notify, setting, pulldown, update_time) "
                            + "values (?,?,?,?,?,?,?,?,?,?)",
                    new Object[] { infoData.lang, infoData.appName,
                            infoData.appShortName, infoData.appCom,
                            infoData.username, infoData.nickname,
                            infoData.notify, infoData.setting,
                            infoData.pulldown, updateTime });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @Function:com.ralreno.yiwen.bean.db.TerminalCstmHelper.findAllCstmInfo
     * @Description:
     * 
     *                     <p>
     *                     查询所有定制信息
     *                     </p>
     * @param lang
     * @return: CstmInfoData
     * 
     */
    public CstmInfoData findAllCstmInfo(String lang) {
        // Never returns null: with no matching row the caller gets an empty CstmInfoData whose
        // fields keep their defaults.
        CstmInfoData infoData = new CstmInfoData();

        Cursor cursor = db.rawQuery(
                "select * from terminal_cstm where lang = ?",
                new String[] { lang });
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Each matching row overwrites the same object, so when one lang has several rows,
                // the last row read wins. update_time is not read back.
                do {
                    infoData.lang = cursor.getString(cursor
                            .getColumnIndex("lang"));
                    infoData.appName = cursor.getString(cursor
                            .getColumnIndex("appName"));
                    infoData.appShortName = cursor.getString(cursor
                            .getColumnIndex("appShortName"));
                    infoData.appCom = cursor.getString(cursor
                            .getColumnIndex("appCom"));
                    infoData.username = cursor.getString(cursor
                            .getColumnIndex("username"));
                    infoData.nickname = cursor.getString(cursor
                            .getColumnIndex("nickname"));
                    infoData.notify = cursor.getString(cursor
                            .getColumnIndex("notify"));
                    infoData.setting = cursor.getString(cursor
                            .getColumnIndex("setting"));
                    infoData.pulldown = cursor.getString(cursor
                            .getColumnIndex("pulldown"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return infoData;
    }

    /**
     * @Function:com.ralreno.yiwen.bean.db.TerminalCstmHelper.findCstmInfoByKey
     * @Description:
     * 
     *                        <p>
     *                        通过字段查询对应信息
     *                        </p>
     * @param key
     * @param lang
     * @return: String
     * 
     */
    public String findCstmInfoByKey(String key, String lang) {
        // Stays empty when no row matches. With several rows, the last row's value is returned.
        String value = "";
        // key goes into the select list and is also used to locate the result column, so it must
        // be an exact column name of terminal_cstm.
        String sql = "select " + key
                + " from terminal_cstm where lang = ?";
        Cursor cursor = db.rawQuery(sql,
                new String[] { lang });
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    value = cursor.getString(cursor.getColumnIndex(key));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return value;
    }

    /**
     * @Function:com.ralreno.yiwen.bean.db.TerminalCstmHelper.delAll
     * @Description:
     * 
     *                  <p>
     *                  清空定制信息
     *                  </p>
     * @return: void
     * 
     */
    public void delAll() {
        // A null where clause removes every row.
        db.delete("terminal_cstm", null, null);
    }

}
