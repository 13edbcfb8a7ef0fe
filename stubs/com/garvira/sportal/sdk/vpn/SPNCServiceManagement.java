package com.garvira.sportal.sdk.vpn;

import android.content.Context;

import com.garvira.sportal.sdk.SPVPNClient;

/**
 * Stand-in for the vendor SSL-VPN SDK's network-connector service (a VPN, cannot be had).
 * Stopping it takes the stand-in tunnel down.
 */
public class SPNCServiceManagement {
    public static void stopNC(Context context) {
        SPVPNClient.stopTunnel();
    }
}
