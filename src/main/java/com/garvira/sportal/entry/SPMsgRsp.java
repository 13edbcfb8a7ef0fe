package com.garvira.sportal.entry;

/**
 * Reply of a secure-portal request with its data.
 */
public class SPMsgRsp<T> extends SPMsgRspEmpty {
    private final T data;

    public SPMsgRsp(int errcode, String errmsg, T data) {
        super(errcode, errmsg);
        this.data = data;
    }

    public T data() {
        return data;
    }
}
