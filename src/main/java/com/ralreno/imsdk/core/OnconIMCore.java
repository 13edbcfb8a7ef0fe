package com.ralreno.imsdk.core;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralreno.imsdk.IMNotification;
import com.ralreno.imsdk.ImCore;
import com.ralreno.imsdk.api.SIXmppAccout;
import com.ralreno.imsdk.api.SIXmppConnectionListener;
import com.ralreno.imsdk.api.SIXmppGroupManagerListener;
import com.ralreno.imsdk.api.SIXmppIntercomManageListener;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppReceiveMessageListener;
import com.ralreno.imsdk.api.SIXmppRosterHeadUpdateListener;
import com.ralreno.imsdk.api.SIXmppSendMessageListener;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.api.SIXmppVideoConfInfo;
import com.ralreno.imsdk.api.SIXmppVideoConfListener;
import com.ralreno.imsdk.data.AccoutData;
import com.ralreno.imsdk.data.Constants;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.imsdk.data.RosterData;
import com.ralreno.imsdk.network.NetInterface;
import com.ralreno.imsdk.network.NetworkStatusCheck;
import com.ralreno.yiwen.bean.IMMessageWriteData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.utils.LogUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.NotFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.provider.DataFormProvider;
import org.jivesoftware.smackx.provider.MUCAdminProvider;
import org.jivesoftware.smackx.provider.MUCOwnerProvider;
import org.jivesoftware.smackx.provider.MUCUserProvider;

public class OnconIMCore implements ConnectionListener {
    private static final int POOL_CAPACITY = 10;
    public static final int RETRY_TIMES = 3;
    private static final String TAG = "OnconIMCore";

    private static OnconIMCore instance;
    private Context mContext = null;
    private String username = null;
    private String password = null;
    private String resource = null;
    private String proid = null;
    private String isglobal = null;
    private boolean auth = false;

    private int mLoginErrorCode;
    private int mConnectionErrorCode;

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private XMPPConnection mConnection = null;
    private ChatManager mChatManager = null;
    public NetInterface mNetInterface = null;
    private long lastRecvMsgTime;
    private long receivePingTime;
    private long startPingTime;
    private NetworkStatusCheck mNetworkStatusCheck = null;
    private PingThread pingThread = null;
    private Thread initGroupThread = null;
    private Thread initIntercomThread = null;
    private Thread initVideoConfThread = null;
    private int initGroupInfosFromServerTimes = 0;
    private int initIntercomInfosFromServerTimes = 0;
    private int initVideoConfInfosFromServerTimes = 0;

    private int mConnectionStatus = 1;
    private int connTimes = 0;



    /**
     * 监听消息接收
     */
    private PacketFilter mSendIQFilter;
    private PacketListener mSendIQListener;
    private PacketFilter mRecvIQFilter;
    private PacketListener mRecvIQListener;

    private PacketFilter mChatFilter;
    private PacketListener mChatListener;

    private PacketFilter mGroupChatFilter;
    private PacketListener mGroupChatListener;

    private PacketFilter mFrom900Filter;
    private PacketListener mFrom900Listener;

    private PacketFilter mFrom901Filter;
    private PacketListener mFrom901Listener;

    /**
     * 网络状态
     */
    private boolean isLastScreenOn = false;// 上次的屏幕状态
    private boolean isLastTopActivity = false;// 上次是否在最顶端activity
    private boolean isLastMobileOn = false;
    private boolean isLastWifiOn = false;

    /**
     * 对讲组信息
     */
    private ArrayList<SIXmppThreadInfo> intercomThreadInfos = new ArrayList<SIXmppThreadInfo>();

    /**
     * 视频会议信息
     */
    public ArrayList<SIXmppVideoConfInfo> videoConfInfos = new ArrayList<SIXmppVideoConfInfo>();


    private Presence mPresence = null;

    /**
     * 是否正在登录，网络状态变化时，防止多次登录
     */
    private boolean isLogining = false;

    /**
     * 监听
     */
    private ArrayList<SIXmppConnectionListener> mConnectionListeners = null;
    private ArrayList<SIXmppReceiveMessageListener> mReceiveMessageListeners = null;
    private ArrayList<SIXmppSendMessageListener> mSendMessageListeners = null;
    private ArrayList<SIXmppGroupManagerListener> mGroupManagerListeners = null;
    public ArrayList<SIXmppRosterHeadUpdateListener> mRosterHeadUpdateListeners;
    public ArrayList<SIXmppIntercomManageListener> mIntercomManageListeners;
    public ArrayList<SIXmppVideoConfListener> mVideoConfListeners;

