package com.quanorex.msasdk;

/**
 * Stand-in for the native library MsaSecStore (vendor native code that cannot be had; it replaces
 * the JNI class of the same name, which stays out of the build). The values that the library
 * holds are settings here, read from system properties, so that the app and the MSA auth
 * server replacement share them:
 * msa.secstore.key (3DES key, 24 characters), msa.secstore.iv (8 characters),
 * msa.secstore.auth_account / msa.secstore.auth_password (the SSL-VPN gateway account used
 * before authentication) and msa.secstore.auth_server. Unset settings take the defaults below,
 * which are this stand-in's own test values.
 */
public class MsaSecStore {
    public static final int RSCID_Key       = 0;    //密钥
    public static final int RSCID_IV        = 1;    //向量(偏移量)
    public static final int RID_AUTH_ACCOUNT  = 2;
    public static final int RID_AUTH_PASSWORD = 3;
    public static final int RID_AUTH_SERVER   = 4;

    private static final String[] NAMES = {"key", "iv", "auth_account", "auth_password", "auth_server"};
    private static final String[] DEFAULTS = {"loopback-msa-3des-key-24", "msa-iv-8", "msa-gateway", "msa-gateway", "127.0.0.1"};

    public static String read(int id) {
        if (id < 0 || id >= NAMES.length) {
            return null;
        }
        return System.getProperty("msa.secstore." + NAMES[id], DEFAULTS[id]);
    }
}
