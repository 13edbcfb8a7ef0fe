/*
 * Holds one PIN's retry limit, its remaining attempts, and whether it still has its default value.
 */
package com.quanorex.softkey.SOF;

public class PINInfo {
    public int maxRetry;
    public int remainRetry;
    public boolean isDefaultPIN;

    public PINInfo(int maxRetry, int remainRetry, boolean isDefaultPIN) {
        this.maxRetry = maxRetry;
        this.remainRetry = remainRetry;
        this.isDefaultPIN = isDefaultPIN;
    }
}
