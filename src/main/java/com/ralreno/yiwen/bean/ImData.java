/*
 * Keeps the in-memory conversation list for the IM client as a lazily created singleton: a
 * synchronized map from conversation id to thread data, an ordered key list for display, and a
 * cache of group details, all backed by the IM SDK history store. Creating the instance loads
 * history on a background thread and registers receive, send-status and group listeners with
 * ImCore; clear() removes those listeners and drops the instance. Incoming messages are dispatched
 * by content type and payload fields into addMessageData, system notifications, broadcasts or
 * logout and update flows. Every change ends in callbacks to the registered OnDataChangeListener
 * and OnMsgDelListener objects.
 */
package com.ralreno.yiwen.bean;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.imsdk.IMNotification;
import com.ralreno.imsdk.ImCore;
import com.ralreno.imsdk.api.SIXmppGroupInfo;
import com.ralreno.imsdk.api.SIXmppGroupManagerListener;
import com.ralreno.imsdk.api.SIXmppHistoryManager;
import com.ralreno.imsdk.api.SIXmppIntercomManageListener;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppMessage.ContentType;
import com.ralreno.imsdk.api.SIXmppP2PInfo;
import com.ralreno.imsdk.api.SIXmppReceiveMessageListener;
import com.ralreno.imsdk.api.SIXmppSendMessageListener;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.api.SIXmppVideoConfInfo;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.db.AccountHelper;
import com.ralreno.yiwen.controller.ContactController;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.net.NetworkStatusCheck;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.update.OnconUpdate;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.AppUtil;
import com.ralreno.yiwen.utils.CompareIMThread;
import com.ralreno.yiwen.utils.IMMessageFormat;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.input.IMThreadData;
import com.ralreno.yiwen.widget.input.IMThreadData.Type;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton holding conversation previews and group info; each IMThreadData here carries only its
 * newest message, which addMessageData and the delete methods replace rather than append to.
 */
public class ImData {

    /**
     * Question id meaning a plain chat thread with no question attached; it is also passed to
     * IMNotification as the key for ordinary new-message notifications.
     */
    private static final String DEFAULT_QUESTIONID = "-999";
    private static final String TAG = "ImData";
    /**
     * Set by getInstance and reset to null by clear(), so the next getInstance call builds a fresh
     * instance with new listeners.
     */
    private static ImData instance;
    /**
     * Conversation id to thread data; wrapped by Collections.synchronizedMap, so single calls are
     * locked, but iteration over keySet needs a copy or outside locking.
     */
    private Map<String, IMThreadData> mDatas = null;
    /**
     * Opened with the bound phone number and password of the current account, so an instance is
     * tied to the account that was active when it was created.
     */
    private SIXmppHistoryManager mHistoryManager = null;
    /**
     * Group id to cached group details, filled from history at start-up, by group events and
     * lazily by getGroupInfoByGroupId.
     */
    private Map<String, MySIXmppGroupInfo> mGroupInfos = null;
    private SIXmppReceiveMessageListener mSIXmppReceiveMessageListener = null;
    private SIXmppSendMessageListener mSIXmppSendMessageListener = null;
    private SIXmppGroupManagerListener mSIXmppGroupManagerListener = null;
    private SIXmppIntercomManageListener mSIXmppIntercomManageListener = null;

    /**
     * Created lazily by the add, remove and get methods; a plain ArrayList, so adding or removing
     * while a callback loop runs on another thread can make that loop throw, which the loops catch
     * and drop.
     */
    private List<OnDataChangeListener> onDataChangeListeners;

    private List<OnMsgDelListener> onMsgDelListeners;

    /**
     * Timestamps in milliseconds of the tone limit; preShakeTime is the last vibration's. preTime
     * starts at 4000, so the first tone always plays.
     */
    private long currentTime = 0, preTime = 4000, preShakeTime = 0;

