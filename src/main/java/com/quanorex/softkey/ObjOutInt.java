/*
 * Pairs an rv int with an int val; both start at zero.
 */
package com.quanorex.softkey;

public class ObjOutInt {
    public int rv;
    public int val;

    public ObjOutInt(){};
}
