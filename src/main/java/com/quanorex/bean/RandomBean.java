/*
 * Carries two strings, authRandom and vpnKey, through plain getters and setters; both stay null
 * until set.
 */
package com.quanorex.bean;

public class RandomBean {
    private String authRandom;
    private String vpnKey;

    public String getVpnKey() {
        return vpnKey;
    }

    public void setVpnKey(String vpnKey) {
        this.vpnKey = vpnKey;
    }

    public String getAuthRandom() {
        return authRandom;
    }

    public void setAuthRandom(String authRandom) {
        this.authRandom = authRandom;
    }
}
