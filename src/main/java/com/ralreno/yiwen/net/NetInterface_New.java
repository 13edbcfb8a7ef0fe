/*
 * Builds JSON request bodies for login, assistant login, the dynamic verification code and
 * password reset. It posts them through the inherited callService and parses replies with
 * ResJSONUtils. Login and assistant login return the parsed reply and leave interpretation to the
 * caller. The verification-code and password methods turn the reply into a
 * NetInterfaceStatusDataStruct themselves. The R.string.function_switch resource selects between
 * two password endpoints.
 */
package com.ralreno.yiwen.net;

import android.content.Context;

import com.ralreno.core.util.Constants2;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.Log;
import com.ralreno.yiwen.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class NetInterface_New extends NetIF {
    /**
     * version_old is sent by m1_send_dynamic_pwd and version by updatePassword; login sends the
     * literal "3.0" instead.
     */
    public String version_old = "1.0";
    public String version = "2.0";
    public static String address = Api.comm_address_prefix + "httpserver/" + NetInterface.address_im_auth + "apis";
    /**
     * Endpoint used by updatePassword when function_switch is not "0"; it is built once from
     * Api.comm_address_prefix when the class loads.
     */
    public static String address_NO5 = Api.comm_address_prefix + "plugins/contacts/apis";
    private Context mContext;

    public NetInterface_New(Context context) {
        super(context);
        this.mContext = context;
    }


    /**
     * password must already be encrypted, with encrypt flagging that to the server. appid is this
     * app's package name, and timeout goes to callService rather than into the body.
     */
    public JSONObject login(String username, String password, String timestamp, int timeout, String encrypt, String is_sdk, String sdk_message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", "3.0");
            jsonObject.put("id", getRandomNumber());
            jsonObject.put("type", "m1_contact_easklogin");
            jsonObject.put("action", "request");
            jsonObject.put("username", username);
            jsonObject.put("password", password);
            jsonObject.put("encrypt", encrypt);
            jsonObject.put("appid", mContext.getPackageName());
            // The concatenation turns a null timestamp into the text "null", so the key is sent
            // rather than dropped by put.
            jsonObject.put("timestamp", timestamp + "");
            jsonObject.put("is_sdk", is_sdk);
            jsonObject.put("sdk_message", sdk_message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String message = jsonObject.toString();
        String url = Api.comm_address_prefix_uniform + "auth/rest/nationalService/unifiedLogin";
        String res = callService(url, message, timeout, true);
        return ResJSONUtils.getJsonObjectBystr(res);
    }

    /**
     * Sends only four fields, with no id, type or action envelope, to Api.ASSISTANT_LOGIN with a
     * 30000 timeout.
     */
    public JSONObject assistantLogin(String ticket, String phone_id, String version, String appid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ticket", ticket);
            jsonObject.put("phone_id", phone_id);
            jsonObject.put("version", version);
            jsonObject.put("appid", appid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String message = jsonObject.toString();
        String res = callService(Api.ASSISTANT_LOGIN, message, 30000, true);
        return ResJSONUtils.getJsonObjectBystr(res);
    }

    /**
     * 获取手机动态验证码
     */
    public NetInterfaceStatusDataStruct m1_send_dynamic_pwd(String mobile, String dym_img_code) {
        // An empty reply, an unparseable reply or a missing status each give status "1" with the
        // localized send_verifycode_fail text. Otherwise the server's status is copied, along with
        // desc when present.
        JSONObject jsonobject = new JSONObject();
        NetInterfaceStatusDataStruct mNetInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
        try {
            jsonobject.put("version", version_old);
            jsonobject.put("id", getRandomNumber());
            jsonobject.put("type", "m1_send_dynamic_pwd");
            jsonobject.put("action", "request");
            jsonobject.put("appid", Constants2.PACKAGENAME);
            jsonobject.put("mobile", mobile);
            jsonobject.put("resource_no", IMUtil.genIMResource());
            jsonobject.put("dym_img_code", dym_img_code);
            String message = jsonobject.toString();
            Log.i("获取动态验证码：", message);
            String address = Api.comm_address_prefix_uniform + "auth/rest/nationalService/getDynamicPwd";
            String resvalue = callService(address, message, 30000, true);
            if (StringUtils2.isNull(resvalue)) {
                mNetInterfaceStatusDataStruct.setStatus("1");
                mNetInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.send_verifycode_fail));
            } else {
                JSONObject res = ResJSONUtils.getJsonObjectBystr(resvalue);
                if (res == null) {
                    mNetInterfaceStatusDataStruct.setStatus("1");
                    mNetInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.send_verifycode_fail));
                } else {
                    if (res.isNull("status")) {
                        mNetInterfaceStatusDataStruct.setStatus("1");
                        mNetInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.send_verifycode_fail));
                    } else {
                        // If getString throws, the empty catch below returns the struct with
                        // whatever was set so far, which may be no status at all.
                        mNetInterfaceStatusDataStruct.setStatus(res.getString("status"));
                        mNetInterfaceStatusDataStruct.setMessage(res.has("desc") ? res.getString("desc") : "");
                    }
                }
            }
        } catch (JSONException e) {
        }
        return mNetInterfaceStatusDataStruct;
    }

    /**
     * 修改密码
     */
    public NetInterfaceStatusDataStruct updatePassword(String username, String verificationCode, String new_password, String sessionId) {
        // id is converted to a String here, while the other builders put getRandomNumber's value
        // directly. provinceCode comes from the logged-in AccountData.
        NetInterfaceStatusDataStruct mNetInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", version);
            jsonObject.put("id", String.valueOf(getRandomNumber()));
            jsonObject.put("type", "m1_contact_updatePwd");
            jsonObject.put("action", "request");
            jsonObject.put("username", username);
            jsonObject.put("verificationCode", verificationCode);
            jsonObject.put("new_password", new_password);
            jsonObject.put("appid", mContext.getPackageName());
            jsonObject.put("sessionId", sessionId);
            jsonObject.put("provinceCode", AccountData.getInstance().getProShortName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String message = jsonObject.toString();
        JSONObject res;
        // A switch value of "0" posts to the unified resetPwd service with a 30000 timeout and the
        // last callService flag true. Any other value posts to address_NO5 with 60000 and false.
        if (mContext.getString(R.string.function_switch).equals("0")) {
            res = ResJSONUtils.getJsonObjectBystr(
                    callService(Api.comm_address_prefix_uniform + "auth/rest/nationalService/resetPwd", message, 30000, true));
        } else {
            res = ResJSONUtils.getJsonObjectBystr(
                    callService(address_NO5, message, 60000, false));
        }
        // status and desc are both read through ResJSONUtils.getJsonStringByKey, so a failed or
        // unparsed reply is not handled separately here.
        mNetInterfaceStatusDataStruct.setStatus(ResJSONUtils.getJsonStringByKey(res, "status"));
        mNetInterfaceStatusDataStruct.setMessage(ResJSONUtils.getJsonStringByKey(res, "desc"));
        return mNetInterfaceStatusDataStruct;
    }

}
