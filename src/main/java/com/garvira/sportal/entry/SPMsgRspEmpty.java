package com.garvira.sportal.entry;

/**
 * Reply of a secure-portal request that carries no data: an error code (0 = success) and text.
 */
public class SPMsgRspEmpty {
    public int errcode;
    public String errmsg;

    public SPMsgRspEmpty(int errcode, String errmsg) {
        this.errcode = errcode;
        this.errmsg = errmsg;
    }
}
