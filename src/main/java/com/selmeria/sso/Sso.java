package com.selmeria.sso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One SSO key and its parts. The make time is "yyyyMMddHHmmss": unless set, it is fixed at its
 * first read to now plus the expiry, so a new key carries its expiry time and a check compares
 * the key's time with now.
 */
public class Sso {
    private String domain;
    private String username;
    private String privateKey;
    private String ssoKey;
    private String makeTime;
    /** Minutes the key stays valid. */
    private int expired;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getSsoKey() {
        return ssoKey;
    }

    public void setSsoKey(String ssoKey) {
        this.ssoKey = ssoKey;
    }

    public String getMakeTime() {
        if (makeTime == null) {
            Date time = new Date(System.currentTimeMillis() + expired * 60000L);
            makeTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(time);
        }
        return makeTime;
    }

    public void setMakeTime(String makeTime) {
        this.makeTime = makeTime;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }
}
