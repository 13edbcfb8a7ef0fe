/*
 * Logs any uncaught exception and then passes it on to the handler that was the default before
 * init. getInstance gives the one shared handler, and init must run once for it to take effect.
 */
package com.minolio.utils;

import android.content.Context;

/**
 * Logs an uncaught exception with the info-gathering SDK's log, then hands it on to the handler
 * that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // This check makes a repeated init a no-op. Without it, the handler would save itself as
        // the previous one and call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // This goes through LogUtil, so the trace is only written when LogUtil.DEBUG is set. The
        // exception is passed on either way.
        LogUtil.e("CrashHandler", android.util.Log.getStackTraceString(ex));
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
