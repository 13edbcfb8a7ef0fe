/*
 * Reads network type, package, version code, device and subscriber ids, Wi-Fi MAC and API level
 * from Android system services. Each method is independent and returns text, with "" in place of
 * any value the platform withholds or cannot supply.
 */
package com.minolio.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device and app facts recorded with each event. A value that cannot be read is "".
 */
public class GetAppInfo {

    /** "WIFI", "MOBILE", another network's type name, or "" without a network. */
    public static String getNetMode(Context context) {
        // A missing ConnectivityManager and a missing active network both end in the same ""
        // result as having no connection.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        // The type name is upper-cased, so a name reported as "mobile" comes back as "MOBILE".
        return info.getTypeName() == null ? "" : info.getTypeName().toUpperCase();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The integer version code is returned as text, for example 42 becomes "42". If the
            // package lookup fails, the result is "".
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Without the phone-state permission, getDeviceId throws SecurityException, which is turned
     * into "". A null id also gives "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        // The application context is used to get the WifiManager. Each null along the way
        // (manager, connection info, address) falls through to "".
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /**
     * Returns the platform API level as text, for example "28".
     */
    public static String getSDKVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
