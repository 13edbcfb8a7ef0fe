package com.ralreno.imsdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import com.ralreno.imsdk.api.SIXmppConnectionListener;
import com.ralreno.imsdk.api.SIXmppGroupInfo;
import com.ralreno.imsdk.api.SIXmppGroupJoinInfo;
import com.ralreno.imsdk.api.SIXmppGroupManagerListener;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppReadMessageListener;
import com.ralreno.imsdk.api.SIXmppReceiveMessageListener;
import com.ralreno.imsdk.api.SIXmppSendMessageListener;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.data.AccoutData;
import com.ralreno.imsdk.data.Constants;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.imsdk.network.NetInterface;
import com.ralreno.imsdk.network.NetworkStatusCheck;
import com.ralreno.yiwen.utils.DeviceUtils;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.TaskUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;

public class OnconIMCore implements ConnectionListener {
    private static OnconIMCore instance = null;
    private XMPPConnection mConnection = null; // XMPP 长连接连接品
    public NetInterface mNetInterface = null; // 网络请求接口类
    private NetworkStatusCheck mNetworkStatusCheck = null; // 网络状态检测类
    private String username = null;
    private Context mContext = null;// 上下文
    private Thread initGroupThread = null;

    private int mConnectionStatus = 1; // 连接状态
    private boolean isLastScreenOn = false;
    private boolean isLastTopActivity = false;
    private boolean isLastMobileOn = false;
    private boolean isLastWifiOn = false;
    private long startPingTime = 0; // Ping包请求时间
    private long receivePingTime = 0L; // Ping包返回时间
    private long lastRecvMsgTime = 0L; // 上一次收到消息的时间

    private ArrayList<SIXmppConnectionListener> mConnectionListeners = null;

    private ArrayList<SIXmppReceiveMessageListener> mReceiveMessageListeners;
    private ArrayList<SIXmppSendMessageListener> mSendMessageListeners;
    HashMap<String, SIXmppMessage> tempMessageHashMap = new HashMap<String, SIXmppMessage>();

    HashMap<String, MultiUserChat> mGroupChats = null;
    private ArrayList<SIXmppGroupManagerListener> mGroupManagerListeners;

    private ExecutorService threadPool;

    // ------------------------------本地操作---------------------------------------
    public void setMsgStatusLastQryTime(String time) {
        SharedPreferences.Editor ed = mContext.getSharedPreferences("oncon_im", Context.MODE_PRIVATE).edit();
        ed.putString("oncon_im_getmsgstatus_qrytime", time);
        ed.commit();
    }

    // ------------------------------网络发送---------------------------------------
    public synchronized void synGroups() {
        if (initGroupThread != null) {
            try {
                initGroupThread.interrupt();
            } catch (Exception e) {
            }
            initGroupThread = null;
        }
        initGroupThread = new Thread(new Runnable() {

            @Override
            public void run() {
                initGroupInfosFromServer2(false);
            }
        });
        initGroupThread.start();
    }

    /**
     * Returns "" when the server gives back no id or the call throws; the group is stored locally
     * and joined only when an id comes back.
     */
    public String group_add(SIXmppGroupInfo groupInfo) {
        String groupId = "";
        try {
            groupId = mNetInterface.group_add(groupInfo, mContext.getPackageName(), username);
            if (!TextUtils.isEmpty(groupId)) {
                groupInfo.setGroupid(groupId);
                ArrayList<String> admins = new ArrayList<String>();
                admins.add(groupInfo.creator);
                groupInfo.setOwner(admins);
                IMDataDB.getInstance().group_insertGroup(groupInfo);
                initMUC(groupInfo);
                // initMUC is expected to put the chat into mGroupChats under groupId before it is
                // rejoined.
                groupRejoin(mGroupChats.get(groupId));
            }

        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
        }
        return groupId;
    }

