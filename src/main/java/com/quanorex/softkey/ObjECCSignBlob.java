package com.quanorex.softkey;

/*
 * 对应结构：ECCSIGNATUREBLOB，包含签名值 r 和 s
 */
public class ObjECCSignBlob {
    public int rv;
    public byte[] r;
    public byte[] s;
}
