package com.ralreno.yiwen.net;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.CollectionData;
import com.ralreno.yiwen.bean.IctGroupMember;
import com.ralreno.yiwen.bean.QueryMemberData;
import com.ralreno.yiwen.bean.home.RewardAmountBean;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.StringUtils2;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call sends its fields as a JSON string encrypted with Api.AESContactPassword, wrapped as
 * easkEncryptType "2" plus easkEncryptData, and reports failure as status "1" with the fail
 * string.
 */
public class NetInterface_YiWen extends NetIF {
    /**
     * 获取常用联系人
     *
     * @param localGroup value sent as "local_group"
     * @param unused     not sent with the request
     * @return status, message and the list of CollectionData
     */
    public NetInterfaceStatusDataStruct qryCollectionContact(String localGroup, String unused) {
        JSONObject out = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            out.put("token", AccountData.getInstance().getSessionId());
            out.put("staff_id", AccountData.getInstance().getStaffId());
            out.put("local_group", localGroup);
            String passwd = out.toString();
            // The plain request is serialized before out is replaced, so the wrapper carries only
            // the encrypted copy and never the token in clear.
            out = new JSONObject();
            out.put("easkEncryptType", "2");
            out.put("easkEncryptData", AESEncrypt.encrypt(passwd, Api.AESContactPassword));
            String serviceUrl = Api.address_throwbill + "addrbookservice/qrySpecifiedOrgByLocalgroup";
            String outstring = callService_yiwen(serviceUrl, out.toString(), 30 * 1000, true);
            if (StringUtils2.isNull(outstring)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            }
            JSONObject jsonObject = ResJSONUtils.getJsonObjectBystr(outstring);
            if (jsonObject == null) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            }
            if (jsonObject.isNull("status")) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            } else {
                result.setStatus(jsonObject.getString("status"));
            }
            result.setMessage(jsonObject.has("desc") ? jsonObject.getString("desc") : "");
            // getJSONArray throws when "constacts" is missing; the status and message already set
            // are kept, and the object stays unset.
            JSONArray array = jsonObject.getJSONArray("constacts");
            List<CollectionData> collectionDataList = new ArrayList<>();
            // An empty array leaves the object unset rather than setting an empty list, so callers
            // must handle a null object when the status is "0".
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    CollectionData collectionData = new CollectionData();
                    JSONObject jsonObj = array.getJSONObject(i);
                    // Absent fields become "" instead of null, so the list never holds null
                    // strings from missing keys.
                    collectionData.dept_id = jsonObj.has("dept_id") ? jsonObj.getString("dept_id") : "";
                    collectionData.dept_interface = jsonObj.has("dept_interface") ? jsonObj.getString("dept_interface") : "";
                    collectionData.dept_name = jsonObj.has("dept_name") ? jsonObj.getString("dept_name") : "";
                    collectionData.id = jsonObj.has("id") ? jsonObj.getString("id") : "";
                    collectionData.name = jsonObj.has("name") ? jsonObj.getString("name") : "";
                    collectionData.phone = jsonObj.has("phone") ? jsonObj.getString("phone") : "";
                    collectionData.root = jsonObj.has("root") ? jsonObj.getString("root") : "";
                    collectionData.star = jsonObj.has("star") ? jsonObj.getString("star") : "";
                    collectionData.type = jsonObj.has("type") ? jsonObj.getString("type") : "";
                    collectionDataList.add(collectionData);
                }
                result.setObj(collectionDataList);
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Looks up one staff member; the phone value is sent as expert_staff_id.
     */
    public NetInterfaceStatusDataStruct qryStaffInfo(String staff_phone) {

        JSONObject out = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            out.put("token", AccountData.getInstance().getSessionId());
            out.put("staff_id", AccountData.getInstance().getStaffId());
            out.put("expert_staff_id", staff_phone);
            String passwd = out.toString();
            out = new JSONObject();
            out.put("easkEncryptType", "2");
            out.put("easkEncryptData", AESEncrypt.encrypt(passwd, Api.AESContactPassword));
            String serviceUrl = Api.address_throwbill + "staffservice/qryStaffInfo";
            String outstring = callService_yiwen(serviceUrl, out.toString(), 30 * 1000, true);
            if (StringUtils2.isNull(outstring)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            }
            JSONObject object = ResJSONUtils.getJsonObjectBystr(outstring);
            if (object == null) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            }
            // The reply may come back wrapped the same way as the request; only type "2" is
            // unwrapped, and any other reply is read as plain JSON with upper-case keys.
            String easkEncryptType = object.has("easkEncryptType") ? object.getString("easkEncryptType") : "";
            if (easkEncryptType.equals("2")) {
                String easkEncryptData = object.has("easkEncryptData") ? object.getString("easkEncryptData") : "";
                String decryptStr = AESEncrypt.decrypt(easkEncryptData, Api.AESContactPassword);

                object = ResJSONUtils.getJsonObjectBystr(decryptStr);
            }
            // When decryption yields text that is not JSON, object is null here, and the
            // NullPointerException is not a JSONException, so it propagates to the caller.
            if (object.isNull("STATUS")) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            } else {
                result.setStatus(object.getString("STATUS"));
            }
            result.setMessage(object.has("DESC") ? object.getString("DESC") : "");
            // Company and department come from the DEPT2 and DEPT3 keys respectively.
            QueryMemberData data = new QueryMemberData();
            data.STAFF_NAME = object.has("STAFF_NAME") ? object.getString("STAFF_NAME") : "";
            data.COMPANY = object.has("DEPT2") ? object.getString("DEPT2") : "";
            data.DEPT = object.has("DEPT3") ? object.getString("DEPT3") : "";
            data.POSITION = object.has("POSITION") ? object.getString("POSITION") : "";
            data.SPECIAL = object.has("SPECIAL") ? object.getString("SPECIAL") : "";
            data.IM_USER_ID = object.has("IM_USER_ID") ? object.getString("IM_USER_ID") : "";
            data.IS_TEAM_INFO = object.has("IS_TEAM_INFO") ? object.getString("IS_TEAM_INFO") : "";
            data.TYPENAMES = object.has("TYPENAMES") ? object.getString("TYPENAMES") : "";
            data.TEAMNAMES = object.has("TEAMNAMES") ? object.getString("TEAMNAMES") : "";
            result.setObj(data);
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Sends the read action only; the caller gets the status and desc and no object.
     */
    public NetInterfaceStatusDataStruct readQuestion(String question_id) {

        JSONObject out = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            out.put("token", AccountData.getInstance().getSessionId());
            out.put("staff_id", AccountData.getInstance().getStaffId());
            out.put("question_id", question_id);
            String passwd = out.toString();
            out = new JSONObject();
            out.put("easkEncryptType", "2");
            out.put("easkEncryptData", AESEncrypt.encrypt(passwd, Api.AESContactPassword));
            String serviceUrl = Api.address_throwbill + "questionservice/readQuestion";
            String outstring = callService_yiwen(serviceUrl, out.toString(), 30 * 1000, true);
            // An empty reply sets only status "1", with no message, unlike the other calls.
            if (StringUtils2.isNull(outstring)) {
                result.setStatus("1");
                return result;
            }
            JSONObject jsonObject = ResJSONUtils.getJsonObjectBystr(outstring);
            if (jsonObject == null) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            }
            if (jsonObject.isNull("status")) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            } else {
                result.setStatus(jsonObject.getString("status"));
            }
            result.setMessage(jsonObject.has("desc") ? jsonObject.getString("desc") : "");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns a RewardAmountBean whose DATA is always set; its fields stay unset when the reply
     * has no DATA object.
     */
    public NetInterfaceStatusDataStruct getRewardPermission(String question_id){

        JSONObject out = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            out.put("token", AccountData.getInstance().getSessionId());
            out.put("staff_id", AccountData.getInstance().getStaffId());
            out.put("question_id", question_id);
            String passwd = out.toString();
            out = new JSONObject();
            out.put("easkEncryptType", "2");
            out.put("easkEncryptData", AESEncrypt.encrypt(passwd, Api.AESContactPassword));
            // Unlike the other calls, the full URL comes from Api rather than from
            // address_throwbill plus a path.
            String serviceUrl = Api.Reward_Permission;
            String outstring = callService_yiwen(serviceUrl, out.toString(), 30 * 1000, true);
            if (StringUtils2.isNull(outstring)) {
                result.setStatus("1");
                return result;
            }
            JSONObject object = ResJSONUtils.getJsonObjectBystr(outstring);
            if (object == null) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            }
            String easkEncryptType = object.has("easkEncryptType") ? object.getString("easkEncryptType") : "";
            if (easkEncryptType.equals("2")) {
                String easkEncryptData = object.has("easkEncryptData") ? object.getString("easkEncryptData") : "";
                String decryptStr = AESEncrypt.decrypt(easkEncryptData, Api.AESContactPassword);

                object = ResJSONUtils.getJsonObjectBystr(decryptStr);
            }
            if (object.isNull("STATUS")) {
                // Once the reply has been decrypted, an unreadable decrypted body leaves object
                // null, and isNull throws; the catch below swallows that too.
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            }
            RewardAmountBean rewardAmountBean = new RewardAmountBean();
            rewardAmountBean.setSTATUS(object.getString("STATUS"));
            // getString throws when DESC is absent; the broad catch then returns a result with no
            // status and no object.
            rewardAmountBean.setDESC(object.getString("DESC"));
            RewardAmountBean.DATABean dataBean = new RewardAmountBean.DATABean();

            JSONObject dataJson = object.optJSONObject("DATA");
            if (dataJson!=null){
                dataBean.setREWARD_MODE(dataJson.has("REWARD_MODE") ?dataJson.getString("REWARD_MODE"):"");
                dataBean.setREWARD_TYPE(dataJson.has("REWARD_TYPE") ?dataJson.getString("REWARD_TYPE"):"");
                dataBean.setBALANCE(dataJson.has("BALANCE") ?dataJson.getString("BALANCE"):"");
                dataBean.setAMOUNT_LIMIT(dataJson.has("AMOUNT_LIMIT") ?dataJson.getString("AMOUNT_LIMIT"):"");
                JSONArray arrayList = dataJson.optJSONArray("LIST");
                List<RewardAmountBean.AmountBean> amountBeans = new ArrayList<>();
                // LIST is set only when it is non-empty; each entry is read as a string amount.
                if (arrayList!=null && arrayList.length()>0){
                    for (int i=0;i<arrayList.length();i++){
                        RewardAmountBean.AmountBean amountBean = new RewardAmountBean.AmountBean();
                        amountBean.setAMOUNT(arrayList.getString(i));
                        amountBeans.add(amountBean);
                    }
                    dataBean.setLIST(amountBeans);
                }
            }
            rewardAmountBean.setDATA(dataBean);
            result.setObj(rewardAmountBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取群组成员
     */
    public NetInterfaceStatusDataStruct qryProjectCircleMemberList(String circle_id) {

        JSONObject out = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            out.put("staff_id", AccountData.getInstance().getStaffId());
            out.put("token", AccountData.getInstance().getSessionId());
            out.put("circle_id", circle_id);
            out.put("circle_type", "3");
            String passwd = out.toString();
            out = new JSONObject();
            out.put("easkEncryptType", "2");
            out.put("easkEncryptData", AESEncrypt.encrypt(passwd, Api.AESContactPassword));
            String serviceUrl = Api.address_throwbill + "businessService/qryCircleMember";
            String outstring = callService_yiwen(serviceUrl, out.toString(), 30 * 1000, true);
            // A different isNull helper than the other calls use; it is given the same raw reply.
            if (com.ralreno.yiwen.barcode.core.StringUtils.isNull(outstring)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            }
            JSONObject jsonObject = ResJSONUtils.getJsonObjectBystr(outstring);
            if (jsonObject == null) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            }
            if (jsonObject.isNull("STATUS")) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            }
            // DESC is read before STATUS, so a reply with STATUS but no DESC throws here and
            // leaves both fields unset on the result.
            result.setMessage(jsonObject.getString("DESC"));
            result.setStatus(jsonObject.getString("STATUS"));

            List<IctGroupMember> members = new ArrayList<>();
            // the member list is handed over wrapped in a one-element array
            Object[] os = new Object[]{members};
            // The array is set before parsing, so a JSONException partway through MEMBER_LIST
            // still leaves the members read so far in the result.
            result.setObj(os);
            JSONArray array = jsonObject.getJSONArray("MEMBER_LIST");
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {

                    JSONObject cist = array.getJSONObject(i);
                    IctGroupMember member = new IctGroupMember();
                    member.STAFF_ID = cist.has("STAFF_ID") ? cist.getString("STAFF_ID") : "";
                    member.ROLE = cist.has("ROLE") ? cist.getString("ROLE") : "";
                    member.SPECIAL = cist.has("SPECIAL") ? cist.getString("SPECIAL") : "";
                    member.IM_PHONE_NO = cist.has("IM_PHONE_NO") ? cist.getString("IM_PHONE_NO") : "";
                    member.REAL_PHONE_NO = cist.has("REAL_PHONE_NO") ? cist.getString("REAL_PHONE_NO") : "";
                    member.LOGIN_NAME = cist.has("LOGIN_NAME") ? cist.getString("LOGIN_NAME") : "";
                    member.POSITION = cist.has("POSITION") ? cist.getString("POSITION") : "";
                    member.DEPT = cist.has("DEPT") ? cist.getString("DEPT") : "";
                    member.IS_ONLINE = cist.has("IS_ONLINE") ? cist.getString("IS_ONLINE") : "";
                    members.add(member);
                    // Keys the shared department map by IM_PHONE_NO, so a later member with the
                    // same number overwrites an earlier entry, and a member without one is stored
                    // under the empty string; the value joins DEPT and LOGIN_NAME with "_", e.g.
                    // "Sales_li".
                    MyApplication.depNameMap.put(member.IM_PHONE_NO, member.DEPT + "_" + member.LOGIN_NAME);
                }

            }
        } catch (JSONException e) {
        }
        return result;
    }
}
