/*
 * Returns the bound phone number as {"mobile": ...} JSON, passed through StringUtils2.repNull. If
 * reading it fails, the error is logged and the JSON comes back without mobile.
 */
package com.ralreno.core.util.js;

import android.util.Log;

import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.utils.StringUtils2;

import org.json.JSONObject;

public class GetUserInfo {

    public String getUserInfo() {
        JSONObject obj = new JSONObject();
        try {
            String bindphonenber = AccountData.getInstance().getBindphonenumber();
            obj.put("mobile", StringUtils2.repNull(bindphonenber));
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        }
        return obj.toString();
    }

}
