package com.garvira.sportal.secid;

/**
 * Part of the stand-in for the vendor SecID sign-in SDK (see SPSecID): an app the portal lists.
 */
public class SPSecIDExtAppInfo {
    public String pkgname;
    public String appid;
}
