package com.garvira.sportal.secid;

import android.content.Context;

import com.garvira.sportal.entry.SPMsgRsp;
import com.garvira.sportal.entry.SPMsgRspEmpty;
import com.garvira.sportal.gateway.msg.GatewayRsp;

import java.util.Properties;

/**
 * Stand-in for the vendor SecID sign-in SDK (native code talking to the vendor's SecID server;
 * a sign-in service, not rebuilt). There is no SecID server here: every request answers the
 * SDK's own "authentication server unreachable" code 0x02000402 without data.
 */
public class SPSecID {
    public static final int ERR_SERVER_UNREACHABLE = 0x02000402;
    private static final String MSG = "SecID server not available (stand-in)";

    public static GatewayRsp logout(Context context, SPSecIDUID uid) {
        return new GatewayRsp(ERR_SERVER_UNREACHABLE, MSG);
    }

    public static SPMsgRspEmpty secidResetPassword(Context context, SPSecIDUID uid, String oldPassword, String newPassword, String extra) {
        return new SPMsgRspEmpty(ERR_SERVER_UNREACHABLE, MSG);
    }

    public static SPMsgRsp<SPSecIDUserInfo> refreshToken(Context context, SPSecIDUID uid) {
        return new SPMsgRsp<>(ERR_SERVER_UNREACHABLE, MSG, null);
    }

    public static SPMsgRsp<SPSecIDUserInfo> loginServer(Context context, String host, int port, Properties config) {
        return new SPMsgRsp<>(ERR_SERVER_UNREACHABLE, MSG, null);
    }

    public static SPTOtpTokenInfo totpGenerateToken(SPSecIDUID uid) {
        SPTOtpTokenInfo info = new SPTOtpTokenInfo();
        info.errcode = ERR_SERVER_UNREACHABLE;
        return info;
    }

    public static SPMsgRsp<String> secidRequestAuthCode(Context context, SPSecIDUID uid, String appid) {
        return new SPMsgRsp<>(ERR_SERVER_UNREACHABLE, MSG, null);
    }

    public static SPMsgRspEmpty secidUnbindDevID(Context context, SPSecIDUID uid, String devid) {
        return new SPMsgRspEmpty(ERR_SERVER_UNREACHABLE, MSG);
    }
}
