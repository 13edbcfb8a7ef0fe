package com.ralreno.yiwen.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.yiwen.MyApplication;

/**
 * Settings kept on the device across accounts: whether the next start is the first one of a new
 * install (the user guide is shown then).
 */
public class SettingInfoData {

    private static final String PREFS = "setting_info";
    private static final String KEY_NEW_FIRST_LOAD = "isNewFirstLoad";

    private static SettingInfoData instance;

    private final SharedPreferences sp;

    private SettingInfoData() {
        sp = MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SettingInfoData getInstance() {
        if (instance == null) {
            instance = new SettingInfoData();
        }
        return instance;
    }

    public boolean isNewFirstLoad() {
        return sp.getBoolean(KEY_NEW_FIRST_LOAD, true);
    }

    public void setIsNewFirstLoad(boolean isNewFirstLoad) {
        sp.edit().putBoolean(KEY_NEW_FIRST_LOAD, isNewFirstLoad).commit();
    }
}
