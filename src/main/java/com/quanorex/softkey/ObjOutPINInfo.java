/*
 * Holds the retry limit, remaining retries and a defaultPin flag, plus rv.
 */
package com.quanorex.softkey;

public class ObjOutPINInfo {
    public int rv;
    public int maxRetryCount;
    public int remainRetryCount;
    public boolean defaultPin;
}
