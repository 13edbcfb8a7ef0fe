/*
 * Holds rv, one String and one int val, all public.
 */
package com.quanorex.softkey;

public class ObjOutStringInt {
    public int rv;
    public String str;
    public int  val;
}
