package com.ralreno.yiwen.net;

import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.FindExpertData;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.DateUtil;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetInterface_YiWen extends NetIF {

    /**
     * 给群组增加成员
     */
    public NetInterfaceStatusDataStruct addGroupMember(String questionId,
                                                       String groupId) {
        // Every method here follows the same contract: it never throws JSONException and always
        // returns a struct. Status "1" means a local failure, and otherwise the server's status is
        // copied verbatim.
        String url, param;

        JSONObject jsonO = new JSONObject();
        NetInterfaceStatusDataStruct pwd = new NetInterfaceStatusDataStruct();
        try {
            jsonO.put("token", AccountData.getInstance().getSessionId());
            jsonO.put("staff_id", AccountData.getInstance().getStaffId());
            jsonO.put("question_id", questionId);
            jsonO.put("group_id", groupId);

            param = jsonO.toString();
            // 添加易问加密字段
            JSONObject json = new JSONObject();
            // The plain request JSON is AES-encrypted under Api.AESContactPassword and wrapped in
            // an envelope. Type "2" marks the encryption scheme the server expects.
            json.put("easkEncryptType", "2");
            json.put("easkEncryptData", AESEncrypt.encrypt(param, Api.AESContactPassword));
            param = json.toString();
            url = Api.address_throwbill
                    + "questionservice/addGroupMember";
            // A null or empty reply maps to status "1" with the generic failure text, the same
            // result as an unparsable body or a missing status.
            String jsl = callService_yiwen(url, param, 30000, true);
            if (StringUtils2.isNull(jsl)) {
                pwd.setStatus("1");
                pwd.setMessage(MyApplication.getInstance().getString(
                        R.string.fail));
            } else {
                JSONObject newjsonO = ResJSONUtils.getJsonObjectBystr(jsl);
                if (newjsonO == null) {
                    pwd.setStatus("1");
                    pwd.setMessage(MyApplication.getInstance().getString(
                            R.string.fail));
                } else {
                    // isNull is true both when status is absent and when it is JSON null. Either
                    // case is reported as failure "1".
                    if (newjsonO.isNull("status")) {
                        pwd.setStatus("1");
                        pwd.setMessage(MyApplication.getInstance().getString(
                                R.string.fail));
                    } else {
                        pwd.setStatus(newjsonO.getString("status"));
                        // desc is optional, and an absent desc gives an empty message rather than
                        // the failure text.
                        String desc = (newjsonO.has("desc") ? newjsonO
                                .getString("desc") : "");
                        pwd.setMessage(desc);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pwd;
    }

    /**
     * 查询群组描述信息
     */
    public NetInterfaceStatusDataStruct qryDescByGroupId(String groupId) {
        String url, param;
        JSONObject jsonO = new JSONObject();
        NetInterfaceStatusDataStruct pwd = new NetInterfaceStatusDataStruct();
        try {
            jsonO.put("token", AccountData.getInstance().getSessionId());
            jsonO.put("staff_id", AccountData.getInstance().getStaffId());
            jsonO.put("group_id", groupId);
            param = jsonO.toString();
            // 添加易问加密字段
            JSONObject json = new JSONObject();
            json.put("easkEncryptType", "2");
            json.put("easkEncryptData", AESEncrypt.encrypt(param, Api.AESContactPassword));
            param = json.toString();
            url = Api.address_throwbill
                    + "addrbookservice/qryDescByGroupId";
            String jsl = callService_yiwen(url, param, 30000, true);
            if (StringUtils2.isNull(jsl)) {
                pwd.setStatus("1");
                pwd.setMessage(MyApplication.getInstance().getString(
                        R.string.fail));
            } else {
                JSONObject newjsonO = ResJSONUtils.getJsonObjectBystr(jsl);
                if (newjsonO == null) {
                    pwd.setStatus("1");
                    pwd.setMessage(MyApplication.getInstance().getString(
                            R.string.fail));
                } else {
                    if (newjsonO.isNull("status")) {
                        pwd.setStatus("1");
                        pwd.setMessage(MyApplication.getInstance().getString(
                                R.string.fail));
                    } else {
                        pwd.setStatus(newjsonO.getString("status"));
                        String desc = (newjsonO.has("desc") ? newjsonO.getString("desc") : "");
                        pwd.setMessage(desc);
                        // d_desc is returned through obj as a String; it is "" when absent.
                        String d_desc = (newjsonO.has("d_desc") ? newjsonO.getString("d_desc") : "");
                        pwd.setObj(d_desc);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pwd;
    }

    /**
     * 根据上级查询机构
     */
    public NetInterfaceStatusDataStruct qryspecifiedorg(String localgroup) {
        String url, param;
        String defaultgrpid = localgroup;
        JSONObject jsonO = new JSONObject();
        NetInterfaceStatusDataStruct pwd = new NetInterfaceStatusDataStruct();
        try {
            jsonO.put("token", AccountData.getInstance().getSessionId());
            jsonO.put("staff_id", AccountData.getInstance().getStaffId());
            jsonO.put("local_group", localgroup);
            param = jsonO.toString();
            // 添加易问加密字段
            JSONObject json = new JSONObject();
            json.put("easkEncryptType", "2");
            json.put("easkEncryptData", AESEncrypt.encrypt(param, Api.AESContactPassword));
            param = json.toString();
            url = Api.address_throwbill
                    + "addrbookservice/qrySpecifiedOrgByLocalgroup";
            String jsl = callService_yiwen(url, param, 30000, true);
            if (StringUtils2.isNull(jsl)) {
                pwd.setStatus("1");
                pwd.setMessage(MyApplication.getInstance().getString(
                        R.string.fail));
            } else {
                JSONObject newjsonO = ResJSONUtils.getJsonObjectBystr(jsl);
                if (newjsonO == null) {
                    pwd.setStatus("1");
                    pwd.setMessage(MyApplication.getInstance().getString(
                            R.string.fail));
                } else {
                    if (newjsonO.isNull("status")) {
                        pwd.setStatus("1");
                        pwd.setMessage(MyApplication.getInstance().getString(
                                R.string.fail));
                    } else {
                        pwd.setStatus(newjsonO.getString("status"));
                        String desc = (newjsonO.has("desc") ? newjsonO
                                .getString("desc") : "");
                        pwd.setMessage(desc);
                        // A local_group of "-1" asks the server to pick the default group, so
                        // defaultgrpid is taken from the reply instead of the caller's value; any
                        // other value is compared as passed in.
                        if ("-1".equals(localgroup)) {
                            defaultgrpid = newjsonO.getString("defaultgrpid");
                        }
                        // getJSONArray throws when org_list is missing. The catch below then
                        // returns pwd with the status and desc already set, and with no list
                        // object attached.
                        JSONArray org_list = newjsonO.getJSONArray("org_list");
                        // One timestamp is taken per call, so every row built from this reply
                        // carries the same upd_time.
                        String upd_time = DateUtil.getFullDateTimeString(
                                "-", ":");
                        ArrayList<FindExpertData> list = new ArrayList<FindExpertData>();
                        // The list is attached before it is filled. If a later getJSONArray or
                        // getJSONObject throws, the caller still receives the rows added up to
                        // that point.
                        pwd.setObj(list);
                        if (org_list.length() > 0) {
                            // This flag is carried between iterations. Each org row is stamped
                            // with the value left from the previous org, starting at "0", before
                            // it is recomputed for the current org.
                            String defaultislocal = "0";
                            for (int i = 0; i < org_list.length(); i++) {
                                JSONObject tmpJson = org_list
                                        .getJSONObject(i);
                                String depgroupid = "";
                                if (tmpJson.has("local_group")) {
                                    depgroupid = tmpJson
                                            .getString("local_group");
                                }

                                FindExpertData org = new FindExpertData();
                                org.setDefaultislocal(defaultislocal);
                                org.setUpd_time(upd_time);
                                org.setDepgroupid(depgroupid);
                                // sort holds the org's index in org_list. The org row and all of
                                // its experts, subjects and depts share that index, so rows can be
                                // grouped back by org.
                                org.setSort(i);
                                list.add(org);

                                // The flag is "1" only when both ids are non-empty and equal. The
                                // expert, subject and dept rows that follow for this org take this
                                // freshly computed value.
                                if (!StringUtils2.isNull(defaultgrpid)
                                        && !StringUtils2.isNull(depgroupid)
                                        && defaultgrpid.equals(depgroupid)) {
                                    defaultislocal = "1";
                                } else {
                                    defaultislocal = "0";
                                }

                                // All three arrays are required in every org entry. A missing one
                                // throws JSONException and ends parsing for the whole reply.
                                JSONArray experts = tmpJson
                                        .getJSONArray("experts");
                                JSONArray depts = tmpJson
                                        .getJSONArray("depts");
                                JSONArray subjects = tmpJson
                                        .getJSONArray("subjects");

                                // Rows are appended in a fixed order: first the org row, then its
                                // experts, then subjects, then depts. Consumers that read the flat
                                // list rely on that sequence.
                                if (experts.length() > 0) {
                                    for (int j = 0; j < experts.length(); j++) {
                                        JSONObject experts_Json = experts
                                                .getJSONObject(j);

                                        // Absent fields fall back to "" so that setters never
                                        // receive null. ICR and IS_DEPT_INTERFACE fall back to "0"
                                        // instead.
                                        String expertsId = "";
                                        if (experts_Json.has("PHONE_NO")) {
                                            expertsId = experts_Json
                                                    .getString("PHONE_NO");
                                        }
                                        String parentid = "";
                                        if (experts_Json.has("ORG_GROUP")) {
                                            parentid = experts_Json
                                                    .getString("ORG_GROUP");
                                        }
                                        String experts_desc = "";
                                        if (experts_Json.has("EXPERT_DESC")) {
                                            experts_desc = experts_Json
                                                    .getString("EXPERT_DESC");
                                        }
                                        String icr = "0";
                                        if (experts_Json.has("ICR")) {
                                            icr = experts_Json.getString("ICR");
                                        }
                                        String isDeptInterface = "0";
                                        if (experts_Json.has("IS_DEPT_INTERFACE")) {
                                            isDeptInterface = experts_Json.getString("IS_DEPT_INTERFACE");
                                        }

                                        FindExpertData expert = new FindExpertData();
                                        expert.setDefaultislocal(defaultislocal);
                                        expert.setUpd_time(upd_time);
                                        expert.setExpertsId(expertsId);
                                        expert.setDepgroupid(depgroupid);
                                        expert.setSort(i);
                                        expert.setParentid(parentid);
                                        expert.setDesc(experts_desc);
                                        expert.setIcr(icr);
                                        expert.setIsDeptInterface(isDeptInterface);
                                        list.add(expert);

                                    }
                                }
                                if (subjects.length() > 0) {
                                    for (int j = 0; j < subjects.length(); j++) {
                                        JSONObject subjects_Json = subjects
                                                .getJSONObject(j);

                                        // Subjects and depts both read GROUP_ID, but it goes into
                                        // different fields: professionalId for subjects and dempid
                                        // for depts. That field is how the two kinds of row are
                                        // told apart in the list.
                                        String professionalId = "";
                                        if (subjects_Json.has("GROUP_ID")) {
                                            professionalId = subjects_Json
                                                    .getString("GROUP_ID");
                                        }
                                        String parentid = "";
                                        if (subjects_Json.has("PARENT_ID")) {
                                            parentid = subjects_Json
                                                    .getString("PARENT_ID");
                                        }

                                        String subject_desc = "";
                                        if (subjects_Json.has("DESCRIBE")) {
                                            subject_desc = subjects_Json
                                                    .getString("DESCRIBE");
                                        }

                                        FindExpertData subject = new FindExpertData();
                                        subject.setDefaultislocal(defaultislocal);
                                        subject.setUpd_time(upd_time);
                                        subject.setProfessionalId(professionalId);
                                        subject.setDepgroupid(depgroupid);
                                        subject.setSort(i);
                                        subject.setParentid(parentid);
                                        subject.setDesc(subject_desc);
                                        list.add(subject);

                                    }
                                }
                                if (depts.length() > 0) {
                                    for (int j = 0; j < depts.length(); j++) {
                                        JSONObject depts_Json = depts
                                                .getJSONObject(j);

                                        String dempid = "";
                                        if (depts_Json.has("GROUP_ID")) {
                                            dempid = depts_Json
                                                    .getString("GROUP_ID");
                                        }

                                        String parentid = "";
                                        if (depts_Json.has("PARENT_ID")) {
                                            parentid = depts_Json
                                                    .getString("PARENT_ID");
                                        }

                                        String depts_desc = "";
                                        if (depts_Json.has("DESCRIBE")) {
                                            depts_desc = depts_Json
                                                    .getString("DESCRIBE");
                                        }

                                        FindExpertData dept = new FindExpertData();
                                        dept.setDefaultislocal(defaultislocal);
                                        dept.setUpd_time(upd_time);
                                        dept.setDempid(dempid);
                                        dept.setDepgroupid(depgroupid);
                                        dept.setSort(i);
                                        dept.setParentid(parentid);
                                        dept.setDesc(depts_desc);
                                        list.add(dept);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }

        return pwd;
    }

    /**
     * 把联系人转换为置顶人
     */
    public NetInterfaceStatusDataStruct addTopContact(String userId,
                                                      String contecterId) {
        String url, param;

        JSONObject jsonO = new JSONObject();
        NetInterfaceStatusDataStruct pwd = new NetInterfaceStatusDataStruct();
        try {
            jsonO.put("token", AccountData.getInstance().getSessionId());
            jsonO.put("staff_id", AccountData.getInstance().getStaffId());
            jsonO.put("contecterId", contecterId);

            param = jsonO.toString();
            // 添加易问加密字段
            JSONObject json = new JSONObject();
            json.put("easkEncryptType", "2");
            json.put("easkEncryptData", AESEncrypt.encrypt(param, Api.AESContactPassword));
            param = json.toString();
            url = Api.address_throwbill
                    + "staffservice/addTopContact";
            String jsl = callService_yiwen(url, param, 30000, true);
            if (StringUtils2.isNull(jsl)) {
                pwd.setStatus("1");
                pwd.setMessage(MyApplication.getInstance().getString(
                        R.string.fail));
            } else {
                JSONObject newjsonO = ResJSONUtils.getJsonObjectBystr(jsl);
                if (newjsonO == null) {
                    pwd.setStatus("1");
                    pwd.setMessage(MyApplication.getInstance().getString(
                            R.string.fail));
                } else {
                    // The reply is decrypted only when it declares easkEncryptType "2". Any other
                    // type is read as plain JSON, so both encrypted and plain replies are
                    // accepted.
                    String easkEncryptType = (newjsonO.has("easkEncryptType") ? newjsonO.getString("easkEncryptType") : "");
                    if (easkEncryptType.equals("2")) {
                        String easkEncryptData = (newjsonO.has("easkEncryptData") ? newjsonO.getString("easkEncryptData") : "");
                        easkEncryptData = AESEncrypt.decrypt(easkEncryptData, Api.AESContactPassword);
                        // The decrypted payload replaces the outer envelope, and status and desc
                        // are read from the inner object.
                        newjsonO = ResJSONUtils.getJsonObjectBystr(easkEncryptData);
                    }

                    if (newjsonO.isNull("status")) {
                        pwd.setStatus("1");
                        pwd.setMessage(MyApplication.getInstance().getString(
                                R.string.fail));
                    } else {
                        pwd.setStatus(newjsonO.getString("status"));
                        String desc = (newjsonO.has("desc") ? newjsonO
                                .getString("desc") : "");
                        pwd.setMessage(desc);
                    }
                }
            }
        } catch (JSONException e) {
        }
        return pwd;
    }

    /**
     * 取消置顶
     */
    public NetInterfaceStatusDataStruct delTopContact(String userId,
                                                      String contecterId) {
        String url, param;
        JSONObject jsonO = new JSONObject();
        NetInterfaceStatusDataStruct pwd = new NetInterfaceStatusDataStruct();
        try {
            jsonO.put("token", AccountData.getInstance().getSessionId());
            jsonO.put("staff_id", AccountData.getInstance().getStaffId());
            jsonO.put("contecterId", contecterId);

            param = jsonO.toString();
            // 添加易问加密字段
            JSONObject json = new JSONObject();
            json.put("easkEncryptType", "2");
            json.put("easkEncryptData", AESEncrypt.encrypt(param, Api.AESContactPassword));
            param = json.toString();
            url = Api.address_throwbill
                    + "staffservice/delTopContact";
            String jsl = callService_yiwen(url, param, 30000, true);
            if (StringUtils2.isNull(jsl)) {
                pwd.setStatus("1");
                pwd.setMessage(MyApplication.getInstance().getString(
                        R.string.fail));
            } else {
                JSONObject newjsonO = ResJSONUtils.getJsonObjectBystr(jsl);
                if (newjsonO == null) {
                    pwd.setStatus("1");
                    pwd.setMessage(MyApplication.getInstance().getString(
                            R.string.fail));
                } else {
                    String easkEncryptType = (newjsonO.has("easkEncryptType") ? newjsonO.getString("easkEncryptType") : "");
                    if (easkEncryptType.equals("2")) {
                        String easkEncryptData = (newjsonO.has("easkEncryptData") ? newjsonO.getString("easkEncryptData") : "");
                        easkEncryptData = AESEncrypt.decrypt(easkEncryptData, Api.AESContactPassword);
                        newjsonO = ResJSONUtils.getJsonObjectBystr(easkEncryptData);
                    }

                    if (newjsonO.isNull("status")) {
                        pwd.setStatus("1");
                        pwd.setMessage(MyApplication.getInstance().getString(
                                R.string.fail));
                    } else {
                        pwd.setStatus(newjsonO.getString("status"));
                        String desc = (newjsonO.has("desc") ? newjsonO
                                .getString("desc") : "");
                        pwd.setMessage(desc);
                    }
                }
            }
        } catch (JSONException e) {
        }
        return pwd;
    }

    /**
     * 查找置顶人
     */
    public NetInterfaceStatusDataStruct qryTopContact(String userId) {
        String url, param;
        JSONObject jsonO = new JSONObject();
        NetInterfaceStatusDataStruct pwd = new NetInterfaceStatusDataStruct();
        try {
            jsonO.put("token", AccountData.getInstance().getSessionId());
            jsonO.put("staff_id", AccountData.getInstance().getStaffId());
            jsonO.put("user_id", userId);
            param = jsonO.toString();
            // 添加易问加密字段
            JSONObject json = new JSONObject();
            json.put("easkEncryptType", "2");
            json.put("easkEncryptData", AESEncrypt.encrypt(param, Api.AESContactPassword));
            param = json.toString();
            url = Api.address_throwbill
                    + "staffservice/qryTopContact";
            String jsl = callService_yiwen(url, param, 30000, true);
            if (StringUtils2.isNull(jsl)) {
                pwd.setStatus("1");
                pwd.setMessage(MyApplication.getInstance().getString(
                        R.string.fail));
            } else {
                JSONObject newjsonO = ResJSONUtils.getJsonObjectBystr(jsl);
                if (newjsonO == null) {
                    pwd.setStatus("1");
                    pwd.setMessage(MyApplication.getInstance().getString(
                            R.string.fail));
                } else {
                    String easkEncryptType = (newjsonO.has("easkEncryptType") ? newjsonO.getString("easkEncryptType") : "");
                    if (easkEncryptType.equals("2")) {
                        String easkEncryptData = (newjsonO.has("easkEncryptData") ? newjsonO.getString("easkEncryptData") : "");
                        easkEncryptData = AESEncrypt.decrypt(easkEncryptData, Api.AESContactPassword);
                        newjsonO = ResJSONUtils.getJsonObjectBystr(easkEncryptData);
                    }

                    if (newjsonO.isNull("status")) {
                        pwd.setStatus("1");
                        pwd.setMessage(MyApplication.getInstance().getString(
                                R.string.fail));
                    } else {
                        pwd.setStatus(newjsonO.getString("status"));
                        String desc = (newjsonO.has("desc") ? newjsonO
                                .getString("desc") : "");
                        pwd.setMessage(desc);
                        // contacts must be present and hold strings. A non-string element raises
                        // ClassCastException, which the JSONException catch does not handle.
                        JSONArray users = newjsonO.getJSONArray("contacts");
                        List<String> nlist = new ArrayList<String>();
                        if (users.length() > 0) {
                            for (int i = 0; i < users.length(); i++) {
                                nlist.add((String) users.get(i));
                            }
                        }
                        // obj is a List<String> of contact ids. It is set only on the success
                        // path, so callers must check for null obj on failure.
                        pwd.setObj(nlist);
                    }
                }
            }
        } catch (JSONException e) {
        }
        return pwd;
    }

    /**
     * 专家程序退群群公告
     */
    public NetInterfaceStatusDataStruct expertIntoQuitGroup(String expertNum,
                                                            String groupId, String type) {
        String url, param;
        JSONObject jsonO = new JSONObject();
        NetInterfaceStatusDataStruct pwd = new NetInterfaceStatusDataStruct();
        try {
            jsonO.put("token", AccountData.getInstance().getSessionId());
            jsonO.put("staff_id", AccountData.getInstance().getStaffId());
            // expert_num is filled with the logged-in staff id, not with the expertNum argument.
            jsonO.put("expert_num", AccountData.getInstance().getStaffId());
            jsonO.put("group_id", groupId);
            // type is passed through unchanged and tells the server which group action to
            // announce.
            jsonO.put("type", type);
            param = jsonO.toString();
            // 添加易问加密字段
            JSONObject json = new JSONObject();
            json.put("easkEncryptType", "2");
            json.put("easkEncryptData", AESEncrypt.encrypt(param, Api.AESContactPassword));
            param = json.toString();
            url = Api.address_throwbill
                    + "expertService/expertgroupnotice";
            String jsl = callService_yiwen(url, param, 30000, true);
            if (StringUtils2.isNull(jsl)) {
                pwd.setStatus("1");
                pwd.setMessage(MyApplication.getInstance().getString(
                        R.string.fail));
            } else {
                JSONObject newjsonO = ResJSONUtils.getJsonObjectBystr(jsl);
                if (newjsonO == null) {
                    pwd.setStatus("1");
                    pwd.setMessage(MyApplication.getInstance().getString(
                            R.string.fail));
                } else {
                    if (newjsonO.isNull("status")) {
                        pwd.setStatus("1");
                        pwd.setMessage(MyApplication.getInstance().getString(
                                R.string.fail));
                    } else {
                        pwd.setStatus(newjsonO.getString("status"));
                        String desc = (newjsonO.has("desc") ? newjsonO
                                .getString("desc") : "");
                        pwd.setMessage(desc);
                    }
                }
            }
        } catch (JSONException e) {
        }
        return pwd;
    }

    /**
     * 查询在线人员
     */
    public NetInterfaceStatusDataStruct qryonlinestaff() {
        // Start and end are logged so the request's duration can be seen. The end entry is written
        // only when a status is present and result was read.
        LogUtils.e("NetInterface_YiWen", "start Net qryonlinestaff");
        String url, param;
        JSONObject jsonO = new JSONObject();
        NetInterfaceStatusDataStruct pwd = new NetInterfaceStatusDataStruct();
        try {
            jsonO.put("token", AccountData.getInstance().getSessionId());
            jsonO.put("staff_id", AccountData.getInstance().getStaffId());
            param = jsonO.toString();

            // 添加易问加密字段
            JSONObject json = new JSONObject();
            json.put("easkEncryptType", "2");
            json.put("easkEncryptData", AESEncrypt.encrypt(param, Api.AESContactPassword));
            param = json.toString();
            url = Api.address_throwbill
                    + "staffservice/qryonlinestaff";
            String jsl = callService_yiwen(url, param, 30000, true);
            if (StringUtils2.isNull(jsl)) {
                pwd.setStatus("1");
                pwd.setMessage(MyApplication.getInstance().getString(
                        R.string.fail));
            } else {
                JSONObject newjsonO = ResJSONUtils.getJsonObjectBystr(jsl);
                if (newjsonO == null) {
                    pwd.setStatus("1");
                    pwd.setMessage(MyApplication.getInstance().getString(
                            R.string.fail));
                } else {
                    String easkEncryptType = (newjsonO.has("easkEncryptType") ? newjsonO.getString("easkEncryptType") : "");
                    if (easkEncryptType.equals("2")) {
                        String easkEncryptData = (newjsonO.has("easkEncryptData") ? newjsonO.getString("easkEncryptData") : "");
                        easkEncryptData = AESEncrypt.decrypt(easkEncryptData, Api.AESContactPassword);
                        newjsonO = ResJSONUtils.getJsonObjectBystr(easkEncryptData);
                    }


                    if (newjsonO.isNull("status")) {
                        pwd.setStatus("1");
                        pwd.setMessage(MyApplication.getInstance().getString(
                                R.string.fail));
                    } else {
                        pwd.setStatus(newjsonO.getString("status"));
                        String desc = (newjsonO.has("desc") ? newjsonO
                                .getString("desc") : "");
                        pwd.setMessage(desc);

                        // The online staff ids arrive under "result" rather than "contacts".
                        // Elements must be strings, as in qryTopContact.
                        JSONArray users = newjsonO.getJSONArray("result");
                        List<String> nlist = new ArrayList<String>();
                        LogUtils.e("NetInterface_YiWen",
                                "end Net qryonlinestaff");
                        if (users.length() > 0) {
                            for (int i = 0; i < users.length(); i++) {
                                nlist.add((String) users.get(i));
                            }
                        }
                        pwd.setObj(nlist);
                    }
                }
            }
        } catch (JSONException e) {
        }
        return pwd;
    }

}
