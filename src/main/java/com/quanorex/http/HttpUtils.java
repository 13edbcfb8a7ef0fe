/*
 * Sends form-encoded POST requests to an authentication server and hands each parsed reply to a
 * caller-supplied CallBackData. Every public request method follows the same steps: it checks
 * connectivity, fills the shared HttpUrl.AUTH_IP from SharedPreferences if it is still null,
 * writes its endpoint URL into a static HttpUrl field, builds a key/value map, and passes that map
 * with an integer response flag to urlConnectionPost. urlConnectionPost encodes the map with
 * getBody, reads the reply and lets JsonAnalysisUtils turn it into a map according to the flag. It
 * then calls CallBackFinish or CallBackError, with error text normalized by dealConnectError. The
 * class is a singleton that holds the Context statically, and it implements the JSSE trust-manager
 * and hostname-verifier interfaces by delegating to the platform defaults.
 */
package com.quanorex.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.quanorex.bean.NetReqErrorBean;
import com.quanorex.bean.SendDynCodeBean;
import com.quanorex.utils.LogUtil;
import com.quanorex.utils.StaticParameter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 功能：使用urlconnection和json解析完成所有数据交互工作
 */

public class HttpUtils implements TrustManager,X509TrustManager,HostnameVerifier{
    /**
     * Created lazily by getInstance; once set, this same object is returned for every later call,
     * whatever Context is passed then.
     */
    private static HttpUtils instance = null;
    /**
     * Static so the Context captured by the first getInstance call stays available to every
     * request method and to the SharedPreferences lookup; later contexts are never stored because
     * the constructor runs only once.
     */
    private static Context mContext;
    private String TAG = "HttpUtils";

    private HttpUtils(Context context) {
        mContext = context;
    }

