package com.quanorex.vpn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garvira.sportal.sdk.SPVPNClient;

/**
 * Logs in to the SSL-VPN gateway (VPN_HOST:VPN_PORT) through the secure-portal client. The
 * result always comes back on the main thread, because callers update their screens from it.
 */
public class VPNModule {
    /** 1: after authentication the SSL-VPN tunnel is set up too. */
    public static int VPN_MODE;
    public static String VPN_HOST;
    public static String VPN_PORT;
    public static String AUTH_USERNAME;
    public static String AUTH_PASSWORD;
    public static String AUTH_SERVER;

    private static VPNModule instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface VpnCallBack {
        void success();

        void fail(String out);
    }

    private VPNModule() {
    }

    public static synchronized VPNModule getInstance() {
        if (instance == null) {
            instance = new VPNModule();
        }
        return instance;
    }

    public void loginVPN(Context context, String userName, String password, final VpnCallBack callBack) {
        final boolean ok = SPVPNClient.login(context, VPN_HOST, VPN_PORT, userName, password);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callBack.success();
                } else {
                    callBack.fail("VPN login failed");
                }
            }
        });
    }
}
