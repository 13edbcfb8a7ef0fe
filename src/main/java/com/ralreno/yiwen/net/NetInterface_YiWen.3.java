package com.ralreno.yiwen.net;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.KeyValue;
import com.ralreno.yiwen.bean.QueryImagesAndAudiosData;
import com.ralreno.yiwen.bean.QueryQuestionData;
import com.ralreno.yiwen.bean.QuestionData;
import com.ralreno.yiwen.bean.QuestionyurgentinfoData;
import com.ralreno.yiwen.bean.ShortFlowNodeListData;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.StringUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client calls for the question service. Every call builds the same envelope: session token and
 * staff id plus call-specific fields, AES-encrypted with Api.AESContactPassword and sent as
 * easkEncryptData. Failure always comes back as status "1" with the shared fail string, never as a
 * thrown exception.
 */
public class NetInterface_YiWen extends NetIF {

    /**
     * 查询一问详情
     */
    public NetInterfaceStatusDataStruct qryquestion(String questionId) {
        JSONObject jsonObject = new JSONObject();

        NetInterfaceStatusDataStruct qd = new NetInterfaceStatusDataStruct();
        try {
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            jsonObject.put("question_id", questionId);
            // The payload must be complete before this point. Fields put into jsonObject after
            // encryption are not sent.
            String inStrTrue = jsonObject.toString();
            //请求包加密封装
            JSONObject obj = new JSONObject();
            // Encryption type "2" labels the envelope. Only easkEncryptType and easkEncryptData
            // travel in plain form.
            obj.put("easkEncryptType","2");
            obj.put("easkEncryptData", AESEncrypt.encrypt(inStrTrue, Api.AESContactPassword));
            inStrTrue = obj.toString();

            String outStrTrue = callService_yiwen(Api.address_throwbill + "questionservice/qryquestion",
                    inStrTrue, 30000,true);
            // An empty or null reply returns at once with status "1" and the generic fail text.
            if(StringUtils2.isNull(outStrTrue)){
                qd.setStatus("1");
                qd.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return qd;
            }
            JSONObject json_data = ResJSONUtils.getJsonObjectBystr(outStrTrue);
            // A reply that cannot be parsed as a JSON object is treated the same as an empty one.
            if (json_data == null) {
                qd.setStatus("1");
                qd.setMessage(MyApplication.getInstance().getString(R.string.fail));

            } else {
                // isNull is true both when "status" is absent and when it is JSON null. Either way
                // the call reports failure.
                if (json_data.isNull("status")) {
                    qd.setStatus("1");
                    qd.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {

                    // The server's status is passed on as a string without interpretation.
                    // Deciding success is left to the caller.
                    qd.setStatus(json_data.getString("status"));

                    String desc = "";
                    // An absent desc yields an empty message, not the fail string.
                    if (json_data.has("desc")) {
                        desc = json_data.getString("desc");
                    }
                    qd.setMessage(desc);
                    QueryQuestionData queryquestionData = new QueryQuestionData();
                    JSONObject jo = null;
                    // getJSONObject throws when "question" is absent or not an object, so the jo
                    // null check never fails. A missing question jumps to the catch block: status
                    // and desc are already set from the server, but no data object is attached.
                    jo = json_data.getJSONObject("question");
                    if (jo != null) {
                        String question_id = "";
                        String question_busi_id = "";
                        String question_desc = "";
                        String create_no = "";
                        String create_phone_no = "";
                        String creater_dept = "";
                        String create_date = "";
                        String status = "";
                        String position = "";
                        String is_upgrade = "";
                        String is_urgent = "";
                        String current_no = "";
                        String current_phone = "";
                        String reason = "";
                        String hasRcpj = "";
                        String data_type = "";

                        String hangup_name = "";
                        String hangup_status = "";
                        String hangup_time = "";
                        String hangup_staff_id = "";
                        String reson = "";
                        String apply_staff_id = "";
                        String reward_tag = "";
                        if (jo.has("question_id")) {
                            question_id = jo.getString("question_id");
                        }
                        if (jo.has("question_busi_id")) {
                            question_busi_id = jo.getString("question_busi_id");
                        }
                        if (jo.has("question_desc")) {
                            question_desc = jo.getString("question_desc");
                        }
                        if (jo.has("create_no")) {
                            create_no = jo.getString("create_no");
                        }
                        if (jo.has("creator_staff_id")) {
                            // The server key creator_staff_id fills create_phone_no. The name of
                            // the field does not match the key it is read from.
                            create_phone_no = jo.getString("creator_staff_id");
                        }
                        if (jo.has("creater_dept")) {
                            creater_dept = jo.getString("creater_dept");
                        }
                        if (jo.has("create_date")) {
                            create_date = jo.getString("create_date");
                        }
                        if (jo.has("status")) {//待处理2--》待查看6；待查看6--》待处理2
                            status = jo.getString("status");
                        }
                        if (jo.has("position")) {
                            position = jo.getString("position");
                        }
                        if (jo.has("is_upgrade")) {
                            is_upgrade = jo.getString("is_upgrade");
                        }
                        // This swap runs after status is read and before it is stored, so callers
                        // only ever see the mapped value. Server "2" becomes "6" and "6" becomes
                        // "2". Other codes pass through unchanged. Removing it would show the two
                        // states to callers the other way round.
                        if ("2".equals(status)) {//待处理
                            status = "6";
                        } else if ("6".equals(status)) {//待查看
                            status = "2";
                        }
                        if (jo.has("is_urgent")) {
                            is_urgent = jo.getString("is_urgent");
                        }
                        if (jo.has("current_no")) {
                            current_no = jo.getString("current_no");
                        }
                        // Likewise, current_staff_id fills current_phone.
                        if (jo.has("current_staff_id")) {
                            current_phone = jo.getString("current_staff_id");
                        }
                        if (jo.has("reason")) {
                            reason = jo.getString("reason");
                        }
                        if (jo.has("hasRcpj")) {
                            hasRcpj = jo.getString("hasRcpj");
                        }
                        if (jo.has("data_type")) {
                            data_type = jo.getString("data_type");
                        }
                        if (jo.has("hangup_name")) {
                            hangup_name = jo.getString("hangup_name");
                        }
                        if (jo.has("hangup_status")) {
                            hangup_status = jo.getString("hangup_status");
                        } else {
                            // hangup_status is the only question field with a non-empty default.
                            // An absent key reads as "0", not "".
                            hangup_status = "0";

                        }
                        if (jo.has("hangup_time")) {
                            hangup_time = jo.getString("hangup_time");
                        }
                        if (jo.has("hangup_staff_id")) {
                            hangup_staff_id = jo.getString("hangup_staff_id");
                        }
                        if (jo.has("reson")) {
                            reson = jo.getString("reson");
                        }
                        if (jo.has("apply_staff_id")) {
                            apply_staff_id = jo.getString("apply_staff_id");
                        }
                        if (jo.has("reward_tag")) {
                            reward_tag = jo.getString("reward_tag");
                        }
                        queryquestionData.question_id = question_id;
                        queryquestionData.question_desc = question_desc;
                        queryquestionData.question_busi_id = question_busi_id;
                        queryquestionData.create_no = create_no;
                        queryquestionData.create_phone_no = create_phone_no;
                        queryquestionData.creater_dept = creater_dept;
                        queryquestionData.create_date = create_date;
                        queryquestionData.status = status;
                        queryquestionData.position = position;
                        queryquestionData.is_upgrade = is_upgrade;
                        queryquestionData.is_urgent = is_urgent;
                        queryquestionData.current_no = current_no;
                        queryquestionData.current_phone = current_phone;
                        queryquestionData.reason = reason;
                        queryquestionData.hasRcpj = hasRcpj;
                        queryquestionData.data_type = data_type;

                        queryquestionData.hangup_name = hangup_name;
                        queryquestionData.hangup_status = hangup_status;
                        queryquestionData.hangup_time = hangup_time;
                        queryquestionData.hangup_staff_id = hangup_staff_id;
                        queryquestionData.reson = reson;
                        queryquestionData.apply_staff_id = apply_staff_id;
                        queryquestionData.reward_tag = reward_tag;

                    }

                    JSONArray camera = null;
                    if (json_data.has("camera")) {
                        camera = json_data.getJSONArray("camera");
                    }
                    // A missing or empty array adds nothing, and the list stays as
                    // QueryQuestionData created it.
                    if (camera != null && camera.length() > 0) {
                        for (int i = 0; i < camera.length(); i++) {
                            String ATTACHMENT_ID = "";
                            String ATTACHMENT_TYPE = "";
                            String ATTACHMENT_URL = "";
                            String TYPE = "";
                            String VALUE = "";
                            String QUESTION_ID = "";
                            // getJSONObject(i) throws on a non-object element instead of returning
                            // null. One bad entry aborts the rest of the parse, including the
                            // later lists and setObj.
                            JSONObject j = camera.getJSONObject(i);
                            if (j != null) {
                                if (j.has("ATTACHMENT_ID")) {
                                    ATTACHMENT_ID = j.getString("ATTACHMENT_ID");
                                }
                                if (j.has("ATTACHMENT_TYPE")) {
                                    ATTACHMENT_TYPE = j.getString("ATTACHMENT_TYPE");
                                }
                                if (j.has("ATTACHMENT_URL")) {
                                    ATTACHMENT_URL = j.getString("ATTACHMENT_URL");
                                }
                                if (j.has("TYPE")) {
                                    TYPE = j.getString("TYPE");
                                }
                                if (j.has("VALUE")) {
                                    VALUE = j.getString("VALUE");
                                }
                                // replaceUrl is applied even when VALUE was absent, so it also
                                // receives the empty default.
                                VALUE = StringUtils.replaceUrl(VALUE);
                                if (j.has("QUESTION_ID")) {
                                    QUESTION_ID = j.getString("QUESTION_ID");
                                }
                                QueryImagesAndAudiosData queryImagesAndAudiosData = new QueryImagesAndAudiosData();
                                queryImagesAndAudiosData.ATTACHMENT_ID = ATTACHMENT_ID;
                                queryImagesAndAudiosData.ATTACHMENT_TYPE = ATTACHMENT_TYPE;
                                queryImagesAndAudiosData.keyValue = new KeyValue();
                                queryImagesAndAudiosData.keyValue.type = TYPE;
                                queryImagesAndAudiosData.keyValue.value = VALUE;
                                queryImagesAndAudiosData.QUESTION_ID = QUESTION_ID;
                                // Camera entries go to queryImageCameraList, files to
                                // queryfileList, voices to queryAudioList and scanCodes to
                                // queryScanList. Each list keeps the server's order.
                                queryquestionData.queryImageCameraList.add(queryImagesAndAudiosData);
                            }

                        }
                    }

                    JSONArray files = null;
                    if (json_data.has("files")) {
                        files = json_data.getJSONArray("files");
                    }
                    if (files != null && files.length() > 0) {
                        for (int i = 0; i < files.length(); i++) {
                            String ATTACHMENT_ID = "";
                            String ATTACHMENT_TYPE = "";
                            String ATTACHMENT_URL = "";
                            String TYPE = "";
                            String VALUE = "";
                            String QUESTION_ID = "";
                            JSONObject j = files.getJSONObject(i);
                            if (j != null) {
                                if (j.has("ATTACHMENT_ID")) {
                                    ATTACHMENT_ID = j.getString("ATTACHMENT_ID");
                                }
                                if (j.has("ATTACHMENT_TYPE")) {
                                    ATTACHMENT_TYPE = j.getString("ATTACHMENT_TYPE");
                                }
                                if (j.has("ATTACHMENT_URL")) {
                                    ATTACHMENT_URL = j.getString("ATTACHMENT_URL");
                                }
                                if (j.has("TYPE")) {
                                    TYPE = j.getString("TYPE");
                                }
                                if (j.has("VALUE")) {
                                    VALUE = j.getString("VALUE");
                                }
                                VALUE = StringUtils.replaceUrl(VALUE);
                                if (j.has("QUESTION_ID")) {
                                    QUESTION_ID = j.getString("QUESTION_ID");
                                }
                                QueryImagesAndAudiosData queryImagesAndAudiosData = new QueryImagesAndAudiosData();
                                queryImagesAndAudiosData.ATTACHMENT_ID = ATTACHMENT_ID;
                                queryImagesAndAudiosData.ATTACHMENT_TYPE = ATTACHMENT_TYPE;
                                queryImagesAndAudiosData.keyValue = new KeyValue();
                                queryImagesAndAudiosData.keyValue.type = TYPE;
                                queryImagesAndAudiosData.keyValue.value = VALUE;
                                queryImagesAndAudiosData.QUESTION_ID = QUESTION_ID;
                                queryquestionData.queryfileList.add(queryImagesAndAudiosData);
                            }

                        }
                    }
                    JSONArray voices = null;
                    if (json_data.has("voices")) {
                        voices = json_data.getJSONArray("voices");
                    }
                    // Voice entries skip TYPE and VALUE.
                    if (voices != null && voices.length() > 0) {
                        for (int i = 0; i < voices.length(); i++) {
                            String ATTACHMENT_ID = "";
                            String ATTACHMENT_TYPE = "";
                            String ATTACHMENT_URL = "";

                            String QUESTION_ID = "";
                            JSONObject j = voices.getJSONObject(i);
                            if (j != null) {
                                if (j.has("ATTACHMENT_ID")) {
                                    ATTACHMENT_ID = j.getString("ATTACHMENT_ID");
                                }
                                if (j.has("ATTACHMENT_TYPE")) {
                                    ATTACHMENT_TYPE = j.getString("ATTACHMENT_TYPE");
                                }
                                if (j.has("ATTACHMENT_URL")) {
                                    ATTACHMENT_URL = j.getString("ATTACHMENT_URL");
                                }
                                // Voice entries differ from camera, files and scanCodes. Here the
                                // URL goes through replaceUrl and is stored in ATTACHMENT_URL, and
                                // no keyValue is created. Code reading voices must use
                                // ATTACHMENT_URL, not keyValue.
                                ATTACHMENT_URL = StringUtils.replaceUrl(ATTACHMENT_URL);
                                if (j.has("QUESTION_ID")) {
                                    QUESTION_ID = j.getString("QUESTION_ID");
                                }

                                QueryImagesAndAudiosData queryImagesAndAudiosData = new QueryImagesAndAudiosData();
                                queryImagesAndAudiosData.ATTACHMENT_ID = ATTACHMENT_ID;
                                queryImagesAndAudiosData.ATTACHMENT_TYPE = ATTACHMENT_TYPE;
                                queryImagesAndAudiosData.ATTACHMENT_URL = ATTACHMENT_URL;
                                queryImagesAndAudiosData.QUESTION_ID = QUESTION_ID;
                                queryquestionData.queryAudioList.add(queryImagesAndAudiosData);
                            }

                        }
                    }

                    JSONArray scanCodes = null;
                    if (json_data.has("scanCodes")) {
                        scanCodes = json_data.getJSONArray("scanCodes");
                    }
                    if (scanCodes != null && scanCodes.length() > 0) {
                        for (int i = 0; i < scanCodes.length(); i++) {
                            String ATTACHMENT_ID = "";
                            String ATTACHMENT_TYPE = "";
                            String ATTACHMENT_URL = "";
                            String TYPE = "";
                            String VALUE = "";
                            String QUESTION_ID = "";
                            JSONObject j = scanCodes.getJSONObject(i);
                            if (j != null) {
                                if (j.has("ATTACHMENT_ID")) {
                                    ATTACHMENT_ID = j.getString("ATTACHMENT_ID");
                                }
                                if (j.has("ATTACHMENT_TYPE")) {
                                    ATTACHMENT_TYPE = j.getString("ATTACHMENT_TYPE");
                                }
                                if (j.has("ATTACHMENT_URL")) {
                                    ATTACHMENT_URL = j.getString("ATTACHMENT_URL");
                                }
                                if (j.has("TYPE")) {
                                    TYPE = j.getString("TYPE");
                                }
                                if (j.has("VALUE")) {
                                    VALUE = j.getString("VALUE");
                                }
                                VALUE = StringUtils.replaceUrl(VALUE);
                                if (j.has("QUESTION_ID")) {
                                    QUESTION_ID = j.getString("QUESTION_ID");
                                }
                                QueryImagesAndAudiosData queryImagesAndAudiosData = new QueryImagesAndAudiosData();
                                queryImagesAndAudiosData.ATTACHMENT_ID = ATTACHMENT_ID;
                                queryImagesAndAudiosData.ATTACHMENT_TYPE = ATTACHMENT_TYPE;
                                queryImagesAndAudiosData.keyValue = new KeyValue();
                                queryImagesAndAudiosData.keyValue.type = TYPE;
                                queryImagesAndAudiosData.keyValue.value = VALUE;
                                queryImagesAndAudiosData.QUESTION_ID = QUESTION_ID;
                                queryquestionData.queryScanList.add(queryImagesAndAudiosData);
                            }

                        }
                    }
                    // The data object is attached only after every list parses. A failure in any
                    // list leaves obj unset even when the question itself was read.
                    qd.setObj(queryquestionData);

                }
            }
        } catch (JSONException e) {
            // Any JSONException lands here. qd keeps whatever was set before the failure, so a
            // caller can see the server's status with a null obj. It must check obj as well as
            // status.
            e.printStackTrace();
        }

        return qd;
    }

    /**
     * 紧急呼人列表
     */
    public NetInterfaceStatusDataStruct qryurgentinfo() {
        // The request carries only token and staff_id.
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct qd = new NetInterfaceStatusDataStruct();
        try {
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            String inStrTrue = jsonObject.toString();
            //请求包加密封装
            JSONObject obj = new JSONObject();
            obj.put("easkEncryptType","2");
            obj.put("easkEncryptData", AESEncrypt.encrypt(inStrTrue, Api.AESContactPassword));
            inStrTrue = obj.toString();

            String outStrTrue = callService_yiwen(Api.address_throwbill + "questionservice/qryurgentinfo",
                    inStrTrue, 30000,true);
            if(StringUtils2.isNull(outStrTrue)){
                qd.setStatus("1");
                qd.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return qd;
            }
            JSONObject json_data = ResJSONUtils.getJsonObjectBystr(outStrTrue);
            if (json_data == null) {
                qd.setStatus("1");
                qd.setMessage(MyApplication.getInstance().getString(R.string.fail));

            } else {
                if (json_data.isNull("status")) {
                    qd.setStatus("1");
                    qd.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {

                    qd.setStatus(json_data.getString("status"));

                    String desc = "";
                    if (json_data.has("desc")) {
                        desc = json_data.getString("desc");
                    }
                    qd.setMessage(desc);
                    // All top-level fields default to "" when absent, so QuestionData never holds
                    // nulls from this reply.
                    QuestionData questionData = new QuestionData();
                    String is_urgent = "";
                    if (json_data.has("is_urgent")) {
                        is_urgent = json_data.getString("is_urgent");
                    }
                    questionData.is_urgent = is_urgent;
                    String nextOprTime = "";
                    if (json_data.has("nextOprTime")) {
                        nextOprTime = json_data.getString("nextOprTime");
                    }
                    questionData.nextOprTime = nextOprTime;
                    String time_left = "";
                    if (json_data.has("time_left")) {
                        time_left = json_data.getString("time_left");
                    }
                    questionData.time_left = time_left;

                    String urgent_rule = "";
                    if (json_data.has("urgent_rule")) {
                        urgent_rule = json_data.getString("urgent_rule");
                    }
                    questionData.urgent_rule = urgent_rule;

                    String serialNo = "";
                    if (json_data.has("serialNo")) {
                        serialNo = json_data.getString("serialNo");
                    }
                    questionData.serialNo = serialNo;

                    JSONArray urgent_persons = null;
                    if (json_data.has("urgent_persons")) {
                        urgent_persons = json_data.getJSONArray("urgent_persons");
                    }
                    // Each person entry becomes one QuestionyurgentinfoData in server order.
                    // Missing keys become "".
                    if (urgent_persons != null && urgent_persons.length() > 0) {
                        for (int i = 0; i < urgent_persons.length(); i++) {
                            String STAFF_ID = "";
                            String PHONE_NO = "";
                            String OPR_TIME = "";
                            String LOGIN_NAME = "";

                            // A non-object entry throws, and the silent catch below then leaves
                            // obj unset.
                            JSONObject j = urgent_persons.getJSONObject(i);
                            if (j != null) {
                                if (j.has("STAFF_ID")) {
                                    STAFF_ID = j.getString("STAFF_ID");
                                }
                                if (j.has("PHONE_NO")) {
                                    PHONE_NO = j.getString("PHONE_NO");
                                }
                                if (j.has("OPR_TIME")) {
                                    OPR_TIME = j.getString("OPR_TIME");
                                }
                                if (j.has("LOGIN_NAME")) {
                                    LOGIN_NAME = j.getString("LOGIN_NAME");
                                }
                                QuestionyurgentinfoData questionyurgentinfoData = new QuestionyurgentinfoData();
                                questionyurgentinfoData.OPR_TIME = OPR_TIME;
                                questionyurgentinfoData.PHONE_NO = PHONE_NO;
                                questionyurgentinfoData.STAFF_ID = STAFF_ID;
                                questionyurgentinfoData.LOGIN_NAME = LOGIN_NAME;
                                questionData.questionyurgentinfoList.add(questionyurgentinfoData);
                            }
                        }
                    }
                    // obj is set only after the whole person list parses.
                    qd.setObj(questionData);
                }
            }
        } catch (JSONException e) {
        }

        return qd;
    }

    /**
     * 常用流程目录
     */
    public NetInterfaceStatusDataStruct getQueryNodeList(String node_id) {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct qd = new NetInterfaceStatusDataStruct();
        try {
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            // node_id goes through repNull before it is put in the request.
            jsonObject.put("node_id", StringUtils2.repNull(node_id));

            String inStrTrue = jsonObject.toString();
            //请求包加密封装
            JSONObject obj = new JSONObject();
            obj.put("easkEncryptType","2");
            obj.put("easkEncryptData", AESEncrypt.encrypt(inStrTrue, Api.AESContactPassword));
            inStrTrue = obj.toString();

            String outStrTrue = callService_yiwen(Api.address_throwbill + "spservice/queryNodeList",
                    inStrTrue, 30000,true);
            if(StringUtils2.isNull(outStrTrue)){
                qd.setStatus("1");
                qd.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return qd;
            }
            JSONObject json_data = ResJSONUtils.getJsonObjectBystr(outStrTrue);
            if (json_data == null) {
                qd.setStatus("1");
                qd.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                if (json_data.isNull("status")) {
                    qd.setStatus("1");
                    qd.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {

                    qd.setStatus(json_data.getString("status"));

                    String desc = "";
                    if (json_data.has("desc")) {
                        desc = json_data.getString("desc");
                    }
                    qd.setMessage(desc);
                    // node_list is required. Unlike the other optional keys, it is read without a
                    // has() check, so a reply lacking it goes to the catch block with no obj set.
                    JSONArray node_list = json_data.getJSONArray("node_list");
                    ArrayList<ShortFlowNodeListData> mList = new ArrayList<>();
                    // 结果列表包装在单元素数组中返回
                    qd.setObj(new Object[]{mList});

                    // An empty node_list still yields a non-null, empty list inside the array.
                    if (node_list.length() > 0) {
                        for (int i = 0; i < node_list.length(); i++) {
                            ShortFlowNodeListData mData = new ShortFlowNodeListData();
                            // Entries are read without a null check, so a non-object entry throws
                            // and ends the loop.
                            JSONObject jo = node_list.getJSONObject(i);

                            String node_id_t = "";
                            String node_name = "";
                            String node_type = "";
                            // is_fav defaults to "0" when the entry omits it, while the other node
                            // fields default to empty.
                            String is_fav = "0";

                            if (jo.has("node_id")) {
                                node_id_t = jo.getString("node_id");
                            }
                            if (jo.has("node_name")) {
                                node_name = jo.getString("node_name");
                            }

                            if (jo.has("node_type")) {
                                node_type = jo.getString("node_type");
                            }
                            if (jo.has("is_fav")) {
                                is_fav = jo.getString("is_fav");
                            }

                            mData.node_id = node_id_t;
                            mData.node_name = node_name;
                            mData.node_type = node_type;
                            mData.is_fav = is_fav;
                            mList.add(mData);
                        }
                    }
                }

            }

        } catch (JSONException e) {

        }

        return qd;
    }

    /**
     * 对常用流程收藏或删除
     */
    public NetInterfaceStatusDataStruct getfavOper(String sp_id, String fav_oper) {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct qd = new NetInterfaceStatusDataStruct();
        try {
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            jsonObject.put("sp_id", StringUtils2.repNull(sp_id));
            jsonObject.put("fav_oper", StringUtils2.repNull(fav_oper));
            String inStrTrue = jsonObject.toString();
            //请求包加密封装
            JSONObject obj = new JSONObject();
            obj.put("easkEncryptType","2");
            obj.put("easkEncryptData", AESEncrypt.encrypt(inStrTrue, Api.AESContactPassword));
            inStrTrue = obj.toString();

            String outStrTrue = callService_yiwen(Api.address_throwbill + "spservice/favOper",
                    inStrTrue, 30000,true);
            if(StringUtils2.isNull(outStrTrue)){
                qd.setStatus("1");
                qd.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return qd;
            }
            JSONObject json_data = ResJSONUtils.getJsonObjectBystr(outStrTrue);
            if (json_data == null) {
                qd.setStatus("1");
                qd.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                if (json_data.isNull("status")) {
                    qd.setStatus("1");
                    qd.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {

                    // Only status and desc are read. No obj is ever set for this call.
                    qd.setStatus(json_data.getString("status"));

                    String desc = "";
                    if (json_data.has("desc")) {
                        desc = json_data.getString("desc");
                    }
                    qd.setMessage(desc);
                }
            }
        } catch (JSONException e) {
        }
        return qd;
    }

}
