/*
 * Pairs an rv int with a String result, initially null.
 */
package com.quanorex.softkey;

public class ObjOutString {
    public int rv;
    public String str;
}
