/*
 * Public key fields: algorithm id, bit length, x_n and y_e bytes, rv.
 */
package com.quanorex.softkey;

public class ObjPubKeyBlob {
    public int rv;
    public int algID;
    public int bitLen;
    public byte[] x_n;
    public byte[] y_e;
}
