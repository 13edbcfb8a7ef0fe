/*
 * Defines the integer result codes that MsaResult carries, and in EDesc a user-facing Chinese
 * message for each code.
 */
package com.quanorex.msasdk;

public class MsaError {
    /**
     * The codes run from 0 to 32 with no gaps because EDesc is indexed directly by code.
     */
    public static final int E_OK = 0;
    public static final int E_GenKeyPair = 1;
    public static final int E_EncryptData = 2;
    public static final int E_DecryptData = 3;
    public static final int E_InvalidParams = 4;
    public static final int E_NotFoundCredential = 5;
    public static final int E_ExistCredential = 6;
    public static final int E_GenRandom = 7;
    public static final int E_GenVerifyData = 8;
    public static final int E_ApplyCert = 9;
    public static final int E_ImportCert = 10;
    public static final int E_ImportRSAKey = 11;
    public static final int E_RevokeCredential = 12;
    public static final int E_ExportCert = 13;
    public static final int E_ParseCert = 14;
    public static final int E_OpenBusVpnFail = 15;
    public static final int E_ConnectionFail = 16;
    public static final int E_NetReqTimeout = 17;
    public static final int E_NetReqFail = 18;
    public static final int E_OpenAuthVpnFail = 19;
    public static final int E_NetReqRecordFail = 20;
    public static final int E_CountPassAuthFail = 21;
    public static final int E_NetReqCodeFail = 22;
    public static final int E_PhoneSMSAuthFail = 23;
    public static final int E_NetReqSMSCodeAuthFail = 24;
    public static final int E_ApplyCertificateFail = 25;
    public static final int E_PassCertAuthFail = 26;
    public static final int E_CertAuthFail = 27;
    public static final int E_NetReqOnlineFail = 28;
    public static final int E_GetAppLevelFail = 29;

    public static final int E_INVALID_CERT = 30;
    public static final int E_INVALID_CERT_OUT = 31;
    public static final int E_RESET_PWFAIL = 32;

    /**
     * This array has 33 entries, and position i is the message for code i: index 0 is the success
     * text and index 32 the last code's text. A new code needs its message appended at the
     * matching index. Any id outside 0 to 32 makes the lookups in MsaResult throw
     * ArrayIndexOutOfBoundsException.
     */
    public static String[] EDesc = {"操作成功!", "生成RSA密钥失败!", "数据加密失败!",
            "数据解密失败!", "无效的参数!", "安全凭证不存在!", "安全凭证已存在!", "生成随机数失败!",
            "生成用户认证数据失败!", "申请安全凭证失败", "导入证书失败", "导入RSA密钥失败", "废除证书失败",
            "导出证书失败", "解析证书失败", "打开业务VPN失败", "网络连接失败，请重新配置","网络请求超时",
            "网络请求失败", "打开认证网管失败", "请求设备账号是否有记录失败", "用户名密码认证失败",
            "手机号获得验证码失败", "手机号验证码认证失败", "验证码认证失败",
            "自动申请证书失败", "密码证书认证失败", "证书认证失败", "请求设备账号是否在线失败","获取应用等级失败"
            ,"无效的证书","用户证书无效","重置密码失败"};
}
