package com.ralreno.yiwen.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A versioned preferences file: the first open calls onCreate, an open with a higher version
 * than the stored one calls onUpgrade; the version is then stored.
 */
public abstract class PerferencesHelper {

	private static final String KEY_VERSION = "perferences_version";

	private final SharedPreferences mPref;
	private final int mVersion;
	private boolean mChecked;

	public PerferencesHelper(Context context, String name, int version) {
		mPref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		mVersion = version;
	}

	public abstract void onCreate(SharedPreferences pref);

	public abstract void onUpgrade(SharedPreferences pref, int oldVersion, int newVersion);

	public SharedPreferences getSharedPreferences() {
		if (!mChecked) {
			mChecked = true;
			int old = mPref.getInt(KEY_VERSION, 0);
			if (old == 0) {
				onCreate(mPref);
			} else if (old < mVersion) {
				onUpgrade(mPref, old, mVersion);
			}
			if (old != mVersion) {
				mPref.edit().putInt(KEY_VERSION, mVersion).commit();
			}
		}
		return mPref;
	}
}
