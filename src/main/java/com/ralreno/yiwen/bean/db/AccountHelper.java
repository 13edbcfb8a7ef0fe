/*
 * Reads and writes the accounts database through a SQLCipher handle opened when the helper is
 * built. Account rows hold everything kept about an account that has logged in. Login rows hold
 * only the name, password, national number and last login time of recent logins. Rows are added
 * whole by addAccount and addLogin and later changed a few columns at a time by the modify and
 * update methods. These match rows by username, except updatePassword, which also matches on the
 * bound number.
 */
package com.ralreno.yiwen.bean.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.AccountDataStruct;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The accounts database (accounts.db): the account table keeps each account that has logged in
 * (passwords, IM / SIP credentials, bound number, sync times), the login table the recent logins
 * offered on the login screen.
 */
public class AccountHelper {

    /**
     * Each new AccountHelper opens its own handle through a new DBOpenHelperAccount.
     */
    private final SQLiteDatabase db;

    public AccountHelper() {
        db = new DBOpenHelperAccount(MyApplication.getInstance()).getWritableDatabase();
    }

    public List<AccountDataStruct> findAll() {
        List<AccountDataStruct> list = new ArrayList<AccountDataStruct>();
        // Ordering by _id lists accounts in insertion order, oldest first. Each column is looked
        // up by name, so the order of columns in the table does not matter.
        Cursor c = db.rawQuery("select * from account order by _id", null);
        try {
            while (c.moveToNext()) {
                AccountDataStruct acc = new AccountDataStruct();
                acc.setUsername(c.getString(c.getColumnIndex("username")));
                acc.setPassword(c.getString(c.getColumnIndex("password")));
                acc.setLasttime(c.getString(c.getColumnIndex("lasttime")));
                acc.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
                acc.setIsautologin(c.getString(c.getColumnIndex("isautologin")));
                acc.setBindphonenumber(c.getString(c.getColumnIndex("bindphonenumber")));
                acc.setNationalNumber(c.getString(c.getColumnIndex("nationalNumber")));
                acc.setBindemail(c.getString(c.getColumnIndex("bindemail")));
                acc.setTag(c.getString(c.getColumnIndex("tag")));
                acc.setLastLoginTime(c.getString(c.getColumnIndex("lastlogintime")));
                acc.setIMUsername(c.getString(c.getColumnIndex("imusername")));
                acc.setIMPassword(c.getString(c.getColumnIndex("impassword")));
                acc.setSIPUsername(c.getString(c.getColumnIndex("sipusername")));
                acc.setSIPPassword(c.getString(c.getColumnIndex("sippassword")));
                list.add(acc);
            }
        } finally {
            // The finally block closes the cursor even when a column read throws.
            c.close();
        }
        return list;
    }

