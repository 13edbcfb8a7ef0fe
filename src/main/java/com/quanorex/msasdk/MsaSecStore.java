/*
 * Returns stored values from native code by numeric id, such as the 3DES key and IV.
 */
package com.quanorex.msasdk;

public class MsaSecStore {
    static {
        // Loads the native library when the class initializes, before read can run.
        System.loadLibrary("MsaSecStore");
    }

    public static final int RSCID_Key       = 0;    //密钥
    public static final int RSCID_IV        = 1;    //向量(偏移量)
    public static final int RID_AUTH_ACCOUNT  = 2;
    public static final int RID_AUTH_PASSWORD = 3;
    public static final int RID_AUTH_SERVER   = 4;

    native public static String read(int id);
}
