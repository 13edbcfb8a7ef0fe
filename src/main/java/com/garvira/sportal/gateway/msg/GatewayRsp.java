package com.garvira.sportal.gateway.msg;

/**
 * Reply of the gateway: an error code (0 = success) and text.
 */
public class GatewayRsp {
    public int errcode;
    public String errmsg;

    public GatewayRsp(int errcode, String errmsg) {
        this.errcode = errcode;
        this.errmsg = errmsg;
    }
}
