package com.garvira.sportal.jni;

import android.util.Log;

/**
 * Stand-in for the secure-portal SDK's native library loader (vendor native code that cannot be
 * had). It loads no library: it only records which library was asked for.
 */
public class LibSecurePortal {
    public static void systemLoadLibrary(String name) {
        Log.i("LibSecurePortal", "stand-in: native library not loaded: " + name);
    }
}
