/*
 * Reports whether the device has an active, connected network. A null context or a missing
 * ConnectivityManager counts as offline.
 */
package com.quanorex.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network availability check made before each auth-server request.
 */
public class ConnectUtil {
    public static boolean isConnenct(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Having an active network is not enough; it must also report isConnected to give true.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
