/*
 * Public fields for block cipher setup: iv bytes and length, padding, feedback bits.
 */
package com.quanorex.softkey;

public class ObjBlockCipherParam {
    public int rv;
    public byte[] iv;
    public int ivLen;
    public int paddingType;
    public int feedBitLen;
}
