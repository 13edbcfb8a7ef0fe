/*
 * Answers connectivity questions through the system ConnectivityManager. The instance methods use
 * the context given at construction and hand off to the static helpers. Those helpers report
 * connected only when a NetworkInfo exists and its isConnected is true. The static checks need no
 * instance. getNetType reads the application object instead of a passed context and maps the
 * active network to a short label.
 */
package com.ralreno.yiwen.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ralreno.yiwen.MyApplication;

/**
 * Whether the device has a working mobile or Wi-Fi connection.
 */
public class NetworkStatusCheck {

    private final Context context;

    public NetworkStatusCheck(Context context) {
        this.context = context;
    }

    public boolean checkMobileNetStatus() {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    public boolean checkWifiNetStatus() {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public boolean checkNetWorkAvliable() {
        return isNetworkConnected(context);
    }

    /**
     * Returns false for a null context, a missing ConnectivityManager or no active network, so
     * NetWorkStateReceiver can call it without checks of its own.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The kind of the active connection: "wifi", "2g", "3g", "4g", "5g", or "" when there is none
     * or it is of another kind.
     */
    public static String getNetType() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any connected type other than Wi-Fi reaches this switch. Every subtype not listed falls
        // to "3g", while NETWORK_TYPE_UNKNOWN yields the empty string.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "";
            default:
                return "3g";
        }
    }

    /**
     * Asks about one network type rather than the active one, so Wi-Fi and mobile can each report
     * connected at the same time. It needs a non-null context.
     */
    private static boolean isConnected(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(type);
        return info != null && info.isConnected();
    }
}
