/*
 * Writes error, debug and info messages to the Android log, but only while the public DEBUG flag
 * is true. Otherwise every call is dropped.
 */
package com.minolio.utils;

import android.util.Log;

/**
 * Log of the info-gathering SDK; silent unless DEBUG is set.
 */
public class LogUtil {
    /**
     * False by default. The host sets it to true to see any output, including CrashHandler's stack
     * traces.
     */
    public static boolean DEBUG = false;

    public static void e(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into the text "null", so Log always gets a
            // non-null string.
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
