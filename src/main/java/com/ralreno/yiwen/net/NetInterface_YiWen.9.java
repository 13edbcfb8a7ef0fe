package com.ralreno.yiwen.net;

import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.imsdk.IMNotification;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ImlistFindExpertTabListData;
import com.ralreno.yiwen.bean.ImlistQuestionTabCacheListData;
import com.ralreno.yiwen.bean.ImlistQuestionTabListData;
import com.ralreno.yiwen.bean.QuestionListAndCountData;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.ui.expert.FindQuestionListActivity;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.StringUtils2;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetInterface_YiWen extends NetIF {

    /*
    * 答疑列表接口
    * @param type
    * type=1  待处理
    * type=3  处理专家未关闭
    * type=4  结果取自 "result"，其余取自 "questions"
    */
    public NetInterfaceStatusDataStruct queryquestionIndexTypeCount(int type, String start_record_index, String end_record_index) {
        JSONObject json = new JSONObject();
        NetInterfaceStatusDataStruct netInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
        IMNotification notification = IMNotification.getInstance();
        try {

            // Every request has the same shape. The parameters are serialized, AES-encrypted with
            // Api.AESContactPassword, and sent as easkEncryptData with easkEncryptType "2".
            String json_str = "";
            // Types 2 and 3 hit different endpoints but send the same fields. Only sp_tag ("1" or
            // "2") and the stored sort order differ.
            if (2 == type) {
                json.put("token", AccountData.getInstance().getSessionId());
                json.put("staff_id", AccountData.getInstance().getStaffId());
                json.put("page_no", StringUtils2.repNull(start_record_index));
                json.put("page_size", StringUtils2.repNull(end_record_index));
                json.put("sp_tag", StringUtils2.repNull("1"));
                //排序
                json.put("order_type", AccountData.getInstance().getHandleOrderType());
                json_str = json.toString();
                JSONObject json1 = new JSONObject();
                json1.put("easkEncryptType", "2");
                json1.put("easkEncryptData", AESEncrypt.encrypt(json_str, Api.AESContactPassword));
                json_str = json1.toString();
                // Each call waits up to 30 000 ms (30 s).
                json_str = callService_yiwen(Api.address_throwbill + "questionservice/qryquestionlistwithtag4pc", json_str, 30 * 1000, true);

            } else if (3 == type) {
                // 处理专家(未关闭)
                json.put("token", AccountData.getInstance().getSessionId());
                json.put("staff_id", AccountData.getInstance().getStaffId());
                json.put("page_no", StringUtils2.repNull(start_record_index));
                json.put("page_size", StringUtils2.repNull(end_record_index));
                json.put("sp_tag", StringUtils2.repNull("2"));
                json.put("order_type", AccountData.getInstance().getExpertNoCloseOrderType());
                json_str = json.toString();
                JSONObject json1 = new JSONObject();
                json1.put("easkEncryptType", "2");
                json1.put("easkEncryptData", AESEncrypt.encrypt(json_str, Api.AESContactPassword));
                json_str = json1.toString();
                json_str = callService_yiwen(Api.address_throwbill + "questionservice/qryWaitCloseList", json_str, 30 * 1000, true);

            } else if (4 == type) {
                json.put("token", AccountData.getInstance().getSessionId());
                json.put("staff_id", AccountData.getInstance().getStaffId());
                json.put("type", "1");
                json.put("status", "1");
                // Type 4 pages with start and row, passed without repNull, and fixes type and
                // status to "1".
                json.put("start", start_record_index);
                json.put("row", end_record_index);
                json_str = json.toString();
                JSONObject json1 = new JSONObject();
                json1.put("easkEncryptType", "2");
                json1.put("easkEncryptData", AESEncrypt.encrypt(json_str, Api.AESContactPassword));
                json_str = json1.toString();
                json_str = callService_yiwen(Api.address_throwbill + "questionservice/qryHistory", json_str, 30 * 1000, true);

            } else if (0 == type) {
                json.put("token", AccountData.getInstance().getSessionId());
                json.put("staff_id", AccountData.getInstance().getStaffId());
                // Types 0 and 1 share the qryquestionlist endpoint. They differ only in qry_type,
                // question_status and which stored sort order is sent.
                json.put("start_record_index", StringUtils2.repNull(start_record_index));
                json.put("end_record_index", StringUtils2.repNull(end_record_index));
                json.put("qry_type", StringUtils2.repNull("1"));
                json.put("question_status", StringUtils2.repNull("0"));
                json.put("order_type", AccountData.getInstance().getAssignOrderType());
                json_str = json.toString();
                JSONObject json1 = new JSONObject();
                json1.put("easkEncryptType", "2");
                json1.put("easkEncryptData", AESEncrypt.encrypt(json_str, Api.AESContactPassword));
                json_str = json1.toString();
                json_str = callService_yiwen(Api.address_throwbill + "questionservice/qryquestionlist", json_str, 30 * 1000, true);

            } else if (1 == type) {
                // 待处理
                json.put("token", AccountData.getInstance().getSessionId());
                json.put("staff_id", AccountData.getInstance().getStaffId());
                json.put("start_record_index", StringUtils2.repNull(start_record_index));
                json.put("end_record_index", StringUtils2.repNull(end_record_index));
                json.put("qry_type", StringUtils2.repNull("0"));
                json.put("question_status", StringUtils2.repNull("1"));
                json.put("order_type", AccountData.getInstance().getPendingOrderType());
                json_str = json.toString();
                JSONObject json1 = new JSONObject();
                json1.put("easkEncryptType", "2");
                json1.put("easkEncryptData", AESEncrypt.encrypt(json_str, Api.AESContactPassword));
                json_str = json1.toString();
                json_str = callService_yiwen(Api.address_throwbill + "questionservice/qryquestionlist", json_str, 30 * 1000, true);

            } else {
                // Any type other than 0 to 4 makes no request and falls through to the failure
                // result.
                json_str = "";
            }

            // An empty response covers both a failed call and an unknown type, and is reported as
            // status "1" with the localized fail text.
            if (StringUtils2.isNull(json_str)) {
                // 没有返回数据
                netInterfaceStatusDataStruct.setStatus("1");
                netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject resultJson = ResJSONUtils.getJsonObjectBystr(json_str);
                if (resultJson == null) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else if (resultJson.isNull("status")) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    // A status present in the response is passed on unchanged. Callers decide
                    // success from it, and desc becomes the message, or an empty string when it is
                    // absent.
                    netInterfaceStatusDataStruct.setStatus(resultJson.getString("status"));
                    netInterfaceStatusDataStruct.setMessage(resultJson.has("desc") ? resultJson.getString("desc") : "");
                    QuestionListAndCountData questionslistArraydata = new QuestionListAndCountData();
                    ArrayList<ImlistQuestionTabListData> QuestionidArray = new ArrayList<ImlistQuestionTabListData>();
                    questionslistArraydata.questionsTabListDatas = QuestionidArray;
                    // "count" is read as a string and parsed. A non-numeric value throws
                    // NumberFormatException, which the JSONException handler below does not catch,
                    // so it reaches the caller.
                    questionslistArraydata.totalCount = resultJson.has("count") ? Integer.parseInt(resultJson.getString("count")) : 0;
                    netInterfaceStatusDataStruct.setObj(questionslistArraydata);
                    JSONArray jsonArray = null;

                    // Type 4 rows live under "result" and every other type under "questions". If
                    // the key is missing, the list stays empty but the status and message are
                    // still returned.
                    if (type == 4) {
                        jsonArray = resultJson.has("result") ? resultJson.getJSONArray("result") : null;
                    } else {
                        jsonArray = resultJson.has("questions") ? resultJson.getJSONArray("questions") : null;
                    }

                    if (jsonArray != null && jsonArray.length() > 0) {
                        int allCount = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // getJSONObject throws if an element is not an object. The handler
                            // then returns the rows collected so far, with the status already
                            // taken from the response.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String question_time = "";
                            String group_id = "";
                            String handler_phone = "";
                            String question_id = "";
                            String asker = "";
                            String question_status = "";
                            String handler = "";
                            String serial_no = "";
                            String ROB_STATE = "";
                            String data_type = "";
                            String hangup_status = "";
                            // Fields absent from a row are stored as empty strings, never null.
                            ImlistQuestionTabListData obj = new ImlistQuestionTabListData();
                            if (2 == type) {
                                question_time = jsonObject.has("CREATE_TIME") ? jsonObject.getString("CREATE_TIME") : "";
                                group_id = jsonObject.has("IM_GROUP_ID") ? jsonObject.getString("IM_GROUP_ID") : "";
                                handler_phone = jsonObject.has("CURRENT_HANDLER_ID") ? jsonObject.getString("CURRENT_HANDLER_ID") : "";
                                question_id = jsonObject.has("QUESTION_ID") ? jsonObject.getString("QUESTION_ID") : "";
                                asker = jsonObject.has("SP_NAME") ? jsonObject.getString("SP_NAME") : "";
                                question_status = jsonObject.has("QUESTION_STATUS") ? jsonObject.getString("QUESTION_STATUS") : "";
                                handler = jsonObject.has("CURRENT_HANDLER_NAME") ? jsonObject.getString("CURRENT_HANDLER_NAME") : "";
                                serial_no = jsonObject.has("SERIAL_NO") ? jsonObject.getString("SERIAL_NO") : "";
                                ROB_STATE = jsonObject.has("ROB_STATE") ? jsonObject.getString("ROB_STATE") : "";
                                data_type = jsonObject.has("DATA_TYPE") ? jsonObject.getString("DATA_TYPE") : "";
                                hangup_status = jsonObject.has("HANGUP_STATUS") ? jsonObject.getString("HANGUP_STATUS") : "";
                                obj.is_urgent = jsonObject.has("IS_URGENT") ? jsonObject.getString("IS_URGENT") : "";
                                // Each row adds the unread notification count for its IM group to
                                // the list total.
                                allCount += notification.getNewMessageNoticationCount(jsonObject.has("IM_GROUP_ID") ? jsonObject.getString("IM_GROUP_ID") : "");
                                obj.hangup_status = hangup_status;
                                obj.question_time = question_time;
                                obj.group_id = group_id;
                                obj.handler_phone = handler_phone;
                                obj.ROB_STATE = ROB_STATE;
                                obj.data_type = data_type;
                                obj.question_id = question_id;
                                obj.asker = asker;
                                // Status codes "2" and "6" are swapped in both directions before
                                // they are stored, and every other code passes through unchanged.
                                // Type 4 stores STATUS as received, so code that reads
                                // question_status must know which list the row came from.
                                if ("2".equals(question_status)) {
                                    question_status = "6";
                                } else if ("6".equals(question_status)) {
                                    question_status = "2";
                                }
                                obj.question_status = question_status;
                                obj.handler = handler;
                                obj.serial_no = serial_no;
                                obj.content = jsonObject.has("CONTENT") ? jsonObject.getString("CONTENT") : "";
                            } else if (3 == type) {
                                question_time = jsonObject.has("CREATE_TIME") ? jsonObject.getString("CREATE_TIME") : "";
                                group_id = jsonObject.has("IM_GROUP_ID") ? jsonObject.getString("IM_GROUP_ID") : "";
                                handler_phone = jsonObject.has("CURRENT_HANDLER_ID") ? jsonObject.getString("CURRENT_HANDLER_ID") : "";
                                question_id = jsonObject.has("QUESTION_ID") ? jsonObject.getString("QUESTION_ID") : "";
                                asker = jsonObject.has("SP_NAME") ? jsonObject.getString("SP_NAME") : "";
                                question_status = jsonObject.has("QUESTION_STATUS") ? jsonObject.getString("QUESTION_STATUS") : "";
                                handler = jsonObject.has("CURRENT_HANDLER_NAME") ? jsonObject.getString("CURRENT_HANDLER_NAME") : "";
                                serial_no = jsonObject.has("SERIAL_NO") ? jsonObject.getString("SERIAL_NO") : "";
                                ROB_STATE = jsonObject.has("ROB_STATE") ? jsonObject.getString("ROB_STATE") : "";
                                obj.is_urgent = jsonObject.has("IS_URGENT") ? jsonObject.getString("IS_URGENT") : "";
                                hangup_status = jsonObject.has("HANGUP_STATUS") ? jsonObject.getString("HANGUP_STATUS") : "";
                                allCount += notification.getNewMessageNoticationCount(jsonObject.has("IM_GROUP_ID") ? jsonObject.getString("IM_GROUP_ID") : "");
                                obj.hangup_status = hangup_status;
                                obj.content = jsonObject.has("CONTENT") ? jsonObject.getString("CONTENT") : "";
                                obj.question_time = question_time;
                                obj.group_id = group_id;
                                obj.ROB_STATE = ROB_STATE;
                                obj.handler_phone = handler_phone;
                                obj.question_id = question_id;
                                obj.asker = asker;
                                if ("2".equals(question_status)) {
                                    question_status = "6";
                                } else if ("6".equals(question_status)) {
                                    question_status = "2";
                                }
                                obj.question_status = question_status;
                                obj.handler = handler;
                                obj.serial_no = serial_no;
                            } else if (4 == type) {
                                // Type 4 rows name the group GROUP_ID rather than IM_GROUP_ID. The
                                // local group_id is still set here because the unread-cache
                                // cleanup below uses it.
                                group_id = jsonObject.has("GROUP_ID") ? jsonObject.getString("GROUP_ID") : "";
                                obj.group_id = jsonObject.has("GROUP_ID") ? jsonObject.getString("GROUP_ID") : "";
                                ROB_STATE = jsonObject.has("ROB_STATE") ? jsonObject.getString("ROB_STATE") : "";
                                obj.question_id = jsonObject.has("QUESTION_ID") ? jsonObject.getString("QUESTION_ID") : "";
                                obj.question_status = jsonObject.has("STATUS") ? jsonObject.getString("STATUS") : "";
                                obj.creater_phone = jsonObject.has("CREATOR_STAFF_ID") ? jsonObject.getString("CREATOR_STAFF_ID") : "";
                                obj.question_time = jsonObject.has("CRTIME") ? jsonObject.getString("CRTIME") : "";
                                // For type 4 the asker field carries TITLE, and the description
                                // goes to question_desc as well as content taking CONTENT.
                                obj.asker = jsonObject.has("TITLE") ? jsonObject.getString("TITLE") : "";
                                obj.data_type = jsonObject.has("DATA_TYPE") ? jsonObject.getString("DATA_TYPE") : "";
                                obj.ROB_STATE = ROB_STATE;
                                obj.content = jsonObject.has("CONTENT") ? jsonObject.getString("CONTENT") : "";
                                obj.is_urgent = jsonObject.has("IS_URGENT") ? jsonObject.getString("IS_URGENT") : "";
                                obj.question_desc = jsonObject.has("QUESTION_DESC") ? jsonObject.getString("QUESTION_DESC") : "";
                                allCount += notification.getNewMessageNoticationCount(jsonObject.has("GROUP_ID") ? jsonObject.getString("GROUP_ID") : "");
                            } else {
                                // Types 0 and 1 take the date from CREATE_DATE, the content from
                                // QUESTION_DESC and the asker from QUESTION_BUSI_ID. Handler
                                // fields are set to empty strings.
                                group_id = jsonObject.has("GROUP_ID") ? jsonObject.getString("GROUP_ID") : "";
                                obj.question_time = jsonObject.has("CREATE_DATE") ? jsonObject.getString("CREATE_DATE") : "";
                                obj.group_id = jsonObject.has("GROUP_ID") ? jsonObject.getString("GROUP_ID") : "";
                                obj.question_id = jsonObject.has("QUESTION_ID") ? jsonObject.getString("QUESTION_ID") : "";
                                obj.creater_phone = jsonObject.has("CREATOR_STAFF_ID") ? jsonObject.getString("CREATOR_STAFF_ID") : "";
                                question_status = jsonObject.has("STATUS") ? jsonObject.getString("STATUS") : "";
                                obj.is_urgent = jsonObject.has("IS_URGENT") ? jsonObject.getString("IS_URGENT") : "";
                                obj.ROB_STATE = jsonObject.has("ROB_STATE") ? jsonObject.getString("ROB_STATE") : "";
                                if ("2".equals(question_status)) {
                                    question_status = "6";
                                } else if ("6".equals(question_status)) {
                                    question_status = "2";
                                }
                                obj.content = jsonObject.has("QUESTION_DESC") ? jsonObject.getString("QUESTION_DESC") : "";
                                obj.asker = jsonObject.has("QUESTION_BUSI_ID") ? jsonObject.getString("QUESTION_BUSI_ID") : "";
                                obj.question_status = question_status;
                                obj.handler_phone = "";
                                obj.handler = "";
                                obj.serial_no = "";
                                // For types 0 and 1 the unread total is reset on every row, so the
                                // count stored for these lists is always 0.
                                allCount = 0;
                            }

                            // 已读的群组从未读缓存中移除
                            String cacheKey = FindQuestionListActivity.CACHEFILE + "_" + "0" + "_" + "needRead" + "_" + AccountData.getInstance().getBindphonenumber();
                            // readObject yields null when nothing has been cached yet. An empty
                            // cache object stands in so the lookup below needs no null check.
                            ImlistQuestionTabCacheListData imQuestionListCacheBiz = (ImlistQuestionTabCacheListData) FriendCircleCacheUtil.readObject(cacheKey, MyApplication.getInstance());
                            if (null == imQuestionListCacheBiz) {
                                imQuestionListCacheBiz = new ImlistQuestionTabCacheListData();
                            }
                            if (imQuestionListCacheBiz.isExistsConnectionsList(group_id)) {
                                // The stored file is deleted before the updated object is saved,
                                // so the cache holds only the version without this group. This
                                // read, remove and save runs once per row that is still cached.
                                FriendCircleCacheUtil.removeDataCache(cacheKey, MyApplication.getInstance());
                                imQuestionListCacheBiz.removeConnectionsList(group_id);
                                FriendCircleCacheUtil.saveObject(imQuestionListCacheBiz, cacheKey, MyApplication.getInstance());
                            }
                            QuestionidArray.add(obj);
                            // The count is rewritten after every row, so after the loop it holds
                            // the running total of unread IM notifications across all rows. If the
                            // array is missing or empty, count keeps the default from
                            // QuestionListAndCountData.
                            questionslistArraydata.count = allCount;
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return netInterfaceStatusDataStruct;
    }

    // 专家详情
    public NetInterfaceStatusDataStruct queryFindExpertDetail(String group_id) {
        JSONObject json = new JSONObject();
        NetInterfaceStatusDataStruct netInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
        String json_str = "";
        try {
            json.put("token", AccountData.getInstance().getSessionId());
            json.put("staff_id", AccountData.getInstance().getStaffId());
            json.put("im_group_id", group_id);
            json_str = json.toString();
            JSONObject json1 = new JSONObject();
            json1.put("easkEncryptType", "2");
            json1.put("easkEncryptData", AESEncrypt.encrypt(json_str, Api.AESContactPassword));
            json_str = json1.toString();
            json_str = callService_yiwen(Api.address_throwbill + "expertService/detail", json_str, 30 * 1000, true);

            if (StringUtils2.isNull(json_str)) {
                // 没有返回数据
                netInterfaceStatusDataStruct.setStatus("1");
                netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject resultJson = ResJSONUtils.getJsonObjectBystr(json_str);

                if (resultJson == null) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else if (resultJson.isNull("status")) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    netInterfaceStatusDataStruct.setStatus(resultJson.getString("status"));
                    netInterfaceStatusDataStruct.setMessage(resultJson.has("desc") ? resultJson.getString("desc") : "");
                    // getJSONObject throws when "result" is missing or not an object. The status
                    // and message are already set at that point, but no object is attached to the
                    // result.
                    JSONObject jsonObject = resultJson.getJSONObject("result");
                    String create_time = "";
                    String creator = "";
                    String creator_name = "";
                    String title = "";
                    String status = "";
                    String chiefExpert = "";

                    ImlistFindExpertTabListData obj = new ImlistFindExpertTabListData();
                    // The object is attached before it is filled, so a response with a "result"
                    // whose fields are all missing still yields an object with empty strings.
                    netInterfaceStatusDataStruct.setObj(obj);

                    if (jsonObject != null) {
                        create_time = jsonObject.has("CREATE_TIME") ? jsonObject.getString("CREATE_TIME") : "";
                        // The key is read as "CREATEOR", exactly as spelled.
                        creator = jsonObject.has("CREATEOR") ? jsonObject.getString("CREATEOR") : "";
                        creator_name = jsonObject.has("LOGIN_NAME") ? jsonObject.getString("LOGIN_NAME") : "";
                        title = jsonObject.has("TITLE") ? jsonObject.getString("TITLE") : "";
                        status = jsonObject.has("STATUS") ? jsonObject.getString("STATUS") : "";
                        chiefExpert = jsonObject.has("CHIEF") ? jsonObject.getString("CHIEF") : "";

                        obj.create_time = create_time;
                        obj.creator = creator;
                        obj.creator_name = creator_name;
                        obj.title = title;
                        obj.status = status;
                        obj.chiefExpert = chiefExpert;
                        obj.group_id = group_id;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return netInterfaceStatusDataStruct;
    }

    // 专家操作
    public NetInterfaceStatusDataStruct handleExpert(String group_id, String opr_type, String umobile, String uname, String state, String sname, String copyto, String reason) {
        JSONObject json = new JSONObject();
        NetInterfaceStatusDataStruct netInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
        String json_str = "";
        try {
            json.put("token", AccountData.getInstance().getSessionId());
            json.put("staff_id", AccountData.getInstance().getStaffId());
            json.put("group_id", group_id);
            json.put("opr_type", opr_type);
            json.put("umobile", umobile);
            json.put("uname", uname);
            json.put("state", state);
            json.put("sname", sname);
            // The operator is always the signed-in staff id, the same value as staff_id.
            json.put("operator", AccountData.getInstance().getStaffId());
            json.put("copyto", copyto);
            // The reason is sent only when it is non-empty. For the other fields, org.json put
            // with a null value drops the key, so null arguments are simply absent from the
            // request.
            if (reason != null && !"".equals(reason)) {
                json.put("reason", reason);
            }
            json_str = json.toString();
            JSONObject json1 = new JSONObject();
            json1.put("easkEncryptType", "2");
            json1.put("easkEncryptData", AESEncrypt.encrypt(json_str, Api.AESContactPassword));
            json_str = json1.toString();
            json_str = callService_yiwen(Api.address_throwbill + "expertService/handleExpert", json_str, 30 * 1000, true);

            if (StringUtils2.isNull(json_str)) {
                // 没有返回数据
                netInterfaceStatusDataStruct.setStatus("1");
                netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject resultJson = ResJSONUtils.getJsonObjectBystr(json_str);
                if (resultJson == null) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else if (resultJson.isNull("status")) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    netInterfaceStatusDataStruct.setStatus(resultJson.getString("status"));
                    netInterfaceStatusDataStruct.setMessage(resultJson.has("desc") ? resultJson.getString("desc") : "");
                }
            }
        } catch (JSONException e) {
        }
        return netInterfaceStatusDataStruct;
    }
}
