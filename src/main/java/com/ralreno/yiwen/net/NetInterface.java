/*
 * Builds JSON requests for the contacts and IM back ends, sends them through callService, and
 * turns the replies into JSONObjects, strings or NetInterfaceStatusDataStruct results. Photo and
 * action-report requests are serialized, AES-encrypted with Api.AESContactPassword and wrapped in
 * an easkEncryptType/easkEncryptData envelope; the other requests go as plain JSON. callService
 * checks connectivity, posts the UTF-8 bytes through NetworkPostCore, and drops a reply whose id
 * and type differ from the request's. Each request gets a fresh six-digit id from getRandomNumber.
 * The struct-returning methods report status "1" whenever no usable reply arrives.
 */
package com.ralreno.yiwen.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralreno.core.network.HttpPostCoreJava;
import com.ralreno.core.network.NetworkPostCore;
import com.ralreno.core.util.Constants2;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.imsdk.core.OnconIMCore;
import com.ralreno.imsdk.data.AccoutData;
import com.ralreno.imsdk.data.MessageForTxtFile;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.SMSTemplateData;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetInterface {
    private Context mContext;
    private static final String TAG = "NetInterface";
    private HttpPostCoreJava httpPost;
    public static String address_im_auth = "";
    public static String address_im_common = "";
    public static String address_im_contact = "";
    /**
     * Concatenated once, when the class is initialized, from the scheme, host and port held by the
     * AccoutData singleton. Every address below that starts with it keeps that first value even if
     * AccoutData changes later.
     */
    public static String comm_address_url = AccoutData.getInstance().head_http
            + AccoutData.getInstance().net_url + AccoutData.getInstance().port;
    public static String address = comm_address_url + "plugins/contacts/apis";
    /**
     * The address_im_* segments are read at class initialization. Assigning address_im_auth,
     * address_im_common or address_im_contact afterwards therefore does not change address_new1
     * through address_download_msg_2.
     */
    public static String address_new1 = comm_address_url + "httpserver/" + address_im_auth + "apis";
    public static String address_new2 = comm_address_url + "httpserver/" + address_im_common + "apis";
    public static String address_new3 = comm_address_url + "httpserver/" + address_im_contact + "apis";
    /**
     * Same as address_new3 plus a trailing slash, so the download methods append an endpoint such
     * as download_msg/v1.0 directly.
     */
    public static String address_download_msg_2 = comm_address_url + "httpserver/" + address_im_contact + "apis/";

    public static String address_upd_storage_plan_html5 = "http://172.21.152.206:9090/oncon-ppf/showaccountinfo?param=";
    public static String address_update_mobile = "http://im-server.example:9108/apis/";

    /**
     * Path fragments that indexOfUrl searches for inside a request URL; each pairs the 9060 prefix
     * with a two-letter code.
     */
    private String[] city_array = {"9060/ah", "9060/bj", "9060/fj", "9060/jt", "9060/gs", "9060/gd", "9060/gx",
            "9060/gz", "9060/hi", "9060/he", "9060/ha", "9060/hl", "9060/hb", "9060/hn",
            "9060/jl", "9060/js", "9060/jx", "9060/ln", "9060/nm", "9060/nx", "9060/qh",
            "9060/sd", "9060/sx", "9060/sn", "9060/sh", "9060/sc", "9060/tj", "9060/xz",
            "9060/xj", "9060/yn", "9060/zj", "9060/cq", "9060/mo", "9060/hk", "9060/tw"};
    private NetworkStatusCheck netCheck;
    private NetworkPostCore netPost;
    /**
     * version goes into most request bodies and into every download URL suffix, giving for example
     * download_msg/v1.0. version2 is used only in download_group_msg's body.
     */
    public String version = "1.0";
    public String version2 = "2.0";

    /**
     * Creates the two transports and a NetworkStatusCheck bound to ctx; mContext is also read
     * later by put_send_invitation for the package name.
     */
    public NetInterface(Context ctx) {
        this.mContext = ctx;
        this.httpPost = new HttpPostCoreJava();
        this.netCheck = new NetworkStatusCheck(mContext);
        this.netPost = new NetworkPostCore();
    }

    /**
     * Closes both transports. netPost carries every callService request, and httpPost only the
     * second fetch in getFaceFileString.
     */
    public void close() {
        httpPost.close();
        netPost.close();
    }

    /**
     * Overload that posts with enableHeart false; only checkIMStatus uses it.
     */
    private String callService(String urlString, String paramsString, int timeouts) {
        return callService(urlString, paramsString, timeouts, false);
    }

    /**
     * Returns the reply body, or null when the reply is empty, fails the id/type match, or any
     * step throws. When neither mobile nor Wi-Fi is up, it returns the localized
     * network_disconnection text instead of null, so callers then receive a non-JSON string.
     */
    private String callService(String urlString, String paramsString, int timeouts, boolean enableHeart) {
        try {
            if (!netCheck.checkMobileNetStatus() && !netCheck.checkWifiNetStatus()) {
                return MyApplication.getInstance().getResources().getString(R.string.network_disconnection);
            }
            // The request's own id and type are read back from paramsString so the reply can be
            // matched. For encrypted envelopes, which carry only easkEncryptType and
            // easkEncryptData, both values stay empty.
            JSONObject jsonObj = ResJSONUtils.getJsonObjectBystr(paramsString);
            String reqId = "";
            String reqType = "";
            if (!jsonObj.isNull("id")) {
                reqId = jsonObj.getString("id");
            }
            if (!jsonObj.isNull("type")) {
                reqType = jsonObj.getString("type");
            }
            // 响应的字符串
            byte[] reqData = paramsString.getBytes("UTF-8");
            String resMes = netPost.sendPost(urlString, reqData, timeouts, true,enableHeart);
            LogUtils.e(TAG, "\n" + "callService方法中请求地址为:"
                    + urlString + "\n"
                    + "返回结果:" + "\n"
                    + resMes
            );
            // An empty reply yields null before any matching is attempted.
            if (StringUtils2.isNull(resMes)) {
                return null;
            } else if (indexOfUrl(urlString)) {
                // 校验响应的 id 和 type 与请求一致，不一致则返回空
                if ("m1_contact_server_query".equals(reqType) || StringUtils2.isNull(reqId)
                        || StringUtils2.isNull(reqType)) {

                    // Replies are passed through unchecked for m1_contact_server_query and for any
                    // request lacking an id or type, which includes every encrypted request built
                    // here.
                    return resMes;
                } else {
                    // The reply must echo the request's id and type, compared ignoring case. For
                    // example, request id 482913 with type m1_contact_presence accepts only a
                    // reply carrying both. A reply missing either key makes getString throw, and
                    // the catch turns that into null.
                    JSONObject jsonObj2 = ResJSONUtils.getJsonObjectBystr(resMes);
                    String id2 = jsonObj2.getString("id");
                    String type2 = jsonObj2.getString("type");
                    if (reqId.equalsIgnoreCase(id2)
                            && reqType.equalsIgnoreCase(type2)) {
                        return resMes;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a malformed reply or an encoding error, is logged under the
            // package tag and falls through to the null return.
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        }
        return null;
    }

    // 上传头像
    public JSONObject uploadPhoto(String targetname, String flag,
                                  String photoType, String viewPictureAddr) {
        // 操作参数对象
        JSONObject params = new JSONObject();
        // Stays empty if building the envelope throws, and callService is then called with an
        // empty body.
        String req = "";

        try {
            params.put("token", AccountData.getInstance().getSessionId());
            params.put("staff_id", AccountData.getInstance().getStaffId());
            params.put("version", version);
            params.put("id", getRandomNumber());
            params.put("type", "m1_contact_photo_upload");
            params.put("action", "request");
            params.put("photo_type", photoType);
            params.put("photo_content", viewPictureAddr);
            params.put("uid_type", "2");

            String data = params.toString();

            // The plain fields are serialized first, then encrypted and nested as easkEncryptData
            // under easkEncryptType "2"; only this outer object is sent.
            JSONObject aesObj = new JSONObject();
            aesObj.put("easkEncryptType", "2");
            aesObj.put("easkEncryptData", AESEncrypt.encrypt(data, Api.AESContactPassword));
            req = aesObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Encrypted calls go to Api.address_throwbill under outsysservice/, with the request type
        // as the last path segment. The plain calls are built from the static address fields
        // instead.
        String requestUrl = Api.address_throwbill + "outsysservice/m1_contact_photo_upload";
        String res = callService(requestUrl, req, 30000, true);

        // Whatever callService returned, including null or the network_disconnection text, is
        // handed to ResJSONUtils for parsing.
        return ResJSONUtils.getJsonObjectBystr(res);
    }

    // 请求是否上传或开放头像标示
    public JSONObject isUploadPic(String flag, String target_staff_id,
                                  String timestamp) {
        // 操作参数对象
        JSONObject params = new JSONObject();
        String req = "";

        try {

            // Same encrypted envelope as uploadPhoto. This body also carries the IM username and
            // the caller's flag, target_staff_id and timestamp.
            params.put("token", AccountData.getInstance().getSessionId());
            params.put("staff_id", AccountData.getInstance().getStaffId());
            params.put("username", AccountData.getInstance().getIMUsername());
            params.put("version", version);
            params.put("id", getRandomNumber());
            params.put("type", "m1_contact_photo_isUpload");
            params.put("action", "request");
            params.put("flag", flag);
            params.put("target_staff_id", target_staff_id);
            params.put("timestamp", timestamp);

            String data = params.toString();

            JSONObject aesObj = new JSONObject();
            aesObj.put("easkEncryptType", "2");
            aesObj.put("easkEncryptData", AESEncrypt.encrypt(data, Api.AESContactPassword));
            req = aesObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String requestUrl = Api.address_throwbill + "outsysservice/m1_contact_photo_isUpload";
        String res = callService(requestUrl, req, 30000, true);

        return ResJSONUtils.getJsonObjectBystr(res);
    }

    public JSONObject downloadPic(String staff_id, String flag,
                                  String sessionId) {
        // 操作参数对象
        JSONObject params = new JSONObject();
        String req = "";

        try {

            params.put("token", AccountData.getInstance().getSessionId());
            params.put("staff_id", AccountData.getInstance().getStaffId());
            params.put("version", version);
            // The id is put as a string here, whereas the other methods put the int from
            // getRandomNumber directly.
            params.put("id", "" + getRandomNumber());
            params.put("type", "m1_contact_photo_query");
            params.put("action", "request");
            params.put("flag", flag);
            params.put("target_staff_id", staff_id);
            // sessionId is the caller's argument and is sent alongside the token taken from
            // AccountData.
            params.put("sessionId", sessionId);

            String data = params.toString();

            JSONObject aesObj = new JSONObject();
            aesObj.put("easkEncryptType", "2");
            aesObj.put("easkEncryptData", AESEncrypt.encrypt(data, Api.AESContactPassword));
            req = aesObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String requestUrl = Api.address_throwbill + "outsysservice/m1_contact_photo_query";
        String res = callService(requestUrl, req, 30000, true);

        return ResJSONUtils.getJsonObjectBystr(res);
    }

    /**
     * 查询用户是否注册IM
     **/
    public JSONObject imRegStatus(ArrayList<String> onConContactList) {
        // A null list returns null without any request; an empty list is still sent, as an empty
        // userlist array.
        if (onConContactList == null) {
            return null;
        }
        JSONObject params = new JSONObject();
        String ret = "";
        try {
            params.put("version", "1.0");
            params.put("id", getRandomNumber());
            params.put("username", AccountData.getInstance().getIMUsername());
            params.put("type", "m1_contact_imregstatus");
            params.put("action", "request");
            // JSONArray copies the list's strings into userlist at this point.
            params.put("userlist", new JSONArray(onConContactList));
            // Sent as plain JSON to address_new2 with /m1_contact_imregstatus/v1.0 appended, and
            // the version is the literal "1.0" rather than the field.
            ret = callService(address_new2
                    + "/m1_contact_imregstatus/v1.0", params.toString(), 30000, true);
            return ResJSONUtils.getJsonObjectBystr(ret);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Two-step fetch. It first asks the server for the expression-list URL, then posts an empty
     * body to that URL and reshapes the newline-separated objects into one JSON document. It
     * returns null if any step fails.
     */
    public String getFaceFileString(String phoneNumber) {
        JSONObject params = new JSONObject();
        String ret = "";
        try {
            params.put("version", version);
            params.put("id", getRandomNumber());
            params.put("type", "get_expression_url");
            params.put("action", "request");
            params.put("mobile", phoneNumber);
        } catch (JSONException e) {
        }
        String req = params.toString();
        ret = callService(address_new3 + "/get_expression_url/v1.0", req, 30000, true);
        String faceStr = null;
        if (!StringUtils2.isNull(ret)) {
            JSONObject json = ResJSONUtils.getJsonObjectBystr(ret);
            if (json != null && !json.isNull("url")) {
                String urlString = ResJSONUtils.getJsonStringByKey(json, "url");
                if (urlString != null && urlString.length() > 0) {
                    try {
                        faceStr = httpPost.sendPost(urlString,
                                "".getBytes("UTF-8"), 30000, true);
                        // Everything before the first "{" is dropped. If there is no "{", indexOf
                        // returns -1, substring throws, and the catch sets faceStr to null.
                        faceStr = faceStr.substring(faceStr.indexOf("{"));
                        // For a body of {"a":1}\n{"b":2}, these steps give [{"a":1}\n{"b":2}],
                        // then [{"a":1},{"b":2}], then {"response":[{"a":1},{"b":2}]}.
                        faceStr = "[" + faceStr + "]";
                        faceStr = faceStr.replaceAll("\n", ",");
                        faceStr = "{\"response\":" + faceStr + "}";
                    } catch (Exception e) {
                        faceStr = null;
                    }
                }
            }
        }
        return faceStr;
    }

    /**
     * Posts the presence query unencrypted to the contacts plugin address. Returns the reply's
     * status string, or null when there is no reply or it lacks status.
     */
    public String checkIMStatus(String userName, String status) {
        JSONObject params = new JSONObject();
        String ret = "";
        try {
            params.put("version", version);
            params.put("id", getRandomNumber());
            params.put("type", "m1_contact_presence");
            params.put("action", "request");
            params.put("contact", userName);
            params.put("flag", status);
        } catch (JSONException e) {

        }
        String req = params.toString();
        // Uses the three-argument callService, so enableHeart is false here.
        ret = callService(address, req, 30000);
        if (!StringUtils2.isNull(ret)) {
            JSONObject json = ResJSONUtils.getJsonObjectBystr(ret);
            if (json != null && !json.isNull("status")) {
                return ResJSONUtils.getJsonStringByKey(json, "status");
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * nextInt(899999) yields 0 to 899998, so ids range from 100000 to 999998 and always have six
     * digits. A new Random is made on each call, and ids can repeat.
     */
    public int getRandomNumber() {
        return new Random().nextInt(899999) + 100000;
    }

    // 邀请好友接口
    public NetInterfaceStatusDataStruct put_send_invitation(String invitePerson, String invitedPerson, String inviteType) {
        JSONObject json = new JSONObject();
        String req = "";
        // Result shared by the struct-returning methods: status "1" when the reply is empty,
        // unparseable or lacks status. Otherwise the server's status and desc (or "") are copied,
        // and here obj holds the whole reply object.
        NetInterfaceStatusDataStruct out = new NetInterfaceStatusDataStruct();
        JSONObject retJson = null;
        try {
            json.put("version", "2.0");
            json.put("id", getRandomNumber());
            json.put("type", "put_send_invitation");
            json.put("action", "request");
            // invite_person is passed through StringUtils2.timePhoneNumWithNN, while
            // invited_person goes as given.
            json.put("invite_person", StringUtils2.timePhoneNumWithNN(invitePerson));
            json.put("invited_person", invitedPerson);
            json.put("invite_type", inviteType);
            // appid is this app's package name, read from mContext.
            json.put("appid", mContext.getPackageName());
            json.put("invite_manner", "1");
            json.put("client_type", "3");
            req = json.toString();
            String ret = "";
            ret = callService(address_new3 + "/put_send_invitation/v2.0", req, 30000, true);
            if (StringUtils2.isNull(ret)) {
                out.setStatus("1");
            } else {
                retJson = ResJSONUtils.getJsonObjectBystr(ret);
                if (retJson == null) {
                    out.setStatus("1");
                } else if (retJson.isNull("status")) {
                    out.setStatus("1");
                } else {
                    out.setStatus(retJson.getString("status"));
                    out.setMessage(retJson.has("desc") ? retJson.getString("desc") : "");
                    out.setObj(retJson);
                }
            }

        } catch (JSONException e) {
        }
        // A JSONException leaves out as far as it was filled, possibly with no status at all.
        return out;
    }

    // 下载全部聊天记录
    public NetInterfaceStatusDataStruct download_all_msg(String start_time, String end_time) {
        JSONObject json = new JSONObject();
        String req = "";
        NetInterfaceStatusDataStruct out = new NetInterfaceStatusDataStruct();
        JSONObject retJson = null;
        try {
            json.put("version", version);
            json.put("id", getRandomNumber());
            json.put("type", "download_msg");
            json.put("action", "request");
            // username is the bound phone number, not the IM username that imRegStatus sends.
            json.put("username", AccountData.getInstance().getBindphonenumber());
            json.put("start_time", start_time);
            json.put("end_time", end_time);
            json.put("sessionId", AccountData.getInstance().getSessionId());
            req = json.toString();
            String ret = "";
            // With version at "1.0", the URL is address_download_msg_2 followed by
            // download_msg/v1.0.
            ret = callService(address_download_msg_2 + "download_msg/v"
                    + version, req, 30000, true);
            if (StringUtils2.isNull(ret)) {
                out.setStatus("1");
            } else {
                retJson = ResJSONUtils.getJsonObjectBystr(ret);
                if (retJson == null) {
                    out.setStatus("1");
                } else if (retJson.isNull("status")) {
                    out.setStatus("1");
                } else {
                    out.setStatus(retJson.getString("status"));
                    out.setMessage(retJson.has("desc") ? retJson.getString("desc") : "");
                    // obj is the file_url string, or "" when the reply has none.
                    out.setObj(retJson.has("file_url") ? retJson.getString("file_url") : "");
                }
            }

        } catch (JSONException e) {
        }
        return out;
    }

    // 按群下载聊天记录
    public NetInterfaceStatusDataStruct download_group_msg(String groupId, String start_time, String end_time) {
        JSONObject json = new JSONObject();
        String req = "";
        NetInterfaceStatusDataStruct out = new NetInterfaceStatusDataStruct();
        JSONObject retJson = null;
        try {
            // This body declares version2, while the URL suffix below is built from version.
            json.put("version", version2);
            json.put("id", getRandomNumber());
            json.put("type", "download_group_msg");
            json.put("action", "request");
            json.put("username", AccountData.getInstance().getBindphonenumber());
            json.put("groupId", groupId);
            json.put("startTime", start_time);
            json.put("endTime", end_time);
            req = json.toString();
            String ret = "";
            ret = callService(address_download_msg_2 + "download_group_msg/v"
                    + version, req, 30000, true);
            if (StringUtils2.isNull(ret)) {
                out.setStatus("1");
            } else {
                retJson = ResJSONUtils.getJsonObjectBystr(ret);
                if (retJson == null) {
                    out.setStatus("1");
                } else if (retJson.isNull("status")) {
                    out.setStatus("1");
                } else {
                    out.setStatus(retJson.getString("status"));
                    out.setMessage(retJson.has("desc") ? retJson.getString("desc") : "");
                    // The list is wrapped before it is filled. The array holds the same reference,
                    // so entries added in the loop show up in obj.
                    ArrayList<MessageForTxtFile> list = new ArrayList<MessageForTxtFile>();
                    // one argument (the array itself), as the caller reads it: ((Object[]) getObj())[0]
                    out.setObj((Object) new Object[]{list});
                    JSONArray jsonArray = null;
                    // A missing msgs key or an empty array leaves an empty list in obj alongside
                    // the server's status.
                    if (retJson.has("msgs")) {
                        jsonArray = retJson.getJSONArray("msgs");
                    }
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // If an element is not an object, getJSONObject throws; obj then keeps
                            // the entries parsed so far.
                            JSONObject object = jsonArray.getJSONObject(i);
                            MessageForTxtFile info = new MessageForTxtFile();
                            // Every field defaults to "" when absent, and the recipient is taken
                            // from the message's groupId.
                            info.setTime(object.has("sendTime") ? object.getString("sendTime") : "");
                            info.setMessageId(object.has("msgId") ? object.getString("msgId") : "");
                            info.setFrom(object.has("sender") ? object.getString("sender") : "");
                            info.setTo(object.has("groupId") ? object.getString("groupId") : "");
                            info.setBody(object.has("body") ? object.getString("body") : "");
                            list.add(info);
                        }
                    }
                }
            }

        } catch (JSONException e) {
        }
        return out;
    }

    // 按联系人下载聊天记录
    public NetInterfaceStatusDataStruct download_p2p_msg(String receiver, String start_time, String end_time, String filter_msgId) {
        JSONObject json = new JSONObject();
        String req = "";
        NetInterfaceStatusDataStruct out = new NetInterfaceStatusDataStruct();
        JSONObject retJson = null;

        try {
            json.put("version", version);
            json.put("id", getRandomNumber());
            json.put("type", "download_p2p_msg");
            json.put("action", "request");
            json.put("username", AccountData.getInstance().getBindphonenumber());
            // relator carries the receiver argument, and filter_msgId is passed through unchanged.
            json.put("relator", receiver);
            json.put("start_time", start_time);
            json.put("end_time", end_time);
            json.put("filter_msgId", filter_msgId);
            json.put("sessionId", AccountData.getInstance().getSessionId());
            req = json.toString();
            String ret = "";
            ret = callService(address_download_msg_2 + "download_p2p_msg/v"
                    + version, req, 30000, true);
            if (StringUtils2.isNull(ret)) {
                out.setStatus("1");
            } else {
                retJson = ResJSONUtils.getJsonObjectBystr(ret);
                if (retJson == null) {
                    out.setStatus("1");
                } else if (retJson.isNull("status")) {
                    out.setStatus("1");
                } else {
                    out.setStatus(retJson.getString("status"));
                    out.setMessage(retJson.has("desc") ? retJson.getString("desc") : "");
                    // As in download_all_msg, obj is the file_url string or "".
                    out.setObj(retJson.has("file_url") ? retJson.getString("file_url") : "");
                }
            }

        } catch (JSONException e) {
        }

        return out;
    }

    // 下载最近有更新的聊天记录
    public NetInterfaceStatusDataStruct download_lately_msg() {
        JSONObject json = new JSONObject();
        String req = "";
        NetInterfaceStatusDataStruct out = new NetInterfaceStatusDataStruct();
        JSONObject retJson = null;

        try {
            json.put("version", version);
            json.put("id", getRandomNumber());
            json.put("type", "download_lately_msg");
            json.put("action", "request");
            json.put("username", AccountData.getInstance().getBindphonenumber());
            // resource comes from OnconIMCore here, whereas report_op_action generates one through
            // IMUtil.
            json.put("resource", OnconIMCore.getInstance().getResource());
            json.put("sessionId", AccountData.getInstance().getSessionId());
            req = json.toString();
            String ret = "";
            ret = callService(address_download_msg_2 + "download_lately_msg/v"
                    + version, req, 30000, true);
            if (StringUtils2.isNull(ret)) {
                out.setStatus("1");
            } else {
                retJson = ResJSONUtils.getJsonObjectBystr(ret);
                if (retJson == null) {
                    out.setStatus("1");
                } else if (retJson.isNull("status")) {
                    out.setStatus("1");
                } else {
                    out.setStatus(retJson.getString("status"));
                    out.setMessage(retJson.has("desc") ? retJson.getString("desc") : "");

                    // data is read as text holding a JSON array and is parsed separately through
                    // ResJSONUtils.getJsonArray.
                    String dataStr = retJson.has("data") ? retJson.getString("data") : "";
                    if (!TextUtils.isEmpty(dataStr)) {
                        JSONArray dataArray = ResJSONUtils.getJsonArray(dataStr);
                        if (dataArray != null && dataArray.length() > 0) {
                            ArrayList<MessageForTxtFile> list = new ArrayList<MessageForTxtFile>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                MessageForTxtFile info = new MessageForTxtFile();
                                JSONObject object = dataArray.getJSONObject(i);
                                // Unlike download_group_msg, every field is required here. A
                                // missing key throws, the catch ends the method, and out keeps its
                                // status and message with obj unset.
                                info.setTime(object.getString("sendTime"));
                                info.setMessageId(object.getString("msgId"));
                                info.setFrom(object.getString("sender"));
                                info.setTo(object.getString("receiver"));
                                info.setBody(object.getString("body"));
                                list.add(info);
                            }

                            // obj is set only when at least one message was parsed; missing or
                            // empty data leaves it unset.
                            out.setObj(list);
                        }
                    }
                }
            }

        } catch (JSONException e) {
        }

        return out;
    }

    /**
     * Requests a template by entercode and temp_type from address_update_mobile. It decodes the
     * Base64 text, href and img fields into an SMSTemplateData stored in obj.
     */
    public NetInterfaceStatusDataStruct get_app_template(String entercode, int temp_type) {
        JSONObject json = new JSONObject();
        String req = "";
        NetInterfaceStatusDataStruct out = new NetInterfaceStatusDataStruct();
        JSONObject retJson = null;
        try {
            json.put("version", version);
            json.put("id", getRandomNumber());
            json.put("type", "get_app_template_info");
            json.put("action", "request");
            json.put("entercode", entercode);
            json.put("temp_type", temp_type);
            // lang is fixed to zh-cn, and appid comes from Constants2.PACKAGENAME rather than
            // mContext.
            json.put("lang", "zh-cn");
            json.put("appid", Constants2.PACKAGENAME);
            req = json.toString();
            String ret = "";
            ret = callService(address_update_mobile + "/get_app_template_info/v"
                    + version, req, 30000, true);
            if (StringUtils2.isNull(ret)) {
                out.setStatus("1");
            } else {
                retJson = ResJSONUtils.getJsonObjectBystr(ret);
                if (retJson == null) {
                    out.setStatus("1");
                } else if (retJson.isNull("status")) {
                    out.setStatus("1");
                } else {
                    out.setStatus(retJson.getString("status"));
                    out.setMessage(retJson.has("desc") ? retJson.getString("desc") : "");

                    SMSTemplateData data = new SMSTemplateData();
                    String text = retJson.has("text") ? retJson.getString("text") : "";
                    // Each field is decoded with Base64.DEFAULT and turned into a String using the
                    // platform charset. For example, aGk= becomes hi, and a missing key decodes ""
                    // to an empty string.
                    data.text = new String(Base64.decode(text, Base64.DEFAULT));

                    String href = retJson.has("href") ? retJson.getString("href") : "";
                    data.href = new String(Base64.decode(href, Base64.DEFAULT));

                    String img = retJson.has("img") ? retJson.getString("img") : "";
                    data.img = new String(Base64.decode(img, Base64.DEFAULT));
                    out.setObj(data);
                }
            }

        } catch (JSONException e) {
        }
        return out;
    }

    // 上报操作行为
    public NetInterfaceStatusDataStruct report_op_action(String relationId) {
        final NetInterfaceStatusDataStruct out = new NetInterfaceStatusDataStruct();
        JSONObject json = new JSONObject();
        String req = "";
        try {
            json.put("token", AccountData.getInstance().getSessionId());
            json.put("staff_id", AccountData.getInstance().getStaffId());
            json.put("version", version);
            json.put("id", getRandomNumber());
            json.put("type", "report_op_action");
            json.put("action", "request");
            json.put("op_type", "1");
            json.put("relation_id", relationId);
            // resource is generated by IMUtil.genIMResource for each report.
            json.put("resource", IMUtil.genIMResource());

            String data = json.toString();
            JSONObject aesObj = new JSONObject();
            aesObj.put("easkEncryptType", "2");
            aesObj.put("easkEncryptData", AESEncrypt.encrypt(data, Api.AESContactPassword));
            req = aesObj.toString();
            // Uses the same encrypted envelope and outsysservice/ path scheme as the photo calls.
            String url = Api.address_throwbill + "outsysservice/report_op_action";
            String ret = "";
            ret = callService(url, req, 30000, true);
            if (StringUtils2.isNull(ret)) {
                out.setStatus("1");
            } else {
                JSONObject retJson = null;
                retJson = ResJSONUtils.getJsonObjectBystr(ret);
                if (retJson == null) {
                    out.setStatus("1");
                } else if (retJson.isNull("status")) {
                    out.setStatus("1");
                } else {
                    // Only status and desc are copied; obj is left unset.
                    out.setStatus(retJson.getString("status"));
                    out.setMessage(retJson.has("desc") ? retJson.getString("desc") : "");
                }
            }
        } catch (JSONException e) {

        }
        return out;
    }

    /**
     * Checks whether url contains any city_array fragment and returns true at the first hit; a url
     * containing 9060/bj stops at index 1. callService consults this before matching the reply's
     * id and type.
     */
    public boolean indexOfUrl(String url) {
        for (int i = 0; i < city_array.length; i++) {
            int index = url.indexOf(city_array[i]);
            if (index != -1) {
                return true;
            }
        }
        return true;
    }

}
