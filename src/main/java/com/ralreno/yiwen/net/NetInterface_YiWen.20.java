package com.ralreno.yiwen.net;
import android.util.Log;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.imsdk.data.AccoutData;
import com.ralreno.imsdk.data.MessageForTxtFile;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.CarouselPicUrData;
import com.ralreno.yiwen.bean.MemberListData;
import com.ralreno.yiwen.bean.PicurlData;
import com.ralreno.yiwen.bean.TitleTopCenterData;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.update.VersionInfo;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.StringUtils2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetInterface_YiWen extends NetIF {



    /**
     * 问题处理操作
     *
     * @param question_id        问题 id
     * @param question_operation 问题 操作
     * @param expert             专家 id
     * @param type               类型
     * @param estimateLevel      评价 等级
     * @param score              分数
     * @param content            原因 内容
     * @param causeOption        原因 选项，"-1" 时传空
     * @param solveType          问题 解决 方法
     * @return 状态结果，obj 为问题状态
     */
    public NetInterfaceStatusDataStruct handlequestion(String question_id, String question_operation, String expert, String type,
                                                       String estimateLevel, String score, String content, String causeOption, String solveType) {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct dataStruct = new NetInterfaceStatusDataStruct();
        try {

            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("question_id", question_id);
            jsonObject.put("question_operation", question_operation);
            // The logged-in staff id is sent in four roles: requester, dispatcher, owner and
            // estimator.
            jsonObject.put("question_dispather_id", AccountData.getInstance().getStaffId());
            jsonObject.put("question_owner_id", AccountData.getInstance().getStaffId());
            jsonObject.put("estimator", AccountData.getInstance().getStaffId());
            jsonObject.put("expert", expert);
            jsonObject.put("type", type);
            jsonObject.put("estimate_level", estimateLevel);//评价等级
            jsonObject.put("score", score);//评论分数
            jsonObject.put("cause_content", content);//填写原因
            // The option value "-1" is sent as an empty string, and every other value is sent as
            // given.
            jsonObject.put("cause_option", "-1".equals(causeOption) ? "" : causeOption);//原因选项
            jsonObject.put("solve_type", solveType);//问题解决方法
            String jsonstr = jsonObject.toString();
            JSONObject objectRequest = new JSONObject();
            String encriptStr = jsonstr;
            // Request envelope: the real parameters are AES-encrypted with Api.AESContactPassword
            // and sent as easkEncryptData, with easkEncryptType "2". The plain jsonstr assigned to
            // encriptStr is always overwritten before use.
            objectRequest.put("easkEncryptType", "2");
            encriptStr = AESEncrypt.encrypt(jsonstr, Api.AESContactPassword);
            objectRequest.put("easkEncryptData", encriptStr);
            String url = Api.address_throwbill + "questionservice/handlequestion";
            // Timeout is 30000 ms, which is 30 s.
            String serverback = callService_yiwen(url, objectRequest.toString(), 30000,true);
            // Any failure path (no reply, unparsable reply, missing status) yields status "1" with
            // the localized fail text.
            if (StringUtils2.isNull(serverback)) {
                dataStruct.setStatus("1");
                dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject job = ResJSONUtils.getJsonObjectBystr(serverback);
                if (job == null) {
                    dataStruct.setStatus("1");
                    dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (job.isNull("status")) {
                        dataStruct.setStatus("1");
                        dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        dataStruct.setStatus(job.getString("status"));
                        // desc and question_status default to empty strings, so obj is a String
                        // whenever a status was returned.
                        dataStruct.setMessage(job.has("desc") ? job.getString("desc") : "");
                        dataStruct.setObj(job.has("question_status") ? job.getString("question_status") : "");
                    }

                }
            }

        } catch (JSONException e) {
        }
        return dataStruct;
    }


    /**
     * 查询App版本更新信息
     */
    public NetInterfaceStatusDataStruct qryAppVersion(String task_id, String uptype, String dtype, String dversion, String provinces) {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct dataStruct = new NetInterfaceStatusDataStruct();
        try {
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("id", task_id);
            jsonObject.put("uptype", uptype);
            // The user id sent is the bound phone number, not the staff id.
            jsonObject.put("userid", AccountData.getInstance().getBindphonenumber());
            jsonObject.put("dtype", dtype);
            jsonObject.put("dversion", dversion);
            jsonObject.put("provinces", provinces);
            String jsonstr = jsonObject.toString();
            JSONObject objectRequest = new JSONObject();
            String encriptStr = jsonstr;
            objectRequest.put("easkEncryptType", "2");
            encriptStr = AESEncrypt.encrypt(jsonstr, Api.AESContactPassword);
            objectRequest.put("easkEncryptData", encriptStr);


            String url = Api.address_throwbill + "outsysservice/checkTheVersionUpdate";
            String serverback = callService_yiwen(url, objectRequest.toString(), 30000,true);
            if (StringUtils2.isNull(serverback)) {
                dataStruct.setStatus("1");
                dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject job = ResJSONUtils.getJsonObjectBystr(serverback);
                if (job == null) {
                    dataStruct.setStatus("1");
                    dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    // This service answers with upper-case keys (STATUS, DESC, CONTENT, ...),
                    // unlike the lower-case ones used by the other calls here.
                    if (job.isNull("STATUS")) {
                        dataStruct.setStatus("1");
                        dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        // The message is set before the status. If "DESC" is missing, getString
                        // throws before the status is stored, and the struct comes back with
                        // neither.
                        dataStruct.setMessage(job.getString("DESC"));
                        dataStruct.setStatus(job.getString("STATUS"));
                        VersionInfo version = new VersionInfo();
                        version.setDescription(job.has("CONTENT") ? job.getString("CONTENT") : "");
                        String url1 = "";
                        if (job.has("URL")) {
                            url1 = job.getString("URL");
                        }
                        // The update URL arrives with the host token "update.service.example",
                        // which is swapped for AccoutData's net_url so the download points at the
                        // configured server. If "URL" is absent, url1 stays empty and the replace
                        // does nothing.
                        url1 = url1.replace("update.service.example", AccoutData.getInstance().net_url);
                        version.setUpdateUrl(url1);
                        version.setVersion(job.has("VERSION") ? job.getString("VERSION") : "");
                        version.setForceVerson(job.has("FORCE_VERSION") ? job.getString("FORCE_VERSION") : "");
                        version.setAction(job.has("IS_ROLLBACK") ? job.getString("IS_ROLLBACK") : "");
                        version.setVersionDate(job.has("DATE") ? job.getString("DATE"): "");
                        dataStruct.setObj(version);
                    }
                }
            }
        } catch (JSONException e) {
            // Only qryAppVersion logs the exception. The struct is still returned, possibly
            // without a status.
            Log.e("调用接口qryAppVersion出错", e.getMessage());
        }
        return dataStruct;
    }





    /**
     * 查询轮播图片
     */
    public NetInterfaceStatusDataStruct qryCarouselPicUrl() {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct dataStruct = new NetInterfaceStatusDataStruct();
        try {
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            // The client type is fixed to "android".
            jsonObject.put("clientType", "android");
            String jsonstr = jsonObject.toString();
            JSONObject objectRequest = new JSONObject();
            String encriptStr = jsonstr;
            objectRequest.put("easkEncryptType", "2");
            encriptStr = AESEncrypt.encrypt(jsonstr, Api.AESContactPassword);
            objectRequest.put("easkEncryptData", encriptStr);


            String url = Api.address_throwbill + "businessService/qryCarouselPicUrl";
            String serverback = callService_yiwen(url, objectRequest.toString(), 30000,true);
            if (StringUtils2.isNull(serverback)) {
                dataStruct.setStatus("1");
                dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject job = ResJSONUtils.getJsonObjectBystr(serverback);
                if (job == null) {
                    dataStruct.setStatus("1");
                    dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (job.isNull("status")) {
                        dataStruct.setStatus("1");
                        dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        dataStruct.setMessage(job.getString("desc"));
                        dataStruct.setStatus(job.getString("status"));
                        CarouselPicUrData data = new CarouselPicUrData();
                        // The data object is stored in obj before its list is filled. The caller
                        // gets this same instance, so the pictures added below are visible through
                        // obj.
                        dataStruct.setObj(new Object[]{data});
                        data.provinceCode = job.has("provinceCode") ? job.getString("provinceCode") : "";
                        JSONArray jsonArray = null;
                        if (job.has("picurl")) {
                            jsonArray = job.getJSONArray("picurl");
                        }
                        // A missing or empty "picurl" leaves picurlList as it was created, and the
                        // stored data still has provinceCode.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject communityObj = jsonArray.getJSONObject(i);
                                PicurlData picurlDat = new PicurlData();
                                picurlDat.openType = communityObj.has("OPENTYPE") ? communityObj.getString("OPENTYPE") : "";
                                picurlDat.openUrl = communityObj.has("OPENURL") ? communityObj.getString("OPENURL") : "";
                                data.picurlList.add(picurlDat);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return dataStruct;
    }



    /**
     * 查询地市列表，专家入口且角色为 4 时附带中心列表
     */
    public NetInterfaceStatusDataStruct qryCityList(String fromWhere, String roleType) {
        NetInterfaceStatusDataStruct dataStruct = new NetInterfaceStatusDataStruct();
        try {
            // This call goes out as a GET with plain form parameters rather than the encrypted
            // JSON body.
            String url = Api.new_address + "contact!showCityList";
            Map<String, String> para = new HashMap<String, String>();
            para.put("staff_id", AccountData.getInstance().getStaffId());
            para.put("province", AccountData.getInstance().getProShortName());
            para.put("token", AccountData.getInstance().getSessionId());
            String serverBack = callService(url, para, 30 * 1000, "get");
            // An empty reply here sets only status "1", with no message, unlike the other calls.
            if (StringUtils2.isNull(serverBack)) {
                dataStruct.setStatus("1");
            } else {
                JSONObject resp = ResJSONUtils.getJsonObjectBystr(serverBack);
                if (resp == null) {
                    dataStruct.setStatus("1");
                    dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    // getJSONObject throws if "result" is missing. The catch then returns the
                    // struct with no status set.
                    JSONObject result = resp.getJSONObject("result");
                    if (result.isNull("status")) {
                        dataStruct.setStatus("1");
                        dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        dataStruct.setStatus(result.getString("status"));
                        dataStruct.setMessage(result.has("desc") ? result.getString("desc") : "");
                        JSONArray cities = null;
                        JSONArray centres = null;
                        List<TitleTopCenterData> list = new ArrayList<TitleTopCenterData>();
                        // The list is attached to obj before parsing, so a successful status
                        // always carries a non-null list, possibly empty. Entries added later show
                        // up in the caller's list.
                        dataStruct.setObj(list);
                        // Unlike the other calls, this response is not an envelope. Only the
                        // "cities" field is AES-encrypted, and getString throws if it is missing.
                        String citysJson = AESEncrypt.decrypt(result.getString("cities"), Api.AESContactPassword);
                        cities = new JSONArray(citysJson);
                        if (cities.length() > 0) {
                            for (int i = 0; i < cities.length(); i++) {
                                JSONObject cityObj = cities.getJSONObject(i);
                                TitleTopCenterData data = new TitleTopCenterData();
                                data.dempGroupId = cityObj.has("GROUP_ID") ? cityObj.getString("GROUP_ID") : "";
                                data.dempGroupName = cityObj.has("GROUP_NAME") ? cityObj.getString("GROUP_NAME") : "";
                                data.regionShort = cityObj.has("REGION_SHORT") ? cityObj.getString("REGION_SHORT") : "";
                                list.add(data);
                            }
                        }

                        // fromWhere must not be null, since equals is called on it. The "home"
                        // entry adds nothing beyond the cities.
                        if (fromWhere.equals("home")) {

                        } else if (fromWhere.equals("expert")) {
                            // Centres are appended after the cities in the same list, and only for
                            // the expert entry with role "4". Centre items take their id and name
                            // from CORE_ID/CORE_NAME and set dempProvince. City items set
                            // regionShort instead.
                            if ("4".equals(roleType)) {
                                if (result.has("centre")) {
                                    String citysJson2 = AESEncrypt.decrypt(result.getString("centre"), Api.AESContactPassword);
                                    centres = new JSONArray(citysJson2);
                                    if (centres.length() > 0) {
                                        for (int i = 0; i < centres.length(); i++) {
                                            JSONObject cityObj = centres.getJSONObject(i);
                                            TitleTopCenterData data = new TitleTopCenterData();
                                            data.dempGroupId = cityObj.has("CORE_ID") ? cityObj.getString("CORE_ID") : "";
                                            data.dempGroupName = cityObj.has("CORE_NAME") ? cityObj.getString("CORE_NAME") : "";
                                            data.dempProvince = cityObj.has("PROVINCE") ? cityObj.getString("PROVINCE") : "";
                                            list.add(data);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Parse errors are only printed. The caller sees whatever status was set before the
            // throw.
            e.printStackTrace();
        }

        return dataStruct;
    }


    /**
     * 获取IM群成员信息
     */
    public NetInterfaceStatusDataStruct qryMemberListsInfo(String groupId) {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct dataStruct = new NetInterfaceStatusDataStruct();
        try {
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            // The group id is sent under the key roomJID.
            jsonObject.put("roomJID", groupId);
            String reqStr = jsonObject.toString();
            JSONObject objectRequest = new JSONObject();
            String encriptStr = reqStr;
            objectRequest.put("easkEncryptType", "2");
            encriptStr = AESEncrypt.encrypt(reqStr, Api.AESContactPassword);
            objectRequest.put("easkEncryptData", encriptStr);
            String url = Api.address_throwbill + "staffservice/qryMemberListsInfo";
            String serverback = callService_yiwen(url, objectRequest.toString(), 30000,true);

            if (StringUtils2.isNull(serverback)) {
                dataStruct.setStatus("1");
                dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject resp = ResJSONUtils.getJsonObjectBystr(serverback);
                if (resp == null) {
                    dataStruct.setStatus("1");
                    dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    // The response may come either wrapped in the encrypted envelope or as plain
                    // JSON. Only type "2" is decrypted and re-parsed. Any other value, or a
                    // missing key, uses the outer object directly.
                    String easkEncryptType = resp.has("easkEncryptType") ? resp.getString("easkEncryptType") : "";
                    if (easkEncryptType.equals("2")) {
                        String easkEncryptData = resp.has("easkEncryptData") ? resp.getString("easkEncryptData") : "";
                        String data1 = AESEncrypt.decrypt(easkEncryptData, Api.AESContactPassword);
                        resp = ResJSONUtils.getJsonObjectBystr(data1);
                    }

                    // Decryption or re-parsing can yield null, so the check is repeated after
                    // unwrapping.
                    if (resp == null) {
                        dataStruct.setStatus("1");
                        dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));

                    } else {
                        if (resp.isNull("STATUS")) {
                            dataStruct.setStatus("1");
                            dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                        } else {
                            dataStruct.setStatus(resp.getString("STATUS"));
                            dataStruct.setMessage(resp.has("DESC") ? resp.getString("DESC") : "");
                            // getJSONArray throws if "MEMBERLISTS" is missing. Status and message
                            // are already set by then, and obj stays unset because the catch
                            // returns the struct as is.
                            JSONArray communityObjArray = resp.getJSONArray("MEMBERLISTS");
                            List<MemberListData> list = new ArrayList<MemberListData>();
                            if (communityObjArray != null && communityObjArray.length() > 0) {
                                for (int i = 0; i < communityObjArray.length(); i++) {
                                    MemberListData data = new MemberListData();
                                    JSONObject obj = communityObjArray.getJSONObject(i);
                                    data.DEPT = obj.has("DEPT") ? obj.getString("DEPT") : "";
                                    data.LOGIN_NAME = obj.has("LOGIN_NAME") ? obj.getString("LOGIN_NAME") : "";
                                    data.PHONE = obj.has("IM_PHONE_NO") ? obj.getString("IM_PHONE_NO") : "";
                                    data.REAL_PHONE_NO = obj.has("REAL_PHONE_NO") ? obj.getString("REAL_PHONE_NO") : "";
                                    data.POSITION = obj.has("POSITION") ? obj.getString("POSITION") : "";
                                    data.ROLE = obj.has("ROLE") ? obj.getString("ROLE") : "";
                                    data.SPECIAL = obj.has("SPECIAL") ? obj.getString("SPECIAL") : "";
                                    data.STAFF_ID = obj.has("STAFF_ID") ? obj.getString("STAFF_ID") : "";
                                    data.IS_ONLINE = obj.has("IS_ONLINE") ? obj.getString("IS_ONLINE") : "";
                                    list.add(data);

                                    // Each pass removes the "userinfo" cache and saves a one-entry
                                    // map of phone to login name. After the loop, the cache holds
                                    // only the last member. depNameMap, in contrast, keeps every
                                    // member as "DEPT_LOGIN_NAME", keyed by IM phone.
                                    Map<String, String> resultMap = new HashMap<String, String>();
                                    resultMap.put(data.PHONE, data.LOGIN_NAME);
                                    FriendCircleCacheUtil.removeDataCache("userinfo", MyApplication.getInstance());
                                    FriendCircleCacheUtil.saveObject((Map) resultMap, "userinfo", MyApplication.getInstance());
                                    MyApplication.depNameMap.put(data.PHONE, data.DEPT + "_" + data.LOGIN_NAME);
                                }
                                // obj is set only when at least one member came back. With an
                                // empty or missing list, obj stays unset rather than holding an
                                // empty list.
                                dataStruct.setObj(list);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return dataStruct;
    }

    /**
     * 获取IM群历史消息
     */
    public NetInterfaceStatusDataStruct qryPutCharRoom(String groupId, String startTime, String endTime) {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct dataStruct = new NetInterfaceStatusDataStruct();
        try {
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            // The bound user name is sent along with the staff id and token.
            jsonObject.put("username", AccountData.getInstance().getBindUsername());
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            jsonObject.put("groupId", groupId);
            // startTime and endTime are forwarded unchanged, with no format check here.
            jsonObject.put("startTime", startTime);//起始时间
            jsonObject.put("endTime", endTime);//结束时间
            String reqStr = jsonObject.toString();
            JSONObject objectRequest = new JSONObject();
            String encriptStr = reqStr;
            objectRequest.put("easkEncryptType", "2");
            encriptStr = AESEncrypt.encrypt(reqStr, Api.AESContactPassword);
            objectRequest.put("easkEncryptData", encriptStr);
            String url = Api.address_throwbill + "staffservice/qryPutCharRoom";
            String serverback = callService_yiwen(url, objectRequest.toString(), 30000,true);

            if (StringUtils2.isNull(serverback)) {
                dataStruct.setStatus("1");
                dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject resp = ResJSONUtils.getJsonObjectBystr(serverback);
                if (resp == null) {
                    dataStruct.setStatus("1");
                    dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {


                    // The same envelope unwrapping as in qryMemberListsInfo. A type other than "2"
                    // is read as plain JSON.
                    String easkEncryptType = resp.has("easkEncryptType") ? resp.getString("easkEncryptType") : "";
                    if (easkEncryptType.equals("2")) {
                        String easkEncryptData = resp.has("easkEncryptData") ? resp.getString("easkEncryptData") : "";
                        String data1 = AESEncrypt.decrypt(easkEncryptData, Api.AESContactPassword);
                        resp = ResJSONUtils.getJsonObjectBystr(data1);
                    }

                    // This one check covers both a failed decrypt/parse and a missing "status".
                    if (resp == null || resp.isNull("status")) {
                        dataStruct.setStatus("1");
                        dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        dataStruct.setStatus(resp.getString("status"));
                        dataStruct.setMessage(resp.has("desc") ? resp.getString("desc") : "");
                        // getJSONArray throws if "msgs" is absent. The struct then keeps the
                        // status and desc set just above, but no obj.
                        JSONArray jsonArray = resp.getJSONArray("msgs");
                        List<MessageForTxtFile> list = new ArrayList<MessageForTxtFile>();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                MessageForTxtFile message = new MessageForTxtFile();
                                JSONObject jsb = jsonArray.getJSONObject(i);
                                message.setBody(jsb.has("body") ? jsb.getString("body") : "");
                                message.setMessageId(jsb.has("msgId") ? jsb.getString("msgId") : "");
                                message.setTime(jsb.has("sendTime") ? jsb.getString("sendTime") : "");
                                message.setFrom(jsb.has("sender") ? jsb.getString("sender") : "");
                                message.setTo(jsb.has("groupId") ? jsb.getString("groupId") : "");
                                list.add(message);
                            }
                            // obj is set only when the server returned at least one message. An
                            // empty "msgs" array leaves obj unset.
                            dataStruct.setObj(list);
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return dataStruct;
    }



}