    /** The recent logins, the latest first. */
    public List<AccountDataStruct> findRecentLogin() {
        List<AccountDataStruct> list = new ArrayList<AccountDataStruct>();
        // _id desc breaks ties between equal lastlogintime values, so the row added later comes
        // first.
        Cursor c = db.rawQuery("select * from login order by lastlogintime desc, _id desc", null);
        try {
            while (c.moveToNext()) {
                AccountDataStruct acc = new AccountDataStruct();
                acc.setUsername(c.getString(c.getColumnIndex("username")));
                acc.setPassword(c.getString(c.getColumnIndex("password")));
                acc.setNationalNumber(c.getString(c.getColumnIndex("nationalNumber")));
                acc.setLastLoginTime(c.getString(c.getColumnIndex("lastlogintime")));
                list.add(acc);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void addAccount(AccountData acc) {
        ContentValues values = new ContentValues();
        values.put("username", acc.getUsername());
        values.put("password", acc.getPassword());
        values.put("lasttime", acc.getLasttime());
        values.put("timestamp", acc.getTimestamp());
        values.put("isautologin", acc.getIsautologin());
        values.put("bindphonenumber", acc.getBindphonenumber());
        values.put("nationalNumber", acc.getNationalNumber());
        values.put("bindemail", acc.getBindemail());
        values.put("tag", acc.getTag());
        values.put("lastlogintime", acc.getLastLoginTime());
        values.put("imusername", acc.getIMUsername());
        values.put("impassword", acc.getIMPassword());
        values.put("sipusername", acc.getSIPUsername());
        values.put("sippassword", acc.getSIPPassword());
        // Nothing here looks for an existing row with the same username before inserting. The
        // modify methods later update every row whose username matches.
        db.insert("account", null, values);
    }

    public void addLogin(AccountData acc) {
        ContentValues values = new ContentValues();
        values.put("username", acc.getUsername());
        values.put("password", acc.getPassword());
        values.put("nationalNumber", acc.getNationalNumber());
        values.put("lastlogintime", acc.getLastLoginTime());
        // As with addAccount, nothing here checks for an existing login row before inserting.
        db.insert("login", null, values);
    }

    /** The head-picture timestamp stored for the account, or null. */
    public String findTimestamp(String username) {
        // The username is bound as a ? argument rather than pasted into the SQL. If several rows
        // match, moveToFirst reads the first one the query returns.
        Cursor c = db.rawQuery("select timestamp from account where username = ?", new String[]{username});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private void updateAccount(ContentValues values, String username) {
        // All the account-only updates go through here, so they never touch login rows. A username
        // with no matching row updates nothing and raises no error, because the count returned by
        // update is ignored.
        db.update("account", values, "username = ?", new String[]{username});
    }

    /** The time of the last org-chart sync. */
    public void modifyLastTime(String lasttime, String username) {
        ContentValues values = new ContentValues();
        values.put("lasttime", lasttime);
        updateAccount(values, username);
    }

    public void modifyTimeStamp(String timestamp, String username) {
        ContentValues values = new ContentValues();
        values.put("timestamp", timestamp);
        updateAccount(values, username);
    }

    public void modifyBindPhoneNumber(String bindphonenumber, String username) {
        ContentValues values = new ContentValues();
        values.put("bindphonenumber", bindphonenumber);
        updateAccount(values, username);
    }

    public void updateTag(String tag, String username) {
        ContentValues values = new ContentValues();
        values.put("tag", tag);
        updateAccount(values, username);
    }

    /**
     * Changes only the account row; modifyLastLogin does the same job for the login table.
     */
    public void modifyLastLoginAcc(String lastlogintime, String password, String username) {
        ContentValues values = new ContentValues();
        values.put("lastlogintime", lastlogintime);
        values.put("password", password);
        updateAccount(values, username);
    }

    public void updateIMandSIP(String imUsername, String imPassword, String sipUsername, String sipPassword,
                               String username) {
        ContentValues values = new ContentValues();
        values.put("imusername", imUsername);
        values.put("impassword", imPassword);
        values.put("sipusername", sipUsername);
        values.put("sippassword", sipPassword);
        updateAccount(values, username);
    }

    /**
     * Changes the login row instead of the account row, and also records nationalNumber.
     */
    public void modifyLastLogin(String lastlogintime, String password, String nationalNumber, String username) {
        ContentValues values = new ContentValues();
        values.put("lastlogintime", lastlogintime);
        values.put("password", password);
        values.put("nationalNumber", nationalNumber);
        db.update("login", values, "username = ?", new String[]{username});
    }

    /**
     * A changed password is stored for the account and for the recent login, whether that was made
     * with the user name or with the bound number.
     */
    public void updatePassword(String password, String username, String bindphonenumber) {
        ContentValues values = new ContentValues();
        values.put("password", password);
        // With no bound number, the username is used in its place and both placeholders get the
        // same value. For example, username "abc" with an empty bound number gives args {"abc",
        // "abc"}.
        if (bindphonenumber == null || bindphonenumber.length() == 0) {
            bindphonenumber = username;
        }
        String[] args = new String[]{username, bindphonenumber};
        // An account row matches when its username is the one given or when its bindphonenumber
        // equals the bound number.
        db.update("account", values, "username = ? or bindphonenumber = ?", args);
        // Login rows keep only a username, so the bound number is compared with that column. A
        // login made by typing the bound number is therefore found under it.
        db.update("login", values, "username = ? or username = ?", args);
    }
}
