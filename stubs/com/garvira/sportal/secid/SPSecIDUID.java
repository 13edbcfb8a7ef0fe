package com.garvira.sportal.secid;

/**
 * Part of the stand-in for the vendor SecID sign-in SDK (see SPSecID): the stored identity of a user.
 */
public class SPSecIDUID {
    public String svr_host;
    public int svr_port;
    public String username;
    public boolean otp_offline;
    public long offset_time;
}
