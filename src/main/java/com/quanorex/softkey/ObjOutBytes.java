/*
 * Pairs an rv int with a byte array result.
 */
package com.quanorex.softkey;

public class ObjOutBytes {
    public int rv;
    public byte[] bytes;
}