    /**
     * Same local steps as group_add, using an id already obtained; an empty groupId does nothing.
     */
    public void group_add_native(SIXmppGroupInfo groupInfo, String groupId) {
        try {
            if (!TextUtils.isEmpty(groupId)) {
                groupInfo.setGroupid(groupId);
                ArrayList<String> admins = new ArrayList<String>();
                admins.add(groupInfo.creator);
                groupInfo.setOwner(admins);
                IMDataDB.getInstance().group_insertGroup(groupInfo);
                initMUC(groupInfo);
                groupRejoin(mGroupChats.get(groupId));
            }

        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
        }
    }

    public int group_join(SIXmppGroupJoinInfo joinInfo) {
        int result;
        result = mNetInterface.group_join(joinInfo);
        return result;
    }

    public int group_audit(SIXmppGroupJoinInfo joinInfo) {
        int result;
        result = mNetInterface.group_audit(joinInfo);
        // Result 0 means success. The audit outcome is appended to the stored request message in
        // thread "901"; a missing message makes this throw.
        if (result == 0) {
            SIXmppMessage msg = IMDataDB.getInstance().queryMessageOfThreadById("901", joinInfo.msgId);
            msg.setTextContent(msg.getTextContent() + "|||operateType=" + joinInfo.operateType);
            IMDataDB.getInstance().updateMessage("901", msg);
        }
        return result;
    }

    public List<SIXmppGroupInfo> group_search(String key, int pageno, int pagesize) {
        List<SIXmppGroupInfo> groups;
        groups = mNetInterface.group_search(key, pageno, pagesize, username);
        return groups;
    }

    /**
     * @param to = onconid
     * @param msg
     * @param contentType
     */
    public SIXmppMessage m1_contact_p2p_send(String to, String msg, SIXmppMessage.ContentType contentType) {
        SIXmppMessage message_ = createMessage(to, contentType);
        message_.setTextContent(msg);

        m1_contact_p2p_send(message_);
        return message_;
    }

