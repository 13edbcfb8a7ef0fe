package com.garvira;

import android.util.Log;

/**
 * Verbose log of the secure-portal classes.
 */
public class PLog {
    private static final String TAG = "SPortal";

    public static void v(Throwable e) {
        Log.v(TAG, String.valueOf(e), e);
    }
}
