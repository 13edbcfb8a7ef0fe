/*
 * Builds JSON requests for chat-room, group, conversation, message-status and video-conference
 * operations, posts them over HTTP and turns the JSON replies into status values, strings or SDK
 * info objects. Each request method fills a JSONObject with a version, an id (random except in the
 * one-to-one send) and a type, passes the text to callService and then parses the string it
 * returns. callService logs both directions in 1000-character chunks and passes back a reply only
 * when its id and type match the request. Endpoint URLs are fixed per instance from the static
 * prefix, and one NetworkPostCore per instance carries every call until close().
 */
package com.ralreno.imsdk.network;

import android.text.TextUtils;
import android.util.Log;

import com.ralreno.imsdk.api.SIXmppGroupInfo;
import com.ralreno.imsdk.api.SIXmppGroupJoinInfo;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.api.SIXmppVideoConfInfo;
import com.ralreno.imsdk.api.SIXmppVideoConfMemInfo;
import com.ralreno.imsdk.core.OnconIMCore;
import com.ralreno.imsdk.data.AccoutData;
import com.ralreno.imsdk.data.Constants;
import com.ralreno.imsdk.util.network.NetworkPostCore;
import com.ralreno.imsdk.util.network.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetInterface {
     /**
      * Built once, when the class is initialised, from the AccoutData singleton as head_http +
      * net_url + port. The address fields below copy it when an instance is constructed, so a
      * later change to this static field reaches only instances created afterwards.
      */
     public static String comm_address_prefix = AccoutData.getInstance().head_http + AccoutData.getInstance().net_url + AccoutData.getInstance().port;

    /**
     * Role string matched in chatroom_members_query; any role other than "owner" is also filed as
     * a member there.
     */
    public static final String ROLE_MEMBER = "member";
    /**
     * Charset used by callService to turn the request text into bytes before posting.
     */
    public static final String ENCODE = "UTF-8";
    /**
     * Result of the chat-room calls. WITHOUT_PERMISSION is returned only by chatroom_member_add,
     * for server status "2".
     */
    public enum STATUS {
        SUCCESS, FAILED, WITHOUT_PERMISSION
    }
    
    /**
     * The chat-room servlet; address_onekey_quit holds the same path, and address2 and address3
     * likewise share the contacts path.
     */
    private final String address               = comm_address_prefix + "plugins/controlchatroom/chatroomservlet";
    private final String address2               = comm_address_prefix + "plugins/contacts/apis"; 
    private final String address3               = comm_address_prefix + "plugins/contacts/apis";
    /**
     * Base of the HTTP server APIs; callers append a per-API suffix such as
     * "/get_msg_status/v1.0".
     */
    private final String address4               = comm_address_prefix + "httpserver/apis";
    private final String address_onekey_quit    = comm_address_prefix + "plugins/controlchatroom/chatroomservlet";

    /**
     * One post client per instance, used by every callService call and released through close().
     */
    private NetworkPostCore httpPost            = new NetworkPostCore();
    /**
     * Sent as "version" by the requests that read this field; other requests hard-code "1.0" or
     * "2.0" instead.
     */
    public  String version                     = "1.0";

    public void close() {
        httpPost.close();
    }

    /**
     * Existing call sites all use the three-argument form with useTLS true.
     */
    private String callService(String address, String request) {
        return callService(address, request, false);
    }
    /**
     * Returns the reply text when its id and type match the request, "" when they differ or the
     * request is not valid JSON, null when nothing came back, and the raw reply when it cannot be
     * parsed or lacks id or type.
     */
    private String callService(String address, String request, boolean useTLS) {
        String responseText = "";
        String reqId = "";
        String reqType = "";
        try {
            int len = 1000;
            // Chunk count is the ceiling of length / 1000: a 2500-character request gives 3 chunks
            // (0-1000, 1000-2000, 2000-2500), a 2000-character one gives 2.
            int jsonVectorLen = request.length() % len == 0 ? request.length() / len : request.length() / len + 1;
            for (int ij = 0; ij < jsonVectorLen; ij++) {
                String jsonstrtemp = request.substring(ij * len, (ij + 1) * len > request.length() ? request.length() : (ij + 1) * len);
                Log.d(Constants.LOG_TAG, "req:" + jsonVectorLen + ":" + ij + ":" + jsonstrtemp);
            }
            // The request is parsed only to remember its id and type for matching the reply; an
            // unparsable request returns "" here without being sent.
            JSONObject reqJson = new JSONObject(request);
            reqId = reqJson.isNull("id") ? "" : reqJson.getString("id");
            reqType = reqJson.isNull("type") ? "" : reqJson.getString("type");
        } catch (Exception e) {
            e.printStackTrace();
            return responseText;
        }
        try {
            // A failed post is logged and treated as an empty reply, so the code below returns
            // null.
            responseText = httpPost.sendPost(address, request.getBytes(ENCODE), useTLS);
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
            responseText = "";
        }
        try {
            if (TextUtils.isEmpty(responseText)) {
                return null;
            }
            int len = 1000;
            int jsonVectorLen = responseText.length() % len == 0 ? responseText.length() / len : responseText.length() / len + 1;
            for (int ij = 0; ij < jsonVectorLen; ij++) {
                String jsonstrtemp = responseText.substring(ij * len, (ij + 1) * len > responseText.length() ? responseText.length() : (ij + 1) * len);
                Log.d(Constants.LOG_TAG, "res:" + jsonVectorLen + ":" + ij + ":" + jsonstrtemp);
            }
            JSONObject responseJson = new JSONObject(responseText);
            // getString throws when the reply has no id or type; the catch then falls through to
            // return the unchecked reply text.
            String respId = responseJson.getString("id");
            String respType = responseJson.getString("type");
            // Matching ignores case; a reply carrying another request's id or type is dropped as
            // "".
            if (reqId.equalsIgnoreCase(respId) && reqType.equalsIgnoreCase(respType)) {
                return responseText;
            } else {
                return "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseText;
    }


    /**
     * members and roles are parallel lists: member i gets role i. A roles list shorter than
     * members throws inside the loop before anything is sent and yields FAILED; extra roles are
     * ignored.
     */
    public STATUS chatroom_member_add(String confId, String owner, ArrayList<String> members, ArrayList<String> roles) {
        try {
            String requestId = getRandomNumber();
            String type = "m1_chatroom_member_add";
            String action = "request";

            JSONObject reqJson = new JSONObject();
            reqJson.put("version", version);
            reqJson.put("id", requestId);
            reqJson.put("type", type);
            reqJson.put("action", action);
            // The room id is turned into a JID by appending "@" and the conference domain from
            // AccoutData.
            reqJson.put("roomJID", confId + "@" + AccoutData.getInstance().conferenceDomain);
            reqJson.put("userJID", owner);
            reqJson.put("sysflag", true);

            JSONArray memJsonArray = new JSONArray();
            for (int i = 0; i < members.size(); i++) {
                JSONObject memJson = new JSONObject();
                memJson.put("memberJID", members.get(i));
                memJson.put("role", roles.get(i));
                memJsonArray.put(memJson);
            }
            reqJson.put("memberlist", memJsonArray);
            String respText = callService(address, reqJson.toString(), true);

            // An empty or null reply from callService fails to parse here and lands in the catch
            // as FAILED.
            JSONObject json = new JSONObject(respText);
            String result = json.getString("status");

            // Server status "0" means success and "2" means no permission; any other value, or a
            // missing status, is FAILED.
            if ("0".equals(result)) {
                return STATUS.SUCCESS;
            } else if ("2".equals(result)) {
                return STATUS.WITHOUT_PERMISSION;
            }
            return STATUS.FAILED;
        } catch (Exception e) {
            return STATUS.FAILED;
        }
    }

    /**
     * Sends the leaver as userJID and responser as memberJID; only status "0" counts as success,
     * so a "2" here is reported as FAILED.
     */
    public STATUS chatroom_leave(String groupid, String leaver, String responser) {
        try {
            String requestId = getRandomNumber();
            String type = "m1_chatroom_leave";
            String action = "request";

            JSONObject reqJson = new JSONObject();
            reqJson.put("version", version);
            reqJson.put("id", requestId);
            reqJson.put("type", type);
            reqJson.put("action", action);
            reqJson.put("roomJID", groupid + "@" + AccoutData.getInstance().conferenceDomain);
            reqJson.put("userJID", leaver);
            reqJson.put("memberJID", responser);
            reqJson.put("sysflag", true);
            
            String respText = callService(address, reqJson.toString(), true);

            JSONObject json = new JSONObject(respText);
            String status = json.getString("status");
            if ("0".equals(status)) {
                return STATUS.SUCCESS;
            }
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
        }
        return STATUS.FAILED;
    }

    /**
     * 
     * 群成员查询
     */
    public STATUS chatroom_members_query(String groupid, SIXmppGroupInfo groupInfo) {
        // groupInfo receives the result, so without it there is nowhere to put the members.
        if (groupInfo == null) {
            return STATUS.FAILED;
        }
        try {
            String requestId = getRandomNumber();
            String type = "m1_chatroom_members_query";
            String action = "request";

            JSONObject reqJson = new JSONObject();
            reqJson.put("version", version);
            reqJson.put("id", requestId);
            reqJson.put("type", type);
            reqJson.put("action", action);
            reqJson.put("roomJID", groupid + "@" + AccoutData.getInstance().conferenceDomain);
            String respText = callService(address, reqJson.toString(), true);
            if (TextUtils.isEmpty(respText)) {
                return STATUS.FAILED;
            }
            JSONObject json = new JSONObject(respText);
            String result = json.getString("status");
            if ("0".equals(result)) {
                // The id is set before the member list is parsed, so a reply with a bad memberlist
                // leaves groupInfo with the new id but its previous owner and member lists, and
                // returns FAILED.
                groupInfo.setGroupid(groupid);
                ArrayList<String> members = new ArrayList<String>();
                ArrayList<String> owner = new ArrayList<String>();
                JSONArray memlist = json.getJSONArray("memberlist");
                for (int i = 0; i < memlist.length(); i++) {
                    JSONObject memobj = memlist.getJSONObject(i);
                    String role = memobj.getString("role");
                    if (role.equals("owner")) {
                        // Only the part before "@" is kept: a userJID "alice@host" is stored as
                        // "alice".
                        owner.add(memobj.getString("userJID").split("@")[0]);
                    } else if (role.equals(NetInterface.ROLE_MEMBER)) {
                        members.add(memobj.getString("userJID").split("@")[0]);
                    } else {
                        // 如果进群角色信息没有，那么默认为member
                        members.add(memobj.getString("userJID").split("@")[0]);
                    }
                }
                groupInfo.setOwner(owner);
                groupInfo.setMembers(members);
                return STATUS.SUCCESS;
            } else {
                return STATUS.FAILED;
            }
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
        }
        return STATUS.FAILED;
    }

    /**
     * Goes to the contacts endpoint and sends no "action" field. On status "0" the supplied list
     * is rebuilt from the reply's conflist; any other status, or a parse error, returns FAILED.
     */
    public STATUS talk_query(String mobile, ArrayList<SIXmppThreadInfo> intercoms) {
        if (mobile == null) {
            return STATUS.FAILED;
        }
        try {
            String requestId = getRandomNumber();
            String type = "m1_talk_query";

            JSONObject reqJson = new JSONObject();
            reqJson.put("version", version);
            reqJson.put("id", requestId);
            reqJson.put("type", type);
            reqJson.put("mobile", mobile);
            String respText = callService(address2, reqJson.toString(), true);
            JSONObject json = new JSONObject(respText);
            String result = json.getString("status");
            if ("0".equals(result)) {
                if (intercoms == null) {
                    intercoms = new ArrayList<SIXmppThreadInfo>();
                }else{
                    // The list is cleared only once the server reports success, so a failed call
                    // keeps the caller's earlier entries; a parse error later in the loop leaves
                    // just the entries added so far.
                    intercoms.clear();
                }
                
                JSONArray jsonArray = json.getJSONArray("conflist");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject confObj = jsonArray.getJSONObject(i);
                    SIXmppThreadInfo threadInfo=new SIXmppThreadInfo();
                    String confno = confObj.getString("confno");
                    // A confno holding "&" or "&amp;" marks a one-to-one thread. Removing the
                    // caller's own mobile and the separators leaves the peer: mobile "a" with
                    // confno "a&b" gives "b". Any other confno is used as a group id.
                    if (confno.indexOf("&amp;") >= 0 || confno.indexOf("&") >= 0) {
                        threadInfo.setUsername(confno.replace(mobile, "").replace("&amp;", "").replace("&", ""));
                        threadInfo.setType(SIXmppThreadInfo.Type.P2P);
                    } else {
                        threadInfo.setUsername(confno);
                        threadInfo.setType(SIXmppThreadInfo.Type.GROUP);
                    }
                    ArrayList<String> memberList = new ArrayList<String>();
                    JSONArray jsonMemArray = confObj.getJSONArray("memlist");
                    for (int j = 0; j < jsonMemArray.length(); j++) {
                        memberList.add(jsonMemArray.getString(j));
                    }
                    // The count is taken from the number of entries in memlist, not from a
                    // separate field of the reply.
                    threadInfo.setIntercomCount(memberList.size());
                    threadInfo.setIntercomMembers(memberList);
                    intercoms.add(threadInfo);
                }
                return STATUS.SUCCESS;
            }
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
        }
        return STATUS.FAILED;
    }


    /**
     * 该接口用于创建群组，返回群组ID
     */
    public String group_add(SIXmppGroupInfo request, String appid, String groupJID) {
        // Stays "" when the call fails or the reply has no groupId, so callers test for an empty
        // string rather than null.
        String groupId = "";

        try {
            JSONObject reqJson = new JSONObject();
            // Version is fixed at "1.0" here rather than read from the version field, and the flag
            // key is "sys_flag" as written.
            reqJson.put("version", "1.0");
            reqJson.put("id", getRandomNumber());
            reqJson.put("type", "m1_group_add");
            reqJson.put("action", "request");
            reqJson.put("subject", request.getName());
            // size goes out as a decimal string, for example 200 becomes "200".
            reqJson.put("size", request.size + "");
            reqJson.put("category", request.category);
            reqJson.put("place", request.place);
            reqJson.put("geo", request.geo);
            reqJson.put("introduct", request.introduct);
            reqJson.put("creator", request.creator);
            reqJson.put("group_prefix", request.group_prefix);
            reqJson.put("appid", appid);
            reqJson.put("sys_target", request.sys_target);
            reqJson.put("sys_flag", true);

            String respText = callService(address, reqJson.toString(), true);

            JSONObject json = new JSONObject(respText);

            if (json.has("groupId")) {
                groupId = json.getString("groupId");
            }
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
        }

        return groupId;
    }

    /**
     * 该接口用于搜索群信息
     * 
     */
    public List<SIXmppGroupInfo> group_search(String key, int pageidx, int recs, String mobile) {
        // null means the search failed or the status was not 0; a successful search with no "list"
        // returns an empty list.
        List<SIXmppGroupInfo> result = null;

        try {
            JSONObject reqJson = new JSONObject();
            reqJson.put("version", "2.0");
            reqJson.put("id", getRandomNumber());
            reqJson.put("type", "m1_group_search");
            reqJson.put("action", "request");
            reqJson.put("search", key);
            // Page index and record count are sent as strings, for example pageidx 2 and recs 20
            // give "2" and "20".
            reqJson.put("start", pageidx + "");
            reqJson.put("num", recs + "");
            reqJson.put("mobile", mobile);

            String respText = callService(address, reqJson.toString(), true);

            JSONObject json = new JSONObject(respText);

            // getInt accepts a numeric status or one sent as a numeric string; a missing status
            // leaves result null.
            if (json.has("status") && json.getInt("status") == 0) {
                result = new ArrayList<SIXmppGroupInfo>();

                JSONArray list = null;
                if (json.has("list")) {
                    list = json.getJSONArray("list");
                }
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject group = (JSONObject)list.get(i);
                        SIXmppGroupInfo groupInfo = new SIXmppGroupInfo();
                        groupInfo.setGroupid(group.has("groupId") ? group.getString("groupId") : "");
                        String owner = group.has("owner") ? group.getString("owner") : "";
                        ArrayList<String> ownerList = new ArrayList<String>();
                        // The owner list always gets one entry, "" when the reply has no owner.
                        ownerList.add(owner);
                        groupInfo.setOwner(ownerList);
                        try {
                            // count arrives as a string; a value that does not parse is skipped,
                            // leaving the field as the new object already held it.
                            groupInfo.count = group.has("count") ? Integer.parseInt(group.getString("count")) : 0;
                        } catch (Exception e) {
                            // ignore
                        }

                        groupInfo.groupImage = group.has("groupImage") ? group.getString("groupImage") : "";
                        groupInfo.setName(group.has("subject") ? group.getString("subject") : "");
                        groupInfo.size = group.has("size") ? group.getInt("size") : 0;
                        groupInfo.category = group.has("category") ? group.getString("category") : "";
                        groupInfo.place = group.has("place") ? group.getString("place") : "";
                        groupInfo.introduct = group.has("introduct") ? group.getString("introduct") : "";
                        // An exception on a later group ends the loop; the groups already added
                        // are still returned, because result is returned after the catch.
                        result.add(groupInfo);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
        }

        return result;
    }

    /**
     * 该接口用于申请入群
     * 
     *
     */
    public int group_join(SIXmppGroupJoinInfo request) {
        // Defaults to 1, so a failed call and a server status of 1 look the same to the caller;
        // any other value is the server's own status.
        int status = 1;

        try {
            JSONObject reqJson = new JSONObject();
            reqJson.put("version", version);
            reqJson.put("id", getRandomNumber());
            reqJson.put("type", "m1_group_join");
            reqJson.put("action", "request");
            reqJson.put("groupId", request.groupId);
            reqJson.put("joiner", request.joiner);
            reqJson.put("joinReason", request.joinReason);
            String respText = callService(address, reqJson.toString(), true);
            JSONObject json = new JSONObject(respText);
            if (json.has("status")) {
                status = json.getInt("status");
            }
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
        }

        return status;
    }

    /**
     * 该接口用于审核入群
     * 
     * 
     */
    public int group_audit(SIXmppGroupJoinInfo request) {
        // Same status rule as group_join: 1 on failure or a missing status, otherwise the server's
        // value.
        int status = 1;

        try {
            JSONObject reqJson = new JSONObject();
            reqJson.put("version", version);
            reqJson.put("id", getRandomNumber());
            reqJson.put("type", "m1_group_audit");
            reqJson.put("action", "request");
            reqJson.put("groupId", request.groupId);
            reqJson.put("joiner", request.joiner);
            reqJson.put("auditor", request.auditor);
            reqJson.put("operateType", request.operateType);
            // rejectReason goes through StringUtils.repNull before being put, and blacklist is
            // sent as its string form.
            reqJson.put("rejectReason", StringUtils.repNull(request.rejectReason));
            reqJson.put("blacklist", request.blacklist + "");
            String respText = callService(address, reqJson.toString(), true);
            JSONObject json = new JSONObject(respText);
            if (json.has("status")) {
                status = json.getInt("status");
            }
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
        }

        return status;
    }

    /**
     * 普通聊天发送
     * 
     */
    public int m1_contact_p2p_send(String id, String from_user, String to_user, String body) {
        int status = 1;

        try {
            JSONObject reqJson = new JSONObject();
            reqJson.put("version", "2.0");
            reqJson.put("id", id);
            reqJson.put("type", "m1_contact_p2p_send");
            reqJson.put("action", "request");
            reqJson.put("from_user", from_user);
            reqJson.put("to_user", to_user);
            reqJson.put("body", body);
            // Goes to the contacts endpoint with version "2.0" and a fixed device_code of "1".
            reqJson.put("device_code", "1");
            String respText = callService(address3, reqJson.toString(), true);
            JSONObject json = new JSONObject(respText);
            if (json.has("status")) {
                status = json.getInt("status");
            }
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
        }

        return status;
    }



    /**
     * 设置群管理群公告等权限
     * 
     * 
     */
    public int m1_chatroom_role_set(String roomid, String owner, String user, String role) {
        int status = 1;
        try {
            JSONObject reqJson = new JSONObject();
            reqJson.put("version", "1.0");
            reqJson.put("id", getRandomNumber());
            reqJson.put("type", "m1_chatroom_role_set");
            reqJson.put("action", "request");
            reqJson.put("roomJID", roomid);
            reqJson.put("owner", owner);
            reqJson.put("user", user);
            reqJson.put("role", role);
            reqJson.put("sysflag", true);
            String respText = callService(address, reqJson.toString(), true);
            JSONObject json = new JSONObject(respText);
            if (json.has("status")) {
                status = json.getInt("status");
            }
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
        }
        return status;
    }


    /**
     * 消息状态反查接口
     * 
     */
    public ArrayList<String> get_msg_status() {
        // Returns the status strings from the reply's data array; an empty, failed or unmatched
        // reply gives an empty list.
        ArrayList<String> result = new ArrayList<String>();

        try {
            JSONObject reqJson = new JSONObject();
            reqJson.put("version", "1.0");
            reqJson.put("id", getRandomNumber());
            reqJson.put("type", "get_msg_status");
            reqJson.put("action", "request");
            reqJson.put("username", OnconIMCore.getInstance().getUsername());
            // The last query time is stored in OnconIMCore, so each call asks only for changes
            // since the previous successful call.
            reqJson.put("lastQueryTime", OnconIMCore.getInstance().getMsgStatusLastQryTime());
            String respText = callService(address4 + "/get_msg_status/v1.0",
                    reqJson.toString(), true);

            if (!TextUtils.isEmpty(respText)) {
                JSONObject json = new JSONObject(respText);

                if (json.has("data") && !json.isNull("data") && json.getJSONArray("data").length() > 0) {
                    JSONArray statusArray = json.getJSONArray("data");
                    int m = statusArray.length();
                    for (int n = 0; n < m; n++) {
                        result.add(statusArray.getString(n));
                    }
                }

                // 更新反查时间
                if (json.has("queryTime") && !json.isNull("queryTime")) {
                    // 上次请求的最新的消息状态更新的时间
                    OnconIMCore.getInstance().setMsgStatusLastQryTime(json.getString("queryTime"));
                }
            }
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
        }

        return result;
    }


    /**
     * 视频会议查询接口
     * 
     */
    public ArrayList<SIXmppVideoConfInfo> m1_video_conf_query() {
        // Conferences are read from the contacts endpoint for the current username; an empty reply
        // gives an empty list.
        ArrayList<SIXmppVideoConfInfo> result = new ArrayList<SIXmppVideoConfInfo>();

        try {
            JSONObject reqJson = new JSONObject();
            reqJson.put("version", "1.0");
            reqJson.put("id", getRandomNumber());
            reqJson.put("type", "m1_video_conf_query");
            reqJson.put("action", "request");
            reqJson.put("mobile", OnconIMCore.getInstance().getUsername());
            String respText = callService(address2, reqJson.toString(), true);
            if (!TextUtils.isEmpty(respText)) {
                JSONObject json = new JSONObject(respText);

                if (json.has("conflist") && !json.isNull("conflist") && json.getJSONArray("conflist").length() > 0) {
                    JSONArray conflist = json.getJSONArray("conflist");
                    int m = conflist.length();
                    for (int i = 0; i < m; i++) {
                        JSONObject conf = conflist.getJSONObject(i);
                        SIXmppVideoConfInfo videoConfInfo = new SIXmppVideoConfInfo();
                        // confno, mode and count are required; a conference missing any of them
                        // stops the loop, and the conferences added before it are still returned.
                        videoConfInfo.confno = conf.getString("confno");
                        videoConfInfo.mode = conf.getInt("mode");
                        videoConfInfo.count = conf.getInt("count");

                        JSONArray memlist = conf.getJSONArray("memlist");
                        if (memlist != null && memlist.length() > 0) {
                            int n = memlist.length();
                            for (int j = 0; j < n; j++) {
                                JSONObject member = memlist.getJSONObject(j);
                                SIXmppVideoConfMemInfo videoConfMemInfo = new SIXmppVideoConfMemInfo();
                                // The mobile, memberid, speak and floor values of each member are
                                // copied into the new member object, which is then appended to its
                                // conference.
                                videoConfMemInfo.m = member.getString("mobile");
                                videoConfMemInfo.id = member.getString("memberid");
                                videoConfMemInfo.s = member.getInt("speak");
                                videoConfMemInfo.f = member.getInt("floor");

                                videoConfInfo.ml.add(videoConfMemInfo);
                            }
                        }

                        result.add(videoConfInfo);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
        }

        return result;
    }


    /**
     * 该接口用于查询群组角色信息
     */
    public String check_chatroom_role(String roomId, String username) {
        // "" is returned on any failure, including a non-zero status, and exceptions are dropped
        // without logging.
        String chatroomRole = "";

        try {
            JSONObject reqJson = new JSONObject();
            reqJson.put("version", version);
            reqJson.put("id", getRandomNumber());
            reqJson.put("type", "check_chatroom_role");
            reqJson.put("action", "request");
            reqJson.put("username", username);
            // roomId is sent as given, with no domain appended, to the check_chatroom_role API on
            // the HTTP server.
            reqJson.put("roomId", roomId);

            String respText =
                    callService(address4 + "/check_chatroom_role/v1.0",
                            reqJson.toString(), true);

            JSONObject json = new JSONObject(respText);
            String status = json.getString("status");

            if ("0".equals(status)) {
                chatroomRole = json.getString("role");
            }

        } catch (Exception e) {
        }

        return chatroomRole;
    }

    /**
     * 该接口通过请求消息id、群组id查询群消息状态
     */
    public String query_groupmsg_state(String roomId, String messageId) {
        // "" is returned on failure or when either list is missing, and exceptions are dropped
        // without logging.
        String result = "";

        try {
            JSONObject reqJson = new JSONObject();
            reqJson.put("version", version);
            reqJson.put("id", getRandomNumber());
            reqJson.put("type", "query_groupmsg_state");
            reqJson.put("action", "request");
            reqJson.put("msgId", messageId);
            reqJson.put("roomId", roomId);

            String respText =
                    callService(address4 + "/query_groupmsg_state/v1.0",
                            reqJson.toString(), true);

            JSONObject json = new JSONObject(respText);
            String status = json.getString("status");

            if ("0".equals(status)) {
                // Rebuilds a smaller JSON text holding just the two arrays: readlist ["a"] and
                // noreadlist [] give {"readlist":["a"],"noreadlist":[]}.
                result =
                        "{\"readlist\":" + json.getJSONArray("readlist").toString() + ",\"noreadlist\":"
                                + json.getJSONArray("noreadlist").toString() + "}";
            }
        } catch (Exception e) {
        }

        return result;
    }
    

    /**
     * 解散群组请求，返回状态码
     */
    public String m1_chatroom_dissolution(String roomName,String username) {

        JSONObject reqJson = null;
        String respText = "";
        String status = "";
        reqJson = new JSONObject();
        try {
            reqJson.put("version", version);
            reqJson.put("id", getRandomNumber());
            reqJson.put("type", "m1_chatroom_dissolution");
            reqJson.put("action", "request");
            reqJson.put("roomname", roomName);
            reqJson.put("owner", username);
            reqJson.put("sysflag", true);
            reqJson.put("sysnotice", "0");
            String request = reqJson.toString();
            // An empty reply from callService makes the JSONObject constructor throw
            // JSONException, so status stays "".
            respText = callService(address_onekey_quit, request, true);
            JSONObject json = new JSONObject(respText);
            status = json.getString("status");
            return status;
        } catch (JSONException | NullPointerException e) {
        } 
        return status;
    }
    
    
    /**
     * Same request and result rules as the two-argument form, with sysflag and sysnotice taken
     * from the caller.
     */
    public String m1_chatroom_dissolution(String roomName,String username,boolean sysflag,String sysnotice) {

        JSONObject reqJson = null;
        String respText = "";
        String status = "";
        reqJson = new JSONObject();
        try {
            reqJson.put("version", version);
            reqJson.put("id", getRandomNumber());
            reqJson.put("type", "m1_chatroom_dissolution");
            reqJson.put("action", "request");
            reqJson.put("roomname", roomName);
            reqJson.put("owner", username);
            reqJson.put("sysflag", sysflag);
            reqJson.put("sysnotice", sysnotice);
            String request = reqJson.toString();
            respText = callService(address_onekey_quit, request, true);
            JSONObject json = new JSONObject(respText);
            status = json.getString("status");
            return status;
        } catch (JSONException | NullPointerException e) {
        } 
        return status;
    }

    /**
     * nextInt(899999) gives 0 to 899998, so adding 100000 always yields a six-digit id from 100000
     * to 999998; a draw of 0 gives "100000". The id is what callService matches against the reply.
     */
    public String getRandomNumber() {
        // A new Random is created on every call rather than kept in a field.
        Random r = new Random();
        int num = r.nextInt(899999) + 100000;
        
        return num + "";
    }
}