    /**
     * 单例构造
     */
    public static HttpUtils getInstance(Context context) {
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test under the class lock stops two threads that both saw null from building two
        // instances.
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * 申请证书请求验证码接口
     * @param appCode
     * @param account
     * @param appKey
     * @param myCallBackData
     */
    public void requestAuthSMSCode(String appCode, String account, String appKey, CallBackData myCallBackData) {
        // Fails fast through the callback: CallBackError runs synchronously on the calling thread
        // and no request is attempted.
        if (!ConnectUtil.isConnenct(mContext)) {
            myCallBackData.CallBackError("网络连接失败，请重新配置");
            return;
        }

        // AUTH_IP is a static shared by all request methods, so the stored server address is read
        // only while it is null; a later change to the stored preference is not seen until AUTH_IP
        // is set back to null.
        if(HttpUrl.AUTH_IP == null){
            HttpUrl.AUTH_IP = getAuthServerAddressSP(mContext);
        }

        // The full endpoint is rebuilt from AUTH_IP on every call and stored in a static HttpUrl
        // field before being posted, so that field reflects the address last used by this method.
        HttpUrl.REQUEST_AUTH_SMS_CODE = HttpUrl.AUTH_IP+"/IdealMobileAuthService/RequestAuthSMSCode";
        Map<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("appCode", appCode);
        nameValuePairs.put("appKey", appKey);
        // The machine code comes from StaticParameter, not from a parameter, unlike the methods
        // that take machineCode from the caller.
        nameValuePairs.put("machineCode", StaticParameter.MACHINE_CODE);
        nameValuePairs.put("phoneNumber", account);

        // Blocks until the reply is handled, because urlConnectionPost performs the whole exchange
        // on the caller's thread and invokes the callback before returning; Android rejects
        // network I/O on the main thread, so these methods have to be called from a worker thread.
        urlConnectionPost(HttpUrl.REQUEST_AUTH_SMS_CODE, nameValuePairs, RequestAuthSMSCodeResponse, myCallBackData);
    }

    /**
     * 获取A/B端初始化接口
     * @param appKey
     * @param appCode
     * @param requestData
     * @param myCallBackData
     */
    public void getAppLevel(String appKey, String appCode, String requestData, CallBackData myCallBackData) {
        if (!ConnectUtil.isConnenct(mContext)) {
            myCallBackData.CallBackError("网络连接失败，请重新配置");
            return;
        }

        if(HttpUrl.AUTH_IP == null){
            HttpUrl.AUTH_IP = getAuthServerAddressSP(mContext);
        }

        // Posted with response flag AppSecurityLevel (13), which is what JsonAnalysisUtils
        // receives to decide how to map this reply.
        HttpUrl.GET_APP_LEVEL = HttpUrl.AUTH_IP+"/IdealMobileAuthService/AppSecurityLevelCheck";
        Map<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("appCode", appKey);
        nameValuePairs.put("appKey", appCode);

        urlConnectionPost(HttpUrl.GET_APP_LEVEL, nameValuePairs, AppSecurityLevel, myCallBackData);
    }

    /**
     * 申请证书验证验证码接口
     * @param appCode
     * @param account
     * @param smsCode
     * @param appKey
     * @param deviceType
     * @param applyData
     * @param myCallBackData
     */
    public void verifyAuthSMSCode(String appCode, String account, String smsCode, String appKey, String deviceType, String applyData,
                                  CallBackData myCallBackData) {
        if (!ConnectUtil.isConnenct(mContext)) {
            myCallBackData.CallBackError("网络连接失败，请重新配置");
            return;
        }
        if(HttpUrl.AUTH_IP == null){
            HttpUrl.AUTH_IP = getAuthServerAddressSP(mContext);
        }
        HttpUrl.VERIFY_AUTH_SMS_CODE = HttpUrl.AUTH_IP+"/IdealMobileAuthService/VerifyAuthSMSCode";
        Map<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("appCode", appCode);
        nameValuePairs.put("appKey", appKey);
        nameValuePairs.put("machineCode", StaticParameter.MACHINE_CODE);
        nameValuePairs.put("phoneNumber", account);
        nameValuePairs.put("smsCode", smsCode);
        nameValuePairs.put("deviceType", deviceType);
        nameValuePairs.put("applyData", applyData);
        // applyData is sent as given apart from URL encoding in getBody; a null argument becomes
        // an empty value there instead of throwing.
        urlConnectionPost(HttpUrl.VERIFY_AUTH_SMS_CODE, nameValuePairs, VerifyAuthSMSCodeResponse, myCallBackData);
    }

    /**
     * sso单点登录接口
     * @param appCode
     * @param userId
     * @param myCallBackData
     */
    public void verifySSOTicket(String appCode, String userId, CallBackData myCallBackData) {
        if (!ConnectUtil.isConnenct(mContext)) {
            myCallBackData.CallBackError("网络连接失败，请重新配置");
            return;
        }
        if(HttpUrl.AUTH_IP == null){
            HttpUrl.AUTH_IP = getAuthServerAddressSP(mContext);
        }
        // This endpoint lives under PortalDemo rather than IdealMobileAuthService, but on the same
        // AUTH_IP host.
        HttpUrl.VERIFY_SSO_TICKET = HttpUrl.AUTH_IP+"/PortalDemo/VerifySSOTicket";
        Map<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("appCode", appCode);
        // The userId argument is what goes out in the authTicket field.
        nameValuePairs.put("authTicket", userId);

        urlConnectionPost(HttpUrl.VERIFY_SSO_TICKET, nameValuePairs, VerifySSOTicketResponse, myCallBackData);
    }

    /**
     * 智能刷新后，请求证书申请验证码接口
     * @param pwdObject the request fields; only these are sent
     * @param appCode
     * @param account
     * @param pwd
     * @param machineCode
     * @param existCertificate
     * @param originalAccount
     * @param appKey
     * @param myCallBackData
     */
    public void authPwdAndReqSMSCode(SendDynCodeBean pwdObject, String appCode, String account, String pwd, String machineCode,
                                     String existCertificate, String originalAccount, String appKey,
                                     CallBackData myCallBackData) {
        if (!ConnectUtil.isConnenct(mContext)) {
            myCallBackData.CallBackError("网络连接失败，请重新配置");
            return;
        }

        if(HttpUrl.AUTH_IP == null){
            HttpUrl.AUTH_IP = getAuthServerAddressSP(mContext);
        }

        HttpUrl.AUTH_PWD_AND_REQ_SMS_CODE = HttpUrl.AUTH_IP+"/IdealMobileAuthService/AuthPwdAndReqSMSCode";
        Map<String, String> maps = new HashMap<>();
        maps.put("appCode", pwdObject.getAppCode());
        maps.put("appKey", pwdObject.getAppKey());
        maps.put("machineCode", pwdObject.getMachineCode());
        maps.put("account", pwdObject.getAccount());
        maps.put("existCertificate", pwdObject.getExistCertificate());
        maps.put("originalAccount", pwdObject.getOriginalAccount());
        maps.put("accountType", pwdObject.getAccountType());
        // The account type decides which credential fields are added. When it equals
        // StaticParameter.accountType_pw, only the password is added; otherwise the ID card number
        // and person name are added. So a request from this method never carries both sets.
        if (StaticParameter.accountType_pw.equals(pwdObject.getAccountType())) {
            maps.put("password", pwdObject.getPassword());
        } else {
            maps.put("idCardNo", pwdObject.getIdCardNo());
            maps.put("personName", pwdObject.getPersonName());
        }
        // This query-style string is built only for debug output; the request itself is posted as
        // a form body by urlConnectionPost, not as this URL.
        LogUtil.d("url", "获取验证码接口：" + HttpUrl.AUTH_PWD_AND_REQ_SMS_CODE + "?appCode=" + pwdObject.getAppCode() + "&appKey=" + pwdObject.getAppKey() + "&machineCode=" + pwdObject.getMachineCode() + "&account=" + pwdObject.getAccount() + "&existCertificate=" + pwdObject.getExistCertificate() + "&originalAccount=" + pwdObject.getOriginalAccount() + "&accountType=" + pwdObject.getAccountType() + "&idCardNo=" + pwdObject.getIdCardNo() + "&personName=" + pwdObject.getPersonName());

        urlConnectionPost(HttpUrl.AUTH_PWD_AND_REQ_SMS_CODE, maps, AuthPwdAndReqSMSCodeResponse, myCallBackData);
    }

    /**
     * 动态码申请证书
     * @param accountType
     * @param appCode
     * @param account
     * @param smsCode
     * @param applyData
     * @param deviceType
     * @param appKey
     * @param myCallBackData
     */
    public void authSMSCodeAndApplyCert(String accountType, String appCode, String account, String smsCode, String applyData,
                                        String deviceType, String appKey, CallBackData myCallBackData) {
        if (!ConnectUtil.isConnenct(mContext)) {
            myCallBackData.CallBackError("网络连接失败，请重新配置");
            return;
        }

        if(HttpUrl.AUTH_IP == null){
            HttpUrl.AUTH_IP = getAuthServerAddressSP(mContext);
        }

        HttpUrl.AUTH_SMS_CODE_AND_APPLY_CERT = HttpUrl.AUTH_IP+"/IdealMobileAuthService/AuthSMSCodeAndApplyCert";
        Map<String, String> request = new HashMap<>();
        request.put("appCode", appCode);
        request.put("appKey", appKey);
        // As in requestAuthSMSCode, the machine code is taken from StaticParameter and not from a
        // caller argument.
        request.put("machineCode", StaticParameter.MACHINE_CODE);
        request.put("account", account);
        request.put("smsCode", smsCode);
        request.put("applyData", applyData);
        request.put("deviceType", deviceType);
        request.put("accountType", accountType);
        LogUtil.d("url", "动态码申请证书接口：" + HttpUrl.AUTH_SMS_CODE_AND_APPLY_CERT + "?appCode=" + appCode + "&appKey=" + appKey + "&machineCode=" + StaticParameter.MACHINE_CODE + "&account=" + account + "&applyData=" + applyData + "&deviceType=" + deviceType + "&accountType=" + accountType);

        urlConnectionPost(HttpUrl.AUTH_SMS_CODE_AND_APPLY_CERT, request, AuthSMSCodeAndApplyCertResponse, myCallBackData);
    }

    /**
     * 用户密码认证接口
     * @param appCode
     * @param account
     * @param password
     * @param myCallBackData
     */
    public void authUserNameAndPwd(String appCode, String account, String password, CallBackData myCallBackData) {
        if (!ConnectUtil.isConnenct(mContext)) {
            myCallBackData.CallBackError("网络连接失败，请重新配置");
            return;
        }

        if(HttpUrl.AUTH_IP == null){
            HttpUrl.AUTH_IP = getAuthServerAddressSP(mContext);
        }

        HttpUrl.AUTH_USER_NAME_AND_PWD = HttpUrl.AUTH_IP+"/PortalDemo/AuthUserNameAndPwd";
        Map<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("appCode", appCode);
        nameValuePairs.put("account", account);
        nameValuePairs.put("password", password);
        // The account and password travel as plain form fields in the request body; whether the
        // connection uses TLS is decided only by the scheme stored in AUTH_IP.
        urlConnectionPost(HttpUrl.AUTH_USER_NAME_AND_PWD, nameValuePairs, AuthUserNameAndPwdResponse, myCallBackData);
    }

    /**
     *  密码+证书认证接口
     * @param accountType
     * @param appCode
     * @param account
     * @param pwd
     * @param authData
     * @param machineCode
     * @param appKey
     * @param myCallBackData
     */
    public void authPwdAndCert(String accountType, String appCode, String account, String pwd, String authData, String machineCode,
                               String appKey, CallBackData myCallBackData) {
        if (!ConnectUtil.isConnenct(mContext)) {
            myCallBackData.CallBackError("网络连接失败，请重新配置");
            return;
        }

        if(HttpUrl.AUTH_IP == null){
            HttpUrl.AUTH_IP = getAuthServerAddressSP(mContext);
        }

        HttpUrl.AUTH_PWD_AND_CERT = HttpUrl.AUTH_IP+"/IdealMobileAuthService/AuthPwdAndCert";
        Map<String, String> request = new HashMap<>();
        request.put("appCode", appCode);
        request.put("appKey", appKey);
        request.put("machineCode", machineCode);
        request.put("account", account);
        request.put("password", pwd);
        request.put("authData", authData);
        request.put("accountType", accountType);

        urlConnectionPost(HttpUrl.AUTH_PWD_AND_CERT, request, AuthPwdAndCertResponse, myCallBackData);
    }

    /**
     * 在线用户检测 A端
     * @param appCode
     * @param account
     * @param machineCode
     * @param appKey
     * @param accountType
     * @param myCallBackData
     */
    public void onlineUserCheck(String appCode, String account, String machineCode, String appKey, String accountType,
                                CallBackData myCallBackData) {
        if (!ConnectUtil.isConnenct(mContext)) {
            myCallBackData.CallBackError("网络连接失败，请重新配置");
            return;
        }

        if(HttpUrl.AUTH_IP == null){
            HttpUrl.AUTH_IP = getAuthServerAddressSP(mContext);
        }

        HttpUrl.ONLINE_USER_CHECK = HttpUrl.AUTH_IP+"/IdealMobileAuthService/OnlineUserCheck";
        Map<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("appCode", appCode);
        nameValuePairs.put("appKey", appKey);
        nameValuePairs.put("machineCode", machineCode);
        nameValuePairs.put("account", account);
        nameValuePairs.put("accountType", accountType);

        // OnlineUserCheck is the A-side presence check; detectionOnlineBuser below performs the
        // B-side check under the MobileService path.
        urlConnectionPost(HttpUrl.ONLINE_USER_CHECK, nameValuePairs, OnlineUserCheckResponse, myCallBackData);
    }

    /**
     * 用户已登录
     */
    public void autoApplyCert( String account, String appCode, String machineCode, String applyData, String deviceType, CallBackData myCallBackData) {
        if (!ConnectUtil.isConnenct(mContext)) {
            myCallBackData.CallBackError("网络连接失败，请重新配置");
            return;
        }
        if(HttpUrl.AUTH_IP == null) {
            HttpUrl.AUTH_IP = getAuthServerAddressSP(mContext);
        }
        // Another PortalDemo endpoint; its reply is mapped with flag AutoApplyCertResponse (9).
        HttpUrl.AUTO_APPLY_CERT = HttpUrl.AUTH_IP+"/PortalDemo/AutoApplyCert";
        Map<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("appCode", appCode);
        nameValuePairs.put("account", account);
        nameValuePairs.put("machineCode", machineCode);
        nameValuePairs.put("applyData", applyData);
        nameValuePairs.put("deviceType", deviceType);
        urlConnectionPost(HttpUrl.AUTO_APPLY_CERT, nameValuePairs, AutoApplyCertResponse, myCallBackData);
    }

    /**
     * 自动登录，A方案  用户验签完成后调用此登录接口
     * @param appCode
     * @param machineCode
     * @param signData
     * @param appKey
     * @param account
     * @param accountType
     * @param myCallBackData
     */
    public void autoLogin(String appCode, String machineCode, String signData, String appKey, String account,
                                     String accountType, CallBackData myCallBackData) {
        if (!ConnectUtil.isConnenct(mContext)) {
            myCallBackData.CallBackError("网络连接失败，请重新配置");
            return;
        }
        if(HttpUrl.AUTH_IP == null) {
            HttpUrl.AUTH_IP = getAuthServerAddressSP(mContext);
        }
        HttpUrl.AUTO_LOGIN = HttpUrl.AUTH_IP+"/IdealMobileAuthService/AutoLogin";
        Map<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("appCode", appCode);
        nameValuePairs.put("appKey", appKey);
        nameValuePairs.put("machineCode", machineCode);
        nameValuePairs.put("accountType", accountType);
        nameValuePairs.put("account", account);
        // The signature produced by the caller's verification step is sent in the authData field,
        // the same field name that the certificate-authentication endpoints use.
        nameValuePairs.put("authData", signData);
        nameValuePairs.put("accountType", accountType);
        urlConnectionPost(HttpUrl.AUTO_LOGIN, nameValuePairs, AutoLoginResponse, myCallBackData);
    }

    /**
     * 用户密码+短信验证码验证接口（第一步）
     * @param appCode
     * @param account
     * @param password
     * @param myCallBackData
     */
    public void authUserAndReqSMSCode(String appCode, String account, String password, CallBackData myCallBackData) {
        if (!ConnectUtil.isConnenct(mContext)) {
            myCallBackData.CallBackError("网络连接失败，请重新配置");
            return;
        }
        if(HttpUrl.AUTH_IP == null){
            HttpUrl.AUTH_IP = getAuthServerAddressSP(mContext);
        }
        // First step of the password-plus-SMS pair; authSMSCode below is the second step and sends
        // the same appCode and account together with the received code.
        HttpUrl.AUTH_USER_AND_REQ_SMS_CODE = HttpUrl.AUTH_IP+"/PortalDemo/AuthUserAndReqSMSCode";
        Map<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("appCode", appCode);
        nameValuePairs.put("account", account);
        nameValuePairs.put("password", password);

        urlConnectionPost(HttpUrl.AUTH_USER_AND_REQ_SMS_CODE, nameValuePairs, AuthUserAndReqSMSCodeResponse, myCallBackData);
    }

    /**
     * 用户密码+短信验证码处理完成后返回用户信息接口（第二步）
     * @param appCode
     * @param account
     * @param smsCode
     * @param myCallBackData
     */
    public void authSMSCode(String appCode, String account, String smsCode, CallBackData myCallBackData) {
        if (!ConnectUtil.isConnenct(mContext)) {
            myCallBackData.CallBackError("网络连接失败，请重新配置");
            return;
        }
        if(HttpUrl.AUTH_IP == null){
            HttpUrl.AUTH_IP = getAuthServerAddressSP(mContext);
        }
        HttpUrl.AUTH_SMS_CODE = HttpUrl.AUTH_IP+"/PortalDemo/AuthSMSCode";
        Map<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("appCode", appCode);
        nameValuePairs.put("account", account);
        nameValuePairs.put("smsCode", smsCode);
        urlConnectionPost(HttpUrl.AUTH_SMS_CODE, nameValuePairs, AuthSMSCodeResponse, myCallBackData);
    }

    /**
     * 个人证书验签测试接口
     * @param appCode
     * @param appKey
     * @param machineCode
     * @param signData
     * @param myCallBackData
     */
    public void pinCodeCertAuth(String appCode, String appKey, String machineCode, String signData, CallBackData myCallBackData) {
        if (!ConnectUtil.isConnenct(mContext)) {
            myCallBackData.CallBackError("网络连接失败，请重新配置");
            return;
        }
        if(HttpUrl.AUTH_IP == null){
            HttpUrl.AUTH_IP = getAuthServerAddressSP(mContext);
        }
        // pinCodeCertAuth and authCertEnable post to the same AuthCert path but pass different
        // flags (14 and 18), and authCertEnable also sends the account, so JsonAnalysisUtils gets
        // a different flag for each.
        HttpUrl.PIN_CERT_AUTH = HttpUrl.AUTH_IP+"/IdealMobileAuthService/AuthCert";
        Map<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("appCode", appCode);
        nameValuePairs.put("appKey", appKey);
        nameValuePairs.put("machineCode", machineCode);
        nameValuePairs.put("authData", signData);
        urlConnectionPost(HttpUrl.PIN_CERT_AUTH, nameValuePairs, AuthCertResponse, myCallBackData);
    }

    /**
     * B端第一步，请求随机数
     * @param machineCode
     * @param myCallBackData
     */
    public void requestRadom(String machineCode, CallBackData myCallBackData) {
        if (!ConnectUtil.isConnenct(mContext)) {
            myCallBackData.CallBackError("网络连接失败，请重新配置");
            return;
        }
        if(HttpUrl.AUTH_IP == null){
            HttpUrl.AUTH_IP = getAuthServerAddressSP(mContext);
        }
        // B-side endpoints use the MobileService path; this first step sends only the machine
        // code.
        HttpUrl.GET_RANDOM = HttpUrl.AUTH_IP+"/MobileService/ReqAuthRandom";
        Map<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("machineCode", machineCode);

        urlConnectionPost(HttpUrl.GET_RANDOM, nameValuePairs, ReqAuthRandomResponse, myCallBackData);
    }

    /**
     * B端第二步，检测是否在线
     * @param appCode
     * @param appKey
     * @param machineCode
     * @param account
     * @param myCallBackData
     */
    public void detectionOnlineBuser(String appCode, String appKey, String machineCode, String account,
                                          CallBackData myCallBackData) {
        if (!ConnectUtil.isConnenct(mContext)) {
            myCallBackData.CallBackError("网络连接失败，请重新配置");
            return;
        }
        if(HttpUrl.AUTH_IP == null){
            HttpUrl.AUTH_IP = getAuthServerAddressSP(mContext);
        }
        HttpUrl.DETECTION_ONLINE_B = HttpUrl.AUTH_IP+"/MobileService/OnlineCheck";
        Map<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("appCode", appCode);
        nameValuePairs.put("appKey", appKey);
        nameValuePairs.put("machineCode", machineCode);
        nameValuePairs.put("account", account);

        urlConnectionPost(HttpUrl.DETECTION_ONLINE_B, nameValuePairs, OnlineCheckResponse, myCallBackData);
    }

    /**
     * 证书可用性判断接口
     * @param appCode
     * @param appKey
     * @param machineCode
     * @param account
     * @param signData
     * @param myCallBackData
     */
    public void authCertEnable(String appCode, String appKey, String machineCode, String account, String signData,
                               CallBackData myCallBackData) {
        if (!ConnectUtil.isConnenct(mContext)) {
            myCallBackData.CallBackError("网络连接失败，请重新配置");
            return;
        }
        if(HttpUrl.AUTH_IP == null){
            HttpUrl.AUTH_IP = getAuthServerAddressSP(mContext);
        }
        HttpUrl.AUTH_CERT_ENABLE = HttpUrl.AUTH_IP+"/IdealMobileAuthService/AuthCert";
        Map<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("appCode", appCode);
        nameValuePairs.put("appKey", appKey);
        nameValuePairs.put("machineCode", machineCode);
        nameValuePairs.put("account", account);
        nameValuePairs.put("authData", signData);

        urlConnectionPost(HttpUrl.AUTH_CERT_ENABLE, nameValuePairs, AuthCertEnableResponse, myCallBackData);
    }

    /**
     * 重置密码接口
     * @param appCode
     * @param appKey
     * @param machineCode
     * @param account
     * @param idcard
     * @param password
     * @param signData
     * @param myCallBackData
     */
    public void resetPassword(String appCode, String appKey, String machineCode, String account, String idcard, String password,
                              String signData, CallBackData myCallBackData) {
        if (!ConnectUtil.isConnenct(mContext)) {
            myCallBackData.CallBackError("网络连接失败，请重新配置");
            return;
        }
        if(HttpUrl.AUTH_IP == null){
            HttpUrl.AUTH_IP = getAuthServerAddressSP(mContext);
        }
        HttpUrl.RESET_PASSWORD = HttpUrl.AUTH_IP+"/IdealMobileAuthService/ResetPassword";
        Map<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("appCode", appCode);
        nameValuePairs.put("appKey", appKey);
        nameValuePairs.put("machineCode", machineCode);
        nameValuePairs.put("account", account);
        nameValuePairs.put("idCardNo", idcard);
        // The new password is sent as newPassword and the ID card number as idCardNo, together
        // with the signature in authData.
        nameValuePairs.put("newPassword", password);
        nameValuePairs.put("authData", signData);
        urlConnectionPost(HttpUrl.RESET_PASSWORD, nameValuePairs, ResetPasswordResponse, myCallBackData);
    }

    /**
     * B端自动登录接口
     * @param appCode
     * @param appKey
     * @param machineCode
     * @param account
     * @param signData
     * @param myCallBackData
     */
    public void autoLoginBUser(String appCode, String appKey, String machineCode, String account, String signData,
                               CallBackData myCallBackData) {
        if (!ConnectUtil.isConnenct(mContext)) {
            myCallBackData.CallBackError("网络连接失败，请重新配置");
            return;
        }
        if(HttpUrl.AUTH_IP == null){
            HttpUrl.AUTH_IP = getAuthServerAddressSP(mContext);
        }
        // Shares the AutoLogin name with autoLogin, but targets MobileService instead of
        // IdealMobileAuthService and uses flag 17 instead of 10.
        HttpUrl.AUTO_LOGIN_BUSER = HttpUrl.AUTH_IP+"/MobileService/AutoLogin";
        Map<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("appCode", appCode);
        nameValuePairs.put("appKey", appKey);
        nameValuePairs.put("machineCode", machineCode);
        nameValuePairs.put("account", account);
        nameValuePairs.put("authData", signData);

        urlConnectionPost(HttpUrl.AUTO_LOGIN_BUSER, nameValuePairs, AutoLoginBuserResponse, myCallBackData);
    }

    /**
     * urlconnection post请求数据
     * @param url
     * @param nameValuePairs
     * @param responseFlag
     * @param myCallBackData
     */
    private void urlConnectionPost(String url, Map<String, String> nameValuePairs, final int responseFlag, CallBackData myCallBackData) {
        // Repeats the connectivity check so this method holds its precondition on its own, even
        // though every public caller has already checked.
        if (!ConnectUtil.isConnenct(mContext)) {
            myCallBackData.CallBackError("网络连接失败，请重新配置");
            return;
        }

        HttpURLConnection httpURLConnection = null;

        try {
            // new URL throws MalformedURLException, an IOException handled below, when AUTH_IP
            // yields a string without a protocol; with an https scheme, openConnection returns an
            // HTTPS connection.
            URL postUrl = new URL(url);

            // openConnection does not connect yet; the settings that follow must be applied before
            // getOutputStream or getResponseCode, which start the exchange.
            httpURLConnection = (HttpURLConnection) postUrl.openConnection();
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST"); // 设置请求方法为post
            // 连接服务器之前就要设置超时时间（连接和读取结果），防止请求失败导致界面卡死
            httpURLConnection.setConnectTimeout(70000);
            // Connect and read each wait up to 70000 ms (70 s), so one unreachable server can hold
            // the calling thread for more than a minute before a SocketTimeoutException reaches
            // the catch block.
            httpURLConnection.setReadTimeout(70000);
            // Every caller in this class passes a non-null map; with null, no body is written.
            if (nameValuePairs != null) {
                DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());
                String content = getBody(nameValuePairs);
                // writeBytes keeps only the low byte of each char, which is enough here because
                // getBody produces URL-encoded ASCII.
                out.writeBytes(content);
                out.flush();
                out.close();
            }

            LogUtil.d(TAG, "发送请求:   " + url);

            // 通过服务器响应码判断是否上传成功（HTTP状态码——200表示成功）
            int nResponseCode = httpURLConnection.getResponseCode();
            LogUtil.d(TAG, "请求状态码:  " + nResponseCode);

            // Only status 200 is parsed; 408 gets its own message, and every other status,
            // including other 2xx codes, is reported as a generic failure.
            if (nResponseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpURLConnection.getInputStream();
                // 将输入流转化成字符串
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine strips line terminators, so a multi-line reply is concatenated without
                // newlines before it is parsed.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                String responseResult = sb.toString();
                // The flag selects how JsonAnalysisUtils maps the JSON for this endpoint, and the
                // resulting map is exactly what the caller's CallBackFinish receives.
                Map<String, Object> map = JsonAnalysisUtils.getInstance().json2Obj(responseResult, responseFlag);
                Log.i(TAG, "run: "+map.toString());
                // Only a result entry equal to the string -1 counts as a server-side failure; any
                // other value, including a missing result key, is passed on as success.
                if(!"-1".equals(map.get("result"))){
                    myCallBackData.CallBackFinish(map);
                }else {
                    // On failure, the failure entry is cast to NetReqErrorBean, and its message
                    // goes through dealConnectError, so plain server text passes through
                    // unchanged.
                    NetReqErrorBean msaReqErrorBean = (NetReqErrorBean) map.get("failure");
                    myCallBackData.CallBackError(dealConnectError(msaReqErrorBean.getErrorMsg()));
                }

            } else if (nResponseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                myCallBackData.CallBackError("请求超时");
            }else {
                myCallBackData.CallBackError("请求失败");
            }
        } catch (IOException e) {
            // Connect, read and timeout failures arrive here as IOException. The exception's
            // toString begins with its class name, and dealConnectError matches on that name.
            myCallBackData.CallBackError(dealConnectError(e.toString()));
        } finally {
            if (httpURLConnection != null) {
                // Runs on every path, including the callback paths inside the try, so each request
                // releases its connection.
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * Builds a form-urlencoded body in which every pair is prefixed with an ampersand, so a
     * non-empty result starts with one: for example {phoneNumber=138 000} gives
     * &phoneNumber=138+000. Keys are not encoded, pair order follows HashMap iteration rather than
     * insertion, and an empty map gives an empty string.
     */
    private static String getBody(Map<String, String> param) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (String key : param.keySet()) {
            String value = param.get(key);
            // A null value is sent as an empty value instead of reaching URLEncoder.encode.
            if (value == null) value = "";
            sb.append("&");
            sb.append(key);
            sb.append("=");
            sb.append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * a端最原始请求
     */
    private static final int RequestAuthSMSCodeResponse = 1;//发送动态码
    /**
     * These flags are passed to JsonAnalysisUtils.json2Obj. Each has a different value from 1 to
     * 19, and the declaration order here does not follow the numbers.
     */
    private static final int AppSecurityLevel = 13;//获取A/B端初始化接口
    private static final int VerifyAuthSMSCodeResponse = 2;//申请证书验证验证码接口
    private static final int AuthPwdAndReqSMSCodeResponse = 4;//智能刷新后，请求证书申请验证码接口
    private static final int AuthSMSCodeAndApplyCertResponse = 5;//动态码申请证书
    private static final int AuthUserNameAndPwdResponse = 3;//用户密码认证接口

    private static final int AuthPwdAndCertResponse = 6;//密码+证书认证接口
    private static final int OnlineUserCheckResponse = 8;//在线用户检测A端
    private static final int AutoLoginResponse = 10;//自动登录A方案
    private static final int AuthUserAndReqSMSCodeResponse = 11;//用户密码+短信验证码验证接口（第一步）
    private static final int AuthSMSCodeResponse = 12;//用户密码+短信验证码处理完成后返回用户信息接口（第二步）
    private static final int AuthCertResponse = 14;//个人证书验签测试接口
    private static final int AuthCertEnableResponse = 18;//证书可用性判断接口

    /**
     * A端，其他动作请求
     */
    private static final int AutoApplyCertResponse = 9;//用户已登录

    private static final int VerifySSOTicketResponse = 7;//sso单点登录接口

    private static final int ResetPasswordResponse = 19;//重置密码接口

    /**
     * B端请求
     */
    private static final int ReqAuthRandomResponse = 15;//B端第一步，请求随机数
    private static final int OnlineCheckResponse = 16;//B端第二步，检测是否在线
    private static final int AutoLoginBuserResponse = 17;//B端自动登录接口

    /**
     * Reads the address saved under serverAddress in the private msa_auth_server preferences; if
     * nothing was saved, getString returns the default supplied here, and callers store whatever
     * comes back in HttpUrl.AUTH_IP.
     */
    private static String getAuthServerAddressSP(Context context) {
        SharedPreferences sp = context.getSharedPreferences("msa_auth_server", Context.MODE_PRIVATE);
        return sp.getString("serverAddress", "");
    }

    /**
     * Builds the platform's default X509 trust manager on each call: initializing the factory with
     * a null KeyStore makes it use the system certificate store, and the first X509TrustManager
     * offered is returned. Factory errors are rethrown as CertificateException, so the checks that
     * call this fail instead of passing.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new CertificateException(e);
        }
        // Reached only when the factory offered no X509TrustManager at all.
        throw new CertificateException("No X509TrustManager available");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // The client chain is judged by the platform trust manager; a rejection or a lookup
        // failure propagates to the caller as CertificateException.
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // The server chain is judged the same way, by the platform trust manager, with its
        // CertificateException propagated unchanged.
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    public boolean isServerTrusted(X509Certificate[] cert) {
        return true;
    }

    public boolean isClientTrusted(X509Certificate[] cert) {
        return true;
    }

    public X509Certificate[] getAcceptedIssuers() {
        try {
            // If the platform trust manager cannot be built, an empty array is returned instead of
            // an exception, because this method declares none.
            return platformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            return new X509Certificate[0];
        }
    }

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        // Hostname checks use the default HttpsURLConnection verifier, so the answer matches what
        // HTTPS connections give without this class.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }


    /**
     * 回调
     */
    public interface CallBackData {
        /**
         * Called from urlConnectionPost with the parsed map when the reply's result entry is not
         * -1.
         */
        void CallBackFinish(Map<String, Object> map);

        /**
         * Called with a readable message for no connectivity, non-200 status, I/O errors and
         * server-reported failures.
         */
        void CallBackError(String errorMsg);
    }

    /**
     * Lower-cases only for this first test, so text mentioning exception in any letter case is
     * treated as exception text. The class-name tests that follow are case-sensitive and checked
     * in order. For example, java.net.UnknownHostException: Unable to resolve host becomes 主机解析失败,
     * and java.net.SocketTimeoutException: timeout becomes 服务器连接超时，请稍后再试.
     */
    private String dealConnectError(String result){
        if(result.toLowerCase().contains("exception")){
            if(result.contains("XmlPullParserException")||result.contains("UnknownHostException")||result.contains("IllegalArgumentException")){
                result = "主机解析失败";
            }else if(result.contains("ConnectException")){
                result = "网络连接失败";
            }else if(result.contains("SocketTimeoutException")){
                result = "服务器连接超时，请稍后再试";
            }else{
                result = "网络连接失败";
            }
        }
        // Text that does not mention exception is returned unchanged, which is how server-supplied
        // error messages reach the caller as they were sent.
        return result;
    }
}
