package com.garvira.sportal.secid;

import java.util.List;

/**
 * Part of the stand-in for the vendor SecID sign-in SDK (see SPSecID): the user data a login returns.
 */
public class SPSecIDUserInfo {
    public List<SPSecIDExtAppInfo> apps;
    public String bind_dev_list;
    public int req_code;
    public String access_token;
    public String host;
    public int port;
    public String username;
    public boolean otp_offline;
    public long otp_offset;
}