    /**
     * Question number of the thread most recently created by addMessageData; an existing thread
     * whose new message has no qno is given this shared value.
     */
    private String qNo;
    private ImData() {
        // Both maps are made synchronized because the receive listener, the history loader threads
        // and UI callers touch them concurrently.
        mDatas = Collections.synchronizedMap(new HashMap<String, IMThreadData>());

        mHistoryManager = new SIXmppHistoryManager(MyApplication.getInstance().getApplicationContext(), AccountData.getInstance().getBindphonenumber(), AccountData.getInstance().getPassword());
        mGroupInfos = Collections.synchronizedMap(new HashMap<String, MySIXmppGroupInfo>());



        // History is loaded off the calling thread; the listeners below are registered at once, so
        // messages can arrive before mDatas is filled, and initFromHistory merges with whatever
        // addMessageData has already put there.
        new Thread(new Runnable() {

            @Override
            public void run() {
                initFromHistory();
            }
        }).start();

        // Routes each incoming message by content type and payload fields: it stores the message
        // as a preview, posts or removes a notification, and sends the ONCON_IM_RECVNEWMSG
        // broadcast; finally it tells every data listener, except on the paths that return early.
        mSIXmppReceiveMessageListener = new SIXmppReceiveMessageListener() {

            @Override
            public void receiveMessage(String onconidOrGroupid, SIXmppMessage msg) {
                // 接收到消息
                LogUtils.e(TAG, "onconidOrGroupid:" + onconidOrGroupid
                        + "SIXmppMessage:" + msg.toString());

                //接收消息时按情景模式播放提示音
                modeIndicater(MyApplication.getInstance().getApplicationContext());

                // System messages are told apart by fixed text prefixes; checks run in order and
                // the first prefix that matches wins.
                if (ContentType.TYPE_SYSTEM == msg.getContentType()) {
                    if (msg.getTextContent().startsWith("m1_chatroom_msg@@@ralreno-oncon@@@v1.0")) {
                        // When IMUtil.isKickMe reports that this account was removed, only a
                        // system notification is posted and the message is not stored.
                        if (IMUtil.isKickMe(msg)) {
                            IMNotification.getInstance().addSystemNotification(IMUtil.parseChatroomMngMsg(msg, mContactController));
                        } else {
                            // A removal notice about someone else is stored only for groups
                            // already cached in mGroupInfos, so notices for rooms this user has
                            // left leave no thread behind.
                            if (msg.getTextContent().indexOf("opt=kick") > -1) {
                                if (mGroupInfos.containsKey(onconidOrGroupid)) {//在讨论组
                                    addMessageData(onconidOrGroupid, msg);
                                }//不在组里，不保存不提示
                            } else {
                                addMessageData(onconidOrGroupid, msg);
                            }
                        }
                    } else if (msg.getTextContent().startsWith("m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=15|||subtype=1")) {
                        addMessageData(onconidOrGroupid, msg);
                    } else if (msg.getTextContent().startsWith("m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=15|||subtype=2")) {
                        // This prefix goes only to the system notification list and is never
                        // stored as a conversation message.
                        IMNotification.getInstance().addSystemNotification(IMUtil.parseExtendMsg(msg, mContactController));
                    } else if (msg.getTextContent().startsWith("m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=15|||subtype=3")) {
                        addMessageData(onconidOrGroupid, msg);
                    } else {
                        // Any other system text is stored, notified and broadcast; for the Yiwen
                        // message type the notification is keyed by the payload's bizid, otherwise
                        // by the default question id.
                        addMessageData(onconidOrGroupid, msg);
                        if (ContentType.TYPE_YINWEN_MSG.ordinal() == msg.getContentType().ordinal()) {
                            String bizid = msg.getYiwenMap().get("bizid");
                            IMNotification.getInstance().addNewMessageNotifaction(onconidOrGroupid, bizid, msg, isGroupid(onconidOrGroupid));
                        } else {
                            IMNotification.getInstance().addNewMessageNotifaction(onconidOrGroupid, DEFAULT_QUESTIONID, msg, isGroupid(onconidOrGroupid));
                        }
                        Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                        MyApplication.getInstance().sendBroadcast(intent);

                    }
                } else if (ContentType.TYPE_PUBLICACCOUNT_SYS_NOTI == msg.getContentType()) {
                    // 不处理
                } else if (ContentType.TYPE_APP_NOTI == msg.getContentType()) {
                    // App notifications are not stored as messages; handleAppNoti parses them and
                    // may post their own notification.
                    handleAppNoti(onconidOrGroupid, msg);

                } else if (ContentType.TYPE_APP_MSG == msg.getContentType()){
                    // App messages are stored and also rebroadcast to other components, with the
                    // type=7 extension prefix removed from the text put in the intent.
                    addMessageData(onconidOrGroupid,msg);
                    Intent intent = new Intent("com.ralreno.rhtx.action.ONCON_APP_MSG");
                    intent.putExtra("packagename",MyApplication.getInstance().getPackageName());
                    intent.putExtra("msg",msg.getTextContent().replaceAll("m1_extend_msg@@@ralreno-oncon@@@v1.0\\|\\|\\|type=7\\|\\|\\|",""));
                    MyApplication.getInstance().sendBroadcast(intent);
                } else if(ContentType.TYPE_YIWEN_AFFICHE == msg.getContentType() && "1".equals(msg.getYiwenMap().get("subtype"))){
                    // bizid here holds the resource string of the device that sent the notice; it
                    // is compared with this device's resource below.
                    String msgResource = msg.getYiwenMap().get("bizid");


                    final long time = msg.getTime();
                    final long last_time = AccountData.getInstance().getCurrent_date();
                    // Forces logout only when the notice came from a different resource that
                    // matches one of the two mobile patterns and contains no DeskPC marker, and
                    // when it is newer than the account's stored current date, so older notices
                    // replayed on login are ignored.
                    if(!msgResource.equals(IMUtil.genIMResource()) && msgResource.indexOf("DeskPC") == -1 && (msgResource.indexOf("ios_e_") != -1 || msgResource.indexOf("3_android_e") != -1)
                            && time > last_time){
                        try
                        {
                            // Teardown runs on a separate thread so the receive callback returns
                            // at once; the order stops services and the IM connection before
                            // clearing ImCore.
                            new Thread(new Runnable()
                            {
                                public void run()
                                {
                                    try
                                    {
                                        MyApplication.isLogining = false;
                                        AppUtil.stopAllServices();
                                        MyApplication.getInstance().mPreferencesMan.setPutPCLasttime("0");
                                        AppUtil.exitIM();
                                        AppUtil.cancelNotis();
                                        ImCore.clearImCore();

                                        // The sign call is made only when the role list holds role
                                        // "1" or "2"; other roles skip the server request.
                                        boolean isRequest = false;
                                        List<String> roleList = AccountData.getInstance().getRoleList();
                                        for(String role : roleList){
                                            if("1".equals(role) || "2".equals(role)){
                                                isRequest = true;
                                                break;
                                            }
                                        }
                                        if(isRequest){
                                            signInOrOut("1", IMUtil.genIMResource(), AccountData.getInstance().getStaffId());
                                        }

                                        MyApplication.GUSTURE_STATUS= -1;
                                        //清除变量数据
                                        FindExpertActivityData.clearData();
                                    } catch (Exception e)
                                    {
                                        Log.e("com.ralreno.yiwen", e.getMessage(), e);
                                    } finally
                                    {
                                        // Placed in finally so the login screen opens even if a
                                        // teardown step throws; FLAG_ACTIVITY_NEW_TASK is needed
                                        // because the start comes from the application context,
                                        // not an activity.
                                        Intent intent = AppUtil.getLoginActIntent(MyApplication.getInstance().getApplicationContext());
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("logInfo", "ImData");
                                        MyApplication.getInstance().getApplicationContext().startActivity(intent);
                                    }
                                }
                            }).start();
                        } catch (Exception e)
                        {
                            Log.e("com.ralreno.yiwen", e.getMessage(), e);
                        }
                    }
                } else if(ContentType.TYPE_YIWEN_AFFICHE == msg.getContentType() && "3".equals(msg.getYiwenMap().get("subtype"))){

                    //判断是否有网
                    if (NetworkStatusCheck.isNetworkConnected(MyApplication.getInstance()) && !MyApplication.app_updateing) {
                        // With a network and no update already running, the stored last time is
                        // reset to "0" in both the account table and memory before the rollback
                        // update check starts.
                        MyApplication.rollback = true;

                        if (AccountData.getInstance().getUsername() != null && !"".equals(AccountData.getInstance().getUsername())) {
                            new AccountHelper().modifyLastTime("0", AccountData.getInstance().getUsername());
                        }
                        AccountData.getInstance().setLasttime("0");
                        OnconUpdate.getInstance().checkUserUpdateThread();//检测回滚升级

                    }
                } else if(MyApplication.getInstance().getString(R.string.sip_msg_info).equals(msg.getTextContent())){
                    addMessageData(onconidOrGroupid,msg);
                } else if (ContentType.TYPE_FRIENDCIRCLE_NOTI == msg.getContentType()) {
                    // 不处理
                } else if(ContentType.TYPE_YIWEN_DUTYROOM == msg.getContentType()){
                    // For duty-room messages bizid is the question id used as the notification
                    // key; the questionid field is read as the type passed to the floating notice.
                    String questionId = msg.getYiwenMap().get("bizid");
                    String state = msg.getYiwenMap().get("state");
                    String subtype =msg.getYiwenMap().get("subtype");
                    String jiebanfType = msg.getYiwenMap().get("questionid");
                    // Whether a thread for this room and question already exists decides if
                    // messages with no state are kept.
                    boolean isExist = IMDataDB.getInstance().queryThreadIsExist(onconidOrGroupid, questionId);
                    if(isExist){
                        // Both state branches behave the same: store, and only if storing
                        // succeeded post the notification and broadcast.
                        if(android.text.TextUtils.isEmpty(state)){
                            boolean saveRes = addMessageData(onconidOrGroupid, msg);//保存
                            if(saveRes){
                                IMNotification.getInstance().addNewMessageNotifaction(onconidOrGroupid, questionId, msg, isGroupid(onconidOrGroupid));
                                Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                                MyApplication.getInstance().sendBroadcast(intent);
                            }
                        } else {
                            boolean saveRes = addMessageData(onconidOrGroupid, msg);//保存
                            if(saveRes){
                                IMNotification.getInstance().addNewMessageNotifaction(onconidOrGroupid, questionId, msg, isGroupid(onconidOrGroupid));
                                Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                                MyApplication.getInstance().sendBroadcast(intent);
                            }
                        }
                    } else {
                        // For an unknown thread a message without state is never stored; subtype
                        // "2" only shows the floating notice. The return also skips the listener
                        // loop at the end of receiveMessage.
                        if(state == null){
                            if("2".equals(subtype)){
                                IMNotification.getInstance().showNotificationGetBang(msg, jiebanfType, subtype);//显示有新bang的悬浮通知
                            }
                            return;
                        }
                        boolean saveRes = addMessageData(onconidOrGroupid, msg);//保存
                        if(saveRes){
                            IMNotification.getInstance().addNewMessageNotifaction(onconidOrGroupid, questionId, msg, isGroupid(onconidOrGroupid));
                            Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                            MyApplication.getInstance().sendBroadcast(intent);
                        }
                    }
                } else if (ContentType.TYPE_YIWEN_LOG_UPLOAD == msg.getContentType()) { //日志上传
                    // 不处理
                }else if (ContentType.TYPE_YIWEN_CIRCLE == msg.getContentType()) {
                    addMessageData(onconidOrGroupid, msg);
                    IMNotification.getInstance().addNewMessageNotifaction(onconidOrGroupid, msg.getYiwenMap().get("cid"), msg, isGroupid(onconidOrGroupid));
                    Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                    MyApplication.getInstance().sendBroadcast(intent);
                } else if (ContentType.TYPE_YINWEN_MSG.ordinal() == msg.getContentType().ordinal()) {
                    String bizid = msg.getYiwenMap().get("bizid");
                    String state = msg.getYiwenMap().get("state");
                    String subtype = msg.getYiwenMap().get("subtype");

                    // Subtype "7" asks for vibration; hasShackTone limits it to one vibration per
                    // 3 seconds.
                    if("7".equals(subtype)){//震动
                        hasShackTone();
                    }

                    // Subtype "51" refreshes question levels over HTTP (rooms containing yiwen_8_
                    // use the other endpoint) and copies the thread state from IMDataDB into the
                    // cached thread. The subtype then falls through to the final else below, so
                    // the message is also stored there.
                    if("51".equals(subtype)){//刷新回复级别
                        if (onconidOrGroupid.contains("yiwen_8_")) {
                            qryAllScaleBySupGroup(onconidOrGroupid);
                        } else {
                            qryAllScaleByGroup(onconidOrGroupid);
                        }
                        Map<String, IMThreadData> mList = ImData.getInstance().getDatas();
                        if(mList != null){
                            IMThreadData imThreadData = mList.get(onconidOrGroupid);
                            String newState = IMDataDB.getInstance().queryThreadState(onconidOrGroupid, bizid);
                            if(imThreadData != null){
                                imThreadData.setState(newState);
                            }
                        }
                    }

                    // Subtypes "9" and "10" always post the notification as a group message (true)
                    // rather than asking isGroupid.
                    if("9".equals(subtype)){
                        boolean saveRes = addMessageData(onconidOrGroupid, msg);//保存
                        if(saveRes){
                            IMNotification.getInstance().addNewMessageNotifaction(onconidOrGroupid, bizid, msg ,true);
                            Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                            MyApplication.getInstance().sendBroadcast(intent);
                        }
                    } else if("10".equals(subtype)){
                        boolean saveRes = addMessageData(onconidOrGroupid, msg);//保存
                        if(saveRes){
                            IMNotification.getInstance().addNewMessageNotifaction(onconidOrGroupid, bizid, msg ,true);
                            Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                            MyApplication.getInstance().sendBroadcast(intent);
                        }
                    }else if ("12".equals(subtype)) {
                        addMessageData(onconidOrGroupid, msg);
                        IMNotification.getInstance().addNewMessageNotifaction(onconidOrGroupid, bizid, msg, isGroupid(onconidOrGroupid));
                        Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                        MyApplication.getInstance().sendBroadcast(intent);
                    } else if("1".equals(subtype)){
                        addMessageData(onconidOrGroupid, msg);
                        IMNotification.getInstance().addNewMessageNotifaction(onconidOrGroupid, bizid, msg, isGroupid(onconidOrGroupid));
                        Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                        MyApplication.getInstance().sendBroadcast(intent);
                    } else {
                        // For other subtypes, storing depends on whether the room already has a
                        // thread for this bizid and on the payload state.
                        boolean isExist = IMDataDB.getInstance().queryThreadIsExist(onconidOrGroupid, bizid);
                        LogUtils.e(TAG, "isExist :"+isExist+",state:"+state);
                        if(isExist){
                            if(android.text.TextUtils.isEmpty(state)){
                                boolean saveRes = addMessageData(onconidOrGroupid, msg);//保存
                                if(saveRes){
                                    IMNotification.getInstance().addNewMessageNotifaction(onconidOrGroupid, bizid, msg, isGroupid(onconidOrGroupid));
                                    Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                                    MyApplication.getInstance().sendBroadcast(intent);
                                }
                            } else {
                                boolean saveRes = addMessageData(onconidOrGroupid, msg);//保存
                                if(saveRes){
                                    IMNotification.getInstance().addNewMessageNotifaction(onconidOrGroupid, bizid, msg ,isGroupid(onconidOrGroupid));
                                    Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                                    MyApplication.getInstance().sendBroadcast(intent);
                                }
                            }
                            // In an existing thread a state of "3" or "5" stores the message again
                            // and removes the notification, so such a message ends without a
                            // visible notification even though one was just added above.
                            if("3".equals(state)||"5".equals(state)){
                                boolean saveRes = addMessageData(onconidOrGroupid, msg);//保存
                                if(saveRes){
                                    IMNotification.getInstance().removeNewMessageNotication(onconidOrGroupid, bizid);
                                    Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                                    MyApplication.getInstance().sendBroadcast(intent);
                                }
                            }
                        } else {
                            // A new thread is created only for states "1", "2" or "91" (with a
                            // notification) or "3" or "5" (notification removed); a null state
                            // returns early and skips the final listener loop, and any other state
                            // is dropped.
                            if(state == null){
                                return;
                            }
                            if(state.equals("1")|| state.equals("2") || "91".equals(state)){
                                boolean saveRes = addMessageData(onconidOrGroupid, msg);//保存
                                if(saveRes){
                                    IMNotification.getInstance().addNewMessageNotifaction(onconidOrGroupid, bizid, msg ,isGroupid(onconidOrGroupid));
                                    Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                                    MyApplication.getInstance().sendBroadcast(intent);
                                }
                            } else if("3".equals(state)||"5".equals(state)){
                                boolean saveRes = addMessageData(onconidOrGroupid, msg);//保存
                                if(saveRes){
                                    IMNotification.getInstance().removeNewMessageNotication(onconidOrGroupid, bizid);
                                    Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                                    MyApplication.getInstance().sendBroadcast(intent);
                                }
                            }
                        }
                    }
                } else if (ContentType.TYPE_YIWEN_JIEBANF.ordinal() == msg.getContentType().ordinal()) {
                    String subtype = msg.getYiwenMap().get("subtype");
                    String jiebanfType = msg.getYiwenMap().get("questionid");
                    // These subtypes only show the floating notice and are not stored as messages.
                    if("2".equals(subtype) || "3".equals(subtype) || "4".equals(subtype) || "5".equals(subtype) || "10".equals(subtype) || "11".equals(subtype)){
                        IMNotification.getInstance().showNotificationGetBang(msg, jiebanfType, subtype);//显示有新bang的悬浮通知
                    }
                    // Subtype "4" is passed to the data listeners under the fixed key "gonggao"
                    // instead of a conversation id; the listeners are told again with the real id
                    // after this branch.
                    if("4".equals(subtype)){

                        try {
                            if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
                                for (OnDataChangeListener listener : onDataChangeListeners) {
                                    listener.onDataChanged("gonggao", msg);
                                }
                            }
                        } catch (Exception e) {
                            System.out.println(e.toString());
                        }
                    }
                } else {

                    // An expert message with state 1, or a short message with state 3 or 4, removes
                    // the default notification instead of adding one.
                    String state = msg.getYiwenMap().get("state");
                    // The notification removed is the one under the default question id, the same
                    // key used when such notifications are added in the last else below.
                    if(ContentType.TYPE_YINWEN_EXPERT.ordinal() == msg.getContentType().ordinal() && "1".equals(state)){
                        addMessageData(onconidOrGroupid, msg);
                        IMNotification.getInstance().removeNewMessageNotication(onconidOrGroupid, "-999");
                        Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                        MyApplication.getInstance().sendBroadcast(intent);
                    } else if(ContentType.TYPE_YINWEN_SHORT.ordinal() == msg.getContentType().ordinal() && ("3".equals(state)||"4".equals(state))){
                        addMessageData(onconidOrGroupid, msg);
                        IMNotification.getInstance().removeNewMessageNotication(onconidOrGroupid, "-999");
                        Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                        MyApplication.getInstance().sendBroadcast(intent);
                    } else {
                        addMessageData(onconidOrGroupid, msg);//保存
                        IMNotification.getInstance().addNewMessageNotifaction(onconidOrGroupid, DEFAULT_QUESTIONID, msg, isGroupid(onconidOrGroupid));
                        Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                        MyApplication.getInstance().sendBroadcast(intent);
                    }
                }


                // Last step for most paths: every data listener gets the conversation id and
                // message so lists and open chat screens can refresh; a listener exception stops
                // the loop and is only logged.
                try {
                    if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
                        for (OnDataChangeListener listener : onDataChangeListeners) {
                            listener.onDataChanged(onconidOrGroupid, msg);//更新首页、聊天界面
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
            }

            @Override
            public void viewMessage(String friendChatListFlag, ArrayList<SIXmppMessage> msgs) {
                if (ContentType.TYPE_YINWEN_MSG.ordinal() == msgs.get(0).getContentType().ordinal()) {
                    String bizid = msgs.get(0).getYiwenMap().get("bizid");
                    IMNotification.getInstance().updNewMsgCount(friendChatListFlag,bizid,IMDataDB.getInstance().qryMessageCount(friendChatListFlag));
                } else {
                    IMNotification.getInstance().updNewMsgCount(friendChatListFlag,DEFAULT_QUESTIONID, IMDataDB.getInstance().qryMessageCount(friendChatListFlag));
                }

                try {
                    if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
                        for (OnDataChangeListener listener : onDataChangeListeners) {
                            listener.onDataChanged("",null);
                        }
                    }
                } catch (Exception e) {
                }
                //状态栏角标更新
                Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                MyApplication.getInstance().sendBroadcast(intent);
            }
        };
        ImCore.getInstance().getConnection().addReceivedMessageListener(mSIXmppReceiveMessageListener);

        mSIXmppSendMessageListener = new SIXmppSendMessageListener() {

            @Override
            public void statusChanged(SIXmppMessage msg) {
                String to = msg.getTo();
                if (mDatas.containsKey(to)) {
                    ArrayList<SIXmppMessage> msgs = mDatas.get(to).getMsgs();
                    for (int i = 0; i < msgs.size(); i++) {
                        SIXmppMessage current_temp = msgs.get(i);
                        if (current_temp != null && current_temp.getId() != null && current_temp.getId().equals(msg.getId())) {
                            msgs.set(i, msg);
                            return;
                        }
                    }
                }
            }

            @Override
            public void statusChanged(ArrayList<SIXmppMessage> msgs) {
            }
        };
        ImCore.getInstance().getConnection().addSendMessageListener(mSIXmppSendMessageListener);

        mSIXmppGroupManagerListener = new SIXmppGroupManagerListener() {

            @Override
            public void removeMember(String groupid, String member) {
                MySIXmppGroupInfo mysigi = getGroupInfoByGroupId(groupid);
                if (mysigi != null) {
                    mysigi.removeMember(member);
                }
            }

            @Override
            public void leaveGroup(String groupid, String member) {
                // Leaving a group drops both the cached group info and the thread, and
                // deleteThreadData also deletes its stored messages.
                removeGroupInfo(groupid);
                deleteThreadData(groupid);
            }

            @Override
            public void joinNewGroup(SIXmppGroupInfo groupinfo) {
                // A thread that already existed as P2P for this id is switched to GROUP, so
                // isGroupid reports it correctly.
                addGroupInfo(new MySIXmppGroupInfo(groupinfo));
                updateThreadDataType(groupinfo.getGroupid(), Type.P2P, Type.GROUP);
            }

            @Override
            public void joinMember(String groupid, ArrayList<String> members) {
                MySIXmppGroupInfo mysigi = getGroupInfoByGroupId(groupid);
                if (mysigi != null && members != null && members.size() > 0) {
                    for (String member : members) {
                        mysigi.addMember(member);
                    }
                }
            }

            @Override
            public void updGroupName(String groupid, String name) {
                MySIXmppGroupInfo mysigi = getGroupInfoByGroupId(groupid);
                if (mysigi != null) {
                    mysigi.setName(name);
                }
            }

            @Override
            public void updRoleType(String groupid, String member, SIXmppGroupInfo.RoleType roleType) {
                MySIXmppGroupInfo mysigi = getGroupInfoByGroupId(groupid);
                if (mysigi != null) {
                    if (SIXmppGroupInfo.RoleType.TYPE_OWNER.ordinal() == roleType.ordinal()) {
                        if (!mysigi.getOwner().contains(member)) {
                            mysigi.getOwner().add(member);
                        }
                        mysigi.getMembers().remove(member);
                    } else if (SIXmppGroupInfo.RoleType.TYPE_MEMBER.ordinal() == roleType.ordinal()) {
                        if (!mysigi.getMembers().contains(member)) {
                            mysigi.getMembers().add(member);
                        }
                        mysigi.getOwner().remove(member);
                    }
                }
            }

            @Override
            public void queryMember(String groupid) {
                SIXmppGroupInfo sigi = mHistoryManager.getGroupById(groupid);
                if (sigi != null) {
                    MySIXmppGroupInfo mysigi = getGroupInfoByGroupId(groupid);
                    if (mysigi != null) {
                        synchronized (mysigi) {
                            mysigi.getOwner().clear();
                            mysigi.getOwner().addAll(sigi.getOwner());
                            mysigi.getMembers().clear();
                            mysigi.getMembers().addAll(sigi.getMembers());
                        }
                    }
                }
            }
        };
        ImCore.getInstance().getGroupChatManager().addGroupManagerListener(mSIXmppGroupManagerListener);
    }

