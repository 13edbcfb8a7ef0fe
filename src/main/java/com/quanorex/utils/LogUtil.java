/*
 * Wraps android.util.Log so that verbose, debug, info, warning and error messages are written only
 * while the debug flag is set. The flag starts false, and init copies it from the app's debuggable
 * flag. Nothing is logged until init runs with a context from a debuggable build.
 */
package com.quanorex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class LogUtil {
    /**
     * The field is public and not final, so any code can assign it directly and change logging
     * without going through init.
     */
    public static boolean isDebug;

    public static void init(Context mContext) {
        isDebug = isApkDebugable(mContext);
    }

    public static boolean isDebug() {
        return isDebug;
    }

    // Does nothing; the debug state follows the app's debuggable flag read in init()
    public static void setDebug(boolean debug) {
    }

    private static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit of the application info flags. The bit is set only for
            // builds marked debuggable.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        // Reached when reading the application info throws, which leaves logging turned off.
        return false;
    }

    /**
     * Each overload checks the flag at call time. Callers still build the message string even when
     * it is dropped.
     */
    public static void v(String tag, String msg) {
        if (isDebug)
            Log.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (isDebug)
            Log.v(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        if (isDebug)
            Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (isDebug)
            Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (isDebug)
            Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        if (isDebug)
            Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (isDebug)
            Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        if (isDebug)
            Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isDebug)
            Log.e(tag, msg, tr);
    }
}
