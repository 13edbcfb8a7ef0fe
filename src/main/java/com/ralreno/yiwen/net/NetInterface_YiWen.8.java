package com.ralreno.yiwen.net;

import android.os.Build;
import android.text.TextUtils;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ShortFlowNodeDataUtil;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.AppInfoUtil;
import com.ralreno.yiwen.utils.StringUtils2;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request methods that build JSON bodies, encrypt them, post them to the throwbill services
 * and map the reply onto a status structure.
 */
public class NetInterface_YiWen extends NetIF {

    /**
     * 登陆日志
     */
    public NetInterfaceStatusDataStruct loginLog() {

        JSONObject requestJSON = new JSONObject();
        NetInterfaceStatusDataStruct netInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
        try {

            // Every request carries the current session id and staff id from the account
            // singleton.
            requestJSON.put("token", AccountData.getInstance().getSessionId());
            requestJSON.put("staff_id", AccountData.getInstance().getStaffId());
            // Role and property are sent as empty strings so the keys are always present.
            requestJSON.put("staff_prop", "");
            requestJSON.put("staff_role", "");
            requestJSON.put("terminal_type", "1");
            // Sent as manufacturer and device joined by a colon, for example "samsung:a51".
            requestJSON.put("phone_type", Build.MANUFACTURER + ":" + Build.DEVICE);
            // Prefixed with "android:", so release 11 is sent as "android:11".
            requestJSON.put("phone_os", "android:" + Build.VERSION.RELEASE);
            requestJSON.put("version", AppInfoUtil.getVersionName(MyApplication.getInstance().getApplicationContext()));

            // The parameters are serialized before encryption, so any field put after this line
            // would not reach the server.
            String params = requestJSON.toString();
            JSONObject encryptJSON = new JSONObject();
            // Every request is sent as an envelope: type "2" plus the AES-encrypted JSON text of
            // the real parameters, using the shared contact password.
            encryptJSON.put("easkEncryptType", "2");
            encryptJSON.put("easkEncryptData", AESEncrypt.encrypt(params, Api.AESContactPassword));

            String newURL = Api.address_throwbill + "staffservice/loginlog";


            String retString = callService_yiwen(newURL, encryptJSON.toString(), 30000, true);

            // A null or empty reply from the call is treated as failure, status "1".
            if (StringUtils2.isNull(retString)) {
                netInterfaceStatusDataStruct.setStatus("1");
                netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObject = ResJSONUtils.getJsonObjectBystr(retString);

                // A reply that does not parse as a JSON object is also reported as status "1".
                if (jsonObject == null) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    // A reply may come back wrapped in the same envelope as the request. When
                    // easkEncryptType is "2", the payload is decrypted and parsed before the
                    // status is read. Any other or missing type is read as plain JSON.
                    String easkEncryptType = jsonObject.has("easkEncryptType") ? jsonObject.getString("easkEncryptType") : "";
                    if (easkEncryptType.equals("2")) {
                        String easkEncryptData = jsonObject.has("easkEncryptData") ? jsonObject.getString("easkEncryptData") : "";
                        jsonObject = ResJSONUtils.getJsonObjectBystr(AESEncrypt.decrypt(easkEncryptData, Api.AESContactPassword));
                    }

                    // isNull is true both when "status" is absent and when it is JSON null. Either
                    // case is reported as status "1" with the generic failure text.
                    if (jsonObject.isNull("status")) {
                        netInterfaceStatusDataStruct.setStatus("1");
                        netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        netInterfaceStatusDataStruct.setStatus(jsonObject.getString("status"));
                        // A missing "desc" yields an empty message rather than null.
                        netInterfaceStatusDataStruct.setMessage(jsonObject.has("desc") ? jsonObject.getString("desc") : "");
                    }
                }
            }

        } catch (JSONException jsonException) {
            // Nothing To Do
        }

