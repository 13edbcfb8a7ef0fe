/*
 * Adds login, assistant login, verification-code and password-change requests on top of NetIFUI's
 * progress-dialog flow. Each method builds a HandleInterface whose run method calls
 * NetInterface_New and either converts or passes through its result before handing it to the
 * inherited showProgressDialog. Both login variants map a null response, a missing status or a
 * JSON error to status "-1". Otherwise they copy the status, the desc and the full JSON. The login
 * password is always AES-encrypted with Api.AESContactPassword, while password changes are
 * encrypted only when function_switch is "0".
 */
package com.ralreno.yiwen.net;

import android.content.Context;
import android.util.Log;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.MD5Security;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class NetInterfaceWithUI_New extends NetIFUI {
    private NetInterface_New netInterface_New;
    private Context mContext;

    public NetInterfaceWithUI_New(Context context, final NetInterfaceListener mNetInterfaceListener) {
        super(context, mNetInterfaceListener);
        this.mContext = context;
        this.netInterface_New = new NetInterface_New(context);
    }


    /**
     * A timeout of 5000 or less returns status "-1" without any request being made; 5000 is
     * rejected and 5001 proceeds. The encrypt field is sent as "1" because the password is
     * AES-encrypted just below.
     */
    public void login(final String username, final String password, final String time, final int timeout, final String is_sdk, final String sdk_message) {
        showProgressDialog(new HandleInterface() {
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct mNetInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();

                if (timeout <= 5000) {
                    mNetInterfaceStatusDataStruct.setStatus("-1");
                    return mNetInterfaceStatusDataStruct;
                }

                String newPassword = AESEncrypt.encrypt(password, Api.AESContactPassword);
                JSONObject jsonobject = netInterface_New.login(username, newPassword, time, timeout, "1", is_sdk, sdk_message);
                try {
                    if (jsonobject == null || jsonobject.isNull("status")) {
                        mNetInterfaceStatusDataStruct.setStatus("-1");
                    } else {
                        String status = jsonobject.getString("status");
                        mNetInterfaceStatusDataStruct.setStatus(status);
                        // desc is optional; when it is absent or JSON null, the message is the
                        // empty string rather than null.
                        mNetInterfaceStatusDataStruct.setMessage(jsonobject.isNull("desc") ? "" :
                                jsonobject.getString("desc"));
                        mNetInterfaceStatusDataStruct.setObj(jsonobject);
                    }
                } catch (Exception e) {
                    Log.e("com.ralreno.yiwen", e.getMessage(), e);
                    mNetInterfaceStatusDataStruct.setStatus("-1");
                }
                return mNetInterfaceStatusDataStruct;
            }
        });
    }

    /**
     * Uses the same result mapping as login, but has no timeout check; NetInterface_New applies a
     * fixed timeout for this call.
     */
    public void assistantLogin(final String ticket, final String phone_id, final String version, final String appid) {
        showProgressDialog(new HandleInterface() {
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct mNetInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
                JSONObject jsonobject = netInterface_New.assistantLogin(ticket, phone_id, version, appid);
                try {
                    if (jsonobject == null || jsonobject.isNull("status")) {
                        mNetInterfaceStatusDataStruct.setStatus("-1");
                    } else {
                        String status = jsonobject.getString("status");
                        mNetInterfaceStatusDataStruct.setStatus(status);
                        mNetInterfaceStatusDataStruct.setMessage(jsonobject.isNull("desc") ? "" :
                                jsonobject.getString("desc"));
                        mNetInterfaceStatusDataStruct.setObj(jsonobject);
                    }
                } catch (Exception e) {
                    Log.e("com.ralreno.yiwen", e.getMessage(), e);
                    mNetInterfaceStatusDataStruct.setStatus("-1");
                }
                return mNetInterfaceStatusDataStruct;
            }
        });
    }

    /**
     * Returns NetInterface_New's struct as is; it already carries a localized failure message when
     * the request fails.
     */
    public void m1_send_dynamic_pwd(final String mobile, final String dym_img_code) {
        showProgressDialog(new HandleInterface() {
            @Override
            public NetInterfaceStatusDataStruct run() {
                return netInterface_New.m1_send_dynamic_pwd(mobile, dym_img_code);
            }
        });
    }

    public void updPassword(final String username, final String verificationCode,
                            final String new_password, final String sessionId) {
        showProgressDialog(new HandleInterface() {
            @Override
            public NetInterfaceStatusDataStruct run() {
                String MD5verificationCode = verificationCode;
                String AESnew_password = new_password;

                // With function_switch "0", the code is sent as "{MD5}" plus the Base64 MD5
                // digest, and the password is AES-encrypted. If either step throws, the exception
                // is printed and any value not yet replaced is sent unchanged. Any other switch
                // value sends both values as given.
                if (mContext.getString(R.string.function_switch).equals("0")) {
                    try {
                        MD5verificationCode = "{MD5}" + MD5Security.md5Base64(verificationCode);
                        AESnew_password = AESEncrypt.encrypt(new_password, Api.AESContactPassword);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                NetInterfaceStatusDataStruct mNetInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
                // NetInterface_New reads the same switch to pick the endpoint, so the encoding
                // here and the endpoint there stay paired.
                return netInterface_New.updatePassword(username, MD5verificationCode, AESnew_password, sessionId);
            }
        });
    }

}
