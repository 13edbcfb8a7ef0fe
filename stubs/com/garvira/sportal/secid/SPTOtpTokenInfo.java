package com.garvira.sportal.secid;

/**
 * Part of the stand-in for the vendor SecID sign-in SDK (see SPSecID): a time-based one-time password.
 */
public class SPTOtpTokenInfo {
    public int errcode;
    public String token;
    public int left;
}
