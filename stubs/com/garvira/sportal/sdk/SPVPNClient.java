package com.garvira.sportal.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Stand-in for the vendor SSL-VPN client SDK (a VPN gateway client with native code and a
 * VpnService; cannot be had). No packet leaves the machine: a login opens a session when host,
 * user and password are given, and the tunnel is a state that startVPNTunnel sets to connected
 * and announces with the SDK's broadcast (extra MSG_EXTRA_STATE: 1 connecting, 2 connected,
 * 3 error, 0 stopped).
 */
public class SPVPNClient {
    public static final String ACTION_TUNNEL_STATE = "com.garvira.sportal.sdk.vpn.TUNNEL_STATE";
    public static final String ACTION_SESSION_STATE = "com.garvira.sportal.sdk.vpn.SESSION_STATE";
    public static final String MSG_EXTRA_STATE = "com.garvira.sportal.sdk.vpn.MSG_EXTRA_STATE";

    public static class TunnelStatus {
        public int status;
    }

    private static final TunnelStatus tunnelStatus = new TunnelStatus();
    private static String sessionUser;

    /**
     * Opens a gateway session; true when host, user and password are all given.
     */
    public static synchronized boolean login(Context context, String host, String port, String user, String password) {
        if (isEmpty(host) || isEmpty(user) || isEmpty(password)) {
            return false;
        }
        sessionUser = user;
        return true;
    }

    /** A session is open and its tunnel is not up yet. */
    public static synchronized boolean needsVPNTunnel() {
        return sessionUser != null;
    }

    public static synchronized TunnelStatus getTunnelStatus() {
        return tunnelStatus;
    }

    public static void startVPNTunnel(Context context, boolean reconnect, int timeoutSeconds) {
        int status;
        synchronized (SPVPNClient.class) {
            status = sessionUser != null ? 2 : 3;
            tunnelStatus.status = status;
        }
        Intent intent = new Intent(ACTION_TUNNEL_STATE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(MSG_EXTRA_STATE, status);
        context.sendBroadcast(intent);
    }

    public static synchronized void stopTunnel() {
        tunnelStatus.status = 0;
    }

    public static void registVPNTunnelStateReceiver(Context context, BroadcastReceiver receiver) {
        register(context, receiver, ACTION_TUNNEL_STATE);
    }

    public static void registSessionStateReceiver(Context context, BroadcastReceiver receiver) {
        register(context, receiver, ACTION_SESSION_STATE);
    }

    public static void unregistBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    private static void register(Context context, BroadcastReceiver receiver, String action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(action));
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
