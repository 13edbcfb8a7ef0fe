package com.quanorex.bean;

/**
 * Error of an auth-server reply: the server's errorCode (null for a local failure) and its text.
 */
public class NetReqErrorBean {
    private String errorCode;
    private String errorMsg;

    public NetReqErrorBean(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