    /**
     * 聊天对象列表
     */
    private HashMap<String, Chat> mChats = null;

    HashMap<String, SIXmppMessage> tempMessageHashMap = new HashMap<String, SIXmppMessage>();

    /**
     * 群组对象列表
     */
    HashMap<String, MultiUserChat> mGroupChats = null;


    public String getUsername() {
        return username;
    }

    public String getResource() {
        return resource;
    }

    public int getmConnectionErrorCode() {
        return mConnectionErrorCode;
    }

    public int getLoginErrorCode() {
        return mLoginErrorCode;
    }

    public void setmConnectionStatus(int mConnectionStatus) {
        this.mConnectionStatus = mConnectionStatus;
    }

    private OnconIMCore() {
        mNetInterface = new NetInterface();

        /*
         * 初始化监听列表
		 */
        mConnectionListeners = new ArrayList<SIXmppConnectionListener>();
        mReceiveMessageListeners = new ArrayList<SIXmppReceiveMessageListener>();
        mSendMessageListeners = new ArrayList<SIXmppSendMessageListener>();
        mGroupManagerListeners = new ArrayList<SIXmppGroupManagerListener>();

        mRosterHeadUpdateListeners=new ArrayList<SIXmppRosterHeadUpdateListener>();
        mIntercomManageListeners=new ArrayList<SIXmppIntercomManageListener>();
        mVideoConfListeners=new ArrayList<SIXmppVideoConfListener>();

        ProviderManager pm = ProviderManager.getInstance();
        //Ping协议扩展的使用
        pm.addIQProvider("ping", "urn:xmpp:ping", new PingIQProvider());

        //多用户群聊
        pm.addExtensionProvider("x", "jabber:x:data", new DataFormProvider());
        pm.addExtensionProvider("x",
                "http://jabber.org/protocol/muc#user", new MUCUserProvider());
        pm.addIQProvider("query", "http://jabber.org/protocol/muc#admin",
                new MUCAdminProvider());
        pm.addIQProvider("query", "http://jabber.org/protocol/muc#owner",
                new MUCOwnerProvider());

        LogUtils.e(TAG, "OnconIMCore 初始化");

        initThread();

        /**
         * 开启线程池
         */
        threadPool = Executors.newFixedThreadPool(POOL_CAPACITY);
        threadPool.execute(new Runnable() {

            @Override
            public void run() {
                IMDataDB.getInstance().clearSendingMsg();
            }
        });

    }

    private ExecutorService threadPool;

    public static synchronized OnconIMCore getInstance() {
        if (instance == null)
            instance = new OnconIMCore();
        return instance;
    }

    public XMPPConnection getmConnection() {
        return mConnection;
    }

    public void setmConnection(XMPPConnection mConnection) {
        this.mConnection = mConnection;
    }


