package com.garvira.sportal.jni;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the secure portal's native command bridge (vendor native code that cannot be had).
 * Commands are logged and not executed.
 */
public class SPLibBridge {
    public static void loopbackExeCmdEx(String cmd, JSONObject args) {
        Log.i("SPLibBridge", "stand-in: " + cmd + " " + args);
    }
}
