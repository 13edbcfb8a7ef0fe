package com.ralreno.yiwen.net;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.CommentData;
import com.ralreno.yiwen.bean.QiangDangData;
import com.ralreno.yiwen.bean.QuestionUpgradeTypeData;
import com.ralreno.yiwen.bean.communication.CommentListAndCountData;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.utils.UnicodeUtil;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network requests for question options, question updates, comments,
 * praise and trash-talk posts, each building an encrypted JSON request and
 * parsing the JSON response into a status data structure.
 */
public class NetInterface_YiWen extends NetIF {


    //备注 查询质量期待等级
    public NetInterfaceStatusDataStruct questionupdateoptions() {

        JSONObject send_obj = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            // The token and staff_id are read from AccountData on every call, so a request made
            // before login sends whatever values the account singleton holds at that moment.
            send_obj.put("token", AccountData.getInstance().getSessionId());
            send_obj.put("staff_id", AccountData.getInstance().getStaffId());
            /**
             * 加密开始
             */
            String str = send_obj.toString();

            // The plain payload is serialized first and then AES-encrypted with
            // Api.AESContactPassword. Only the wrapper containing easkEncryptType "2" and the
            // cipher text is sent, so every field must be added to send_obj before this step.
            JSONObject Encryptjson = new JSONObject();
            Encryptjson.put("easkEncryptType", "2");
            String ecstr;
            ecstr = AESEncrypt.encrypt(str, Api.AESContactPassword);
            Encryptjson.put("easkEncryptData", ecstr);
            /**
             * 加密结束
             */
            String jsonstr = Encryptjson.toString();
            // An empty or null reply, unparsable JSON, and a missing "status" all collapse into
            // status "1" with the localized fail text. Callers cannot tell these cases apart.
            String srt_json = callService_yiwen(Api.address_throwbill + "questionservice/questionupdateoptions", jsonstr, 30000, true);
            if (StringUtils2.isNull(srt_json)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(srt_json);
                if (jsonObjectBystr == null) {
                    result.setStatus("1");
                    result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (jsonObjectBystr.isNull("status")) {
                        result.setStatus("1");
                        result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        result.setStatus(jsonObjectBystr.getString("status"));
                        // A missing "desc" becomes an empty message here, whereas the next three
                        // methods call getString and fail on it.
                        result.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr.getString("desc") : "");
                        ArrayList<QuestionUpgradeTypeData> dataList = new ArrayList<>();
                        // The list is attached to the result before any entries are parsed. If a
                        // later entry throws a JSONException, the result still carries the server
                        // status together with a partly filled list, so callers can get status
                        // from the server and fewer options than were sent.
                        result.setObj(new Object[]{dataList});
                        // getJSONArray throws when "option" is absent or not an array. The catch
                        // below then returns the server status with an empty list, not the failure
                        // status "1".
                        JSONArray array = jsonObjectBystr.getJSONArray("option");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json_data = array.getJSONObject(i);
                                String name="";
                                String value="";
                                QuestionUpgradeTypeData questionUpgradeType = new QuestionUpgradeTypeData();
                                // Options missing OPTION_VALUE or OPTION_NAME are still added to
                                // the list, with empty strings for the missing fields.
                                value = json_data.has("OPTION_VALUE") ? json_data.getString("OPTION_VALUE") : "";
                                name = json_data.has("OPTION_NAME") ? json_data.getString("OPTION_NAME") : "";
                                questionUpgradeType.setName(name);
                                questionUpgradeType.setValue(value);
                                dataList.add(questionUpgradeType);
                            }
                        }


                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result is returned even after a caught JSONException, so callers must rely on the
        // status field and not assume obj is set.
        return result;

    }