    public String getProid() {
        return proid;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public void setContext(Context context) {
        this.mContext = context;
        Constants.LOG_TAG = mContext.getPackageName();
        Constants.PACKAGENAME = mContext.getPackageName();
        IMDataDB.FILE_TEMP_DIC = Environment.getExternalStorageDirectory() + "/" + Constants.PACKAGENAME + "/oncon/temp/";
        LogUtils.e("IMDATA", "数据库位置：" + IMDataDB.FILE_TEMP_DIC);
        mNetworkStatusCheck = new NetworkStatusCheck(mContext);

    }

    private void initConnection() {
        SmackConfiguration.setPacketReplyTimeout(15000);
        SmackConfiguration.setKeepAliveInterval(60000);

        ConnectionConfiguration connConfig = new ConnectionConfiguration(AccoutData.getInstance().im_server, 5222);
        connConfig.setReconnectionAllowed(true);
        connConfig.setDebuggerEnabled(true);
        connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        connConfig.setSASLAuthenticationEnabled(false);

        connConfig.setTruststorePath("/system/etc/security/cacerts.bks");
        connConfig.setTruststorePassword("changeit");
        connConfig.setTruststoreType("bks");
        connConfig.setRosterLoadedAtLogin(true);
        connConfig.setSendPresence(true);

        mConnection = new XMPPConnection(connConfig);

        //设置用户当前的状态
        mPresence = new Presence(Presence.Type.available);
        mPresence.setMode(Presence.Mode.available);//dnd(D) away(A)
    }

    private void initListener() {
		/*
         * 收到消息的监听
		 */
        mChatFilter = new AndFilter(new MessageTypeFilter(Message.Type.chat),
                new NotFilter(new FromMatchesFilter("900")));
        mChatListener = new PacketListener() {

            public void processPacket(Packet packet) {
                lastRecvMsgTime = System.currentTimeMillis();

                Log.d(Constants.LOG_TAG, "mChatListener.lastRecvMsgTime:" + lastRecvMsgTime);

                handleP2PMessage((Message) packet);
            }
        };

		/*
         * 收到群组会话的监听
		 */
        mGroupChatFilter = new AndFilter(new MessageTypeFilter(
                Message.Type.groupchat), new PacketFilter() {

            public boolean accept(Packet packet) {
                if (packet instanceof Message) {
                    Message message = (Message) packet;
                    if (message.getSubject() != null) {
                        return false;
                    }
                }
                return true;
            }
        });

        mGroupChatListener = new PacketListener() {

            public void processPacket(Packet packet) {
                lastRecvMsgTime = System.currentTimeMillis();
                LogUtils.e("OnconImCore", "mGroupChatListener.lastRecvMsgTime:" + lastRecvMsgTime);
                handleGroupMessage((Message) packet);
            }
        };

		/*
		 *	收到来自900的消息的监听
		 */
        mFrom900Filter = new AndFilter(new MessageTypeFilter(
                Message.Type.chat), new FromMatchesFilter("900"));
        mFrom900Listener = new PacketListener() {

            public void processPacket(Packet packet) {
                lastRecvMsgTime = System.currentTimeMillis();
                LogUtils.e("OnconImCore", "mFrom900Listener.lastRecvMsgTime:" + lastRecvMsgTime);
                handleManageMessage((Message) packet);
            }
        };

        /*
		 *	收到来自901的消息的监听
		 */
        mFrom901Filter = new AndFilter(new MessageTypeFilter(
                Message.Type.chat), new FromMatchesFilter("901"));
        mFrom901Listener = new PacketListener() {

            public void processPacket(Packet packet) {
                lastRecvMsgTime = System.currentTimeMillis();
                Log.d(Constants.LOG_TAG, "mFrom901Listener.lastRecvMsgTime:" + lastRecvMsgTime);
                handleManageMessage((Message) packet);
            }
        };

        /*
         * 收到IQ（RESULT）的监听
        */
        mSendIQFilter = new IQTypeFilter(IQ.Type.RESULT);

        mSendIQListener = new PacketListener() {

            public void processPacket(Packet packet) {
                receivePingTime = System.currentTimeMillis();
                Log.d(Constants.LOG_TAG, "mSendIQListener.receivePingTime:" + receivePingTime);

                final IQ i = (IQ) packet;
                handleIQ(i);
            }
        };
		/*
		 * IQ(GET)	收到Ping
		 */
        mRecvIQFilter = new IQTypeFilter(IQ.Type.GET);

        mRecvIQListener = new PacketListener() {

            public void processPacket(Packet packet) {
                receivePingTime = System.currentTimeMillis();
                Log.d(Constants.LOG_TAG, "mRecvIQListener.receivePingTime:" + receivePingTime);

                PingIQ aPIQ = (PingIQ) packet;
                handlePingIQ(aPIQ);
            }
        };
    }

    private void initThread() {
        pingThread = new PingThread();
    }

    public void login(String username, String password, String resource, boolean auth, String proid, String isglobal) {
        if (isLogining) {
            return;
        }

        isLogining = true;

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(resource)) {
            for (SIXmppConnectionListener mListener : mConnectionListeners) {
                mListener.loginStatusChanged(1);
            }
            isLogining = false;
            return;
        } else {
            if (!mNetworkStatusCheck.checkMobileNetStatus() && !mNetworkStatusCheck.checkWifiNetStatus()) {// 无网络时通知
                for (SIXmppConnectionListener mListener : mConnectionListeners) {
                    mListener.loginStatusChanged(1);
                }
                isLogining = false;
                return;
            }
        }

        try {

            Iterator<SIXmppConnectionListener> mIterator = mConnectionListeners.iterator();
            if (mConnection != null && mConnection.isConnected() && mConnection.isAuthenticated()) {
                while (mIterator.hasNext()) {
                    mIterator.next().loginStatusChanged(0);
                }
                connTimes = 0;
                return;
            } else {
                while (mIterator.hasNext()) {
                    mIterator.next().loginStatusChanged(2);
                }
            }

            this.username = username;
            this.password = password;
            this.resource = resource;
            this.proid = proid;
            this.auth = auth;
            this.isglobal = isglobal;

            IMDataDB.getInstance().init(mContext, username);

            initConnection();
            if (isglobal != null && "0".equals(isglobal)) {//非全局用户需要设置地市信息
                if (this.proid == null || "".equals(this.proid)) {
                    Toast.makeText(mContext, "未检测到您的地市信息，消息将无法正常接收，请退出重新登录", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    mConnection.setProflag(this.proid);//地市标记
                }
            } else {
                mConnection.setProflag("");
            }
            mConnection.connect();
            LogUtils.e("11111111111111", mConnection.getHost());
            LogUtils.e("11111111111111", mConnection.getPort() + "");
            if (mConnection != null && mConnection.isConnected()) {
                mConnection.addConnectionListener(this);
                //初始化监听
                initListener();
                mConnection.addPacketListener(mSendIQListener, mSendIQFilter);
                mConnection.addPacketListener(mRecvIQListener, mRecvIQFilter);
                mConnection.addPacketListener(mChatListener, mChatFilter);
                mConnection.addPacketListener(mGroupChatListener, mGroupChatFilter);
                mConnection.addPacketListener(mFrom900Listener, mFrom900Filter);
                mConnection.addPacketListener(mFrom901Listener, mFrom901Filter);

                if (mChats != null) {
                    mChats.clear();
                }
                if (mGroupChats != null) {
                    mGroupChats.clear();
                }
                mChatManager = mConnection.getChatManager();
                synGroups();//同步群组
                mConnection.login(OnconIMCore.this.username,
                        OnconIMCore.this.password,
                        OnconIMCore.this.resource);
                LogUtils.e(TAG, "login startHeartBeat");

                startHeartBeat(OnconIMCore.this.username,
                        OnconIMCore.this.password,
                        OnconIMCore.this.resource);
                mConnection.sendPacket(mPresence);

                for (SIXmppConnectionListener mListener : mConnectionListeners) {
                    mListener.loginStatusChanged(0);
                }
                connTimes = 0;
                return;
            } else {
                for (SIXmppConnectionListener mListener : mConnectionListeners) {
                    mListener.loginStatusChanged(1);
                }
                return;
            }
        } catch (Exception e) {
            if (e instanceof XMPPException) {
                try {
                    mConnectionErrorCode = ((XMPPException) e).getXMPPError().getCode();
                } catch (Exception ex) {

                }
            }
            for (SIXmppConnectionListener mListener : mConnectionListeners) {
                mListener.loginStatusChanged(1);
            }
        } finally {
            isLogining = false;
        }

    }

    public void startHeartBeat(String username, String password, String resource) {
        this.username = username;
        this.password = password;
        this.resource = resource;
        if (pingThread == null) {
            LogUtils.e(TAG, "startHeartBeat");
            initThread();
        }
        pingThread.setWillStop(false);
        try {
            LogUtils.e(TAG, "pingThread.start");
            pingThread.start();
        } catch (Exception e) {
        }
    }

    public void wakeupHeartBeat(String username, String password, String resource) {
        LogUtils.e(TAG, "wakeupHeartBeat startHeartBeat");
        startHeartBeat(username, password, resource);
        try {
            pingThread.interrupt();
        } catch (Exception e) {
        }
    }

    public void logout(final boolean isActive) {
        LogUtils.e(TAG, "logout登出");
        try {
            if (isActive) {
                if (pingThread != null) {
                    pingThread.setWillStop(true);
                    pingThread.interrupt();
                    pingThread = null;
                }
            }
            // 移除消息监听
            if (mConnection != null) {
                if (mSendIQListener != null) {
                    mConnection.removePacketListener(mSendIQListener);
                }
                if (mRecvIQListener != null) {
                    mConnection.removePacketListener(mRecvIQListener);
                }
                if (mChatListener != null) {
                    mConnection.removePacketListener(mChatListener);
                }
                if (mGroupChatListener != null) {
                    mConnection.removePacketListener(mGroupChatListener);
                }
                if (mFrom900Listener != null) {
                    mConnection.removePacketListener(mFrom900Listener);
                }
            }

            if (mConnection != null && mConnection.isConnected()) {
                final XMPPConnection connection = mConnection;
                synchronized (connection) {
                    if (mNetworkStatusCheck.checkMobileNetStatus()||mNetworkStatusCheck.checkWifiNetStatus()) {// 有网络时才断开连接
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    connection.disconnect();
                                } catch (Exception e) {
                                }
                                try {
                                    synchronized (connection) {
                                        connection.notifyAll();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }).start();
                        // 最多等待5秒让连接断开
                        try {
                            connection.wait(5000);
                        } catch (Exception e) {
                        }
                    }
                }
            }
            this.mConnection = null;
            if (mChats != null) {
                mChats.clear();
            }
            if (mGroupChats != null) {
                mGroupChats.clear();
            }
            if (isActive) {
                IMDataDB.getInstance().close();
            }
        } catch (Exception e) {
        }

    }

