/*
 * Holds x and y coordinates, a hash and cipher bytes, plus rv.
 */
package com.quanorex.softkey;

public class ObjCipherBlob {
    public int rv;
    public byte[] xCoordinate;
    public byte[] yCoordinate;
    public byte[] hash;
    public byte[] cipher;
}