    //备注 询问是否创建或者是修改质量期待
    public NetInterfaceStatusDataStruct questionUpgradeUpdate(String update_type, String update_action, String question_id,String update_reason) {

        JSONObject send_obj = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            send_obj.put("token", AccountData.getInstance().getSessionId());
            send_obj.put("update_type", update_type);
            send_obj.put("update_action", update_action);
            send_obj.put("question_id", question_id);
            send_obj.put("update_reason", update_reason);
            send_obj.put("staff_id", AccountData.getInstance().getStaffId());
            /**
             * 加密开始
             */
            String str = send_obj.toString();

            JSONObject Encryptjson = new JSONObject();
            Encryptjson.put("easkEncryptType", "2");
            String ecstr;
            ecstr = AESEncrypt.encrypt(str, Api.AESContactPassword);
            Encryptjson.put("easkEncryptData", ecstr);
            /**
             * 加密结束
             */
            String jsonstr = Encryptjson.toString();
            // This posts the update; the response carries no payload beyond status and desc.
            String srt_json = callService_yiwen(Api.address_throwbill + "questionservice/questionupdate", jsonstr, 30000, true);
            if (StringUtils2.isNull(srt_json)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(srt_json);
                if (jsonObjectBystr == null) {
                    result.setStatus("1");
                    result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (jsonObjectBystr.isNull("status")) {
                        result.setStatus("1");
                        result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        // The message is read before the status. A response that has "status" but
                        // no "desc" throws here, so the status is never copied from the response,
                        // even though the server sent one.
                        result.setMessage(jsonObjectBystr.getString("desc"));
                        result.setStatus(jsonObjectBystr.getString("status"));
                    }
                }
            }
        } catch (JSONException e) {
        }
        return result;

    }

    //备注 询问是否弹出抢单提示
    public NetInterfaceStatusDataStruct QiangDangquestion() {

        JSONObject send_obj = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            send_obj.put("token", AccountData.getInstance().getSessionId());
            send_obj.put("staff_id", AccountData.getInstance().getStaffId());
            /**
             * 加密开始
             */
            String str = send_obj.toString();

            JSONObject Encryptjson = new JSONObject();
            Encryptjson.put("easkEncryptType", "2");
            String ecstr;
            ecstr = AESEncrypt.encrypt(str, Api.AESContactPassword);
            Encryptjson.put("easkEncryptData", ecstr);
            /**
             * 加密结束
             */
            String jsonstr = Encryptjson.toString();
            String srt_json = callService_yiwen(Api.address_throwbill + "questionservice/getQuestionRobWarning", jsonstr, 30000, true);
            if (StringUtils2.isNull(srt_json)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(srt_json);
                if (jsonObjectBystr == null) {
                    result.setStatus("1");
                    result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (jsonObjectBystr.isNull("status")) {
                        result.setStatus("1");
                        result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        // Same order as elsewhere: desc is read first. A missing "desc" skips the
                        // status and the list entirely, so the result holds no obj at all.
                        result.setMessage(jsonObjectBystr.getString("desc"));
                        result.setStatus(jsonObjectBystr.getString("status"));
                        ArrayList<QiangDangData> dataList = new ArrayList<>();
                        result.setObj(new Object[]{dataList});
                        // A missing "list" throws after status and message are set. The caller
                        // then sees the server status with an empty list.
                        JSONArray array = jsonObjectBystr.getJSONArray("list");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json_data = array.getJSONObject(i);
                                String group_id="";
                                String group_name="";
                                QiangDangData qiangdang = new QiangDangData();
                                // Groups missing GROUP_ID or GROUP_NAME are kept, with empty
                                // strings in place of the missing fields.
                                group_id = json_data.has("GROUP_ID") ? json_data.getString("GROUP_ID") : "";
                                group_name = json_data.has("GROUP_NAME") ? json_data.getString("GROUP_NAME") : "";
                                qiangdang.setGROUP_ID(group_id);
                                qiangdang.setGROUP_NAME(group_name);
                                dataList.add(qiangdang);
                            }
                        }


                    }
                }
            }
        } catch (JSONException e) {
        }
        return result;

    }

    //备注 询问是否有重新编辑或者设为热点的权限
    public NetInterfaceStatusDataStruct queryCityAuthority(String function_name) {

        JSONObject send_obj = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            send_obj.put("token", AccountData.getInstance().getSessionId());
            send_obj.put("staff_id", AccountData.getInstance().getStaffId());
            send_obj.put("function_name",function_name);
            /**
             * 加密开始
             */
            String str = send_obj.toString();

            JSONObject Encryptjson = new JSONObject();
            Encryptjson.put("easkEncryptType", "2");
            String ecstr;
            ecstr = AESEncrypt.encrypt(str, Api.AESContactPassword);
            Encryptjson.put("easkEncryptData", ecstr);
            /**
             * 加密结束
             */
            String jsonstr = Encryptjson.toString();
            String srt_json = callService_yiwen(Api.address_throwbill + "questionservice/queryCityAuthority", jsonstr, 30000, true);
            if (StringUtils2.isNull(srt_json)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(srt_json);
                if (jsonObjectBystr == null) {
                    result.setStatus("1");
                    result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (jsonObjectBystr.isNull("status")) {
                        result.setStatus("1");
                        result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        // A missing "desc" throws here before the status and authority are copied.
                        // An absent "authority" alone is tolerated and yields an empty string.
                        result.setMessage(jsonObjectBystr.getString("desc"));
                        result.setStatus(jsonObjectBystr.getString("status"));
                        String authority="";
                        authority = jsonObjectBystr.has("authority") ? jsonObjectBystr.getString("authority") : "";

                        // Unlike the list calls, obj here is a plain String, not an Object[]
                        // wrapping a list, so callers must cast accordingly.
                        result.setObj(authority);

                    }
                }
            }
        } catch (JSONException e) {
        }
        return result;

    }

    //备注 发语音说
    public NetInterfaceStatusDataStruct newTrashTalk(String content, ArrayList<String> pic_url_list, String is_anonymity) {

        JSONObject send_obj = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {

                // Content is converted with UnicodeUtil.gbEncoding before it goes into the
                // payload. Comment text read back in qryCommentList is passed through
                // UnicodeUtil.decodeUnicode, so both sides must stay paired.
                String Encryptcontent=   UnicodeUtil.gbEncoding(content);
                // This logs the encoded content, not the raw text the user entered.
                LogUtils.e("app","content:"+Encryptcontent);
            send_obj.put("content",Encryptcontent);
            send_obj.put("token", AccountData.getInstance().getSessionId());
            send_obj.put("staff_id", AccountData.getInstance().getStaffId());
            JSONArray pic_array =new JSONArray();
            // A null or empty picture list is allowed and results in an empty array.
            if (pic_url_list!=null&&pic_url_list.size()>0){
                for (int i=0;i<pic_url_list.size();i++) {
                    String pic_url=    pic_url_list.get(i);
                    JSONObject json_data = new JSONObject();
                    json_data.put("thumbnail",pic_url );
                    json_data.put("original",pic_url );
                    pic_array.put(json_data);
                }

            }

            // 用户存入的图片地址,每项含 original 与 thumbnail
            send_obj.put("pic_url", pic_array.toString());
            send_obj.put("is_anonymity", is_anonymity);

                /**
             * 加密开始
             */
            String str = send_obj.toString();

            JSONObject Encryptjson = new JSONObject();
            Encryptjson.put("easkEncryptType", "2");
            String ecstr;
            ecstr = AESEncrypt.encrypt(str, Api.AESContactPassword);
            Encryptjson.put("easkEncryptData", ecstr);
            /**
             * 加密结束
             */
            String jsonstr = Encryptjson.toString();
            // Trash-talk and comment calls go to Api.address_square, while the question calls use
            // Api.address_throwbill.
            String srt_json = callService_yiwen(Api.address_square + "knowledgeCommunity/newTrashTalk", jsonstr, 30000, true);
            if (StringUtils2.isNull(srt_json)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(srt_json);
                if (jsonObjectBystr == null) {
                    result.setStatus("1");
                    result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (jsonObjectBystr.isNull("status")) {
                        result.setStatus("1");
                        result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        result.setStatus(jsonObjectBystr.getString("status"));
                    result.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr.getString("desc") : "");

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    //备注  评论说说及回复评论
    public NetInterfaceStatusDataStruct addComments(String comment_desc, String is_anonymity, String target_id, String talk_id,String type) {

        JSONObject send_obj = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            // The comment text gets the same gbEncoding as trash-talk content, matching the
            // decodeUnicode applied when comments are listed.
            send_obj.put("content", UnicodeUtil.gbEncoding(comment_desc));
            send_obj.put("token", AccountData.getInstance().getSessionId());
            send_obj.put("staff_id", AccountData.getInstance().getStaffId());
            // target_id is sent as target_staff_id, so this field name differs from the parameter
            // name.
            send_obj.put("target_staff_id", target_id);
            send_obj.put("is_anonymity", is_anonymity);
            send_obj.put("talk_id", talk_id);
            send_obj.put("type", type);



            /**
             * 加密开始
             */
            String str = send_obj.toString();

            JSONObject Encryptjson = new JSONObject();
            Encryptjson.put("easkEncryptType", "2");
            String ecstr;
            ecstr = AESEncrypt.encrypt(str, Api.AESContactPassword);
            Encryptjson.put("easkEncryptData", ecstr);
            /**
             * 加密结束
             */
            String jsonstr = Encryptjson.toString();
            String srt_json = callService_yiwen(Api.address_square + "knowledgeCommunity/addComments", jsonstr, 30000, true);
            if (StringUtils2.isNull(srt_json)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(srt_json);
                if (jsonObjectBystr == null) {
                    result.setStatus("1");
                    result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (jsonObjectBystr.isNull("status")) {
                        result.setStatus("1");
                        result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        result.setStatus(jsonObjectBystr.getString("status"));
                        result.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr.getString("desc") : "");

            }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 删除说说评论
     * @param comment_id
     * @param type
     */

    public NetInterfaceStatusDataStruct delComment(String comment_id, String type) {

        JSONObject send_obj = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            send_obj.put("comment_id",comment_id);
            send_obj.put("staff_id", AccountData.getInstance().getStaffId());
            send_obj.put("token", AccountData.getInstance().getSessionId());
            send_obj.put("type", type);
            /**
             * 加密开始
             */
            String str = send_obj.toString();

            JSONObject Encryptjson = new JSONObject();
            Encryptjson.put("easkEncryptType", "2");
            String ecstr;
            ecstr = AESEncrypt.encrypt(str, Api.AESContactPassword);
            Encryptjson.put("easkEncryptData", ecstr);
            /**
             * 加密结束
             */
            String jsonstr = Encryptjson.toString();
            // The response of the delete carries only status and desc. No obj is set.
            String srt_json = callService_yiwen(Api.address_square + "knowledgeCommunity/delComment", jsonstr, 30000, true);
            if (StringUtils2.isNull(srt_json)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(srt_json);
                if (jsonObjectBystr == null) {
                    result.setStatus("1");
                    result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (jsonObjectBystr.isNull("status")) {
                        result.setStatus("1");
                        result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        result.setStatus(jsonObjectBystr.getString("status"));
                    result.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr.getString("desc") : "");
            }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * @param theme_id 如果是说说 是trash_id,如果是问题,是question_id
     * @param status
     * @param type     0是问题点赞，1是语音说点赞
     * @return
     */
    public NetInterfaceStatusDataStruct setAndCancelPraise(String theme_id, String status, String type) {

        JSONObject send_obj = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            send_obj.put("theme_id", theme_id);
            send_obj.put("token", AccountData.getInstance().getSessionId());
            send_obj.put("staff_id", AccountData.getInstance().getStaffId());
            send_obj.put("status", status);
            send_obj.put("type", type);
            /**
             * 加密开始
             */
            String str = send_obj.toString();

            JSONObject Encryptjson = new JSONObject();
            Encryptjson.put("easkEncryptType", "2");
            String ecstr;
            ecstr = AESEncrypt.encrypt(str, Api.AESContactPassword);
            Encryptjson.put("easkEncryptData", ecstr);
            /**
             * 加密结束
             */
            String jsonstr = Encryptjson.toString();
            // status and type are forwarded unchanged. Per the parameter doc, type 0 is a question
            // praise and 1 a trash-talk praise.
            String srt_json = callService_yiwen(Api.address_square + "knowledgeCommunity/setAndCancelPraise", jsonstr, 30000, true);
            if (StringUtils2.isNull(srt_json)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(srt_json);
                if (jsonObjectBystr == null) {
                    result.setStatus("1");
                    result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (jsonObjectBystr.isNull("status")) {
                        result.setStatus("1");
                        // Unlike the other calls, a response without "status" reports the server's
                        // desc, or an empty string, instead of the localized fail text. The caller
                        // may therefore get status "1" with an empty message.
                        result.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr.getString("desc") : "");
                    } else {
                        result.setStatus(jsonObjectBystr.getString("status"));
                        result.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr.getString("desc") : "");

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }


    //查询评论列表
    public NetInterfaceStatusDataStruct qryCommentList(String trash_id, String start, String row, String type) {

        JSONObject send_obj = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            send_obj.put("trash_id",trash_id);
            send_obj.put("start", start);
            send_obj.put("row", row);
            send_obj.put("staff_id", AccountData.getInstance().getStaffId());
            send_obj.put("token",  AccountData.getInstance().getSessionId());
            send_obj.put("type",  type);
            /**
             * 加密开始
             */
            String str = send_obj.toString();

            JSONObject Encryptjson = new JSONObject();
            Encryptjson.put("easkEncryptType", "2");
            String ecstr;
            ecstr = AESEncrypt.encrypt(str, Api.AESContactPassword);
            Encryptjson.put("easkEncryptData", ecstr);
            /**
             * 加密结束
             */
            String jsonstr = Encryptjson.toString();
            String srt_json = callService_yiwen(Api.address_square + "knowledgeCommunity/qryCommentList", jsonstr, 30000, true);
            if (StringUtils2.isNull(srt_json)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(srt_json);
                if (jsonObjectBystr == null) {
                    result.setStatus("1");
                    result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (jsonObjectBystr.isNull("status")) {
                        result.setStatus("1");
                        result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        // Desc is read before status here as well. Because obj is only set after
                        // the whole loop, any JSONException in the list leaves obj unset rather
                        // than partly filled.
                        result.setMessage(jsonObjectBystr.getString("desc"));
                        result.setStatus(jsonObjectBystr.getString("status"));
                        ArrayList<CommentData> dataList = new ArrayList<>();
                        JSONArray array = jsonObjectBystr.getJSONArray("comment_list");
                        if (array.length()>0){
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json_data = array.getJSONObject(i);
                                CommentData comentdata = new CommentData();
                                // A missing COMMENT_DESC is decoded from an empty string.
                                comentdata.comment_desc = UnicodeUtil.decodeUnicode(json_data.has("COMMENT_DESC") ? json_data.getString("COMMENT_DESC") : "");
                                comentdata.commentator_name = json_data.has("COMMENTATOR_NAME") ? json_data.getString("COMMENTATOR_NAME") : "";
                                comentdata.create_date = json_data.has("CREATE_DATE") ? json_data.getString("CREATE_DATE") : "";
                                comentdata.dept = json_data.has("DEPT") ? json_data.getString("DEPT") : "";
                                comentdata.Is_anonymity = json_data.has("IS_ANONYMITY") ? json_data.getString("IS_ANONYMITY") : "";
                                // phone_no is filled from STAFF_ID, not from any phone field.
                                comentdata.phone_no = json_data.has("STAFF_ID") ? json_data.getString("STAFF_ID") : "";
                                comentdata.comment_id=json_data.has("COMMENT_ID")? json_data.getString("COMMENT_ID") : "";
                                // Count-like fields default to "0" when absent, while flag fields
                                // such as IS_PRAISED and IS_SELECTED default to an empty string.
                                comentdata.raise_count=json_data.has("PRAISE_COUNT")? json_data.getString("PRAISE_COUNT") : "0";
                                comentdata.raise_type=json_data.has("IS_PRAISED")? json_data.getString("IS_PRAISED") : "";
                                comentdata.is_select=json_data.has("IS_SELECTED")? json_data.getString("IS_SELECTED") : "";
                                comentdata.comment_count=json_data.has("COMMENT_COUNT")? json_data.getString("COMMENT_COUNT") : "0";
                                // role_type defaults to "0" when the server omits ROLE_TYPE.
                                comentdata.role_type=json_data.has("ROLE_TYPE")? json_data.getString("ROLE_TYPE") : "0";

                                dataList.add(comentdata);
                            }
                        }
                        // all_count is the server's total and defaults to "0". It can differ from
                        // the number of entries parsed on this page, which is bounded by start and
                        // row.
                        CommentListAndCountData commentListAndCountData= new CommentListAndCountData();
                        commentListAndCountData.totalCount=jsonObjectBystr.has("all_count") ? jsonObjectBystr.getString("all_count") : "0";
                        commentListAndCountData.commentsListDatas=dataList;

                        result.setObj(commentListAndCountData);




                    }
                }
            }
        } catch (JSONException e) {
        }
        return result;

    }


}
