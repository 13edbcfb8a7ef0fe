/*
 * Caches organization records in the per-user org table and counts people for them in the member
 * table. findAll builds an Orgnization per row and fills its count by calling
 * selectCountFromMember for that enterprise code. findRealOrg instead fills count from the number
 * of matching org rows. Read methods catch and log errors, while selectCountFromMember and delAll
 * let them propagate.
 */
package com.ralreno.yiwen.bean.db;

import android.database.Cursor;

import com.ralreno.yiwen.bean.Orgnization;
import com.ralreno.yiwen.utils.Log;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 企业缓存
 * 
 */
public class OrgHelper {
    private SQLiteDatabase db;

    public OrgHelper(String userId) {
        DatabaseMan databaseMan = DatabaseMan.getInstance();
        // first open the database
        db = databaseMan.getDB(userId);
    }

    /**
     * Returns one Orgnization per org row with its member count. The list is empty when the table
     * is empty or an error is caught; the method returns null only if the query yields no cursor.
     */
    public ArrayList<Orgnization> findAll() {
        ArrayList<Orgnization> data = new ArrayList<Orgnization>();
        Cursor myCursor = null;
        try {

            String sqlStr = "select * from org";
            myCursor = db.rawQuery(sqlStr, null);

            if (myCursor == null)
                return null;
            if (myCursor != null && myCursor.moveToFirst()) {
                do {
                    Orgnization mmi = new Orgnization();
                    
                    mmi.setId(myCursor.getLong(myCursor.getColumnIndex("_id")));
                    mmi.setEnter_code(myCursor.getString(myCursor.getColumnIndex("enter_code")));
                    mmi.setEnter_name(myCursor.getString(myCursor.getColumnIndex("enter_name")));
                    mmi.setReal_name(myCursor.getString(myCursor.getColumnIndex("real_name")));
                    mmi.setAdditional(myCursor.getString(myCursor.getColumnIndex("additional")));
                    // A null department makes selectCountFromMember use an exact enter_code match;
                    // an empty or null code counts the whole member table.
                    mmi.setCount(String.valueOf(selectCountFromMember(mmi.getEnter_code(), null)));
                    
                    data.add(mmi);

                } while (myCursor.moveToNext());
            }
        } catch (Exception r) {
            Log.e("com.ralreno.yiwen", r.getMessage(), r);
        } finally {
            if (myCursor != null)
                myCursor.close();
        }


        return data;
    }

    /**
     * @description: 根据的公司的code和部门的id查询该部门下有多少人员
     * @param: @param departmentId
     * @param: @param enter_code
     * @param: @return
     * @return: int
     */
    public int selectCountFromMember(String enter_code, String departmentId) {
        // Picks the query by which arguments are non-empty. With both, enter_code is matched as a
        // substring, so code "A1" also counts members of "XA12". With only a code, the match is
        // exact; with neither, all members are counted. Exceptions are not caught here.
        int count = 0;
        Cursor cursor = null;
        if (departmentId != null && departmentId.length() > 0 && enter_code != null
                && enter_code.length() > 0) {
            cursor = db.rawQuery(
                    "select count(*) from member where dptmt_id=? and enter_code like ?",
                    new String[] { departmentId, "%" + enter_code + "%" });
        } else {
            if (enter_code != null && enter_code.length() > 0) {
                cursor = db.rawQuery("select count(*) from member where enter_code=?",
                        new String[] { enter_code });
            } else {
                cursor = db.rawQuery("select count(*) from member", null);
            }
        }
        if (cursor == null) {
            return 0;
        }

        if (cursor != null) {
            if (cursor.moveToFirst())
                count = cursor.getInt(0);
            cursor.close();
        }

        return count;
    }

    /**
     * Returns the enter_name of the first row with this code, or "" when none matches or an error
     * is caught.
     */
    public String findOrg(String enterCode) {
        String string = "";
        Cursor c = null;
        try {
            c = db.rawQuery("select * from org where enter_code = ?", new String[] { enterCode });
            if (c != null) {
                if (c != null && c.moveToFirst()) {
                        string = c.getString(c.getColumnIndex("enter_name"));
                }
            } else {
                string = "";
            }
        } catch (Exception r) {
            Log.e("com.ralreno.yiwen", r.getMessage(), r);
        } finally {
            if (c != null)
                c.close();
        }

        return string;

    }


    /**
     * Returns the last matching row whose additional column is null or equals
     * Orgnization.ADDITIONAL_REAL_ENT, or null when none matches. Its count is the number of such
     * rows, not a member count as in findAll.
     */
    public Orgnization findRealOrg(String enterCode) {
        Orgnization orgnization = null;
        Cursor c = null;
        try {
            String sqlStr = "select * from org where (additional is null or additional = '" + Orgnization.ADDITIONAL_REAL_ENT + "') and enter_code = ?";
            c = db.rawQuery(sqlStr, new String[] { enterCode });

            if (c == null)
                return null;
            if (c != null && c.moveToFirst()) {
                do {
                    orgnization = new Orgnization();
                    
                    orgnization.setId(c.getLong(c.getColumnIndex("_id")));
                    orgnization.setEnter_code(c.getString(c.getColumnIndex("enter_code")));
                    orgnization.setEnter_name(c.getString(c.getColumnIndex("enter_name")));
                    orgnization.setReal_name(c.getString(c.getColumnIndex("real_name")));
                    orgnization.setAdditional(c.getString(c.getColumnIndex("additional")));
                    orgnization.setCount(String.valueOf(c.getCount()));

                } while (c.moveToNext());
            }
        } catch (Exception r) {
            Log.e("com.ralreno.yiwen", r.getMessage(), r);
        } finally {
            if (c != null)
                c.close();
        }
        return orgnization;
    }
    
    /**
     * Empties the org table; unlike the read methods, this lets errors reach the caller.
     */
    public void delAll() {
        db.execSQL("delete from org");
    }
}