    public void reLogin(){
        connTimes++;
        LogUtils.e(TAG, "reLogin重连 connTimes:" + connTimes);
        logout(false);
        login(this.username, this.password, this.resource, this.auth, this.proid, this.isglobal);
    }

    public void clear() {
        username = null;
        password = null;
        mContext = null;
    }

    public void sendPresence(Presence.Mode pMode) {
        Presence tPresence = new Presence(Presence.Type.available);
        tPresence.setMode(pMode);
        XMPPConnection connection = this.mConnection;
        if (connection != null) {
            connection.sendPacket(tPresence);
        }
    }

    public void connectionClosed() {

        RosterData.getInstance().clearAllStatus();

        for (SIXmppConnectionListener mListener : mConnectionListeners) {
            mListener.loginStatusChanged(1);
        }
    }

    public void connectionClosedOnError(Exception paramException) {
        boolean xmppError = paramException instanceof XMPPException;

        if (xmppError && ((XMPPException) paramException).getXMPPError() != null) {
            mConnectionErrorCode = ((XMPPException) paramException).getXMPPError().getCode();
        }

        RosterData.getInstance().clearAllStatus();

        if (xmppError && ((XMPPException) paramException).getStreamError() != null
                && "conflict".equalsIgnoreCase(((XMPPException) paramException).getStreamError().getCode())) {

            setConflict(true);

        }
        for (SIXmppConnectionListener mListener : mConnectionListeners) {
            mListener.loginStatusChanged(1);
        }
        SIXmppAccout im_Accout = ImCore.getInstance().getAccout();
        if(TextUtils.isEmpty(im_Accout.getUsername())){
            ImCore.getInstance().setAccoutInfo();
        }
        IMNotification.getInstance();
        ImData.getInstance();
        IMMessageWriteData.getInstance();
        ImCore.getInstance().getConnection().wakeupHeartBeat(im_Accout);
    }

