package com.ralreno.yiwen.net;

import android.content.Context;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.ImlistFindExpertTabListData;
import com.ralreno.yiwen.bean.MySIXmppGroupInfo;
import com.ralreno.yiwen.bean.ZssqprofessionData;
import com.ralreno.yiwen.controller.ContactController;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.input.IMThreadData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call here wraps a JSON request, with the current token and staff_id, in an envelope whose
 * easkEncryptData is the AES-encrypted request and whose easkEncryptType is "2". It posts this
 * with a 30 second timeout. Status "1" with the fail string is set locally for an empty,
 * unparsable or status-less response.
 */
public class NetInterface_YiWen extends NetIF {

    /**
     * Used by findExpertGroupForOrd to read string resources and to build a ContactController.
     */
    private Context mContext;

    /**
     * 扣减的接口(1:提问、2:追问)
     * @param id 会话ID或追问题目ID
     * @param orderNum 订单号
     * @param questionType 来源（1:会话、2:追问）
     */
    public NetInterfaceStatusDataStruct ECoinUpdate(String id, String orderNum, String questionType) {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct mObj = new NetInterfaceStatusDataStruct();

        try {
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            jsonObject.put("num", orderNum);
            jsonObject.put("type", questionType);
            jsonObject.put("theme_id", id);
            String result = jsonObject.toString();
            JSONObject easkEncryptData = new JSONObject();
            easkEncryptData.put("easkEncryptType", "2");
            easkEncryptData.put("easkEncryptData", AESEncrypt.encrypt(result, Api.AESContactPassword));
            String strResult = easkEncryptData.toString();

            String url = Api.address_square + "knowledgeCommunity/ECoinUpdate";
            // The response is read as plain JSON here; any easkEncryptType field in it is not
            // decrypted.
            String response = callService_yiwen(url, strResult, 30 * 1000, true);

            if (StringUtils2.isNull(response)) {
                mObj.setStatus("1");
                mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject obj = ResJSONUtils.getJsonObjectBystr(response);
                if (obj == null) {
                    mObj.setStatus("1");
                    mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (!obj.isNull("status")) {
                        //返回
                        String status = obj.getString("status");
                        String message = obj.has("desc") ? obj.getString("desc") : "";
                        mObj.setStatus(status);
                        mObj.setMessage(message);
                    } else {
                        mObj.setStatus("1");
                        mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mObj;
    }

    /**
     * 获取易币情况概览
     */
    public NetInterfaceStatusDataStruct selectYiBiCount() {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct mObj = new NetInterfaceStatusDataStruct();

        try {
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            String result = jsonObject.toString();
            JSONObject easkEncryptData = new JSONObject();
            easkEncryptData.put("easkEncryptType", "2");
            easkEncryptData.put("easkEncryptData", AESEncrypt.encrypt(result, Api.AESContactPassword));
            String strResult = easkEncryptData.toString();

            String url = Api.address_square + "knowledgeCommunity/selectYiBiCount";
            String response = callService_yiwen(url, strResult, 30 * 1000, true);

            if (StringUtils2.isNull(response)) {
                mObj.setStatus("1");
                mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject obj = ResJSONUtils.getJsonObjectBystr(response);
                if (obj == null) {
                    mObj.setStatus("1");
                    mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {

                    // A response with easkEncryptType "2" carries its real fields in
                    // easkEncryptData and is replaced by its decrypted form. Any other type is
                    // read as is.
                    String ENCRYPT_TYPE = obj.has("easkEncryptType") ? obj
                            .getString("easkEncryptType") : "";
                    if (ENCRYPT_TYPE.equals("2")) {// 做解密
                        String data = obj.has("easkEncryptData") ? obj.getString("easkEncryptData") : "";
                        String decryptData = AESEncrypt.decrypt(data, Api.AESContactPassword);
                        obj = ResJSONUtils.getJsonObjectBystr(decryptData);
                    }

                    if (!obj.isNull("status")) {
                        //返回
                        String status = obj.getString("status");
                        String message = obj.has("desc") ? obj.getString("desc") : "";
                        mObj.setStatus(status);
                        mObj.setMessage(message);
                        // The count is returned as a string, "0" when absent.
                        String yibi_count = obj.has("yibi_count") ? obj.getString("yibi_count") : "0";
                        mObj.setObj(yibi_count);
                    } else {
                        mObj.setStatus("1");
                        mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mObj;
    }

    /**
     * 获取所选领域
     */
    public NetInterfaceStatusDataStruct professionalsOption() {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct mObj = new NetInterfaceStatusDataStruct();

        try {
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            String result = jsonObject.toString();
            JSONObject easkEncryptData = new JSONObject();
            easkEncryptData.put("easkEncryptType", "2");
            easkEncryptData.put("easkEncryptData", AESEncrypt.encrypt(result, Api.AESContactPassword));
            String strResult = easkEncryptData.toString();

            String url = Api.address_square + "knowledgeCommunity/professionalsOption";
            String response = callService_yiwen(url, strResult, 30 * 1000, true);
            if (StringUtils2.isNull(response)) {
                mObj.setStatus("1");
                mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject obj = ResJSONUtils.getJsonObjectBystr(response);
                if (obj == null) {
                    mObj.setStatus("1");
                    mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (!obj.isNull("status")) {
                        //返回
                        String status = obj.getString("status");
                        String message = obj.has("desc") ? obj.getString("desc") : "";
                        mObj.setStatus(status);
                        mObj.setMessage(message);
                        JSONArray jsonArray = null;
                        if(obj.has("profess_list")){
                            jsonArray = obj.getJSONArray("profess_list");
                        }
                        // CHOOSE_PRO_ID is a comma-separated list of chosen profession ids, put in
                        // a map used as a set. An absent value splits into one empty id, so only
                        // an entry with an empty PROFESS_ID would then be checked.
                        String pros = obj.has("CHOOSE_PRO_ID") ? obj.getString("CHOOSE_PRO_ID") : "";
                        String[] pross = pros.split(",");
                        Map<String,String> stringStringMap = new HashMap<>();
                        for(int i=0;i<pross.length;i++){
                            stringStringMap.put(pross[i],"a");
                        }

                        List<ZssqprofessionData> zssqprofessionDataList = new ArrayList<>();
                        // The list is attached before it is filled; a JSONException in the loop
                        // leaves the caller with a partial list.
                        mObj.setObj(zssqprofessionDataList);

                        if(jsonArray != null&&jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject user = jsonArray.getJSONObject(i);

                                ZssqprofessionData mUser = new ZssqprofessionData();
                                mUser.profess_id = user.has("PROFESS_ID") ? user.getString("PROFESS_ID") : "";
                                mUser.profess_name = user.has("PROFESS_NAME") ? user.getString("PROFESS_NAME") : "";
                                if(stringStringMap.containsKey(mUser.profess_id)){
                                    mUser.checked = true;
                                }
                                zssqprofessionDataList.add(mUser);
                            }

                        }

                    } else {
                        mObj.setStatus("1");
                        mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mObj;
    }

    /**
     * 保存领域
     */
    public NetInterfaceStatusDataStruct settledProfession( String profession_id) {

        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct mObj = new NetInterfaceStatusDataStruct();

        try {
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            // opr_type is always sent as "2" from this method.
            jsonObject.put("opr_type", "2");
            jsonObject.put("profession_id", profession_id);
            String result = jsonObject.toString();
            JSONObject easkEncryptData = new JSONObject();
            easkEncryptData.put("easkEncryptType", "2");
            easkEncryptData.put("easkEncryptData", AESEncrypt.encrypt(result, Api.AESContactPassword));
            String strResult = easkEncryptData.toString();

            String url = Api.address_square + "knowledgeCommunity/settledProfession";
            String response = callService_yiwen(url, strResult, 30 * 1000, true);

            if (StringUtils2.isNull(response)) {
                mObj.setStatus("1");
                mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject obj = ResJSONUtils.getJsonObjectBystr(response);
                if (obj == null) {
                    mObj.setStatus("1");
                    mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (!obj.isNull("status")) {
                        //返回
                        String status = obj.getString("status");
                        String message = obj.has("desc") ? obj.getString("desc") : "";
                        mObj.setStatus(status);
                        mObj.setMessage(message);
                    } else {
                        mObj.setStatus("1");
                        mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mObj;
    }


    /**
     * 查询专家群列表
     */
    public NetInterfaceStatusDataStruct findExpertGroupForOrd(String page, String size, String tag) {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct mObj = new NetInterfaceStatusDataStruct();

        try {
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            // repNull is applied to the paging and tag arguments before they are put in the
            // request.
            jsonObject.put("page", StringUtils2.repNull(page));
            jsonObject.put("size", StringUtils2.repNull(size));
            jsonObject.put("tag", StringUtils2.repNull(tag));
            String result = jsonObject.toString();
            JSONObject easkEncryptData = new JSONObject();
            easkEncryptData.put("easkEncryptType", "2");
            easkEncryptData.put("easkEncryptData", AESEncrypt.encrypt(result, Api.AESContactPassword));
            String strResult = easkEncryptData.toString();

            String url = Api.address_throwbill + "staffservice/findExpertGroup";
            String response = callService_yiwen(url, strResult, 30 * 1000, true);

            if (StringUtils2.isNull(response)) {
                mObj.setStatus("1");
                mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject obj = ResJSONUtils.getJsonObjectBystr(response);
                if (obj == null) {
                    mObj.setStatus("1");
                    mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    // In this method status is read from the outer response before decrypting, so
                    // the outer envelope must itself carry status; after decryption, status and
                    // result are read from the decrypted object.
                    if (!obj.isNull("status")) {

                        String ENCRYPT_TYPE = obj.has("easkEncryptType") ? obj
                                .getString("easkEncryptType") : "";
                        if (ENCRYPT_TYPE.equals("2")) {// 做解密
                            String data = obj.has("easkEncryptData") ? obj.getString("easkEncryptData") : "";
                            String decryptData = AESEncrypt.decrypt(data, Api.AESContactPassword);
                            obj = ResJSONUtils.getJsonObjectBystr(decryptData);
                        }

                        //返回
                        String status = obj.getString("status");
                        String message = obj.has("desc") ? obj.getString("desc") : "";
                        mObj.setStatus(status);
                        mObj.setMessage(message);
                        // getJSONArray throws when result is missing, which ends the whole call
                        // through the catch with the status and message already set.
                        JSONArray jsonArray = obj.getJSONArray("result");
                        ArrayList<ImlistFindExpertTabListData> mList = new ArrayList<>();
                        // The list is attached before it is filled, so the caller gets the same
                        // instance. If parsing stops midway, the caller sees the entries added so
                        // far.
                        mObj.setObj(mList);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject ajsonObject = jsonArray.getJSONObject(i);
                                String group_id = ajsonObject.has("GROUP_ID") ? ajsonObject
                                        .getString("GROUP_ID") : "";
                                String creator = ajsonObject.has("CREATEOR") ? ajsonObject
                                        .getString("CREATEOR") : "";
                                String title = ajsonObject.has("TITLE") ? ajsonObject.getString("TITLE")
                                        : "";
                                String create_time = ajsonObject.has("CREATE_TIME") ? ajsonObject
                                        .getString("CREATE_TIME") : "";

                                ImlistFindExpertTabListData mUser = new ImlistFindExpertTabListData();
                                mUser.group_id = group_id;
                                mUser.creator = creator;
                                mUser.title = title;
                                mUser.create_time = create_time;

                                MySIXmppGroupInfo groupInfo = ImData.getInstance().getGroupInfoByGroupId(group_id);
                                // 最多取前4个成员
                                List mList2 = new ArrayList<>();
                                if (groupInfo != null
                                        && groupInfo.getAllMembers() != null) {
                                    for (int j = 0; j < groupInfo.getAllMembers().size(); j++) {
                                        if (j < 4) {
                                            mList2.add(groupInfo.getAllMembers()
                                                    .get(j));
                                        }
                                    }
                                }

                                // 消息相关
                                SIXmppMessage tempMsg = null;

                                IMThreadData thread = (IMThreadData) ImData.getInstance().getDatas().get(group_id);


                                SIXmppMessage proMsg = null;
                                // The first message of the in-memory thread is taken as the one to
                                // show.
                                if (thread != null) {
                                    if (thread.getMsgs().size() > 0)
                                        proMsg = (SIXmppMessage) thread.getMsgs().get(0);
                                }

                                if (proMsg != null) {
                                    tempMsg = proMsg;
                                } else {
                                    // 内存中没有消息时，从本地取最后一页的最后一条
                                    int query_Count = ImData
                                            .getInstance().getAllQuertionMsgCount(group_id, "-999");

                                    // When no message is in memory, this reads the last page of
                                    // the locally stored messages, pages being 10 long. For 23
                                    // stored messages, num is 2 and yuShu is 3, so the offset is 3
                                    // + (2 - 1) * 10 = 13 and rows 13 to 22 are read; the last row
                                    // read is the 23rd message.
                                    int num = (int) (query_Count
                                            / 10);
                                    int yuShu = query_Count % 10;
                                    ArrayList<SIXmppMessage> msgs = ImData.getInstance()
                                            .getMsgByLimit(group_id,
                                                    ((int) (yuShu + (num - 1) * 10)),
                                                    10, "asc", "-999");

                                    if (msgs != null) {
                                        if (msgs.size() > 0) {
                                            SIXmppMessage msg = msgs.get(msgs.size() - 1);
                                            tempMsg = msg;
                                        }
                                    }

                                }
                                if (tempMsg != null) {
                                    String lastString = IMUtil
                                            .getMessageBrief(
                                                    tempMsg,
                                                    new ContactController(mContext),
                                                    thread == null || thread.getType() == IMThreadData.Type.GROUP);

                                    mUser.messageBrief = lastString;

                                    // A brief equal to the request_end string wrapped in square
                                    // brackets marks the row red; any other brief marks it normal.
                                    if (("[" + mContext.getResources().getString(
                                            R.string.request_end) + "]").equals(lastString)) {
                                        mUser.lastStrStatus = "red";
                                    } else {
                                        mUser.lastStrStatus = "normal";
                                    }

                                    // Enum values are compared by ordinal. Only sent messages get
                                    // STATUS_DRAFT or STATUS_ERROR; received messages always get
                                    // ELSE.
                                    if (SIXmppMessage.SourceType.SEND_MESSAGE.ordinal() == tempMsg.getSourceType().ordinal()) {
                                        if (SIXmppMessage.SendStatus.STATUS_DRAFT.ordinal() == tempMsg.getStatus().ordinal()) {
                                            mUser.statusSend = "STATUS_DRAFT";
                                        } else if (SIXmppMessage.SendStatus.STATUS_ERROR.ordinal() == tempMsg.getStatus().ordinal()) {
                                            mUser.statusSend = "STATUS_ERROR";
                                        } else {
                                            mUser.statusSend = "ELSE";
                                        }
                                    } else {
                                        mUser.statusSend = "ELSE";
                                    }

                                }

                                mUser.members = mList2;
                                mList.add(mUser);
                            }
                        }
                    } else {
                        mObj.setStatus("1");
                        mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                }
            }

        } catch (JSONException e) {
        }

        return mObj;
    }

    public NetInterfaceStatusDataStruct saveExpertGroup(String id, String ids, String name,
                                            String strtime, String pid, String list) {
        LogUtils.e("saveExpertGroup", "saveExpertGroup  mlist");
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct mObj = new NetInterfaceStatusDataStruct();

        try {
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            jsonObject.put("creator", id);
            jsonObject.put("title", name);
            jsonObject.put("create_time", strtime);
            jsonObject.put("mlist", list);
            jsonObject.put("chief", pid);
            String result = jsonObject.toString();
            JSONObject easkEncryptData = new JSONObject();
            easkEncryptData.put("easkEncryptType", "2");
            easkEncryptData.put("easkEncryptData", AESEncrypt.encrypt(result, Api.AESContactPassword));
            String strResult = easkEncryptData.toString();


            String url = Api.address_throwbill + "staffservice/saveExpertGroup";
            String response = callService_yiwen(url, strResult, 30 * 1000, true);

            if (StringUtils2.isNull(response)) {
                mObj.setStatus("1");
                mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject obj = ResJSONUtils.getJsonObjectBystr(response);
                if (obj == null) {
                    mObj.setStatus("1");
                    mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {

                    String ENCRYPT_TYPE = obj.has("easkEncryptType") ? obj
                            .getString("easkEncryptType") : "";
                    if (ENCRYPT_TYPE.equals("2")) {// 做解密
                        String data = obj.has("easkEncryptData") ? obj.getString("easkEncryptData") : "";
                        String decryptData = AESEncrypt.decrypt(data, Api.AESContactPassword);
                        obj = ResJSONUtils.getJsonObjectBystr(decryptData);
                    }

                    if (!obj.isNull("status")) {
                        //返回
                        String status = obj.getString("status");
                        String message = obj.has("desc") ? obj.getString("desc") : "";
                        mObj.setStatus(status);
                        mObj.setMessage(message);
                        // The new group id is returned as obj, an empty string when absent.
                        String group_id=obj.has("group_id") ? obj.getString("group_id") : "";
                        mObj.setObj(group_id);
                    } else {
                        mObj.setStatus("1");
                        mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                }
            }

        } catch (JSONException e) {
        }

        return mObj;
    }
    /**
     * 获取人员工号
     */
    public NetInterfaceStatusDataStruct querystaffid(ArrayList<String> phones) {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct mObj = new NetInterfaceStatusDataStruct();

        try {
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());

            JSONArray jsonArray = new JSONArray();
            // Each phone becomes one element of im_phones, in order; an empty list sends an empty
            // array.
            for(String phone: phones) {
                jsonArray.put(phone);
            }

            jsonObject.put("im_phones", jsonArray);
            String result = jsonObject.toString();
            JSONObject easkEncryptData = new JSONObject();
            easkEncryptData.put("easkEncryptType", "2");
            easkEncryptData.put("easkEncryptData", AESEncrypt.encrypt(result, Api.AESContactPassword));
            String strResult = easkEncryptData.toString();
            String url = Api.address_throwbill + "outsysservice/querystaffid";
            String response = callService_yiwen(url, strResult, 30 * 1000, true);

            if (StringUtils2.isNull(response)) {
                mObj.setStatus("1");
                mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject obj = ResJSONUtils.getJsonObjectBystr(response);
                if (obj == null) {
                    mObj.setStatus("1");
                    mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (!obj.isNull("status")) {
                        //返回
                        String status = obj.getString("status");
                        String message = obj.has("desc") ? obj.getString("desc") : "";
                        mObj.setStatus(status);
                        mObj.setMessage(message);
                        //staff_ids
                        JSONArray staff_ids = obj.getJSONArray("staff_ids");
                        List<String> staffIdList = new ArrayList<>();
                        if(staff_ids != null && staff_ids.length() > 0) {
                            for (int i = 0; i < staff_ids.length(); i++) {
                                // Each element is converted with toString, so numeric ids come
                                // back as strings.
                                staffIdList.add(staff_ids.get(i).toString());
                            }
                            LogUtils.e("app", "staffIdList:" + staffIdList.toString());
                        }
                        mObj.setObj(staffIdList);
                    } else {
                        mObj.setStatus("1");
                        mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                }
            }

        } catch (JSONException e) {
        }

        return mObj;
    }

    /**
     * 是否本周第一次提问
     */
    public NetInterfaceStatusDataStruct isWeekFirstQuestion() {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct mObj = new NetInterfaceStatusDataStruct();
        try {
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            String result = jsonObject.toString();
            JSONObject easkEncryptData = new JSONObject();
            easkEncryptData.put("easkEncryptType", "2");
            easkEncryptData.put("easkEncryptData", AESEncrypt.encrypt(result, Api.AESContactPassword));
            String strResult = easkEncryptData.toString();
            String url = Api.address_throwbill + "questionservice/isWeekFirstQuestion";
            String response = callService_yiwen(url, strResult, 30 * 1000, true);

            if (StringUtils2.isNull(response)) {
                mObj.setStatus("1");
                mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject obj = ResJSONUtils.getJsonObjectBystr(response);
                if (obj == null) {
                    mObj.setStatus("1");
                    mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (!obj.isNull("status")) {
                        //返回
                        String status = obj.getString("status");
                        String message = obj.has("desc") ? obj.getString("desc") : "";
                        mObj.setStatus(status);
                        mObj.setMessage(message);

                        // Only flag "0" keeps the server status and returns tips as obj. Any other
                        // or missing flag forces status "1" while keeping the server desc.
                        if("0".equals(obj.has("flag") ? obj.getString("flag") : "")){
                            mObj.setObj(obj.has("tips") ? obj.getString("tips") : "");
                        }else{
                            mObj.setStatus("1");
                        }
                    } else {
                        mObj.setStatus("1");
                        mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                }
            }

        } catch (JSONException e) {
        }

        return mObj;
    }

}