    /**
     * The message is kept in tempMessageHashMap under its id until the worker finishes, so the
     * worker reads it by id.
     */
    public void m1_contact_p2p_send(SIXmppMessage message) {
        final String packetid = message.getId();
        tempMessageHashMap.put(message.getId(), message);
        new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                final SIXmppMessage message = tempMessageHashMap.get(packetid);
                message.setStatus(SIXmppMessage.SendStatus.STATUS_DRAFT);
                IMDataDB imdb = IMDataDB.getInstance();
                // Recipients joined by a comma are stored as a batch thread, a single recipient as
                // a P2P thread; a message already stored is only updated.
                if (imdb.queryMessageOfThreadById(message.getTo(), message.getId()) == null)// 之前没有记录
                    if (message.getTo().indexOf(",") > -1) {
                        imdb.insertMessage(message.getTo(), message.getTo(), message, SIXmppThreadInfo.Type.BATCH);
                    } else
                        imdb.insertMessage(message.getTo(), message.getTo(), message, SIXmppThreadInfo.Type.P2P);
                else
                    // 之前已经有记录了
                    imdb.updateMessage(message.getTo(), message);
                for (SIXmppSendMessageListener mSendMessageListener : mSendMessageListeners) {
                    mSendMessageListener.statusChanged(message);
                }

                boolean isMobileOn = mNetworkStatusCheck.checkMobileNetStatus();
                boolean isWifiOn = mNetworkStatusCheck.checkWifiNetStatus();
                boolean isCheckNetOn = false;
                // Without mobile or wifi the message is marked failed at once and no send is
                // attempted.
                if (isMobileOn || isWifiOn)
                    isCheckNetOn = true;

                if (!isCheckNetOn) {
                    sendMessageError(message.getTo(), message.getId());
                    tempMessageHashMap.remove(packetid);
                    return;
                } else {

                    // A return code of 0 from the server means delivered; any other code marks the
                    // message failed.
                    if (0 == mNetInterface.m1_contact_p2p_send(message.getId(), username, message.getTo(),
                            message.getTextContent())) {
                        sendSuccess(message.getTo(), message.getId());
                    } else {
                        sendMessageError(message.getTo(), message.getId());
                    }
                }
                tempMessageHashMap.remove(packetid);
                // Looper.loop() blocks, so this thread stays alive after the send ends.
                Looper.loop();
            }
        }).start();
    }

    /**
     * @param message
     * @param threadType
     * @param isGroup
     * 
     * @description:此方法必须由子线程调用，接收消息和发送消息均会用到
     */
    public void syncMsg(SIXmppMessage message, SIXmppThreadInfo.Type threadType, boolean isGroup) {
        IMDataDB imdb = IMDataDB.getInstance();
        String from = "";
        if (isGroup) {
            from = message.getTo();
        } else {
            if (message.getSourceType() == SIXmppMessage.SourceType.SEND_MESSAGE)
                from = message.getTo();
            else if (message.getSourceType() == SIXmppMessage.SourceType.RECEIVE_MESSAGE)
                from = message.getFrom();
        }

        if (imdb.queryMessageOfThreadById(from, message.getId()) == null)// 之前没有记录
        {
            if (isGroup) {
                imdb.insertMessage(message.getTo(), message.getTo(), message, threadType);
            } else {
                if (message.getSourceType() == SIXmppMessage.SourceType.SEND_MESSAGE)
                    imdb.insertMessage(message.getTo(), message.getTo(), message, threadType);
                else if (message.getSourceType() == SIXmppMessage.SourceType.RECEIVE_MESSAGE)
                    imdb.insertMessage(message.getFrom(), message.getFrom(), message, threadType);
            }
        } else
        // 之前已经有记录了
        {
            if (isGroup) {
                // Type "42" group messages are updated together with their bizid.
                if ("42".equals(message.getYiwenMap().get("type"))) {
                    imdb.updateMessage(message.getTo(), message, (String) message.getYiwenMap().get("bizid"));
                } else {
                    imdb.updateMessage(message.getTo(), message);
                }
            } else {
                if (message.getSourceType() == SIXmppMessage.SourceType.SEND_MESSAGE)
                    imdb.updateMessage(message.getFrom(), message);
                else if (message.getSourceType() == SIXmppMessage.SourceType.RECEIVE_MESSAGE)
                    imdb.updateMessage(message.getFrom(), message);
            }
        }
    }

    /**
     * 查询群成员并保存，然后通知群管理监听者
     * 
     * @param groupid
     */
    public void chatroom_members_query(String groupid) {
        SIXmppGroupInfo groupInfo = new SIXmppGroupInfo();
        mNetInterface.chatroom_members_query(groupid, groupInfo);
        IMDataDB.getInstance().group_insertGroup(groupInfo);
        if (null != mGroupManagerListeners) { // 通知群管理监听者
            // Listeners are copied first so one can add or remove listeners while the loop runs;
            // each listener's exception is swallowed so the others are still told.
            ArrayList<SIXmppGroupManagerListener> groupManagerListeners = new ArrayList<SIXmppGroupManagerListener>();
            groupManagerListeners.addAll(mGroupManagerListeners);
            try {
                for (SIXmppGroupManagerListener listener : groupManagerListeners) {
                    try {
                        listener.queryMember(groupid);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 发送单人消息回执
     * 
     * @param onconid 发送方id
     * @param packetid 要回执的消息的id
     * @param isGroupChat 是否群聊
     */
    public void sendReadMessage(final String onconid, final String packetid, final boolean isGroupChat) {
        threadPool.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    if (mConnection != null) {
                        if (mConnection.isConnected() && mConnection.isAuthenticated()) {
                            // The read receipt reuses the original packet id so the peer can match
                            // it to its message. It is dropped when the connection is not
                            // authenticated.
                            Message message = new Message();
                            message.setFrom(username + "@" + AccoutData.getInstance().net_url);
                            message.setTo(onconid + "@" + AccoutData.getInstance().net_url);
                            message.setBody("m1_feedback_msg@@@sitech-oncon@@@v1.0|||subtype=1");
                            message.setPacketID(packetid);
                            if (isGroupChat) {
                                message.setType(Message.Type.groupchat);
                            } else {
                                message.setType(Message.Type.chat);
                            }
                            mConnection.sendPacket(message);
                        }
                    }
                } catch (Exception e) {
                    Log.e(Constants.LOG_TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * 发送同步状态请求//所有会话总的未读消息数，若大于0则同步 //遍历会话列表
     */
    private void getMsgStatus() {
        ArrayList<SIXmppThreadInfo> threads = IMDataDB.getInstance().queryAllThreads();
        if (null == threads || threads.size() == 0)
            return;
        int newtotalcount = 0;
        int countt = threads.size();
        for (int i = 0; i < countt; i++) {
            newtotalcount += IMDataDB.getInstance().qryNewMsgCount(threads.get(i).getUsername());// 单个会话未读消息数
            if (newtotalcount > 0)
                break;
        }
        if (newtotalcount == 0)
            return;
        ArrayList<String> des = mNetInterface.get_msg_status();
        if (des.size() > 0) {
            int count = des.size();
            for (int i = 0; i < count; i++) {
                dealExtMsg23(OnconIMMessage.parseExtMsg(des.get(i)));
            }
        }
    }

    /**
     * 处理查询上次已看更新
     * 
     * @param des 消息扩展字段map extMsg 内容包括(optime: 进入会话的时间, relation_id: 会话id)
     */
    @SuppressWarnings("rawtypes")
    private void dealExtMsg23(final HashMap<String, String> des) {
        try {
            String wKey = des.get("relation_id");
            // relation_id is split on '#' and the second part is taken as the peer user. A value
            // with no '#' throws, and the whole update is skipped.
            String fromuser = wKey.split("#")[1];
            ArrayList<SIXmppMessage> lastViewMsgs = IMDataDB.getInstance().updateRecvMsgView(fromuser,
                    des.get("optime"));
            if (lastViewMsgs.size() > 0) {
                ArrayList<SIXmppReceiveMessageListener> lastReceiveMessageListeners = new ArrayList<SIXmppReceiveMessageListener>();
                lastReceiveMessageListeners.addAll(mReceiveMessageListeners);
                // The bound comes from the live list while the copy is indexed, so a listener list
                // that shrinks during the loop can make get(i) throw.
                int countt = mReceiveMessageListeners.size();
                for (int i = 0; i < countt; i++) {
                    Object fournitureObject = lastReceiveMessageListeners.get(i);
                    if (fournitureObject != null) {
                        SIXmppReceiveMessageListener mReceiveMessageListener = (SIXmppReceiveMessageListener) fournitureObject;
                        mReceiveMessageListener.viewMessage(fromuser, lastViewMsgs);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 某条消息，群里的未读人员id,这里SIXmppMessage d为引用传值可以改变内部参数
     */
    public void getMessageReadids(final String roomJID, final SIXmppMessage d,
            final SIXmppReadMessageListener listener) {
        threadPool.submit(new Thread() {
            public void run() {
                NetInterface ni = new NetInterface();
                String read_ids = ni.query_groupmsg_state(roomJID, d.getId());
                // 只在获取到消息返回后才执行回调
                if (!TextUtils.isEmpty(read_ids)) {
                    d.read_ids = read_ids;
                    // 更新消息未读人数
                    try {
                        // A JSON parse error leaves noread_count and the status unchanged, but
                        // read_ids is still saved and the listener is still called.
                        JSONObject o = new JSONObject(read_ids);
                        if (o.has("noreadlist") && !o.isNull("noreadlist")) {
                        	d.noread_count = ""+o.getJSONArray("noreadlist").length();

                            if (o.getJSONArray("noreadlist").length() == 0) {
                                d.setStatus(SIXmppMessage.SendStatus.STATUS_READED);
                            }
                        }
                    } catch (Exception e) {
                    }
                    IMDataDB.getInstance().updateMessageReadids(roomJID, d.getId(), read_ids);
                    if (listener != null)
                        listener.readMessage(roomJID,d);
                }
            }
        });
    }

    private void handleIQ(IQ iq) {
    }

    /**
     * Heartbeat loop that watches network, screen and foreground state, pings the server and logs
     * in again when a ping goes unanswered.
     */
    class PingThread extends Thread {
        /**
         * This field is read by this thread and written by other threads without synchronization.
         */
        private boolean willStop = false;

        public boolean isWillStop() {
            return willStop;
        }

        public void setWillStop(boolean willStop) {
            this.willStop = willStop;
        }

        public void run() {
            PingIQ iq = new PingIQ();
            while (!willStop) {
                try {

                    // 处理冲突后,在下一次亮屏的时候,重新登陆
                    boolean isScreen = DeviceUtils.isScreenOn(mContext);
                    boolean isTopApp = TaskUtil.isTopActivity(mContext, mContext.getPackageName());
                    boolean isMobileOn = mNetworkStatusCheck.checkMobileNetStatus();
                    boolean isWifiOn = mNetworkStatusCheck.checkWifiNetStatus();
                    LogUtils.e("OnconIMCore", "isMobileOn:" + isMobileOn + ",isWifiOn:" + isWifiOn);
                    // Once the screen is on and the app is in front, the conflict flag is cleared
                    // so the next reconnect attempt can log in again.
                    if (isScreen && isTopApp) {
                        setConflict(false);
                    }
                    // With no network every listener receives status 1 once a minute until a
                    // network comes back.
                    if (!isMobileOn && !isWifiOn) {
                        LogUtils.e("OnconIMCore", "!(isMobileOn || isWifiOn)");
                        for (SIXmppConnectionListener mConnectionListener : mConnectionListeners) {
                            mConnectionListener.loginStatusChanged(1);
                        }
                        try {
                            Thread.sleep(60 * 1000);
                        } catch (InterruptedException e) {
                            LogUtils.e("OnconIMCore", "ping wakeup1");
                        } catch (Exception e) {
                        }
                    } else {
                        LogUtils.e("OnconIMCore", "else-------!(isMobileOn || isWifiOn)");
                        if (mConnection != null && mConnection.isConnected() && mConnection.isAuthenticated()) {
                            // Listeners hear status 0 on each round while mConnectionStatus is not
                            // 0, because this loop never changes the field.
                            if (mConnectionStatus != 0) {
                                for (SIXmppConnectionListener mConnectionListener : mConnectionListeners) {
                                    mConnectionListener.loginStatusChanged(0);
                                }
                            }
                            // 这种情况一般发生在刚刚启动的时候，设置startPingTime
                            if (startPingTime == 0) {
                                mConnection.sendPacket(iq);
                                startPingTime = System.currentTimeMillis();
                                LogUtils.e("OnconIMCore", "PingThread.startPingTime1:" + startPingTime);
                                try {
                                    Thread.sleep(10 * 1000);
                                } catch (InterruptedException e) {
                                    LogUtils.e("OnconIMCore", "ping wakeup2");
                                } catch (Exception e) {
                                }
                            } else {
                                LogUtils.e("OnconIMCore", "else-------else----");
                                // 有时候收到消息了，就没必要发心跳包了
                                if (System.currentTimeMillis() - lastRecvMsgTime <= 60 * 1000) {
                                    try {
                                        Thread.sleep(60 * 1000);
                                    } catch (InterruptedException e) {
                                        LogUtils.e("OnconIMCore", "ping wakeup3");
                                    } catch (Exception e) {
                                    }
                                } else if (System.currentTimeMillis() - startPingTime >= 20 * 1000
                                        && receivePingTime < startPingTime) {
                                    if (isConflict()) {
                                        // 有冲突，则sleep一分钟
                                        try {
                                            Thread.sleep(60 * 1000);
                                        } catch (InterruptedException e) {
                                            LogUtils.e("OnconIMCore", "ping wakeup4");
                                        } catch (Exception e) {
                                        }
                                        // 发现冲突就结束心跳线程
                                        return;
                                    }
                                    LogUtils.e("OnconIMCore", "PingThread.reLogin1");
                                    reLogin();
                                    try {
                                        Thread.sleep(timeDelay());
                                    } catch (InterruptedException e) {
                                        LogUtils.e("OnconIMCore", "ping wakeup5");
                                    } catch (Exception e) {
                                    }
                                } else {

                                    // 亮屏和切换IM前台的时候一般网络会发生切换，这个时候应该发ping包
                                    if (!isLastScreenOn && isScreen && isTopApp) {
                                        mConnection.sendPacket(iq);
                                        startPingTime = System.currentTimeMillis();
                                        LogUtils.e("OnconIMCore", "PingThread.startPingTime3:" + startPingTime);
                                    } else if (!isLastTopActivity && isTopApp) {
                                        mConnection.sendPacket(iq);
                                        startPingTime = System.currentTimeMillis();
                                        LogUtils.e("OnconIMCore", "PingThread.startPingTime4:" + startPingTime);
                                    } else if (isScreen && isTopApp && System.currentTimeMillis() - startPingTime >= 5 * 60
                                            * 1000) {
                                        // 5分钟之内没有发过ping包也需要发
                                        mConnection.sendPacket(iq);
                                        startPingTime = System.currentTimeMillis();
                                        LogUtils.e("OnconIMCore", "PingThread.startPingTime5:" + startPingTime);
                                    } else if (!isScreen || !isTopApp) {// 屏幕没亮,5分钟发一次
                                        if (System.currentTimeMillis() - startPingTime >= 5 * 60 * 1000) {
                                            mConnection.sendPacket(iq);
                                            startPingTime = System.currentTimeMillis();
                                            LogUtils.e("OnconIMCore", "PingThread.startPingTime6:" + startPingTime);
                                        }
                                    }

                                    // 正常60秒检测一次
                                    try {
                                        Thread.sleep(1 * 60 * 1000);
                                    } catch (InterruptedException e) {
                                        LogUtils.e("OnconIMCore", "ping wakeup6");
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } else {
                            // A status of 2 is left to the connection attempt already under way,
                            // so reLogin is not called again.
                            if (2 != mConnectionStatus) {
                                if (isConflict()) {
                                    LogUtils.e("OnconIMCore", "PingThread.conflict");
                                    try {
                                        Thread.sleep(60 * 1000);
                                    } catch (InterruptedException e) {
                                        LogUtils.e("OnconIMCore", "ping wakeup8");
                                    } catch (Exception e) {
                                    }
                                    // 发现冲突就结束心跳线程
                                    return;
                                }
                                LogUtils.e("OnconIMCore", "PingThread.reLogin2");
                                reLogin();
                                try {
                                    Thread.sleep(timeDelay());
                                } catch (InterruptedException e) {
                                    LogUtils.e("OnconIMCore", "ping wakeup9");
                                } catch (Exception e) {
                                }
                            } else {
                                // 正在连接情况下,则轮询
                                // 每次保持一分钟查询,防止cpu的浪费
                                try {
                                    LogUtils.e("OnconIMCore", "*********** Thread.sleep(60 * 1000)");
                                    Thread.sleep(60 * 1000);
                                } catch (InterruptedException e) {
                                    LogUtils.e("OnconIMCore", "ping wakeup10");
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                    // The "last" flags are updated only after a round that did not throw; rounds
                    // that end in return or in an exception leave the previous values in place.
                    LogUtils.e("OnconIMCore", "赋值");
                    isLastMobileOn = isMobileOn;
                    isLastWifiOn = isWifiOn;
                    isLastScreenOn = isScreen;
                    isLastTopActivity = isTopApp;
                } catch (Exception e) {
                    LogUtils.e("OnconIMCore", e.getMessage());
                    continue;
                }
            }
        }
    }

    @Override
    public void reconnectingIn(int seconds) {
    }
}