    public void reconnectionFailed(Exception paramException) {
        Log.e(Constants.LOG_TAG, OnconIMCore.class.getName()
                + ".reconnectionFailed():" + paramException.getMessage(),
                paramException);
        for (SIXmppConnectionListener mListener : mConnectionListeners) {
            mListener.loginStatusChanged(1);
        }
    }

    public void reconnectionSuccessful() {
        for (SIXmppConnectionListener mListener : mConnectionListeners) {
            mListener.loginStatusChanged(0);
        }
    }




    public ArrayList<SIXmppConnectionListener> getmConnectionListeners() {
        return mConnectionListeners;
    }

    public void addConnectionListener(SIXmppConnectionListener mConnectionListener) {
        mConnectionListeners.add(mConnectionListener);
    }

    public void removeConnectionListener(SIXmppConnectionListener mConnectionListener) {
        mConnectionListeners.remove(mConnectionListener);
    }

    public synchronized Chat createChat(String username) {
        if (mChats == null) {
            mChats = new HashMap<String, Chat>();
        }
        if (mChats.containsKey(username)) {
            return mChats.get(username);
        }
        if (mChatManager != null) {
            Chat mChat = mChatManager.createChat(username
                    + "@"+AccoutData.getInstance().p2pDomain, null);
            mChats.put(username, mChat);

            return mChat;
        }

        return null;
    }


    private void handlePingIQ(IQ aIQ) {
        PongIQ iq = new PongIQ();
        iq.setPacketID(aIQ.getPacketID());
        mConnection.sendPacket(iq);
    }



}