        // On a JSONException, the struct is returned with whatever was set before the throw. If
        // that happens while building the request, status and message stay at their defaults.
        return netInterfaceStatusDataStruct;
    }

    public NetInterfaceStatusDataStruct urgeSpInfo(String sid, String done_content) {
        JSONObject requestJSON = new JSONObject();
        NetInterfaceStatusDataStruct netInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
        try {
            requestJSON.put("token", AccountData.getInstance().getSessionId());
            requestJSON.put("staff_id", AccountData.getInstance().getStaffId());
            requestJSON.put("sid", sid);
            requestJSON.put("done_content", done_content);
            String params = requestJSON.toString();
            JSONObject encryptJSON = new JSONObject();
            encryptJSON.put("easkEncryptType", "2");
            encryptJSON.put("easkEncryptData", AESEncrypt.encrypt(params, Api.AESContactPassword));
            String newURL = Api.address_throwbill + "spservice/urgeSpInfo";
            String retString = callService_yiwen(newURL, encryptJSON.toString(), 30000, true);

            if (StringUtils2.isNull(retString)) {
                netInterfaceStatusDataStruct.setStatus("1");
                netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObject = ResJSONUtils.getJsonObjectBystr(retString);

                if (jsonObject == null) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {

                    // This reply is read as plain JSON; no decryption step is applied, unlike in
                    // loginLog.
                    if (jsonObject.isNull("status")) {
                        netInterfaceStatusDataStruct.setStatus("1");
                        netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        netInterfaceStatusDataStruct.setStatus(jsonObject.getString("status"));
                        netInterfaceStatusDataStruct.setMessage(jsonObject.has("desc") ? jsonObject.getString("desc") : "");
                    }
                }
            }

        } catch (JSONException jsonException) {
            // Nothing To Do
        }
        // As in the other methods, a JSONException leaves the struct only partly filled, with no
        // status if it was thrown before the reply was read.
        return netInterfaceStatusDataStruct;
    }

    /**
     * @Description 查询全部类目及SP，结果放入 ShortFlowNodeDataUtil
     */
    public NetInterfaceStatusDataStruct getQueryAllNodeList() {

        JSONObject requestJSON = new JSONObject();
        NetInterfaceStatusDataStruct netInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
        try {
            // The bound phone number is sent along with the token and staff id for the category
            // and SP query.
            requestJSON.put("phone", AccountData.getInstance()
                    .getBindphonenumber());
            requestJSON.put("token", AccountData.getInstance()
                    .getSessionId());
            requestJSON.put("staff_id", AccountData.getInstance().getStaffId());
            String params = requestJSON.toString();
            JSONObject encryptJSON = new JSONObject();
            encryptJSON.put("easkEncryptType", "2");
            encryptJSON.put("easkEncryptData",
                    AESEncrypt.encrypt(params, Api.AESContactPassword));

            String newURL = Api.address_throwbill + "spservice/findAllCatAndSp";

            String retString = callService_yiwen(newURL, encryptJSON.toString(), 30000, true);

            if (StringUtils2.isNull(retString)) {
                netInterfaceStatusDataStruct.setStatus("1");
                netInterfaceStatusDataStruct.setMessage(MyApplication
                        .getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObject = ResJSONUtils
                        .getJsonObjectBystr(retString);

                if (jsonObject == null) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication
                            .getInstance().getString(R.string.fail));
                } else {

                    if (jsonObject.isNull("status")) {
                        netInterfaceStatusDataStruct.setStatus("1");
                        netInterfaceStatusDataStruct
                                .setMessage(MyApplication.getInstance()
                                        .getString(R.string.fail));
                    } else {
                        netInterfaceStatusDataStruct.setStatus(jsonObject
                                .getString("status"));
                        netInterfaceStatusDataStruct.setMessage(jsonObject
                                .has("desc") ? jsonObject.getString("desc")
                                : "");

                        // getJSONArray throws when "results" is missing or not an array. The
                        // exception is caught below, so the struct is returned with the server's
                        // status and desc already set but no object attached.
                        JSONArray retJsonArray = jsonObject
                                .getJSONArray("results");
                        // The parsed category and SP tree travels to the caller through setObj. It
                        // is only set when the reply carries a status.
                        ShortFlowNodeDataUtil shortFlowNodeDataUtil = new ShortFlowNodeDataUtil();
                        shortFlowNodeDataUtil.getShortFlowList(retJsonArray);
                        netInterfaceStatusDataStruct
                                .setObj(shortFlowNodeDataUtil);
                    }
                }
            }

        } catch (JSONException jsonException) {
            // Nothing To Do
            jsonException.printStackTrace();
        }

        return netInterfaceStatusDataStruct;
    }

    /**
     * @Description 保存阅读时间和清除时间
     */
    public NetInterfaceStatusDataStruct saveReadTime(String readTime, String cleanTime) {
        JSONObject requestJSON = new JSONObject();
        NetInterfaceStatusDataStruct netInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
        try {
            requestJSON.put("token", AccountData.getInstance()
                    .getSessionId());
            requestJSON.put("staff_id", AccountData.getInstance().getStaffId());
            // read_time and clean_time are passed through as given. A null value leaves the key
            // out of the request.
            requestJSON.put("read_time", readTime);
            requestJSON.put("clean_time", cleanTime);


            String params = requestJSON.toString();
            JSONObject encryptJSON = new JSONObject();
            encryptJSON.put("easkEncryptType", "2");
            encryptJSON.put("easkEncryptData",
                    AESEncrypt.encrypt(params, Api.AESContactPassword));
            String newURL = Api.address_throwbill + "afficheService/saveReadTime";
            String retString = callService_yiwen(newURL, encryptJSON.toString(), 30000, true);

            if (StringUtils2.isNull(retString)) {
                netInterfaceStatusDataStruct.setStatus("1");
                netInterfaceStatusDataStruct.setMessage(MyApplication
                        .getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObject = ResJSONUtils
                        .getJsonObjectBystr(retString);

                if (jsonObject == null) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication
                            .getInstance().getString(R.string.fail));
                } else {

                    if (jsonObject.isNull("status")) {
                        netInterfaceStatusDataStruct.setStatus("1");
                        netInterfaceStatusDataStruct
                                .setMessage(MyApplication.getInstance()
                                        .getString(R.string.fail));
                    } else {
                        netInterfaceStatusDataStruct.setStatus(jsonObject
                                .getString("status"));
                        netInterfaceStatusDataStruct.setMessage(jsonObject
                                .has("desc") ? jsonObject.getString("desc")
                                : "");
                    }
                }
            }

        } catch (JSONException jsonException) {
            // Nothing To Do
        }

        return netInterfaceStatusDataStruct;
    }


    public NetInterfaceStatusDataStruct handlequestion(String question_operation, ArrayList<String> question_to_ids,String assign_type, String question_to_dept) {

        JSONObject requestJSON = new JSONObject();
        NetInterfaceStatusDataStruct netInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
        try {

            requestJSON.put("token", AccountData.getInstance().getSessionId());
            requestJSON.put("staff_id", AccountData.getInstance().getStaffId());
            requestJSON.put("question_operation", question_operation);
            // The dispatcher is always the logged-in staff member, the same id as staff_id.
            requestJSON.put("question_dispather_id", AccountData.getInstance().getStaffId());
            requestJSON.put("assign_type", assign_type);
            // Only assign_type "1" sends a department; every other value, including null, builds
            // the user list. That list must then be non-null.
            if ("1".equals(assign_type)) {
                requestJSON.put("question_to_dept", question_to_dept);
            }  else {
                JSONArray jsonarray = new JSONArray();
                for (String userId : question_to_ids) {
                    JSONObject userIdObj = new JSONObject();
                    userIdObj.put("to_user_id", userId);
                    jsonarray.put(userIdObj);
                }
                requestJSON.put("question_to_ids", jsonarray);
            }

            String params = requestJSON.toString();
            JSONObject encryptJSON = new JSONObject();
            encryptJSON.put("easkEncryptType", "2");
            encryptJSON.put("easkEncryptData", AESEncrypt.encrypt(params, Api.AESContactPassword));

            String newURL = Api.address_throwbill + "questionservice/handlequestion";

            String retString = callService_yiwen(newURL, encryptJSON.toString(), 30000, true);



            if (StringUtils2.isNull(retString)) {
                netInterfaceStatusDataStruct.setStatus("1");
                netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObject = ResJSONUtils.getJsonObjectBystr(retString);

                if (jsonObject == null) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {

                    if (jsonObject.isNull("status")) {
                        netInterfaceStatusDataStruct.setStatus("1");
                        netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        netInterfaceStatusDataStruct.setStatus(jsonObject.getString("status"));
                        netInterfaceStatusDataStruct.setMessage(jsonObject.has("desc") ? jsonObject.getString("desc") : "");
                        // setObj carries question_status as a string, or "" when the reply has
                        // none.
                        netInterfaceStatusDataStruct.setObj(jsonObject.has("question_status") ? jsonObject.getString("question_status") : "");
                    }
                }
            }

        } catch (JSONException jsonException) {
            // Nothing To Do
        }

        return netInterfaceStatusDataStruct;
    }


    /**
     * @Description 处理问题：assign_type 为 1~4 时按部门分配，否则按 question_to_ids 中的用户分配
     */

    public NetInterfaceStatusDataStruct handlequestion(String questionId, String ownerId, String question_operation, ArrayList<String> question_to_ids, String assign_type, String question_to_dept, String reason, String is_default,
                                                       String to_dept_type,String to_sub_city,String to_sub_dept,String classify, String is_distribute, String target_province, String parentId, String parentType) {

        JSONObject requestJSON = new JSONObject();
        NetInterfaceStatusDataStruct netInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
        try {

            requestJSON.put("token", AccountData.getInstance().getSessionId());
            requestJSON.put("staff_id", AccountData.getInstance().getStaffId());
            requestJSON.put("question_operation", question_operation);//问题状态
            requestJSON.put("question_id", questionId);//问题id
            requestJSON.put("question_owner_id", ownerId);
            requestJSON.put("classify",classify);
            // The dispatcher is always the logged-in staff member, matching staff_id.
            requestJSON.put("question_dispather_id", AccountData.getInstance().getStaffId());//分发人ID(当前登录人)
            requestJSON.put("target_province", target_province);
            requestJSON.put("parentId", parentId);
            requestJSON.put("parentType", parentType);
            // question_operation must not be null here, or equals throws before any request is
            // built. is_distribute is sent only for operation "1".
            if (question_operation.equals("1")) {
                requestJSON.put("is_distribute", is_distribute);
            }

            // Assign types 1 to 4 send a department, and anything else, including null, sends the
            // user list. The server only sees assign_type "1" (for 1 and 2) or "2" (for 3 and 4).
            // The caller's original value still travels in to_dept_type below.
            if ("1".equals(assign_type) || "2".equals(assign_type) || "3".equals(assign_type) || "4".equals(assign_type)) {

                if ("3".equals(assign_type) || "4".equals(assign_type)) {
                    requestJSON.put("assign_type", "2");
                } else {
                    requestJSON.put("assign_type", "1");
                }

                // Every "d" in the department id is removed, not just a leading one.
                if (question_to_dept.indexOf("d") != -1) {
                    question_to_dept = question_to_dept.replace("d", "");//如果是d则去掉
                }
                if (question_to_dept.indexOf("p") != -1) {
                    // Only the part before the first "p" is kept, so "d12p3" becomes "12p3" after
                    // the step above and then "12"; a value with no "p" passes through unchanged.
                    question_to_dept = question_to_dept.substring(0, question_to_dept.indexOf("p"));//截取p之前的部分
                }
                requestJSON.put("question_to_dept", question_to_dept);
                // assign_type is known to be non-null in this branch, because it matched one of
                // "1" to "4" above.
                if (assign_type.equals("1")) {
                    requestJSON.put("to_dept_type","1");

                }else if (assign_type.equals("2")) {
                    requestJSON.put("to_dept_type","2");
                    // In branch 2, to_sub_dept must be non-null. Its "d" characters are stripped
                    // the same way as the department id.
                    String answer_group_id = to_sub_dept.replace("d","");
                    // When to_dept_type is null or empty, neither to_sub_dept nor to_sub_city is
                    // sent. Any value other than "1" or "2" also sends neither.
                    if(!TextUtils.isEmpty(to_dept_type)){
                        if(to_dept_type.equals("1")){
                            requestJSON.put("to_sub_dept",answer_group_id);
                        }else if(to_dept_type.equals("2")){
                            requestJSON.put("to_sub_city",to_sub_city);
                        }
                    }

                    }else if (assign_type.equals("3")) {
                    // Type 3 sends only to_sub_city alongside the department; no to_sub_dept is
                    // added.
                    requestJSON.put("to_dept_type","3");
                    to_sub_dept.replace("d","");
                    requestJSON.put("to_sub_city",to_sub_city);

                    }else if (assign_type.equals("4")) {
                    requestJSON.put("to_dept_type","4");
                    requestJSON.put("to_sub_city",to_sub_city);
                }

            } else {
                // The user branch needs a non-null question_to_ids. An empty list sends an empty
                // question_to_ids array rather than omitting the key.
                requestJSON.put("assign_type", "0");

                JSONArray jsonarray = new JSONArray();
                for (String userId : question_to_ids) {
                    JSONObject userIdObj = new JSONObject();
                    userIdObj.put("to_user_id", userId);
                    jsonarray.put(userIdObj);
                }
                requestJSON.put("question_to_ids", jsonarray);
            }

            // reason and is_default are sent for both department and user assignment. With
            // org.json, putting a null value removes the key, so a null argument leaves the field
            // out.
            requestJSON.put("reason", reason);
            requestJSON.put("is_default", is_default);


            String params = requestJSON.toString();
            JSONObject encryptJSON = new JSONObject();
            encryptJSON.put("easkEncryptType", "2");
            encryptJSON.put("easkEncryptData", AESEncrypt.encrypt(params, Api.AESContactPassword));
            // Both handlequestion overloads post to the same endpoint and differ only in the body
            // they build.
            String newURL = Api.address_throwbill + "questionservice/handlequestion";
            String retString =callService_yiwen(newURL, encryptJSON.toString(), 30000, true);


            if (StringUtils2.isNull(retString)) {
                netInterfaceStatusDataStruct.setStatus("1");
                netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObject = ResJSONUtils.getJsonObjectBystr(retString);

                if (jsonObject == null) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {

                    if (jsonObject.isNull("status")) {
                        netInterfaceStatusDataStruct.setStatus("1");
                        netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        netInterfaceStatusDataStruct.setStatus(jsonObject.getString("status"));
                        netInterfaceStatusDataStruct.setMessage(jsonObject.has("desc") ? jsonObject.getString("desc") : "");
                        // The returned object is the question_status string, or "" when the reply
                        // has none. Callers cast it from Object.
                        netInterfaceStatusDataStruct.setObj(jsonObject.has("question_status") ? jsonObject.getString("question_status") : "");
                    }
                }
            }

        } catch (JSONException jsonException) {
            // Nothing To Do
        }

        return netInterfaceStatusDataStruct;
    }

    /**
     * @Description 向群组添加专家
     */
    public NetInterfaceStatusDataStruct addExpertToGroup(String group_id, String expertList) {

        JSONObject requestJSON = new JSONObject();
        NetInterfaceStatusDataStruct netInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
        try {

            requestJSON.put("token", AccountData.getInstance().getSessionId());
            requestJSON.put("staff_id", AccountData.getInstance().getStaffId());
            requestJSON.put("group_id", group_id);
            // expertList is sent as a single string field, not as a JSON array, so the caller
            // supplies it already formatted.
            requestJSON.put("expertList", expertList);

            String params = requestJSON.toString();
            JSONObject encryptJSON = new JSONObject();
            encryptJSON.put("easkEncryptType", "2");
            encryptJSON.put("easkEncryptData",
                    AESEncrypt.encrypt(params, Api.AESContactPassword));

            String newURL = Api.address_throwbill + "expertService/addExpertsToGroup";
            String retString = callService_yiwen(newURL, encryptJSON.toString(), 30000, true);

            if (StringUtils2.isNull(retString)) {
                netInterfaceStatusDataStruct.setStatus("1");
                netInterfaceStatusDataStruct.setMessage(MyApplication
                        .getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObject = ResJSONUtils
                        .getJsonObjectBystr(retString);

                if (jsonObject == null) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication
                            .getInstance().getString(R.string.fail));
                } else {

                    if (jsonObject.isNull("status")) {
                        netInterfaceStatusDataStruct.setStatus("1");
                        netInterfaceStatusDataStruct
                                .setMessage(MyApplication.getInstance()
                                        .getString(R.string.fail));
                    } else {
                        netInterfaceStatusDataStruct.setStatus(jsonObject
                                .getString("status"));
                        netInterfaceStatusDataStruct.setMessage(jsonObject
                                .has("desc") ? jsonObject.getString("desc")
                                : "");
                    }
                }
            }

        } catch (JSONException jsonException) {
            // Nothing To Do
        }

        return netInterfaceStatusDataStruct;
    }

}
