/*
 * Nests an ObjPubKeyBlob and ObjCipherBlob beside encrypted private key bytes and ints.
 */
package com.quanorex.softkey;

public class ObjECCEnvKeyBlob {
    public int rv;
    public int version;
    public int symmAlgID;
    public int bits;
    public ObjPubKeyBlob pubKey;
    public byte[] encryptedPriKey;
    public ObjCipherBlob cipherBlob;
}
