package com.garvira.sportal.sdk;

/**
 * Stand-in for the vendor SSL-VPN SDK's tool class (cannot be had). The stand-in keeps no VPN log,
 * so there is nothing to flush.
 */
public class SPVPNTool {
    public static void setLogFlush() {
    }
}
