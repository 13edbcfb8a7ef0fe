/*
 * Stores string, boolean and int values in one private SharedPreferences file through a single
 * shared instance. The first context passed to getInstance creates the preferences and editor, and
 * later contexts are ignored. Every setter writes through the same editor and commits at once, and
 * every getter returns a fixed default when the key is absent.
 */
package com.quanorex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private static final String DEFAULT_PREFS_NAME = "MSAPREFS";
    public static final String PREF_CRED_EXIST = "isCredentialExist";
    public static final String INPUT_PIN_ACCOUNT = "inputPinAccount";
    private static SPUtil spUtil;

    public static final String IS_B_USER_CERT = "isBUserCert"; // 是否为B端用户证书

    /**
     * 账号类型
     */
    public static final String ACCOUNT_TYPE = "accountType";

    public static final String PREF_USERPIN = "UserPin";
    /**
     * The field is public and not final, so changing it changes the default that getIntItem
     * returns for every missing key.
     */
    public static int DEFULT_PIN_ACCOUNT = 5;

    private SPUtil(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(DEFAULT_PREFS_NAME, Context.MODE_PRIVATE);
        // One editor is created and reused for all writes, rather than a new edit() per call.
        this.editor = preferences.edit();
    }

    public synchronized static SPUtil getInstance(Context context) {
        if (spUtil == null)
            spUtil = new SPUtil(context);
        return spUtil;
    }

    public String getStringItem(String key) {
        return preferences.getString(key, null);
    }

    public void setStringItem(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored before the method returns.
        editor.commit();
    }

    public boolean getBooleanItem(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBooleanItem(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public int getIntItem(String key) {
        // The default applies to any int key, not only PIN counts. A key never set returns 5
        // unless DEFULT_PIN_ACCOUNT has been changed.
        return preferences.getInt(key, DEFULT_PIN_ACCOUNT);
    }

    public void setIntItem(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }
}