    /**
     * Conversation ids in display order, kept sorted by CompareIMThread; it mirrors the keys of
     * mDatas after initIndexs, and addThreadData appends new ids to it. As a field initializer it
     * exists before the constructor starts the loader thread.
     */
    private ArrayList<String> mIndexs = new ArrayList<String>();

    /**
     * Checks a group's top flag first and, only when no group info is found, the P2P attribute; a
     * flag of "1" in any letter case counts as pinned.
     */
    public boolean hasSetTopChat(String username){
        boolean ret=false;
        MySIXmppGroupInfo group= getGroupInfoByGroupId(username);
        if(group!=null){
            if("1".equalsIgnoreCase(group.getTop())){
                ret=true;
            }
        }else{
            SIXmppP2PInfo p2pinfo=p2p_query(username);
            if(p2pinfo!=null&&"1".equalsIgnoreCase(p2pinfo.getTop())){
                ret=true;
            }
        }
        return ret;
    }

    /**
     * Updates the pin flag on the cached group or P2P info, then rebuilds and re-sorts the index
     * so the new order shows; nothing happens when no info is found for the id.
     */
    public synchronized void setTopChat(String username, String toState,boolean	isGroup) {
        if(isGroup){
            MySIXmppGroupInfo	sIXmppGroupInfo = getGroupInfoByGroupId(username);
            if(sIXmppGroupInfo!=null){
                sIXmppGroupInfo.setTop(toState);
                initIndexs();

                try {
                    if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
                        for (OnDataChangeListener listener : onDataChangeListeners) {
                            listener.onDataChanged(username, null);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }else{
            SIXmppP2PInfo p2pinfo =	p2p_query(username);
            if(p2pinfo!=null){
                p2pinfo.setTop(toState);
                initIndexs();

                try {
                    if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
                        for (OnDataChangeListener listener : onDataChangeListeners) {
                            listener.onDataChanged(username, null);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }

    };



    /**
     * 是否已创建ImData实例
     *
     * @return 已创建返回true
     */
    public static boolean isInstanciated() {
        return instance != null;
    }

    /**
     * 返回ImData唯一实例
     *
     * @return ImData
     */
    public static synchronized ImData getInstance() {
        // Synchronized so concurrent first calls build only one instance; the constructor
        // registers listeners, so a second instance would deliver every message twice.
        if (ImData.instance == null) {
            ImData.instance = new ImData();
        }
        return ImData.instance;
    }

    //根据房间和问题id分頁查询
    public ArrayList<SIXmppMessage> getMsgByLimit(String recipient, int firstResult,int maxResults, String questionid) {
        return mHistoryManager.getMsgByLimit(recipient,firstResult,maxResults,questionid);
    }
    //根据房间id，问题id，checktype，分頁查询
    public ArrayList<SIXmppMessage> getMsgByLimit(String recipient, int firstResult, int maxResults, String questionid, String mCheckType) {
        return mHistoryManager.getMsgByLimit(recipient, firstResult, maxResults, questionid, mCheckType);
    }
    //查询房间和问题所有消息
    public ArrayList<SIXmppMessage> getAllMsgByLimit(String onconidOrGroupid, int firstResult,int maxResults, String questionid) {
        return mHistoryManager.getAllMsgByLimit(onconidOrGroupid,firstResult,maxResults,questionid);
    }
    //按问题查询新消息
    public ArrayList<SIXmppMessage> queryAllNewMsgByQuestionId(String recipient, String questionid, int maxResults) {
        return mHistoryManager.queryAllNewMsgByQuestionId(recipient, questionid, maxResults);
    }
    //查询最新消息
    public SIXmppMessage getLatestMsgById(String recipient) {
        return mHistoryManager.getLatestMsgById(recipient);
    }
    //按房间、questionid查询最新消息
    public SIXmppMessage getLatestMsgById(String recipient, String questionid) {
        return mHistoryManager.getLatestMsgById(recipient,questionid);
    }
    //按房间、questionid查找第一条消息
    public SIXmppMessage getFirstMsgById(String recipient, String questionid) {
        return mHistoryManager.getFirstMsgById(recipient,questionid);
    }


    //消息总数
    public int getMsgCount(String recipient) {
        return mHistoryManager.getMsgCount(recipient);
    }
    //按房间、questionid查询总数
    public int getAllQuertionMsgCount(String recipient, String questionid) {
        return mHistoryManager.getAllQuertionMsgCount(recipient,questionid);
    }

    public int getAllQuertionMsgCount(String recipient) {
        return mHistoryManager.getAllQuertionMsgCount(recipient);
    }


    public int getAllNormalMsgCount(String recipient) {
        return mHistoryManager.getAllNormalMsgCount(recipient);
    }

    /**
     * Uses the same (0, -1) username query as initFromHistory and keeps only the entries typed
     * GROUP; returns an empty list, never null, when history has none.
     */
    public ArrayList<SIXmppThreadInfo> getAllChats() {
        ArrayList<SIXmppThreadInfo> arraySIXmppThreadInfo = mHistoryManager.getUsernames(0,-1);
        ArrayList<SIXmppThreadInfo> mStrGp = new ArrayList<SIXmppThreadInfo>();
        if(arraySIXmppThreadInfo!=null && arraySIXmppThreadInfo.size()>0) {
            for(SIXmppThreadInfo sIXmppThreadInfo:arraySIXmppThreadInfo) {
                if(sIXmppThreadInfo.getType() == SIXmppThreadInfo.Type.GROUP) {
                    mStrGp.add(sIXmppThreadInfo);
                }
            }
        }
        return mStrGp;
    }

    public ArrayList<SIXmppGroupInfo> getAllGroupInfos() {
        return mHistoryManager.getAllGroupInfos();
    }

    public ArrayList<SIXmppGroupInfo> getContactGroup() {
        return mHistoryManager.getContactGroup();
    }

    public boolean setGroupMoreAttributes(String groupid,String type,String attributes){
        return mHistoryManager.groupSetMoreAttributes(groupid, type, attributes);
    }

    /**
     * Rebuilds memory from the SDK history: groups first, then one thread per username, then two
     * background passes load each thread's newest message and the unread counts. Synchronized with
     * addMessageData, so it cannot interleave with a message being stored.
     */
    private synchronized void initFromHistory() {
        ArrayList<SIXmppGroupInfo> groupinfos = mHistoryManager.getAllGroupInfos();
        if (groupinfos != null) {
            for (SIXmppGroupInfo groupinfo : groupinfos) {
                MySIXmppGroupInfo mySIXmppGroupInfo = new MySIXmppGroupInfo(groupinfo);
                mGroupInfos.put(mySIXmppGroupInfo.getGroupid(), mySIXmppGroupInfo);
            }
        }

        ArrayList<SIXmppThreadInfo> threadinfos = mHistoryManager.getUsernames(0,-1);
        if (threadinfos == null) {
            return;
        }
        for (SIXmppThreadInfo threadinfo : threadinfos) {
            // SDK thread types map one-to-one to IMThreadData types for P2P and BATCH; every other
            // SDK type becomes GROUP.
            Type type = Type.P2P;
            if (threadinfo.getType() == SIXmppThreadInfo.Type.P2P) {
                type = Type.P2P;
            } else if (threadinfo.getType() == SIXmppThreadInfo.Type.BATCH) {
                type = Type.BATCH;
            } else {
                type = Type.GROUP;
            }
            IMThreadData data = mDatas.get(threadinfo.getUsername());
            String mQuestionId = threadinfo.getQuestionId();
            String state = threadinfo.getState();
            // When history has no question id, or the same one as the cached thread, only nickname
            // and state are refreshed; a null question id with no cached thread creates nothing.
            if(mQuestionId == null || (data != null && mQuestionId.equals(data.getmQuestionId()))){//mQuestionId一样
                if(data != null){
                    data.setNickName(threadinfo.getNickname());
                    data.setState(state);
                }
            } else {//mQuestionId不一样
                data = new IMThreadData(threadinfo.getUsername(), threadinfo.getNickname(), new ArrayList<SIXmppMessage>(), type);
                data.setmQuestionId(mQuestionId);
                data.setState(state);
                // Plain threads (empty or default question id) are stored directly; question
                // threads also take their question number from the qno field of the first stored
                // message for that question, and keep no number when that message has no map.
                if(android.text.TextUtils.isEmpty(mQuestionId) || DEFAULT_QUESTIONID.equals(mQuestionId)){
                    mDatas.put(threadinfo.getUsername(), data);
                } else {
                    SIXmppMessage msg = getFirstMsgById(threadinfo.getUsername(), mQuestionId);
                    String questionNo = null;
                    if (msg != null && msg.getYiwenMap() != null) {
                        questionNo = msg.getYiwenMap().get("qno");
                        data.setmQNo(questionNo);
                    }
                    mDatas.put(threadinfo.getUsername(), data);
                }
            }
        }

        // The index is filled before the loader threads start, and each thread copies it, because
        // addThreadData or initIndexs can change mIndexs while the copy is walked.
        mIndexs.clear();
        mIndexs.addAll(mDatas.keySet());
        new Thread() {
            @Override
            public void run() {
                ArrayList<String> indexs = new ArrayList<String>();
                indexs.addAll(mIndexs);
                for(String key : indexs){
                    IMThreadData imThreadData = mDatas.get(key);
                    if (imThreadData != null) {
                        String mOnconid = imThreadData.getId();
                        if(android.text.TextUtils.isEmpty(imThreadData.getmQuestionId()) || DEFAULT_QUESTIONID.equals(imThreadData.getmQuestionId())){
                            SIXmppMessage msg = mHistoryManager.getLatestMsgById(mOnconid);

                            if (msg == null) {
                                continue;
                            }
                            // A message still marked as draft after a restart cannot be sending
                            // any more, so its preview is shown as failed.
                            if (msg.getStatus() == SIXmppMessage.SendStatus.STATUS_DRAFT) {
                                msg.setStatus(SIXmppMessage.SendStatus.STATUS_ERROR);
                            }
                            // The preview list is cleared before the newest message is added,
                            // keeping one message per thread; a thread with no stored message
                            // keeps its current list.
                            imThreadData.getMsgs().clear();
                            imThreadData.getMsgs().add(msg);
                        } else {
                            SIXmppMessage msg = mHistoryManager.getLatestMsgById(mOnconid, imThreadData.getmQuestionId());

                            if (msg == null) {
                                continue;
                            }
                            if (msg.getStatus() == SIXmppMessage.SendStatus.STATUS_DRAFT) {
                                msg.setStatus(SIXmppMessage.SendStatus.STATUS_ERROR);
                            }
                            imThreadData.getMsgs().clear();
                            imThreadData.getMsgs().add(msg);
                        }

                    }
                }
                // Rebuilding the index after previews load lets the sort use the newest message
                // times, and it tells listeners.
                initIndexs();
            }
        }.start();

        new Thread() {
            @Override
            public void run() {
                try {
                    ArrayList<String> indexs = new ArrayList<String>();
                    indexs.addAll(mIndexs);
                    int messageCount = 0;
                    for(String key : indexs){
                        IMThreadData imThreadData = mDatas.get(key);
                        String mOnconid = imThreadData.getId();
                        // Both branches read the same per-conversation count from IMDataDB and
                        // only differ in the label; the question id is passed through as the
                        // notification key.
                        if (DEFAULT_QUESTIONID.equals(imThreadData.getmQuestionId())) {
                            int count = IMDataDB.getInstance().qryMessageCount(mOnconid);

                            messageCount += count;
                            IMNotification.getInstance().updNewMsgCount(mOnconid, imThreadData.getmQuestionId(), count);
                        } else {
                            int count = IMDataDB.getInstance().qryMessageCount(mOnconid);
                            messageCount +=count;
                            IMNotification.getInstance().updNewMsgCount(mOnconid, imThreadData.getmQuestionId(), count);
                        }
                    }
                    // Listeners are told only when at least one unread message exists; the
                    // broadcast below is sent in any case, even after an exception ends the loop.
                    if (messageCount > 0) {
                        if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
                            for (OnDataChangeListener listener : onDataChangeListeners) {
                                listener.onDataChanged("",null);
                            }
                        }
                    }

                } catch (Exception e) {
                }

                //状态栏角标更新
                Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                MyApplication.getInstance().sendBroadcast(intent);
            }
        }.start();
    }


    /**
     * Returns the live synchronized map, not a copy; callers that iterate it must lock on the map
     * themselves.
     */
    public Map<String, IMThreadData> getDatas() {
        return mDatas;
    }

    /**
     * Stores msg as the preview of its conversation, creating the thread when needed. Returns
     * false for a null id or message, or when a Yiwen or duty-room message for an unknown thread
     * has no payload map; otherwise true, even when the message was not stored.
     */
    public synchronized boolean addMessageData(String onconid, SIXmppMessage msg) {
        if (onconid == null || msg==null) {
            return false;
        }

        // Group-question messages are recognised by group_type "1" with a non-empty
        // group_question_id; the new thread is typed GROUP with an empty question number.
        if(!android.text.TextUtils.isEmpty(msg.group_type)&&"1".equals(msg.group_type)&&!android.text.TextUtils.isEmpty(msg.group_question_id)){//组问题
            if (!mDatas.containsKey(onconid)) {
                IMThreadData data = new IMThreadData(onconid, StringUtils2.repNull(msg.getNickname()),new ArrayList<SIXmppMessage>(), Type.GROUP);
                data.setmQuestionId(msg.group_question_id);
                data.setState("20150601");
                qNo = "";
                data.setmQNo(qNo);
                addThreadData(onconid, data);
            }

            if (mDatas.containsKey(onconid)) {
                // The preview becomes whichever is newer, the stored latest or the incoming
                // message; equal times favour the incoming one. Example: stored at 2000 and
                // incoming at 1500 keeps the stored one, while both at 2000 shows the incoming
                // one.
                mDatas.get(onconid).getMsgs().clear();
                SIXmppMessage lastcurrentMsg = getLatestMsgById(onconid,msg.group_question_id);
                if (lastcurrentMsg == null) {
                    mDatas.get(onconid).getMsgs().add(msg);
                } else {
                    if (lastcurrentMsg.getTime() <= msg.getTime()) {
                        mDatas.get(onconid).getMsgs().add(msg);
                    } else {
                        mDatas.get(onconid).getMsgs().add(lastcurrentMsg);
                    }
                }
            }
        } else if(ContentType.TYPE_YIWEN_DUTYROOM.ordinal() == msg.getContentType().ordinal()){

            // Duty-room threads take bizid as the question id and copy state and qno from the
            // payload when first created.
            if (!mDatas.containsKey(onconid)) {
                if (msg.getYiwenMap() == null) {
                    return false;
                }
                IMThreadData data = new IMThreadData(onconid, StringUtils2.repNull(msg.getNickname()), new ArrayList<SIXmppMessage>(), Type.GROUP);
                data.setmQuestionId(msg.getYiwenMap().get("bizid"));
                data.setState(msg.getYiwenMap().get("state"));
                qNo = msg.getYiwenMap().get("qno");
                data.setmQNo(qNo);
                addThreadData(onconid, data);
            }

            if (mDatas.containsKey(onconid)) {
                mDatas.get(onconid).getMsgs().clear();
                SIXmppMessage lastcurrentMsg = getLatestMsgById(onconid,msg.getYiwenMap().get("bizid"));
                if (lastcurrentMsg == null) {
                    mDatas.get(onconid).getMsgs().add(msg);
                    // The thread state follows the payload only when the message carries a state,
                    // so stateless messages keep the last known state.
                    if(msg.getYiwenMap().get("state") != null){
                        mDatas.get(onconid).setState(msg.getYiwenMap().get("state"));
                    }
                } else {
                    if (lastcurrentMsg.getTime() <= msg.getTime()) {
                        mDatas.get(onconid).getMsgs().add(msg);
                        if(msg.getYiwenMap().get("state") != null){
                            mDatas.get(onconid).setState(msg.getYiwenMap().get("state"));
                        }
                        // A newer message without qno gets the value of the shared qNo field,
                        // which holds the number from the most recent thread creation, possibly of
                        // another conversation.
                        if (msg.getYiwenMap().get("qno") == null) {
                            mDatas.get(onconid).setmQNo(qNo);
                        }
                    } else {
                        mDatas.get(onconid).getMsgs().add(lastcurrentMsg);
                    }
                }
            }

            // Listeners get the state-change callback whenever the message carries a state, even
            // when an older stored message stays as the preview.
            if(msg.getYiwenMap().get("state") != null){
                try {
                    if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
                        for (OnDataChangeListener listener : onDataChangeListeners) {
                            listener.onDataChangedRefeshOnline(onconid, msg.getYiwenMap().get("state"),msg);
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else if(ContentType.TYPE_YINWEN_MSG.ordinal() == msg.getContentType().ordinal()){
            // Same handling as the duty-room branch for Yiwen messages, except the state callback
            // also checks that the payload map exists.
            if (!mDatas.containsKey(onconid)) {
                if (msg.getYiwenMap() == null) {
                    return false;
                }
                IMThreadData data = new IMThreadData(onconid, StringUtils2.repNull(msg.getNickname()), new ArrayList<SIXmppMessage>(), Type.GROUP);
                data.setmQuestionId(msg.getYiwenMap().get("bizid"));
                data.setState(msg.getYiwenMap().get("state"));
                qNo = msg.getYiwenMap().get("qno");
                data.setmQNo(qNo);
                addThreadData(onconid, data);
            }

            if (mDatas.containsKey(onconid)) {
                mDatas.get(onconid).getMsgs().clear();
                SIXmppMessage lastcurrentMsg = getLatestMsgById(onconid,msg.getYiwenMap().get("bizid"));
                if (lastcurrentMsg == null) {
                    mDatas.get(onconid).getMsgs().add(msg);
                    if(msg.getYiwenMap().get("state") != null){
                        mDatas.get(onconid).setState(msg.getYiwenMap().get("state"));
                    }
                } else {
                    if (lastcurrentMsg.getTime() <= msg.getTime()) {
                        mDatas.get(onconid).getMsgs().add(msg);
                        if(msg.getYiwenMap().get("state") != null){
                            mDatas.get(onconid).setState(msg.getYiwenMap().get("state"));
                        }
                        if (msg.getYiwenMap().get("qno") == null) {
                            mDatas.get(onconid).setmQNo(qNo);
                        }
                    } else {
                        mDatas.get(onconid).getMsgs().add(lastcurrentMsg);
                    }
                }
            }

            if (msg.getYiwenMap() != null && msg.getYiwenMap().get("state") != null) {
                String state = msg.getYiwenMap().get("state");
                try {
                    if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
                        for (OnDataChangeListener listener : onDataChangeListeners) {
                            listener.onDataChangedRefeshOnline(onconid, state,msg);
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else {
            // Other messages build a P2P thread, retyped GROUP when group info is known; the id
            // "900" is never given a thread or preview here.
            if (!mDatas.containsKey(onconid)&&!"900".equals(onconid)) {
                IMThreadData data = new IMThreadData(onconid, StringUtils2.repNull(msg.getNickname()), new ArrayList<SIXmppMessage>(), Type.P2P);
                if (getGroupInfoByGroupId(onconid) != null) {
                    data.setType(Type.GROUP);
                    data.setmQuestionId(DEFAULT_QUESTIONID);
                }
                data.setmQuestionId(DEFAULT_QUESTIONID);
                addThreadData(onconid, data);
            }

            if (mDatas.containsKey(onconid)&&!"900".equals(onconid)) {
                mDatas.get(onconid).getMsgs().clear();
                SIXmppMessage lastcurrentMsg = getLatestMsgById(onconid);
                if (lastcurrentMsg == null) {
                    mDatas.get(onconid).getMsgs().add(msg);
                } else {
                    if (lastcurrentMsg.getTime() <= msg.getTime()) {

                        mDatas.get(onconid).getMsgs().add(msg);

                    } else {
                        mDatas.get(onconid).getMsgs().add(lastcurrentMsg);
                    }
                }
            }

            // Chat-room system messages in ids containing yw_2_ get a notification and broadcast
            // from here as well as whatever the caller posts.
            if(msg.getTextContent()!=null&&msg.getTextContent().startsWith("m1_chatroom_msg@@@ralreno-oncon@@@v1.0")&&onconid.indexOf("yw_2_")!=-1){
                IMNotification.getInstance().addNewMessageNotifaction(onconid, DEFAULT_QUESTIONID, msg ,isGroupid(onconid));
                Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                MyApplication.getInstance().sendBroadcast(intent);
            }

            // A payload with type "1001" and subtype "10" sends its type value through the state
            // callback.
            if (msg.getYiwenMap() != null && msg.getYiwenMap().get("type") != null && msg.getYiwenMap().get("subtype") != null && "10".equals(msg.getYiwenMap().get("subtype")) && "1001".equals(msg.getYiwenMap().get("type"))) {
                String type = msg.getYiwenMap().get("type");
                try {
                    if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
                        for (OnDataChangeListener listener : onDataChangeListeners) {
                            listener.onDataChangedRefeshOnline(onconid, type,msg);
                        }
                    }
                } catch (Exception e) {
                }
            }

            // Messages with a state or operatetype in the payload, or chat-room messages in yw_2_
            // rooms, also trigger the state callback; the state may be null for the latter.
            if ((msg.getYiwenMap() != null && (msg.getYiwenMap().get("state") != null || msg.getYiwenMap().get("operatetype") != null))
                    || (msg.getTextContent() != null && msg.getTextContent().startsWith("m1_chatroom_msg@@@ralreno-oncon@@@v1.0") && onconid.indexOf("yw_2_") != -1)) {
                String state = msg.getYiwenMap() != null ? msg.getYiwenMap().get("state") : null;
                try {
                    if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
                        for (OnDataChangeListener listener : onDataChangeListeners) {
                            listener.onDataChangedRefeshOnline(onconid, state,msg);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        // Sorting runs after every store so the index reflects the new preview time, though ids
        // added only to mDatas reach mIndexs solely via addThreadData or initIndexs.
        sort();

        // Shake messages also vibrate, limited by hasShackTone to one per 3 seconds.
        if(ContentType.TYPE_SHAKE == msg.getContentType()){
            hasShackTone();
        }
        return true;
    }

    /**
     * Adds a thread to both the map and the index only if the id is new; empty ids, null data and
     * duplicates are ignored, and an existing thread is never replaced. Both branches below behave
     * the same whatever the question id.
     */
    public synchronized void addThreadData(String onconid, IMThreadData data) {
        if (onconid == null || onconid.equals("")) {
            return;
        }

        if (data == null) {
            return;
        }

        if(android.text.TextUtils.isEmpty(data.getmQuestionId()) || DEFAULT_QUESTIONID.equals(data.getmQuestionId())){
            if (mDatas.containsKey(onconid)) {
                return;
            }
            mDatas.put(onconid, data);
            mIndexs.add(onconid);
        } else {
            if (mDatas.containsKey(onconid)) {
                return;
            }
            mDatas.put(onconid, data);
            mIndexs.add(onconid);
        }
        sort();
        try {
            if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
                for (OnDataChangeListener listener : onDataChangeListeners) {
                    listener.onDataChanged(onconid,null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes a thread's type only if it currently has the expected old type, so repeated
     * group-join events do not retype a BATCH thread.
     */
    public synchronized void updateThreadDataType(String onconid,Type old, Type nw) {
        if (mDatas == null || TextUtils.isEmpty(onconid)) {
            return;
        }

        IMThreadData	iMThreadData = mDatas.get(onconid);
        if(iMThreadData != null && old == iMThreadData.getType()) {
            iMThreadData.setType(nw);
            try {
                if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
                    for (OnDataChangeListener listener : onDataChangeListeners) {
                        listener.onDataChanged(onconid, null);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * For an unknown conversation this falls back to addMessageData; for a known one it edits the
     * matching cached preview's type and text in place, and does nothing when id is not the
     * current preview.
     */
    public synchronized void updateMessageData(String onconid, SIXmppMessage msg, String id) {
        if (onconid == null  || msg == null) {
            return;
        }

        if (!mDatas.containsKey(onconid)) {
            addMessageData(onconid, msg);
        } else {
            ArrayList<SIXmppMessage> msgs = mDatas.get(onconid).getMsgs();
            for (int i = 0; i < msgs.size(); i++) {
                SIXmppMessage current_temp = msgs.get(i);
                if(current_temp.getId() != null && current_temp.getId().equals(id)){
                    current_temp.setContentType(msg.getContentType());
                    current_temp.setTextContent(msg.getTextContent());
                    return;
                }
            }
        }
    }

    /**
     * Returns the live list; callers see later re-sorts and must not change it.
     */
    public ArrayList<String> getIndexs() {
        return mIndexs;
    }

    //mIndexs全部重新生成
    public synchronized void initIndexs() {
        mIndexs.clear();
        mIndexs.addAll(mDatas.keySet());
        sort();
        try {
            if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
                for (OnDataChangeListener listener : onDataChangeListeners) {
                    listener.onDataChanged("",null);
                }
            }
        } catch (Exception e) {
        }
    }

    //mIndexs进行重新排序
    private synchronized void sort() {
        try{
            // A comparator failure is logged and leaves the index in whatever order sorting
            // reached.
            Collections.sort(mIndexs, new CompareIMThread());
        }catch (Exception e){
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        }
    }

    /**
     * Deletes the thread from memory and all its messages from history; ids not in mDatas are
     * ignored, history included.
     */
    public synchronized void deleteThreadData(String onconid) {
        if (onconid == null) {
            return;
        }

        if (mDatas.containsKey(onconid)) {
            mDatas.remove(onconid);
            mHistoryManager.deleteAllMessageByUsername(onconid);
            initIndexs();
        }
    }

    /**
     * Empties memory and all stored messages; listeners are told once by initIndexs and once more
     * here.
     */
    public synchronized void deleteThreadDataAll() {
        mDatas.clear();
        mHistoryManager.deleteAllMessage();
        initIndexs();
        try {
            if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
                for (OnDataChangeListener listener : onDataChangeListeners) {
                    listener.onDataChanged("",null);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Empties memory but, going by the history call used, deletes only thread records and not the
     * messages themselves.
     */
    public synchronized void deleteAllThreadsExceptMsgs() {
        mDatas.clear();
        mHistoryManager.deleteAllThreadsExceptMsgs();
        initIndexs();
        try {
            if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
                for (OnDataChangeListener listener : onDataChangeListeners) {
                    listener.onDataChanged("",null);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes one stored message and rebuilds the preview from the newest remaining message in the
     * whole conversation, leaving the preview empty if none remain; data listeners are told before
     * deletion listeners.
     */
    public synchronized void deleteMessageData(String onconid, String id) {
        if (onconid == null) {
            return;
        }

        if (mDatas.containsKey(onconid)) {
            mHistoryManager.deleteMessageById(onconid, id);
            mDatas.get(onconid).getMsgs().clear();
            SIXmppMessage msg = getLatestMsgById(onconid);
            if (msg != null) {
                mDatas.get(onconid).getMsgs().add(msg);
            }
            try {
                if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
                    for (OnDataChangeListener listener : onDataChangeListeners) {
                        listener.onDataChanged(onconid, null);
                    }
                }
            } catch (Exception e) {
            }

            try {
                if (onMsgDelListeners != null && onMsgDelListeners.size() > 0) {
                    for (OnMsgDelListener listener : onMsgDelListeners) {
                        listener.delMsg(onconid, id);
                    }
                }
            } catch (Exception e) {
            }
            initIndexs();
        }
    }

    public synchronized void deleteMessageDataByOnconid(String onconid) {
        // "900_10" passes even when it has no thread so its stored messages can be cleared, and it
        // also triggers the unread broadcast below.
        if ((onconid == null || !mDatas.containsKey(onconid)) && !"900_10".equals(onconid)) {
            return;
        }

        // History is cleared through deleteMessage while the thread entry stays in the map with an
        // empty preview.
        mHistoryManager.deleteMessage(onconid);
        if (mDatas.get(onconid) != null) {
            mDatas.get(onconid).getMsgs().clear();
        }

        if("900_10".equals(onconid)){
            Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
            MyApplication.getInstance().sendBroadcast(intent);
        }

        try {
            if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
                for (OnDataChangeListener listener : onDataChangeListeners) {
                    listener.onDataChanged(onconid, null);
                }
            }
        } catch (Exception e) {
        }
        initIndexs();
    }

    /**
     * Like deleteMessageData with an id, but the new preview is the newest remaining message for
     * the given question only.
     */
    public synchronized void deleteYiwenMessageData(String onconid, String questionid, String id) {
        if (onconid == null) {
            return;
        }

        if (mDatas.containsKey(onconid)) {
            mHistoryManager.deleteMessageById(onconid, id);
            mDatas.get(onconid).getMsgs().clear();
            SIXmppMessage msg = getLatestMsgById(onconid, questionid);
            if (msg != null) {
                mDatas.get(onconid).getMsgs().add(msg);
            }
            try {
                if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
                    for (OnDataChangeListener listener : onDataChangeListeners) {
                        listener.onDataChanged(onconid, null);
                    }
                }
            } catch (Exception e) {
            }

            try {
                if (onMsgDelListeners != null && onMsgDelListeners.size() > 0) {
                    for (OnMsgDelListener listener : onMsgDelListeners) {
                        listener.delMsg(onconid, id);
                    }
                }
            } catch (Exception e) {
            }
            initIndexs();
        }
    }

    /**
     * Clears all messages of the conversation but keeps its thread entry, then tells deletion
     * listeners through delMsgs with no question id.
     */
    public synchronized void deleteMessageData(String onconid) {
        if (onconid == null) {
            return;
        }

        if (mDatas.containsKey(onconid)) {
            mHistoryManager.deleteAllMessageByUsername(onconid);
            mDatas.get(onconid).getMsgs().clear();
            try {
                if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
                    for (OnDataChangeListener listener : onDataChangeListeners) {
                        listener.onDataChanged(onconid, null);
                    }
                }
            } catch (Exception e) {
            }
            try {
                if (onMsgDelListeners != null && onMsgDelListeners.size() > 0) {
                    for (OnMsgDelListener listener : onMsgDelListeners) {
                        listener.delMsgs(onconid);
                    }
                }
            } catch (Exception e) {
            }
            initIndexs();
        }
    }

    /**
     * Deletes only the messages of one question in the conversation, yet empties the whole preview
     * without reloading a remaining message.
     */
    public synchronized void deleteAllYiwenMessageData(String onconid, String questionid) {
        if (onconid == null) {
            return;
        }

        if (mDatas.containsKey(onconid)) {
            mHistoryManager.deleteAllMessageByUsername(onconid, questionid);
            mDatas.get(onconid).getMsgs().clear();

            try {
                if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
                    for (OnDataChangeListener listener : onDataChangeListeners) {
                        listener.onDataChanged(onconid, null);
                    }
                }
            } catch (Exception e) {
            }
            try {
                if (onMsgDelListeners != null && onMsgDelListeners.size() > 0) {
                    for (OnMsgDelListener listener : onMsgDelListeners) {
                        listener.delMsgs(onconid, questionid);
                    }
                }
            } catch (Exception e) {
            }
            initIndexs();
        }
    }

    /**
     * Tears the singleton down: empties all caches, unregisters the three listeners if ImCore
     * still exists, and drops the instance. Data and deletion listeners stay in the lists of the
     * discarded object.
     */
    public synchronized void clear() {
        mIndexs.clear();
        mDatas.clear();
        mGroupInfos.clear();
        if (ImCore.isInstanciated()) {
            ImCore.getInstance().getConnection().removeReceivedMessageListener(mSIXmppReceiveMessageListener);
            ImCore.getInstance().getConnection().removeSendMessageListener(mSIXmppSendMessageListener);
            ImCore.getInstance().getGroupChatManager().removeGroupManagerListener(mSIXmppGroupManagerListener);
        }
        ImData.instance = null;
    }

    public void addGroupInfoToDB(MySIXmppGroupInfo info){
        // Writes to the history store only; the in-memory cache is updated separately through
        // addGroupInfo.
        if(info!=null)  mHistoryManager.insertGroupInfo(info);
    }
    /**
     * 添加群成员信息、群信息到内存
     *
     * @param groupinfo
     */
    public void addGroupInfo(MySIXmppGroupInfo groupinfo) {
        // When replacing a cached group, the new object takes the old object's native name, so a
        // name set locally survives a server refresh.
        if (mGroupInfos.containsKey(groupinfo.getGroupid())) {
            MySIXmppGroupInfo mysigi = mGroupInfos.get(groupinfo.getGroupid());
            if (mysigi != null) {
                groupinfo.setName(mysigi.getNativeName());
            }
        }
        mGroupInfos.put(groupinfo.getGroupid(), groupinfo);
    }

    /**
     * 根据groupid获取群成员信息
     *
     * @param groupid
     * @return
     */
    public MySIXmppGroupInfo getGroupInfoByGroupId(String groupid) {
        // Cache first, then history; a history hit is copied field by field into a new
        // MySIXmppGroupInfo and cached, and a missing or empty group id returns null without
        // caching.
        MySIXmppGroupInfo mysigi = mGroupInfos.get(groupid);
        if (mysigi == null) {
            SIXmppGroupInfo sigi = mHistoryManager.getGroupById(groupid);
            if (sigi != null && !TextUtils.isEmpty(sigi.getGroupid())) {
                mysigi = new MySIXmppGroupInfo();
                mysigi.setGroupid(sigi.getGroupid());
                mysigi.setMembers(sigi.getMembers());
                mysigi.setName(sigi.getName());
                mysigi.setOwner(sigi.getOwner());
                mysigi.setSave(sigi.getSave());
                mysigi.setPush(sigi.getPush());
                mysigi.setTone(sigi.getTone());
                mysigi.setTop(sigi.getTop());
                mysigi.thdappid=sigi.thdappid;
                mysigi.thdroomid=sigi.thdroomid;
                mGroupInfos.put(groupid, mysigi);
            }
        }
        return mysigi;
    }

    /**
     * Asks the history store directly, bypassing mGroupInfos, so cached groups that history lacks
     * count as absent.
     */
    public boolean isExitGroupInfoByGroupId(String groupid){
        boolean result=false;
        SIXmppGroupInfo sigi = mHistoryManager.getGroupById(groupid);
        if(sigi!=null&& !TextUtils.isEmpty(sigi.getGroupid())){
            result=true;
        }
        return result;
    }

    //判断成员是否存在群里
    public boolean isExitGroupInfoByGroupIdAndMobile(String groupid ,String mobile){
        // Checks getAllMembers from history, not the cached owner and member lists; an empty
        // mobile always gives false.
        boolean result=false;
        SIXmppGroupInfo sigi = mHistoryManager.getGroupById(groupid);
        if(sigi!=null&& !TextUtils.isEmpty(sigi.getGroupid())&&!TextUtils.isEmpty(mobile)){

            ArrayList<String> mlist = sigi.getAllMembers();
            if(mlist!=null){
                for(int i=0;i<mlist.size();i++){
                    if(mobile.equals(mlist.get(i))){
                        result=true;
                    }
                }
            }
        }
        return result;
    }




    /**
     * 根据groupid移除群成员信息
     *
     * @param groupid
     */
    public void removeGroupInfo(String groupid) {
        mGroupInfos.remove(groupid);
    }

    /**
     * 移除所有群组信息
     */
    public void removeAllGroupInfo() {
        mGroupInfos.clear();
    }

    /**
     * 判断threaid是否是群id
     * @return
     * @param threaid
     */
    public boolean isGroupid(String threaid) {
        // Decided by the cached thread's type, not by mGroupInfos, so an id with no thread yet
        // counts as not a group.
        IMThreadData imThreadData = mDatas.get(threaid);
        if (imThreadData != null && imThreadData.getType() == Type.GROUP) {
            return true;
        }
        return false;
    }

    /**
     * The same listener can be added twice and is then called twice per change.
     */
    public void addOnDataChangeListener(OnDataChangeListener listener) {
        if (onDataChangeListeners == null) {
            onDataChangeListeners = new ArrayList<ImData.OnDataChangeListener>();
        }
        onDataChangeListeners.add(listener);
    }

    /**
     * Creates an empty list when none exists, so removing before any add is harmless.
     */
    public void removeOnDataChangeListener(OnDataChangeListener listener) {
        if (onDataChangeListeners == null) {
            onDataChangeListeners = new ArrayList<ImData.OnDataChangeListener>();
        }
        onDataChangeListeners.remove(listener);
    }

    /**
     * Returns the live list, creating it when absent; changes by callers affect every later
     * notification.
     */
    public List<OnDataChangeListener> getOnDataChangeListener(){
        if (onDataChangeListeners == null) {
            onDataChangeListeners = new ArrayList<ImData.OnDataChangeListener>();
        }
        return onDataChangeListeners;
    }

    public void addOnMsgDelListener(OnMsgDelListener listener) {
        if (onMsgDelListeners == null) {
            onMsgDelListeners = new ArrayList<ImData.OnMsgDelListener>();
        }
        onMsgDelListeners.add(listener);
    }

    public void removeOnMsgDelListener(OnMsgDelListener listener) {
        if (onMsgDelListeners == null) {
            onMsgDelListeners = new ArrayList<ImData.OnMsgDelListener>();
        }
        onMsgDelListeners.remove(listener);
    }

    /**
     * 更新数据库里的缩略图片地址
     *
     * @param onconid 会话id
     * @param message_id 更新的消息id
     * @param thumbnailPath 缩略图地址
     */
    public synchronized void updateMessageThumbnailPath(String onconid, String message_id, String thumbnailPath){
        mHistoryManager.updateMessageThumbnailPath(onconid, message_id, thumbnailPath);
    }

    /**
     * xmpp p2p_query函数
     *
     * @param userName
     * @return
     */
    public SIXmppP2PInfo p2p_query(String userName) {
        return mHistoryManager.p2p_query(userName);
    }

    /**
     * xmpp p2p_setAttributes函数
     *
     * @param userName
     * @param type
     * @param attributes
     * @return
     */
    public boolean setP2PAttributes(String userName, String type,
                                    String attributes) {
        return mHistoryManager.p2p_setAttributes(userName, type, attributes);
    }

    public SIXmppMessage getMsgById(String userName, String id) {
        return mHistoryManager.getMessageById(userName, id);
    }




    /**
     * onDataChanged receives an empty id and null message for whole-list refreshes;
     * onDataChangedRefeshOnline carries a payload state, or in one case a payload type, for live
     * status updates.
     */
    public  interface OnDataChangeListener {

        public void onDataChanged(String onconid, SIXmppMessage msg);

        public void onDataChangedRefeshOnline(String onconid,String state, SIXmppMessage msg);

    }

    /**
     * delMsg reports one removed message, and the delMsgs forms report a whole conversation or one
     * question within it.
     */
    public interface OnMsgDelListener {

        public void delMsg(String onconid, String msgid);

        public void delMsgs(String onconid);

        public void delMsgs(String onconid, String questionid);

    }

    /**
     * Parses the extended text into a key map; the codeid value is decoded into a ResponseMessage
     * only when longer than 44 characters, and command "0003" is walked on a background thread.
     * Any non-empty text field becomes an app notification with its voice value.
     */
    private void handleAppNoti(String onconid, SIXmppMessage message){
        HashMap<String,String> msgmap= IMMessageFormat.parseExtMsg(message.getTextContent());
        String appid=msgmap.get("appid");

        String packid=message.getTextContent().substring(48);

        final String code=msgmap.get("codeid");

        String remind=msgmap.get("text");

        if(!StringUtils2.isNull(code)&&code.length()>(44)){
            ResponseMessage responseMessage=new ResponseMessage(code);
            if("0003".equals(responseMessage.getCommandId())){
                new Thread(new Runnable(){
                    public void run(){
                        try{
                            decoder(responseMessage);
                        }catch(Exception e){e.printStackTrace();}
                    }

                    private void decoder(ResponseMessage res){
                        for(TlvBean tb : res.getList()){
                            if("2222".equals(tb.getTag())){
                                if("7001".equals(tb.getValue())){
                                }else if("7002".equals(tb.getValue())){
                                }
                            }
                        }
                    }
                }).start();
            }
        }

        if(!StringUtils2.isNull(remind)){
            IMNotification.getInstance().addAppNotiNotivication(msgmap.get("text"), msgmap.get("voice"));
        }
    }

    public ArrayList<SIXmppMessage> queryAllImageMsgOfThread(String onconid){
        return mHistoryManager.queryAllImageMsgOfThread(onconid);
    }

    public ArrayList<SIXmppMessage> queryAllImageMsgOfThread(String onconid,String questionid){
        return mHistoryManager.queryAllImageMsgOfThread(onconid, questionid);
    }

    /***
     * 获取会议信息
     * @param confno 会议id
     *
     *
     * */
    public SIXmppVideoConfInfo getVideoConf(String confno) {
        ArrayList<SIXmppVideoConfInfo> tmpList = ImCore.getInstance().getConnection().getVideoConfs();
        if (tmpList != null && tmpList.size() > 0) {
            for (SIXmppVideoConfInfo vc : tmpList) {
                if (confno.equals(vc.confno)) {
                    return vc;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    //震动提示，与上次间隔超过3秒才震动
    private void hasShackTone(){
        // Rate-limits vibration to one per 3 seconds, counted from the last vibration and not from
        // the tone check that modeIndicater has just made for the same message. For example,
        // vibrations due at 10000 ms and then 11500 ms give a gap of 1500, so the second does not
        // vibrate.
        currentTime = System.currentTimeMillis();
        if(currentTime - preShakeTime > 3000){
            preShakeTime = currentTime;
            Vibrator vibrator = (Vibrator) MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(500);
        }
    }

    /**
     * 签入签出方法
     *
     * @param work 1：签到   2：签退
     * @param resource 资源id
     * @param staffId 员工id
     */
    private void signInOrOut(final String  work,String resource,String staffId){
        try {
            NetInterfaceWithUI_YiWen netIF_ui = new NetInterfaceWithUI_YiWen(MyApplication.getInstance(),new NetIFUI.NetInterfaceListener() {
                public void finish(NetInterfaceStatusDataStruct netIFStatus) {
                    String status = netIFStatus.getStatus();
                    if ("0".equals(status)) {
                        MyApplication.work=false;
                    } else {
                        Message ms = Message.obtain();
                        ms.obj = netIFStatus.getMessage();
                    }
                }
            });
            netIF_ui.signInOrOut(work,resource,staffId);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    //播放音频
    private void playFromRawFile(Context context) {
        // Uses a new MediaPlayer for each tone and plays the bundled notice3 resource from its
        // offset and length within the raw resource file; the descriptor is closed once the source
        // is set.
        try {
            MediaPlayer player = new MediaPlayer();
            AssetFileDescriptor file = context.getResources().openRawResourceFd(
                    R.raw.notice3);
            try {
                player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                if (!player.isPlaying()) {// 只有在不是播放的时候才prepare
                    player.prepare();
                    player.start();
                }
            } catch (IOException e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 情景模式判断,仅正常模式响铃
     * */
    private void modeIndicater(Context context) {
        currentTime = System.currentTimeMillis();
        // Plays at most one tone per 3 seconds measured from the last tone played. The preTime ==
        // 0 check only matters if preTime is set to 0 elsewhere.
        if (currentTime - preTime > 3000 || preTime == 0) {
            preTime = currentTime;
            AudioManager audioManager= (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            // Silent and vibrate modes play nothing; only normal ringer mode plays the tone, and
            // vibration is handled only by hasShackTone.
            switch(audioManager.getRingerMode()){
                case AudioManager.RINGER_MODE_SILENT:
                case AudioManager.RINGER_MODE_VIBRATE:

                    break;

                case AudioManager.RINGER_MODE_NORMAL:
                    //播放提示音
                    playFromRawFile(context);
                    break;
            }
        }
    }

    /**
     * 全问题级别查询（按yw_2_**组）
     * @param room_id yw_2_**组
     */
    private void qryAllScaleByGroup(final String room_id) {

        RequestParams params = new RequestParams();

        // The request body is AES-encrypted with the app's contact key and sent as easkEncryptData
        // with easkEncryptType "2"; the plain JSON holds token, staff id and group id.
        JSONObject obj = new JSONObject();
        obj.put("token", AccountData.getInstance().getSessionId());
        obj.put("staff_id", AccountData.getInstance().getStaffId());
        obj.put("group_id",room_id);
        String decryStr = obj.toString();

        final JSONObject objRes = new JSONObject();
        objRes.put("easkEncryptType", "2");
        String res = AESEncrypt.encrypt(decryStr, Api.AESContactPassword);
        objRes.put("easkEncryptData", res);

        params.applicationJson(objRes);
        // The 5-second timeout is passed in milliseconds; onFinish sends the unread broadcast
        // whether the request succeeded or failed.
        HttpRequest.post(Api.ALL_SCALES_BY_GROUP, params, 5 * 1000, new BaseHttpRequestCallback<GroupNumScalesBean>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(final GroupNumScalesBean req) {
                super.onSuccess(req);

                // Rows change only when STATUS is "0"; a failed request leaves the stored levels
                // untouched.
                if(null != req && "0".equals(req.getSTATUS())) {
                    if (null != req.getRESULT()) {
                        // Old rows for the room are deleted before inserting, so levels dropped on
                        // the server do not linger; each row is inserted under its own group id
                        // from the response.
                        IMDataDB.getInstance().deleteMessageType(room_id);
                        for (int i=0; i<req.getRESULT().size(); i++) {
                            GroupNumScalesBean.RESULTBean resultBean = req.getRESULT().get(i);

                            IMDataDB.getInstance().insertMessageType(resultBean.getGROUP_ID(),resultBean.getQUESTION_ID(), resultBean.getLIST_TYPE());
                        }
                    } else {
                        IMDataDB.getInstance().deleteMessageType(room_id);
                        IMDataDB.getInstance().deleteMessageCount(room_id);
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

            }

            @Override
            public void onFinish() {
                super.onFinish();

                Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                MyApplication.getInstance().sendBroadcast(intent);
            }
        });
    }

    /**
     * 全问题级别查询（按yiwen_8_**组）
     * @param room_id yiwen_8_**组
     */
    private void qryAllScaleBySupGroup(final String room_id) {
        RequestParams params = new RequestParams();

        JSONObject obj = new JSONObject();
        obj.put("token", AccountData.getInstance().getSessionId());
        obj.put("staff_id", AccountData.getInstance().getStaffId());
        obj.put("group_id", room_id);
        params.applicationJson(obj);
        HttpRequest.post(Api.ALL_SCALES_BY_SUPGROUP, params, 5 * 1000, new BaseHttpRequestCallback<GroupNumScalesBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(final GroupNumScalesBean req) {
                super.onSuccess(req);
                if(null != req && "0".equals(req.getSTATUS())) {
                    if (null != req.getRESULT()) {
                        IMDataDB.getInstance().deleteMessageType(room_id);
                        for (int i=0; i<req.getRESULT().size(); i++) {
                            GroupNumScalesBean.RESULTBean resultBean = req.getRESULT().get(i);

                            IMDataDB.getInstance().insertMessageType(resultBean.getGROUP_ID(),resultBean.getQUESTION_ID(), resultBean.getLIST_TYPE());
                        }
                    } else {
                        IMDataDB.getInstance().deleteMessageType(room_id);
                        IMDataDB.getInstance().deleteMessageCount(room_id);
                    }
                }

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                MyApplication.getInstance().sendBroadcast(intent);
            }
        });
    }

    /**
     * Used by the IMUtil parsing helpers for system and extension notifications; as a field
     * initializer it is set before the constructor body registers the receive listener.
     */
    private ContactController mContactController=new ContactController(MyApplication.getInstance());
}
