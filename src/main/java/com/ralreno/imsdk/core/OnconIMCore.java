/*
 * Keeps one Smack XMPP session per process and turns its traffic into stored, listener-visible
 * messages. login builds a fresh connection whose packet listeners route one-to-one chat, group
 * chat, 900@ and 901@ notices and ping IQs to handlers. Those handlers skip ids already in
 * IMDataDB, store the rest, notify the listener lists and acknowledge on the shared pool. Outgoing
 * messages start as DRAFT rows: sendMessage parks each in tempMessageHashMap, uploads media on its
 * own thread and sends through Smack or HTTP, while server receipts and timed guards settle the
 * status. PingThread pings and calls reLogin with backoff. setContext must run before login.
 */
package com.ralreno.imsdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralreno.imsdk.IMNotification;
import com.ralreno.imsdk.ImCore;
import com.ralreno.imsdk.api.SIXmppAccout;
import com.ralreno.imsdk.api.SIXmppConnectionListener;
import com.ralreno.imsdk.api.SIXmppGroupInfo;
import com.ralreno.imsdk.api.SIXmppGroupJoinInfo;
import com.ralreno.imsdk.api.SIXmppGroupManagerListener;
import com.ralreno.imsdk.api.SIXmppHistoryManager;
import com.ralreno.imsdk.api.SIXmppIntercomManageListener;
import com.ralreno.imsdk.api.SIXmppMessage.ContentType;
import com.ralreno.imsdk.api.SIXmppMessage.Device;
import com.ralreno.imsdk.api.SIXmppMessage.OnSendFileFinishListener;
import com.ralreno.imsdk.api.SIXmppMessage.SendStatus;
import com.ralreno.imsdk.api.SIXmppMessage.SourceType;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppReadMessageListener;
import com.ralreno.imsdk.api.SIXmppReceiveMessageListener;
import com.ralreno.imsdk.api.SIXmppRosterHeadUpdateListener;
import com.ralreno.imsdk.api.SIXmppSendMessageListener;
import com.ralreno.imsdk.api.SIXmppThreadInfo.Type;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.api.SIXmppVideoConfInfo;
import com.ralreno.imsdk.api.SIXmppVideoConfListener;
import com.ralreno.imsdk.data.AccoutData;
import com.ralreno.imsdk.data.Constants;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.imsdk.data.RosterData;
import com.ralreno.imsdk.network.NetInterface;
import com.ralreno.imsdk.network.NetworkStatusCheck;
import com.ralreno.imsdk.util.network.StringUtils;
import com.ralreno.yiwen.bean.IMMessageWriteData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.utils.DeviceUtils;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.TaskUtil;
import com.ralreno.yiwen.utils.TimeUtils;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.NotFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.SubjectUpdatedListener;
import org.jivesoftware.smackx.provider.DataFormProvider;
import org.jivesoftware.smackx.provider.MUCAdminProvider;
import org.jivesoftware.smackx.provider.MUCOwnerProvider;
import org.jivesoftware.smackx.provider.MUCUserProvider;
import org.json.JSONObject;

/**
 * Registered as the Smack ConnectionListener of each new connection in login and detached in
 * logout, so connectionClosed, connectionClosedOnError and the reconnection callbacks come from
 * whichever connection is current.
 */
public class OnconIMCore implements ConnectionListener {
    /**
     * Number of worker threads shared by feedback sends, receipt handling, read receipts and the
     * startup cleanup task; tasks beyond ten wait in the pool's queue.
     */
    private static final int POOL_CAPACITY = 10;
    public static final int RETRY_TIMES = 3;
    private static final String TAG = "OnconIMCore";

    /**
     * Created lazily by getInstance; the private constructor registers global Smack providers and
     * opens the pool, so a single instance is expected.
     */
    private static OnconIMCore instance;
    /** 上下文 */
    private Context mContext = null;
    /** 用户名 */
    private String username = null;
    /** 密码 */
    private String password = null;
    /**
     * resource, proid, isglobal and auth are kept from the last login call so that reLogin can
     * repeat it with the same arguments.
     */
    private String resource = null;
    private String proid = null;
    private String isglobal = null;
    private boolean auth = false;

    private int mLoginErrorCode;
    /**
     * Set from the XMPPError code when login throws an XMPPException that carries one, or when the
     * connection closes on such an error; otherwise it keeps its last value.
     */
    private int mConnectionErrorCode;

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** XMPP链接 */
    private XMPPConnection mConnection = null;
    /**
     * Taken from the connection after connect in login; until then createChat returns null, and
     * sendMessageBySmack treats that as a send error.
     */
    private ChatManager mChatManager = null;
    // 网络请求接口类
    public NetInterface mNetInterface = null;
    // 上一次收到消息的时间
    private long lastRecvMsgTime;
    // Ping包返回时间
    private long receivePingTime;
    // Ping包请求时间
    private long startPingTime;
    // 网络状态检测类
    private NetworkStatusCheck mNetworkStatusCheck = null;
    /**
     * A Thread can be started only once, so startHeartBeat builds a new PingThread whenever this
     * one is missing or has terminated.
     */
    private PingThread pingThread = null;
    /**
     * Holds the latest group sync thread so that synGroups can interrupt it before starting
     * another.
     */
    private Thread initGroupThread = null;
    private Thread initIntercomThread = null;
    private Thread initVideoConfThread = null;
    private int initGroupInfosFromServerTimes = 0;
    //onFailed重新加载对讲群组的次数
    private int initIntercomInfosFromServerTimes = 0;
    //onFailed重新加载视频会议的次数
    private int initVideoConfInfosFromServerTimes = 0;

    /**
     * Starts at FAILED. sendMessageBySmack, sendGroupMessageBySmack, sendMessageError and
     * PingThread read it to decide whether to report SUCCESS or FAILED to the connection
     * listeners.
     */
    private int mConnectionStatus = SIXmppConnectionListener.FAILED;
    //登录失败尝试次数
    private int connTimes = 0;



    /**
     * 监听消息接收
     */
    private PacketFilter mSendIQFilter;
    /**
     * Each filter and listener pair is rebuilt by initListener on every successful connect and
     * detached again in logout; the null checks in logout cover a logout before the first connect.
     */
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
    /**
     * isLastScreenOn and isLastTopActivity hold the previous heartbeat round's readings;
     * PingThread compares them with the current ones to catch the moment the screen comes on or
     * the app comes to the front, and pings at once.
     */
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


    /**
     * Rebuilt with each connection in initConnection and sent right after a successful login, so
     * the server sees this resource as available.
     */
    private Presence mPresence = null;

    /**
     * 是否正在登录，网络状态变化时，防止多次登录
     */
    private boolean isLogining = false;

    /**
     * 监听
     */
    private ArrayList<SIXmppConnectionListener> mConnectionListeners = null;
    /** 消息接收监听器列表 */
    private ArrayList<SIXmppReceiveMessageListener> mReceiveMessageListeners = null;
    private ArrayList<SIXmppSendMessageListener> mSendMessageListeners = null;
    private ArrayList<SIXmppGroupManagerListener> mGroupManagerListeners = null;
    public ArrayList<SIXmppRosterHeadUpdateListener> mRosterHeadUpdateListeners;
    /** 窜讲管理监听器列表 */
    public ArrayList<SIXmppIntercomManageListener> mIntercomManageListeners;
    /** 视频会议消息监听器 */
    public ArrayList<SIXmppVideoConfListener> mVideoConfListeners;

    /**
     * 聊天对象列表
     */
    private HashMap<String, Chat> mChats = null;

    /**
     * Keyed by message id. A second message with the same id replaces the first, and both sends
     * then read the newer one. Synchronized, as the send threads put, get and remove at once.
     */
    Map<String, SIXmppMessage> tempMessageHashMap = Collections.synchronizedMap(new HashMap<String, SIXmppMessage>());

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

    /**
     * Nothing else in this class writes mConnectionStatus; the states reported to the connection
     * listeners are not written back to it.
     */
    public void setmConnectionStatus(int mConnectionStatus) {
        this.mConnectionStatus = mConnectionStatus;
    }

    /**
     * Runs once, from getInstance. It builds every listener list before any packet handler can
     * iterate them, registers the ping and multi-user chat providers, creates the PingThread
     * without starting it, and opens the fixed pool.
     */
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

        // Providers are global to Smack's ProviderManager; registering them before any connection
        // exists lets the parser turn ping IQs and MUC extensions into typed packets on every
        // later connection.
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
        // The first pooled task calls IMDataDB.clearSendingMsg on a pool thread, so the
        // constructor does not wait for the database.
        threadPool.execute(new Runnable() {

            @Override
            public void run() {
                IMDataDB.getInstance().clearSendingMsg();
            }
        });

    }

    /** 线程池 */
    private ExecutorService threadPool;

    /**
     * Synchronized, so two threads calling at the same time still receive the same instance.
     */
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

    /**
     * Must run before login: it creates mNetworkStatusCheck, which login, the send paths and
     * PingThread call without a null check. It also sets the global log tag and package name, and
     * derives the media temp folder from the external storage root and the package name.
     */
    public void setContext(Context context) {
        this.mContext = context;
        Constants.LOG_TAG = mContext.getPackageName();
        Constants.PACKAGENAME = mContext.getPackageName();
        IMDataDB.FILE_TEMP_DIC = Environment.getExternalStorageDirectory() + "/" + Constants.PACKAGENAME + "/oncon/temp/";
        LogUtils.e("IMDATA", "数据库位置：" + IMDataDB.FILE_TEMP_DIC);
        mNetworkStatusCheck = new NetworkStatusCheck(mContext);

    }

    /**
     * Builds a new, unconnected XMPPConnection for each login from AccoutData's server, port and
     * domain. The reply timeout (15 s) and keep-alive interval (60 s) are static Smack settings
     * that apply to every connection in the process. TLS is enabled with the system BKS trust
     * store and SASL is off. Smack's own reconnection is allowed, and that is what calls
     * reconnectionSuccessful and reconnectionFailed.
     */
    private void initConnection() {
        SmackConfiguration.setPacketReplyTimeout(15000);
        SmackConfiguration.setKeepAliveInterval(60000);

        ConnectionConfiguration connConfig = new ConnectionConfiguration(AccoutData.getInstance().im_server,
                AccoutData.getInstance().im_port, AccoutData.getInstance().p2pDomain);
        connConfig.setReconnectionAllowed(true);
        connConfig.setDebuggerEnabled(true);
        connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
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

    /**
     * Builds the filters and listeners that login attaches to a fresh connection. The chat filter
     * leaves out the 900@ and 901@ senders, so those reach only handleManageMessage. Every message
     * listener stamps lastRecvMsgTime, which PingThread uses to skip a ping when traffic arrived
     * within the last minute.
     */
    private void initListener() {
		/*
         * 收到消息的监听
		 */
        mChatFilter = new AndFilter(new MessageTypeFilter(Message.Type.chat),
                new NotFilter(new OrFilter(new FromMatchesFilter("900@"), new FromMatchesFilter("901@"))));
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

            // Group chat messages carrying a subject are refused here and stored nowhere; subject
            // changes reach the SubjectUpdatedListener that initMUC adds to each room.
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
                Message.Type.chat), new FromMatchesFilter("900@"));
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
                Message.Type.chat), new FromMatchesFilter("901@"));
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
                // Any IQ result counts as a reply here. PingThread only compares this time with
                // startPingTime, so a reply to some other IQ also clears a pending ping.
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
                // An incoming IQ GET also refreshes receivePingTime and is answered with a pong by
                // handlePingIQ, whatever its child element.
                receivePingTime = System.currentTimeMillis();
                Log.d(Constants.LOG_TAG, "mRecvIQListener.receivePingTime:" + receivePingTime);

                IQ aPIQ = (IQ) packet;
                handlePingIQ(aPIQ);
            }
        };
    }

    /**
     * Builds, but does not start, a new heartbeat thread; startHeartBeat starts it.
     */
    private void initThread() {
        pingThread = new PingThread();
    }

    /**
     * Connects and authenticates, reporting to the connection listeners. Empty credentials, no
     * network, a failed connect or any exception give FAILED. An already authenticated connection
     * gives SUCCESS at once; otherwise listeners hear CONNECTTING, then SUCCESS after login. A
     * call made while isLogining is set returns with no report, and every later exit path clears
     * the flag again.
     */
    public void login(String username, String password, String resource, boolean auth, String proid, String isglobal) {
        if (isLogining) {
            return;
        }

        isLogining = true;

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(resource)) {
            for (SIXmppConnectionListener mListener : mConnectionListeners) {
                mListener.loginStatusChanged(SIXmppConnectionListener.FAILED);
            }
            isLogining = false;
            return;
        } else {
            if (!mNetworkStatusCheck.checkMobileNetStatus() && !mNetworkStatusCheck.checkWifiNetStatus()) {// 无网络时通知
                for (SIXmppConnectionListener mListener : mConnectionListeners) {
                    mListener.loginStatusChanged(SIXmppConnectionListener.FAILED);
                }
                isLogining = false;
                return;
            }
        }

        try {

            Iterator<SIXmppConnectionListener> mIterator = mConnectionListeners.iterator();
            // When the connection is already authenticated the new arguments are not stored;
            // listeners only hear SUCCESS and the retry counter resets.
            if (mConnection != null && mConnection.isConnected() && mConnection.isAuthenticated()) {
                while (mIterator.hasNext()) {
                    mIterator.next().loginStatusChanged(SIXmppConnectionListener.SUCCESS);
                }
                connTimes = 0;
                return;
            } else {
                while (mIterator.hasNext()) {
                    mIterator.next().loginStatusChanged(SIXmppConnectionListener.CONNECTTING);
                }
            }

            // Stored before connecting so that a later reLogin, started by PingThread, repeats the
            // same credentials and region settings.
            this.username = username;
            this.password = password;
            this.resource = resource;
            this.proid = proid;
            this.auth = auth;
            this.isglobal = isglobal;

            // Opens the per-user message database before any listener is attached, since every
            // handler reads and writes it.
            IMDataDB.getInstance().init(mContext, username);

            initConnection();
            // isglobal "0" needs a proid to send as the connection's region flag. Without one, a
            // toast is shown and the method returns before connecting, with no listener notified;
            // finally still clears isLogining. Any other isglobal value sends an empty flag.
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
                // Listeners are attached between connect and login, so packets delivered right
                // after authentication already reach the handlers.
                mConnection.addConnectionListener(this);
                //初始化监听
                initListener();
                mConnection.addPacketListener(mSendIQListener, mSendIQFilter);
                mConnection.addPacketListener(mRecvIQListener, mRecvIQFilter);
                mConnection.addPacketListener(mChatListener, mChatFilter);
                mConnection.addPacketListener(mGroupChatListener, mGroupChatFilter);
                mConnection.addPacketListener(mFrom900Listener, mFrom900Filter);
                mConnection.addPacketListener(mFrom901Listener, mFrom901Filter);

                // Chat and MUC objects belong to the old connection, so both caches are emptied
                // before the new chat manager is taken.
                if (mChats != null) {
                    mChats.clear();
                }
                if (mGroupChats != null) {
                    mGroupChats.clear();
                }
                mChatManager = mConnection.getChatManager();
                // Starts the group sync on its own thread; login does not wait for it.
                synGroups();//同步群组
                mConnection.login(OnconIMCore.this.username,
                        OnconIMCore.this.password,
                        OnconIMCore.this.resource);
                LogUtils.e(TAG, "login startHeartBeat");

                // The heartbeat starts only after a successful login; startHeartBeat tolerates a
                // thread that is already running.
                startHeartBeat(OnconIMCore.this.username,
                        OnconIMCore.this.password,
                        OnconIMCore.this.resource);
                mConnection.sendPacket(mPresence);

                for (SIXmppConnectionListener mListener : mConnectionListeners) {
                    mListener.loginStatusChanged(SIXmppConnectionListener.SUCCESS);
                }
                connTimes = 0;
                return;
            } else {
                for (SIXmppConnectionListener mListener : mConnectionListeners) {
                    mListener.loginStatusChanged(SIXmppConnectionListener.FAILED);
                }
                return;
            }
        } catch (Exception e) {
            // getXMPPError can be null for connection-level failures; the inner catch then leaves
            // mConnectionErrorCode unchanged.
            if (e instanceof XMPPException) {
                try {
                    mConnectionErrorCode = ((XMPPException) e).getXMPPError().getCode();
                } catch (Exception ex) {

                }
            }
            // Any exception, including a failed authentication after the packet listeners were
            // attached, ends in FAILED; those listeners stay on the connection until logout
            // removes them.
            for (SIXmppConnectionListener mListener : mConnectionListeners) {
                mListener.loginStatusChanged(SIXmppConnectionListener.FAILED);
            }
        } finally {
            isLogining = false;
        }

    }

    /**
     * Stores the credentials, replaces the PingThread if it is missing or finished, clears its
     * stop flag and starts it. Calling start on a thread that is already running throws
     * IllegalThreadStateException, which the empty catch absorbs, so repeated calls leave a single
     * running loop.
     */
    public void startHeartBeat(String username, String password, String resource) {
        this.username = username;
        this.password = password;
        this.resource = resource;
        if (pingThread == null || pingThread.getState() == Thread.State.TERMINATED) {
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

    /**
     * Starts the heartbeat if needed and then interrupts it. This cuts short whichever sleep the
     * loop is in, so the connection state is checked now instead of after up to ten minutes.
     */
    public void wakeupHeartBeat(String username, String password, String resource) {
        LogUtils.e(TAG, "wakeupHeartBeat startHeartBeat");
        startHeartBeat(username, password, resource);
        try {
            pingThread.interrupt();
        } catch (Exception e) {
        }
    }

    /**
     * Tears down the current session. isActive true is a user logout: the heartbeat is stopped and
     * dropped, and the database is closed. isActive false, used by reLogin, keeps both. In either
     * case every packet listener and this ConnectionListener are detached, the connection is
     * disconnected when a network is present, and the field and the caches are cleared. Any
     * exception is swallowed.
     */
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
                if (mFrom901Listener != null) {
                    mConnection.removePacketListener(mFrom901Listener);
                }
                mConnection.removeConnectionListener(this);
            }

            if (mConnection != null && mConnection.isConnected()) {
                // The calling thread holds the connection's monitor from before the disconnect
                // thread starts until wait releases it. The thread's notifyAll therefore cannot
                // run before wait has begun, and the wakeup is never lost. wait(5000) caps the
                // delay at five seconds when disconnect hangs.
                final XMPPConnection connection = mConnection;
                synchronized (connection) {
                    // Without a network the connection object is dropped without a disconnect
                    // call.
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
            // Cleared even when disconnect timed out, so later sends see no connection and fail at
            // once.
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

    /**
     * Counts attempts for timeDelay; login resets connTimes to 0 on success, so the backoff grows
     * only across consecutive failures. It reconnects with the arguments kept from the last login.
     */
    public void reLogin(){
        connTimes++;
        LogUtils.e(TAG, "reLogin重连 connTimes:" + connTimes);
        logout(false);
        login(this.username, this.password, this.resource, this.auth, this.proid, this.isglobal);
    }

    /**
     * Leaves the connection, the resource and the heartbeat untouched; only username, password and
     * context are dropped.
     */
    public void clear() {
        username = null;
        password = null;
        mContext = null;
    }

    /**
     * Sends a fresh available presence with the given mode. Reading the field into a local makes
     * the null check and the send use the same connection, even if logout clears the field in
     * between.
     */
    public void sendPresence(Presence.Mode pMode) {
        Presence tPresence = new Presence(Presence.Type.available);
        tPresence.setMode(pMode);
        XMPPConnection connection = this.mConnection;
        if (connection != null) {
            connection.sendPacket(tPresence);
        }
    }

    /**
     * Smack calls this after a normal disconnect: every roster status is cleared and listeners
     * hear FAILED. No reconnect is attempted here.
     */
    public void connectionClosed() {

        RosterData.getInstance().clearAllStatus();

        for (SIXmppConnectionListener mListener : mConnectionListeners) {
            mListener.loginStatusChanged(SIXmppConnectionListener.FAILED);
        }
    }

    /**
     * Smack calls this when the stream dies with an error. A stream error with code conflict is
     * saved as a persisted flag; while it is set, PingThread ends itself instead of calling
     * reLogin. Then listeners hear FAILED, the account info is refilled if its username is empty,
     * the singletons are created through getInstance, and the heartbeat is woken through ImCore's
     * connection so a reconnect is tried.
     */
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
            mListener.loginStatusChanged(SIXmppConnectionListener.FAILED);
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

    /**
     * Called by Smack's automatic reconnection, which initConnection enables.
     */
    public void reconnectionFailed(Exception paramException) {
        Log.e(Constants.LOG_TAG, OnconIMCore.class.getName()
                + ".reconnectionFailed():" + paramException.getMessage(),
                paramException);
        for (SIXmppConnectionListener mListener : mConnectionListeners) {
            mListener.loginStatusChanged(SIXmppConnectionListener.FAILED);
        }
    }

    public void reconnectionSuccessful() {
        for (SIXmppConnectionListener mListener : mConnectionListeners) {
            mListener.loginStatusChanged(SIXmppConnectionListener.SUCCESS);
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

    /**
     * Synchronized because send threads may ask for the same peer at once; the check and the put
     * happen together, so one Chat exists per peer. The peer JID is the bare username plus the p2p
     * domain, so 1001 becomes 1001@ followed by p2pDomain. Returns null until login has set
     * mChatManager. login and logout empty the cache, so Chat objects from an old connection are
     * not reused.
     */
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


    /**
     * Answers with a PongIQ carrying the request's packet id, which lets the server pair the
     * answer with its request.
     */
    private void handlePingIQ(IQ aIQ) {
        PongIQ iq = new PongIQ();
        iq.setPacketID(aIQ.getPacketID());
        mConnection.sendPacket(iq);
    }





	// 处理p2p消息
	private void handleP2PMessage(Message message) {
		// preFrom is the local part of the sender JID, so 1001@host/phone gives 1001. The body is
		// compared with four fixed control markers. The server's send acknowledgement goes to
		// sendSuccess, the peer's delivery receipt to arrivedSuccess and the read receipt to
		// readed; the feedback echo is dropped. Any other body is a chat message.
		String preFrom = message.getFrom().split("@")[0];
		String smgString = OnconIMMessage.getMsgBody(message);
		if(smgString.trim().equals("server_feedback_msg@@@ralreno-oncon@@@v1.0")) // 服务器发送
		{
			sendSuccess(preFrom,message);// 客户端消息发送成功，修改本地数据库
		}else if(smgString.trim().equals("server_feedback_client_msg@@@ralreno-oncon@@@v1.0")) //客户端消息已到达
		{
			arrivedSuccess(preFrom,message);// 消息已到达，修改本地数据库
		}
		else if (smgString.trim().equals("server_feedback_client_msg@@@ralreno-oncon@@@v1.0|||subtype=1")) // 已读
		{
			readed(preFrom,message);
		}else if(smgString.trim().equals("m1_feedback_msg@@@ralreno-oncon@@@v1.0|||subtype=1"))
		{
			return;
		}
		else {// 接收消息
			SIXmppMessage sixm = OnconIMMessage
					.createSIXmppMessageBySmackMessage(message,
							SIXmppMessage.SourceType.RECEIVE_MESSAGE);
			boolean flag = true ;
			// A message whose sender is this user is a copy of one sent from another client of the
			// same account. It is stored as sent and keyed by the recipient, and no arrival
			// feedback is sent for it.
			if (sixm.getFrom().equals(this.username)) {
				sixm.setSourceType(SIXmppMessage.SourceType.SEND_MESSAGE);
				sixm.setStatus(SIXmppMessage.SendStatus.STATUS_SENT);
				preFrom =  message.getTo().split("@")[0];
				flag = false;
			}
			// An id already present in that thread means the message was handled before, so it is
			// dropped without feedback.
			SIXmppMessage checkmsg = IMDataDB.getInstance()
					.queryMessageOfThreadById(preFrom,
							sixm.getId());
			if(checkmsg != null)
			{
				return;
			}
			handleMessage(message, sixm, false,flag);
		}
	}
	
	
	// 群组消息
	private void handleGroupMessage(Message message) {
		// from is the room's local part, which is also the group's thread key. A message that
		// cannot be converted is acknowledged and dropped.
		String from = message.getFrom().split("@")[0];
		if (message.getType() == Message.Type.groupchat) {
			SIXmppMessage m = OnconIMMessage.createSIXmppMessageBySmackMessage(
					message, SIXmppMessage.SourceType.RECEIVE_MESSAGE,true);
			if(m == null)
			{
				sendFeedbackMessage(message);
				return;
			}
			String clientMsgFeedback = "client_type=Android&msg_id="+m.getId()+"&group_id="+from+"sender=&membercount=&logtime="+sdf.format(new Date());
			
			// The room echoes this user's own messages. If the row exists, the echo is taken as
			// delivery: the server send time replaces the local one and arrivedSuccess marks the
			// row ARRIVED. If not, the message came from another client or from server history and
			// is stored as sent with STATUS_NULL. Either way a read receipt is sent for it.
			if (m.getFrom().equals(this.username)) {
				
				SIXmppMessage checkmsg = IMDataDB.getInstance()
						.queryMessageOfThreadById(from,
								m.getId());
				// 本地已有该消息
				if(checkmsg != null) {
					long messageSendTime = OnconIMMessage.getMessageSendTime(message);
					if(messageSendTime!=0)
				    {
						m.setTime(TimeUtils.getStringByTime(messageSendTime));
				    	IMDataDB.getInstance().updateMessageSendTime(from, message.getPacketID(), m.getTime());
				    }
					
					arrivedSuccess(from, message);
				}else{
					// 其他终端或者历史从服务器过来的消息
					LogUtils.e("OnconImCore", "处理其他终端或历史消息");
					m.setSourceType(SIXmppMessage.SourceType.SEND_MESSAGE);
					m.setStatus(SIXmppMessage.SendStatus.STATUS_NULL);
					handleMessage(message, m, true,false);
				}
				// 已读
				sendReadMessage(from, m.getId(), true);
			} 
			// Own messages continue here too; once their row exists, the duplicate check below
			// ends them without a second store.
			String smgString = OnconIMMessage.getMsgBody(message);
			if(smgString.trim().equals("server_feedback_msg@@@ralreno-oncon@@@v1.0"))
			{
				return;
			}else if(smgString.trim().equals("server_feedback_client_msg@@@ralreno-oncon@@@v1.0"))
			{
				return;
			}
			else
			{
				SIXmppMessage checkmsg = IMDataDB.getInstance()
						.queryMessageOfThreadById(from,
								m.getId());
				if(checkmsg != null)
				{
					return;
				}
				
				handleMessage(message, m, true, true);
			}
		}

	}
	
	
	/**
	 * Picks the thread key and type, then dispatches on content type. A one-to-one message sent by
	 * this user from another client is keyed by the recipient; other one-to-one messages by the
	 * sender; groups by the room. needArrivalFeedback is passed on as handleReceivedMessage's
	 * isResponse, so it decides whether the sender gets a feedback message.
	 */
	private void handleMessage(Message message, SIXmppMessage m,
			final boolean isGroup,final boolean needArrivalFeedback)

	{
		LogUtils.e("OnconIMCore", "message:" + message.getBody());
		String tempfrom ,tempsto;
		tempfrom  = message.getFrom().split("@")[0];
		tempsto = message.getTo().split("@")[0];
		final SIXmppThreadInfo.Type threadType;
		// 当消息是自己发而收到的消息时，用接收方标识消息列表
		if (!isGroup && tempfrom.equals(this.username))
		{
			tempfrom = tempsto;
		}
		final String onconid = tempfrom ;
		String falgstring = "1";
		if (isGroup) {
			threadType = SIXmppThreadInfo.Type.GROUP;
		} else {
			threadType = SIXmppThreadInfo.Type.P2P;
		}
		switch (m.getContentType()) {
		case TYPE_TEXT:
		case TYPE_DYN_EXP:
		case TYPE_PUBLICACCOUNT_NAMECARD:
		case TYPE_IMAGE_TEXT:
		case TYPE_HTML_TEXT:
		case TYPE_HTML_TEXT_2:	
		case TYPE_NEWS:
		case TYPE_MUSIC:
		case TYPE_LOC:
		case TYPE_FRIENDCIRCLE_NOTI:
			case TYPE_HTML_TEXT_GENERAL://多图文
			case TYPE_LINK_MSG://图链文
		case TYPE_FILE:
		
			// onconArrived "0" gives new-message flag "1", and any other value gives "0"; each
			// content type below repeats the same rule.
			falgstring = "0".equals(m.getOnconArrived()) ? "1" : "0";
			m.setNewMsgFlag(falgstring);
			//更方便的查找图片
			m.setImagePath(IMDataDB.FILE_TEMP_DIC + m.getImageFileId());
			// 将接收到的消息写入消息列表数据库
			handleReceivedMessage(onconid, onconid, m, message, true,
					threadType,needArrivalFeedback);
			break;
		case TYPE_SHAKE:
			m.setNewMsgFlag("0".equals(m.getOnconArrived()) ? "1" : "0");
			// The display name falls back to the thread key when the message has no nickname.
			handleReceivedMessage(onconid, TextUtils.isEmpty(m.getNickname())?onconid:m.getNickname(), m, message, true,threadType,needArrivalFeedback);
			break;
		case TYPE_APP_MSG:
			handleReceivedMessage(onconid, TextUtils.isEmpty(m.getNickname())?onconid:m.getNickname(), m, message, true,threadType,needArrivalFeedback);
			break;
		// App notifications reach the listeners and get feedback, but are not written to the
		// database because isOperateDB is false.
		case TYPE_APP_NOTI:
			handleReceivedMessage(onconid, TextUtils.isEmpty(m.getNickname())?onconid:m.getNickname(), m, message, false,threadType,needArrivalFeedback);
			break;
		// Subtypes 1, 2, 6 and 7 take the common path at the end. Subtypes 3, 4 and 5 first
		// download a thumbnail, audio, or a thumbnail then a video, and store from the download
		// callback. Subtypes 8 to 12 and 111 store at once, and 51 also updates the group thread's
		// state. Any other subtype is dropped without feedback.
		case TYPE_YINWEN_MSG: {
			HashMap<String, String> smgmap = OnconIMMessage.parseExtMsg(message.getBody().trim());
			String szFalg = smgmap.get("subtype");
			// 子类型 1、2、6、7 直接按文本处理
			if (!"1".equals(szFalg) && !"2".equals(szFalg) &&
					!"6".equals(szFalg) && !"7".equals(szFalg))
			{
				if ("3".equals(szFalg)) {
					// The download's success flag is not read; the message is stored from the
					// callback whether or not the file arrived.
					m.downloadFile(mContext,
							SIXmppMessage.DownloadType.TYPE_THUMBNAIL,
							new SIXmppMessage.OnDownloadFileFinishListener() {
								@Override
								public void onDownloadFinish(SIXmppMessage sm,
										boolean success) {
									String flagstring = "0".equals(sm
											.getOnconArrived()) ? "1" : "0";
									sm.setNewMsgFlag(flagstring);
									handleReceivedMessage(onconid, onconid, sm,
											message, true, threadType,needArrivalFeedback);
								}
							});
				} else if ("4".equals(szFalg)) {
					m.downloadFile(mContext, SIXmppMessage.DownloadType.TYPE_AUDIO,
							new SIXmppMessage.OnDownloadFileFinishListener() {
								@Override
								public void onDownloadFinish(SIXmppMessage sm,
										boolean success) {
									String flagstring = "0".equals(sm
											.getOnconArrived()) ? "1" : "0";
									sm.setNewMsgFlag(flagstring);
									handleReceivedMessage(onconid, onconid, sm,
											message, true, threadType,needArrivalFeedback);
								}
							});

				}  else if ("5".equals(szFalg)) {
					m.downloadFile(mContext,
							SIXmppMessage.DownloadType.TYPE_THUMBNAIL,
							new SIXmppMessage.OnDownloadFileFinishListener() {
								@Override
								public void onDownloadFinish(SIXmppMessage sm,
										boolean success) {
									sm.downloadFile(mContext,
											SIXmppMessage.DownloadType.TYPE_VIDEO,
											new SIXmppMessage.OnDownloadFileFinishListener() {
												@Override
												public void onDownloadFinish(
														SIXmppMessage sm,
														boolean success) {
													String flagstring = "0"
															.equals(sm
																	.getOnconArrived()) ? "1"
															: "0";
													sm.setNewMsgFlag(flagstring);
													handleReceivedMessage(
															onconid, onconid,
															sm, message, true,
															threadType,needArrivalFeedback);
												}
											});
								}
							});

				}else if("8".equals(szFalg))
				{
					m.setNewMsgFlag("0".equals(m.getOnconArrived()) ? "1" : "0");
					//更方便的查找图片
					m.setImagePath(IMDataDB.FILE_TEMP_DIC + m.getImageFileId());
					handleReceivedMessage(onconid, onconid, m, message, true,threadType,needArrivalFeedback);
				}
				else if("9".equals(szFalg))
				{
					m.setNewMsgFlag("0".equals(m.getOnconArrived()) ? "1" : "0");
					handleReceivedMessage(onconid, TextUtils.isEmpty(m.getNickname())?onconid:m.getNickname(), m, message, true,threadType,needArrivalFeedback);
				}
				else if("10".equals(szFalg))
				{
					m.setNewMsgFlag("0".equals(m.getOnconArrived()) ? "1" : "0");
					handleReceivedMessage(onconid, TextUtils.isEmpty(m.getNickname())?onconid:m.getNickname(), m, message, true,threadType,needArrivalFeedback);
				}
				else if("11".equals(szFalg))
				{
					m.setNewMsgFlag("0".equals(m.getOnconArrived()) ? "1" : "0");
					handleReceivedMessage(onconid, TextUtils.isEmpty(m.getNickname())?onconid:m.getNickname(), m, message, true,threadType,needArrivalFeedback);
				}
				else if("12".equals(szFalg))
				{
					m.setNewMsgFlag("0".equals(m.getOnconArrived()) ? "1" : "0");
					handleReceivedMessage(onconid, TextUtils.isEmpty(m.getNickname())?onconid:m.getNickname(), m, message, true,threadType,needArrivalFeedback);
				}
				else if ("111".equals(szFalg))
				{
					m.setNewMsgFlag("0".equals(m.getOnconArrived()) ? "1" : "0");
					handleReceivedMessage(onconid, TextUtils.isEmpty(m.getNickname())?onconid:m.getNickname(), m, message, true,threadType,needArrivalFeedback);
				
				}
				else if("51".equals(smgmap.get("subtype")))
				{
					updateDBAndHandleRecived(onconid, m.getFrom(), m, message, true, SIXmppThreadInfo.Type.GROUP, true, smgmap,true);
				}
				return;
			}

			String flagDisplay = "0".equals(m.getOnconArrived()) ? "1" : "0";
			m.setNewMsgFlag(flagDisplay);
			handleReceivedMessage(onconid, TextUtils.isEmpty(m.getNickname())?onconid:m.getNickname(), m, message, true,threadType,needArrivalFeedback);
			break;
		}
		// Only subtypes 52 and 53, and 54 with operatetype 1, are stored; any other subtype ends
		// here without feedback.
		case TYPE_YINWEN_EXPERT: {
			HashMap<String, String> smgmap = OnconIMMessage.parseExtMsg(message.getBody().trim());
			String szFalg = smgmap.get("subtype");
			if ("52".equals(szFalg)) {
				updateDBAndHandleRecived(onconid, m.getFrom(), m, message, true, SIXmppThreadInfo.Type.GROUP, true, smgmap,true);
			} else if ("53".equals(szFalg)) {
				updateDBAndHandleRecived(onconid, m.getFrom(), m, message, true, SIXmppThreadInfo.Type.GROUP, true, smgmap,true);
			} else if ("54".equals(szFalg) && "1".equals(smgmap.get("operatetype"))) {
				updateDBAndHandleRecived(onconid, m.getFrom(), m, message, true, SIXmppThreadInfo.Type.GROUP, true, smgmap,true);
			}
			break;
		}
		// Every message of this type is stored and also updates the group thread from its state
		// and bizid fields.
		case TYPE_YINWEN_SHORT: {
			HashMap<String, String> smgmap = OnconIMMessage.parseExtMsg(message.getBody().trim());
			updateDBAndHandleRecived(onconid, m.getFrom(), m, message, true, SIXmppThreadInfo.Type.GROUP, true, smgmap,true);
			break;
		}
		// Notices are reported with the GROUP type but are not written to the database.
		case TYPE_YIWEN_AFFICHE:
			handleReceivedMessage(onconid, TextUtils.isEmpty(m.getNickname())?onconid:m.getNickname(), m, message, false,SIXmppThreadInfo.Type.GROUP,needArrivalFeedback);
			break;
		case TYPE_YIWEN_DUTYROOM: {
			HashMap<String, String> smgmap = OnconIMMessage.parseExtMsg(message.getBody().trim());
			updateDBAndHandleRecived(onconid, m.getFrom(), m, message, true, SIXmppThreadInfo.Type.GROUP, true, smgmap,true);
			break;
		}
		// Media messages are stored only inside the download callback, so listeners see them after
		// the fetch has finished.
		case TYPE_AUDIO:
			m.downloadFile(mContext, SIXmppMessage.DownloadType.TYPE_AUDIO,
					new SIXmppMessage.OnDownloadFileFinishListener() {
						@Override
						public void onDownloadFinish(SIXmppMessage sm,
								boolean success) {
							String flagstring = "0".equals(sm
									.getOnconArrived()) ? "1" : "0";
							sm.setNewMsgFlag(flagstring);
							handleReceivedMessage(onconid, onconid, sm,
									message, true, threadType,needArrivalFeedback);
						}
					});
			break;
		// 视频消息
		case TYPE_VIDEO:
			// 先下载缩略图
			m.downloadFile(mContext,
					SIXmppMessage.DownloadType.TYPE_THUMBNAIL,
					new SIXmppMessage.OnDownloadFileFinishListener() {
						@Override
						public void onDownloadFinish(SIXmppMessage sm,
								boolean success) {// 下载视频
							sm.downloadFile(mContext,
									SIXmppMessage.DownloadType.TYPE_VIDEO,
									new SIXmppMessage.OnDownloadFileFinishListener() {
										@Override
										public void onDownloadFinish(
												SIXmppMessage sm,
												boolean success) {
											String flagstring = "0"
													.equals(sm
															.getOnconArrived()) ? "1"
													: "0";
											sm.setNewMsgFlag(flagstring);
											handleReceivedMessage(
													onconid, onconid,
													sm, message, true,
													threadType,needArrivalFeedback);
										}
									});
						}
					});
			break;
		// 图片消息
		case TYPE_IMAGE: {
			m.downloadFile(mContext,
					SIXmppMessage.DownloadType.TYPE_THUMBNAIL,
					new SIXmppMessage.OnDownloadFileFinishListener() {
						@Override
						public void onDownloadFinish(SIXmppMessage sm,
								boolean success) {
							sm.setNewMsgFlag("0".equals(sm
									.getOnconArrived()) ? "1" : "0");
							handleReceivedMessage(onconid, onconid, sm,
									message, true, threadType,needArrivalFeedback);
						}
					});
			break;
		}
		case TYPE_SNAP_PIC: {
			m.downloadFile(mContext,
					SIXmppMessage.DownloadType.TYPE_IMAGE,
					new SIXmppMessage.OnDownloadFileFinishListener() {
						@Override
						public void onDownloadFinish(SIXmppMessage sm,
								boolean success) {
							sm.setNewMsgFlag("0".equals(sm
									.getOnconArrived()) ? "1" : "0");
							handleReceivedMessage(onconid, onconid, sm,
									message, true, threadType,needArrivalFeedback);
						}
					});
			break;
		}
		case TYPE_TALK_PIC:
			// 先下载缩略图
			m.downloadFile(mContext,
					SIXmppMessage.DownloadType.TYPE_THUMBNAIL,
					new SIXmppMessage.OnDownloadFileFinishListener() {
						@Override
						public void onDownloadFinish(SIXmppMessage sm,
								boolean success) {// 下载语音
							sm.downloadFile(mContext,
									SIXmppMessage.DownloadType.TYPE_AUDIO,
									new SIXmppMessage.OnDownloadFileFinishListener() {
										@Override
										public void onDownloadFinish(
												SIXmppMessage sm,
												boolean success) {
											String flagstring = "0"
													.equals(sm
															.getOnconArrived()) ? "1"
													: "0";
											sm.setNewMsgFlag(flagstring);
											handleReceivedMessage(
													onconid, onconid,
													sm, message, true,
													threadType,needArrivalFeedback);
										}
									});
						}
					});
			break;
		// A system message that is not a type=42 text from another user ends here, with neither a
		// store nor feedback.
		case TYPE_SYSTEM:
			// 只处理其他人发来的 type=42 系统消息
			if(m.getTextContent().contains("type=42") && !m.getFrom().equals(this.username))
			{
				handleReceivedMessage(onconid, onconid, m, message, true,
						threadType,needArrivalFeedback);
			}
			break;
		case TYPE_YIWEN_CIRCLE: {
			HashMap<String, String> smgmap = OnconIMMessage.parseExtMsg(message.getBody().trim());
			updateDBAndHandleRecived(onconid, m.getFrom(), m, message, true, SIXmppThreadInfo.Type.GROUP, true, smgmap,true);
		}
		// 继续执行 default，发送反馈

		default:
			// Content types not listed above are only acknowledged, never stored.
			sendFeedbackMessage(message);
			break;
		}

	}

	/**
	 * Updates the group record and the thread state from a message's fields, then stores the
	 * message under onconid with feedback when ishandl is true. The group info update needs all
	 * three of chiefexpert, bizid and qno. The thread state is forced to "1" when a subtype 51
	 * message reports state 4 and names a chiefexpert; otherwise it is copied from the state
	 * field, which may be null.
	 */
	private void updateDBAndHandleRecived(final String onconid, String tempfrom,SIXmppMessage m,Message message, final boolean isGroup,
			final SIXmppThreadInfo.Type threadType,final boolean needArrivalFeedback,HashMap<String, String> smgmap,boolean ishandl) {
		if(m.getYiwenMap().containsKey("chiefexpert")&&m.getYiwenMap().containsKey("bizid")&&m.getYiwenMap().containsKey("qno"))
		{
			IMDataDB.getInstance().updateGroupInfo(onconid, m.getYiwenMap().get("chiefexpert"),m.getYiwenMap().get("qno"), m.getYiwenMap().get("bizid"));
		}
		if("51".equals(smgmap.get("subtype"))&&"4".equals(smgmap.get("state"))&&m.getYiwenMap().containsKey("chiefexpert")&&!TextUtils.isEmpty(m.getYiwenMap().get("chiefexpert")))
			IMDataDB.getInstance().updateThread(onconid, m.getNickname(), SIXmppThreadInfo.Type.GROUP, "1", smgmap.get("bizid"));
		else
			IMDataDB.getInstance().updateThread(onconid, m.getNickname(), SIXmppThreadInfo.Type.GROUP, smgmap.get("state"), smgmap.get("bizid"));
		if(ishandl)
		{
			handleReceivedMessage(onconid, m.getFrom(), m, message, true,SIXmppThreadInfo.Type.GROUP,true);
		}		
	}

	/**
	 * Applies an invite or agree event to the local group. The MUC object is reused from the cache
	 * or created on the conference domain. The stored group is loaded, or a new one is named after
	 * the room subject, empty when there is none. This user becomes owner when named as inviter,
	 * otherwise member, and the listed members are added. mGroupChats must already exist;
	 * handleManageMessage ensures that.
	 */
	private void handleJoinGroupMessage(String groupid, String groupowner,
			String[] groupmemlist, String thdappid, String thdroomid,String group_type,String group_question_id) {
		MultiUserChat muc = null;
		if (mGroupChats.containsKey(groupid)) {
			muc = mGroupChats.get(groupid);
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(groupid);
			sb.append("@");
			sb.append(AccoutData.getInstance().conferenceDomain);
			muc = new MultiUserChat(mConnection, sb.toString());
			mGroupChats.put(groupid, muc);
		}

		boolean beNewGroup = false;
		boolean beNewSetting = false;
		SIXmppGroupInfo sg = IMDataDB.getInstance().getGroupById(groupid);
		if (null == sg) {
			sg = new SIXmppGroupInfo();
			sg.setGroupid(groupid);
			if (TextUtils.isEmpty(muc.getSubject())) {
				sg.setName("");
			} else {
				sg.setName(muc.getSubject());
			}
			beNewGroup = true;
		}
		if (this.username.equalsIgnoreCase(groupowner)) {
			if (sg.getOwner().contains(groupowner) == false) {
				sg.getOwner().add(groupowner);
			}
		} else {
			sg.addMember(this.username);
		}

		// thdappid and thdroomid default to empty strings in the caller, so equals is never called
		// on null here; a change to either counts as a new setting.
		if (!thdappid.equals(sg.thdappid)) {
			sg.thdappid = thdappid;
			beNewSetting = true;
		}
		if (!thdroomid.equals(sg.thdroomid)) {
			sg.thdroomid = thdroomid;
			beNewSetting = true;
		}
		// group_question_id is copied only for group type "1"; any other non-empty type replaces
		// only group_type.
		if(!TextUtils.isEmpty(group_type)&&"1".equals(group_type))
		{
			sg.group_type = group_type;
			sg.group_question_id = group_question_id;
		}else if(!TextUtils.isEmpty(group_type))
		{
			sg.group_type = group_type;
		}

		ArrayList<String> newMemArray = new ArrayList<String>();
		if (groupmemlist != null && groupmemlist.length > 0) {
			for (String string : groupmemlist) {
				sg.addMember(string);
				newMemArray.add(string);
			}
		}

		// initMUC only adds the subject listener; the room is not joined here.
		initMUC(muc, sg.getGroupid());

		// The group is saved before listeners hear about it. A new group or changed setting gives
		// joinNewGroup; otherwise listeners get joinMember with the listed members.
		IMDataDB.getInstance().group_insertGroup(sg);

		// 侦听器回调
		if (null != mGroupManagerListeners) {
			for (SIXmppGroupManagerListener listener : mGroupManagerListeners) {
				if (beNewSetting) {
					listener.joinNewGroup(sg);
				} else {
					if (false == beNewGroup) {
						listener.joinMember(sg.getGroupid(), newMemArray);
					} else {
						listener.joinNewGroup(sg);
					}
				}
			}
		}
	}

	/**
	 * Handles messages from the 900@ and 901@ senders. Bodies with the chat-room marker carry
	 * group membership events. Bodies with the extend marker carry a type field that selects one
	 * of the handlers below. Any other body is ignored, without feedback.
	 */
	private void handleManageMessage(Message smackMsg){
		String extendMsg = smackMsg.getBody().trim();
		LogUtils.e("OnconImCore", "handleManageMessage:" + extendMsg);
		if(extendMsg.startsWith("m1_chatroom_msg@@@ralreno-oncon@@@v1.0")){
			SIXmppMessage sixmpp_Message = OnconIMMessage.createSIXmppMessageBySmackMessage(
					smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
			String msg = "client_type=Android&msg_id="+smackMsg.getPacketID()+"&group_id="+900+"&sender="+ ""+"&membercount="+""+"&logtime="+sdf.format(new Date());
			// 解析群管理消息中的参数: key=value, 以 ||| 分隔
			String[] params = extendMsg.split("\\|\\|\\|");
			String roomJID = null;
			String userJID = null;
			String memberJID = null;
			String opt = null;
			String thdappid = "";
			String thdroomid = "";
			String bizType = "";
			String bizCode = "";
			String groupName = "";
			// The first part is the marker and is skipped. A part whose value holds another "="
			// splits into more than two pieces and is ignored, as are timestamp and unknown keys.
			// For example, ...|||roomJID=g1@conf|||opt=kick|||memberJID=a&&b gives roomJID g1, opt
			// kick and members a and b.
			if (params != null && params.length > 1) {
				for (int i = 1; i < params.length; i++) {
					String[] keyValue = params[i].split("=");
					if (keyValue != null && keyValue.length == 2) {
						if (keyValue[0].equals("roomJID")) {
							roomJID = keyValue[1].split("@")[0];
						} else if (keyValue[0].equals("userJID")) {
							userJID = keyValue[1];
						} else if (keyValue[0].equals("memberJID")) {
							memberJID = keyValue[1];
						} else if (keyValue[0].equals("opt")) {
							opt = keyValue[1];
						} else if (!keyValue[0].equals("timestamp")) {
							if (keyValue[0].equals("thdappid")) {
								thdappid = keyValue[1];
							} else if (keyValue[0].equals("thdroomid")) {
								thdroomid = keyValue[1];
							} else if (keyValue[0].equals("biztype")) {
								// biztype and bizcode are also copied onto the message's group
								// fields, so they are stored with it.
								bizType = sixmpp_Message.group_type = keyValue[1];
							} else if (keyValue[0].equals("bizcode")) {
								bizCode = sixmpp_Message.group_question_id = keyValue[1];
							}
						}
					}
				}
			}
			// tuijianFlg becomes handleReceivedMessage's isOperateDB. The notice is stored for
			// invites, agrees and kicks of other members, but not when the only member kicked is
			// this user.
			boolean tuijianFlg = false;
			try {
				if (mGroupChats == null) {
					mGroupChats = new HashMap<>();
				}
				// A missing memberJID or opt throws here; the catch below logs it, and processing
				// continues with the check after it.
				String[] members = memberJID.split("&&");
				if (opt.equalsIgnoreCase("invite") || opt.equalsIgnoreCase("agree")) {
					// 加群失败时也按新消息处理
					tuijianFlg = true;
					handleJoinGroupMessage(roomJID, userJID, members, thdappid, thdroomid, bizType, bizCode);
				} else if (opt.equals("kick")) {
					SIXmppGroupInfo group = IMDataDB.getInstance().getGroupById(roomJID);
					if (group != null) {
						groupName = group.getName();
					}
					for (String member : members) {
						// Being kicked: the room is left, with a MUC object created when none is
						// cached so that leave can be called. Listeners hear leaveGroup with the
						// stored name, and the local group is deleted.
						if (member.equals(username)) {
							// 自己被踢出群: 退出聊天室并删除本地群
							if (mGroupChats.containsKey(roomJID)) {
								mGroupChats.get(roomJID).leave();
							} else {
								MultiUserChat multiUserChat = new MultiUserChat(mConnection,
										roomJID + "@" + AccoutData.getInstance().conferenceDomain);
								multiUserChat.leave();
								mGroupChats.put(roomJID, multiUserChat);
							}
							if (mGroupManagerListeners != null) {
								try {
									// The listeners are copied into an array first, so a listener
									// that removes itself does not break the loop.
									SIXmppGroupManagerListener[] listeners = new SIXmppGroupManagerListener[mGroupManagerListeners.size()];
									mGroupManagerListeners.toArray(listeners);
									for (int i = 0; i < listeners.length; i++) {
										if (listeners[i] != null) {
											listeners[i].leaveGroup(roomJID, groupName);
										}
									}
								} catch (Exception e) {
								}
							}
							IMDataDB.getInstance().group_deleteGroup(roomJID);
							continue;
						}
						tuijianFlg = true;
						if (mGroupManagerListeners != null) {
							Iterator<SIXmppGroupManagerListener> listenerIterator = mGroupManagerListeners.iterator();
							while(listenerIterator.hasNext()){
								SIXmppGroupManagerListener listener = listenerIterator.next();
								listener.removeMember(roomJID, member);
							}
						}
						IMDataDB.getInstance().group_kickMember(roomJID, member);
					}
				}
			} catch (Exception e) {
				Log.e(Constants.LOG_TAG, e.getMessage(), e);
			}
			// The notice reaches the thread list only when bizcode is empty or the room id carries
			// one of the two prefixes checked here. It is keyed by the room and always answered
			// with feedback.
			if(TextUtils.isEmpty(bizCode) || roomJID.indexOf("yiwen_5_")!=-1 || roomJID.indexOf("yiwen_4_")!=-1 ){
				handleReceivedMessage(roomJID, roomJID, sixmpp_Message, smackMsg, tuijianFlg,
						SIXmppThreadInfo.Type.GROUP, true);
			}

		}else if(extendMsg.startsWith("m1_extend_msg@@@ralreno-oncon@@@v1.0")){
			// parseExtMsg turns the body's key=value parts into a map; a body without a type field
			// is only acknowledged.
			HashMap<String, String> parseMap = OnconIMMessage.parseExtMsg(extendMsg);
			String msg = "client_type=Android&msg_id="+smackMsg.getPacketID()+"&group_id="+""+"&sender="+ ""+"&membercount="+""+"&logtime="+sdf.format(new Date());
			if(parseMap.get("type")!=null){
				if ("0".equals(parseMap.get("type"))) {
					// 头像更新消息
					try {
						// mobile holds pairs joined by &&, each of the form id#head, so a#1&&b#2
						// gives rosterHeadUpdate(a, 1) and then (b, 2). A malformed pair ends the
						// loop through the catch, but the feedback is still sent.
						String[] tempArray = parseMap.get("mobile").split("&&");
						for (String mobileHead : tempArray) {
							String headArr[] = mobileHead.split("#");
							if(mRosterHeadUpdateListeners != null){
								for (SIXmppRosterHeadUpdateListener headUpdateListener : mRosterHeadUpdateListeners) {
									headUpdateListener.rosterHeadUpdate(headArr[0], headArr[1]);
								}
							}
						}
					} catch (Exception e) {
						Log.e(Constants.LOG_TAG, e.getMessage(), e);
					}
					sendFeedbackMessage(smackMsg);
				} else if ("6".equals(parseMap.get("type"))) {
					SIXmppMessage sixmpp_Message = OnconIMMessage.createSIXmppMessageBySmackMessage(
							smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					// handleIntercomManageMessage stores and notifies; the feedback is sent here.
					handleIntercomManageMessage(sixmpp_Message, smackMsg);
					sendFeedbackMessage(smackMsg);

				}else if ("9".equals(parseMap.get("type"))) {
				// Subtypes 1 to 3 are stored as one-to-one messages keyed by the sender and always
				// flagged as new; handleReceivedMessage sends the feedback. Other subtypes get no
				// feedback.
				if("1".equals(parseMap.get("subtype")) || "2".equals(parseMap.get("subtype"))|| "3".equals(parseMap.get("subtype"))){
					SIXmppMessage sixmpp_Message = OnconIMMessage.createSIXmppMessageBySmackMessage(
							smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					sixmpp_Message.setNewMsgFlag("1");
					handleReceivedMessage(sixmpp_Message.getFrom(),sixmpp_Message.getFrom(),sixmpp_Message,smackMsg,true,SIXmppThreadInfo.Type.P2P,true);
				}
			}else if ("10".equals(parseMap.get("type"))) {
				SIXmppMessage sixmpp_Message = OnconIMMessage.createSIXmppMessageBySmackMessage(
						smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				// Types 10 and 21 go straight to the receive listeners, keyed by the sender,
				// without a database write.
				for (SIXmppReceiveMessageListener receiverListener : this.mReceiveMessageListeners) {
					receiverListener.receiveMessage(sixmpp_Message.getFrom(), sixmpp_Message);
				}
				sendFeedbackMessage(smackMsg);

			}else if("15".equals(parseMap.get("type"))){
					// Subtype 2 destroys the group locally and posts the notice unstored. Subtype
					// 3 moves userjid between the owner and member lists. Subtype 1 only gets the
					// feedback sent after this block.
					if (!"1".equals(parseMap.get("subtype"))){
					if ("2".equals(parseMap.get("subtype"))){
					  //群组销毁消息
					   destroyGroup2(parseMap.get("groupId"));
					    SIXmppMessage sixmpp_Message = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					    handleReceivedMessage(parseMap.get("groupId"), parseMap.get("groupId"), sixmpp_Message, smackMsg, false, SIXmppThreadInfo.Type.GROUP, false);
				   }else if ("3".equals(parseMap.get("subtype"))){
					// owner adds userjid to the owner list and removes it from the members; member
					// does the opposite. The group is saved only when it exists locally, but
					// listeners hear updRoleType either way.
					if ("owner".equalsIgnoreCase(parseMap.get("role"))){
						//群创始人
						try {
							SIXmppGroupInfo group = IMDataDB.getInstance().getGroupById(parseMap.get("groupId"));
							if (group!=null){
								if (!group.getOwner().contains(parseMap.get("userjid"))){
							    	group.getOwner().add(parseMap.get("userjid"));
								}
								group.getMembers().remove(parseMap.get("userjid"));
								IMDataDB.getInstance().group_insertGroup(group);
							}
							
							if(mGroupManagerListeners != null){
								Iterator<SIXmppGroupManagerListener> listenerIterator = mGroupManagerListeners.iterator();
								while(listenerIterator.hasNext()){
									SIXmppGroupManagerListener listener = listenerIterator.next();
									listener.updRoleType(parseMap.get("groupId"), parseMap.get("userjid"), SIXmppGroupInfo.RoleType.TYPE_OWNER);
								}
							}
							
						} catch (Exception e) {
							Log.e(Constants.LOG_TAG, e.getMessage(), e);
						}
					}else if ("member".equalsIgnoreCase(parseMap.get("role"))){
						//群成员
						try {
							SIXmppGroupInfo group = IMDataDB.getInstance().getGroupById(parseMap.get("groupId"));
							if (group!=null){
								group.getOwner().remove(parseMap.get("userjid"));
								if (!group.getMembers().contains(parseMap.get("userjid"))){
							    	group.getMembers().add(parseMap.get("userjid"));
							    }
								IMDataDB.getInstance().group_insertGroup(group);
							}
							if(mGroupManagerListeners != null){
								Iterator<SIXmppGroupManagerListener> listenerIterator = mGroupManagerListeners.iterator();
								while(listenerIterator.hasNext()){
								SIXmppGroupManagerListener listener = listenerIterator.next();
								listener.updRoleType(parseMap.get("groupId"), parseMap.get("userjid"), SIXmppGroupInfo.RoleType.TYPE_MEMBER);
						      	}
							}
						} catch (Exception e) {
						Log.e(Constants.LOG_TAG, e.getMessage(), e);
						}
					}
					//通知UI层
					SIXmppMessage sixmpp_Message = OnconIMMessage.createSIXmppMessageBySmackMessage(
							smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					// Role notices are stored under the group id with isResponse false; the
					// feedback after this block covers them, even for an unrecognised role.
					handleReceivedMessage(parseMap.get("groupId"), parseMap.get("groupId"), sixmpp_Message, smackMsg, true, SIXmppThreadInfo.Type.GROUP, false);
				}
					}
					sendFeedbackMessage(smackMsg);
			}else if ("21".equals(parseMap.get("type"))) {
				SIXmppMessage sixmpp_Message = OnconIMMessage.createSIXmppMessageBySmackMessage(
						smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				for(SIXmppReceiveMessageListener msgListener : mReceiveMessageListeners){
					msgListener.receiveMessage(sixmpp_Message.getFrom(), sixmpp_Message);
				}
				sendFeedbackMessage(smackMsg);
			}else if ("22".equals(parseMap.get("type"))){
				//视频会议
				handleVideoConfMessage(smackMsg, parseMap);
			}else if("23".equals(parseMap.get("type"))){
				// Type 23 updates how far the peer has viewed; see dealExtMsg23.
				dealExtMsg23(parseMap);
				sendFeedbackMessage(smackMsg);
			}else if ("25".equals(parseMap.get("type"))) {
				// Type 25 marks this user's messages sent to operator as READED up to optime, and
				// each send listener gets the whole changed list. The listeners are read from a
				// copy, so one that unregisters during the loop does not break it.
				ArrayList<SIXmppMessage> readedMsgList = IMDataDB.getInstance().updateSendMsgReaded(parseMap.get("operator"), parseMap.get("optime"));
				if(readedMsgList.size() > 0){
					ArrayList<SIXmppSendMessageListener> temp = new ArrayList<>();
					temp.addAll(this.mSendMessageListeners);
					for(int i = 0, len = mSendMessageListeners.size(); i<len; i++){
						SIXmppSendMessageListener listener = temp.get(i);
						if(listener != null){
							listener.statusChanged(readedMsgList);
						}
					}
				}
				sendFeedbackMessage(smackMsg);
			}

			else if ("1004".equals(parseMap.get("type")) && "2".equals(parseMap.get("subtype"))){
				// Type 1004 with subtype 1 or 2 is stored in a group thread keyed by the sender.
				SIXmppMessage sixmppMessage = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				handleReceivedMessage(sixmppMessage.getFrom(),sixmppMessage.getFrom(),sixmppMessage,smackMsg,true,SIXmppThreadInfo.Type.GROUP,true);
				sendFeedbackMessage(smackMsg);
			}else if ("1004".equals(parseMap.get("type")) && "1".equals(parseMap.get("subtype"))){
				SIXmppMessage sixmppMessage = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				handleReceivedMessage(sixmppMessage.getFrom(),sixmppMessage.getFrom(),sixmppMessage,smackMsg,true,SIXmppThreadInfo.Type.GROUP,true);
				sendFeedbackMessage(smackMsg);
			}
			else if ("1001".equals(parseMap.get("type"))){
				// Subtypes 9 to 12 use a group thread keyed sender_subtype, so sender a with
				// subtype 9 gives a_9. The thread state is set to "0" with the bizid before the
				// message is stored. Other subtypes get no feedback.
				if ("9".equals(parseMap.get("subtype"))){
					SIXmppMessage sixmppMessage = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					IMDataDB.getInstance().updateThread(sixmppMessage.getFrom()+"_"+parseMap.get("subtype"),sixmppMessage.getFrom()+"_"+parseMap.get("subtype"), SIXmppThreadInfo.Type.GROUP,"0",parseMap.get("bizid"));
					handleReceivedMessage(sixmppMessage.getFrom()+"_"+parseMap.get("subtype"),sixmppMessage.getFrom()+"_"+parseMap.get("subtype"),sixmppMessage,smackMsg,true,SIXmppThreadInfo.Type.GROUP,true);
				}else if ("10".equals(parseMap.get("subtype"))){
					SIXmppMessage sixmppMessage = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					IMDataDB.getInstance().updateThread(sixmppMessage.getFrom()+"_"+parseMap.get("subtype"),sixmppMessage.getFrom()+"_"+parseMap.get("subtype"), SIXmppThreadInfo.Type.GROUP,"0",parseMap.get("bizid"));
					handleReceivedMessage(sixmppMessage.getFrom()+"_"+parseMap.get("subtype"),sixmppMessage.getFrom()+"_"+parseMap.get("subtype"),sixmppMessage,smackMsg,true,SIXmppThreadInfo.Type.GROUP,true);
				}else if ("11".equals(parseMap.get("subtype"))){
					SIXmppMessage sixmppMessage = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					IMDataDB.getInstance().updateThread(sixmppMessage.getFrom()+"_"+parseMap.get("subtype"),sixmppMessage.getFrom()+"_"+parseMap.get("subtype"), SIXmppThreadInfo.Type.GROUP,"0",parseMap.get("bizid"));
					handleReceivedMessage(sixmppMessage.getFrom()+"_"+parseMap.get("subtype"),sixmppMessage.getFrom()+"_"+parseMap.get("subtype"),sixmppMessage,smackMsg,true,SIXmppThreadInfo.Type.GROUP,true);
				}else if ("12".equals(parseMap.get("subtype"))){
					SIXmppMessage sixmppMessage = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					IMDataDB.getInstance().updateThread(sixmppMessage.getFrom()+"_"+parseMap.get("subtype"),sixmppMessage.getFrom()+"_"+parseMap.get("subtype"), SIXmppThreadInfo.Type.GROUP,"0",parseMap.get("bizid"));
					handleReceivedMessage(sixmppMessage.getFrom()+"_"+parseMap.get("subtype"),sixmppMessage.getFrom()+"_"+parseMap.get("subtype"),sixmppMessage,smackMsg,true,SIXmppThreadInfo.Type.GROUP,true);
				}
			}else if("1005".equals(parseMap.get("type"))){
				// Types 1005 and 1007, and 1006 with subtype 2, reach the listeners under a
				// sender_subtype thread without a database write. The feedback is sent explicitly
				// because isResponse is false. 1006 with another subtype gets no feedback.
				if ("2".equals(parseMap.get("subtype"))) {
					SIXmppMessage sixmpp_Message = OnconIMMessage.createSIXmppMessageBySmackMessage(
							smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					handleReceivedMessage(sixmpp_Message.getFrom()+"_"+parseMap.get("subtype"), sixmpp_Message.getFrom()+"_"+parseMap.get("subtype")
							, sixmpp_Message, smackMsg, false, SIXmppThreadInfo.Type.GROUP, false);
					sendFeedbackMessage(smackMsg);
				}else if ("3".equals(parseMap.get("subtype"))) {
					SIXmppMessage sixmpp_Message = OnconIMMessage.createSIXmppMessageBySmackMessage(
							smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					handleReceivedMessage(sixmpp_Message.getFrom()+"_"+parseMap.get("subtype"), sixmpp_Message.getFrom()+"_"+parseMap.get("subtype")
							, sixmpp_Message, smackMsg, false, SIXmppThreadInfo.Type.GROUP, false);
					sendFeedbackMessage(smackMsg);
				}else if ("4".equals(parseMap.get("subtype"))) {
					SIXmppMessage sixmpp_Message = OnconIMMessage.createSIXmppMessageBySmackMessage(
							smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					handleReceivedMessage(sixmpp_Message.getFrom()+"_"+parseMap.get("subtype"), sixmpp_Message.getFrom()+"_"+parseMap.get("subtype")
							, sixmpp_Message, smackMsg, false, SIXmppThreadInfo.Type.GROUP, false);
					sendFeedbackMessage(smackMsg);
				}else if ("5".equals(parseMap.get("subtype"))) {
					SIXmppMessage sixmpp_Message = OnconIMMessage.createSIXmppMessageBySmackMessage(
							smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					handleReceivedMessage(sixmpp_Message.getFrom()+"_"+parseMap.get("subtype"), sixmpp_Message.getFrom()+"_"+parseMap.get("subtype")
							, sixmpp_Message, smackMsg, false, SIXmppThreadInfo.Type.GROUP, false);
					sendFeedbackMessage(smackMsg);
				} else {
					SIXmppMessage sixmpp_Message = OnconIMMessage.createSIXmppMessageBySmackMessage(
							smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					handleReceivedMessage(sixmpp_Message.getFrom()+"_"+parseMap.get("subtype"), sixmpp_Message.getFrom()+"_"+parseMap.get("subtype")
							, sixmpp_Message, smackMsg, false, SIXmppThreadInfo.Type.GROUP, false);
					sendFeedbackMessage(smackMsg);

				}
			}else if("1006".equals(parseMap.get("type"))){
				if ("2".equals(parseMap.get("subtype"))) {
					SIXmppMessage sixmpp_Message = OnconIMMessage.createSIXmppMessageBySmackMessage(
							smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					handleReceivedMessage(sixmpp_Message.getFrom()+"_"+parseMap.get("subtype"), sixmpp_Message.getFrom()+"_"+parseMap.get("subtype")
							, sixmpp_Message, smackMsg, false, SIXmppThreadInfo.Type.GROUP, false);
					sendFeedbackMessage(smackMsg);
				}
			}else if("1007".equals(parseMap.get("type"))){
				SIXmppMessage sixmpp_Message = OnconIMMessage.createSIXmppMessageBySmackMessage(
						smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				handleReceivedMessage(sixmpp_Message.getFrom()+"_"+parseMap.get("subtype"), sixmpp_Message.getFrom()+"_"+parseMap.get("subtype")
						, sixmpp_Message, smackMsg, false, SIXmppThreadInfo.Type.GROUP, false);
				sendFeedbackMessage(smackMsg);
			}
			else{
				// Unknown types are only acknowledged.
				sendFeedbackMessage(smackMsg);
			}
			}else{
				sendFeedbackMessage(smackMsg);
			}

		}
	}

	/**
	 * 处理窜讲管理消息
	 * 
	 * @param mMessage
	 *            数据消息
	 * @param mMsg
	 *            接收的原消息
	 */
	private void handleIntercomManageMessage(SIXmppMessage mMessage,
			Message mMsg) {
		String body = mMsg.getBody().trim();
		SIXmppThreadInfo tinfo = new SIXmppThreadInfo();

		String[] bodys = body.split("\\|\\|\\|");

		String threadId = "";
		String opt = null;
		String confno = null;
		// Keys after the marker: opt selects the action, confno gives the thread id (see below),
		// count gives the member count, and meblist gives the members joined by #.
		if (bodys != null && bodys.length > 1) {
			for (int i = 1; i < bodys.length; i++) {
				String[] b = bodys[i].split("=");
				if (b == null || b.length != 2) {
					continue;
				}
				if (b[0].equals("opt")) {
					opt = b[1];
				} else if (b[0].equals("confno")) {
					confno = b[1];
					// Removing the own username and the "&"/"&amp;" separator from confno leaves
					// the other party's id. For "alice&bob" seen by alice, threadId becomes "bob".
					// A confno without the username is left whole and treated as a group.
					String[] ids = b[1].replace("&amp;", "&").split("&");
					boolean hasOwnId = false;
					StringBuilder otherIds = new StringBuilder();
					for (String id : ids) {
						if (!hasOwnId && id.equals(username)) {
							hasOwnId = true;
						} else {
							otherIds.append(id);
						}
					}
					threadId = otherIds.toString();
					tinfo.setUsername(threadId);

					if (hasOwnId) {
						tinfo.setType(Type.P2P);
					} else {
						tinfo.setType(Type.GROUP);
					}
				} else if (b[0].equals("count")) {
					tinfo.setIntercomCount(Integer.parseInt(b[1]));
				} else if (b[0].equals("meblist")) {
					String[] mebs = b[1].split("#");
					ArrayList<String> members = new ArrayList<String>();
					for (String meb : mebs) {
						members.add(meb);
					}
					tinfo.setIntercomMembers(members);
				}
			}
		}

		// opt 0 announces a new intercom. The first listed member is taken as the sender: this
		// user's own intercom is stored as sent, any other as received from that member. The
		// message is stored as ARRIVED and new, and listeners hear newIntercom.
		if ("0".equals(opt)) {
			if (IMDataDB.getInstance().queryMessageOfThreadById(threadId,
					mMessage.getId()) != null) {
				return;
			}

			if (tinfo.getIntercomMembers().get(0).equals(username)) {
				mMessage.setSourceType(SourceType.SEND_MESSAGE);
				mMessage.setFrom(username);
			} else {
				mMessage.setSourceType(SourceType.RECEIVE_MESSAGE);
				mMessage.setFrom(tinfo.getIntercomMembers().get(0));
			}

			mMessage.setStatus(SendStatus.STATUS_ARRIVED);

			// mtype looks only at whether confno contains "&", while tinfo's type looks at whether
			// it contains this user's id. A null or empty confno leaves mtype null.
			Type mtype = null;
			if (!TextUtils.isEmpty(confno)) {
				if (confno.indexOf("&") > -1) {
					mtype = Type.P2P;
				} else {
					mtype = Type.GROUP;
				}
			}

			mMessage.setNewMsgFlag("1");
			IMDataDB.getInstance().insertMessage(threadId, threadId, mMessage,
					mtype);
			IMDataDB.getInstance().updateMessageStatus(threadId,
					mMessage.getId(), SendStatus.STATUS_ARRIVED);
			for (SIXmppIntercomManageListener l : mIntercomManageListeners) {
				l.newIntercom(tinfo, mMessage);
			}
		} else if ("1".equals(opt)) {
			// opt 1 updates an existing intercom: count 0 means it ended, and any other count
			// carries the new member list.
			if (tinfo.getIntercomCount() == 0) {
				for (SIXmppIntercomManageListener l : mIntercomManageListeners) {
					l.destoryIntercom(tinfo);
				}
			} else {
				for (SIXmppIntercomManageListener l : mIntercomManageListeners) {
					l.updIntercomMems(tinfo);
				}
			}
		}
	}

	/**
	 * Applies a video conference event. opt 0 starts or refreshes the cached conference, stores
	 * the notice under confno with feedback, and calls startConf with the first member's m field.
	 * opt 1 with count "0" removes it and calls endConf; any other count updates it and calls
	 * updConf. opt 4 and unknown values are only acknowledged. The listener lists are copied
	 * first, so a listener may unregister inside a callback.
	 */
	private void handleVideoConfMessage(Message mMsg,
			HashMap<String, String> paras) {
		SIXmppMessage mMessage = OnconIMMessage
				.createSIXmppMessageBySmackMessage(mMsg,
						SourceType.RECEIVE_MESSAGE);

		if ("4".equals(paras.get("opt"))) {
			sendFeedbackMessage(mMsg);// 发送应答
		} else {
			if ("0".equals(paras.get("opt"))) {
				SIXmppVideoConfInfo videoConfInfo = null;
				// Conferences are matched by confno; an unknown one is appended to the cache
				// before parse fills it.
				for (SIXmppVideoConfInfo tmpVideoConfInfo : videoConfInfos) {
					if (tmpVideoConfInfo.confno.equals(paras.get("confno"))) {
						videoConfInfo = tmpVideoConfInfo;
						break;
					}
				}

				if (videoConfInfo == null) {
					videoConfInfo = new SIXmppVideoConfInfo();
					videoConfInfos.add(videoConfInfo);
				}
				videoConfInfo.parse(paras);

				mMessage.setNewMsgFlag("1");

				// Stored under confno as a group thread and acknowledged by handleReceivedMessage;
				// the flag set above marks it new.
				handleReceivedMessage(paras.get("confno"), paras.get("confno"),
						mMessage, mMsg, true, Type.GROUP, true);

				ArrayList<SIXmppVideoConfListener> tmpListeners = new ArrayList<SIXmppVideoConfListener>();
				tmpListeners.addAll(mVideoConfListeners);

				for (SIXmppVideoConfListener l : tmpListeners) {
					if (l != null) {
						l.startConf(videoConfInfo.confno,
								videoConfInfo.ml.get(0).m);
					}
				}
			} else if ("1".equals(paras.get("opt"))) {
				ArrayList<SIXmppVideoConfListener> tmpListeners = new ArrayList<SIXmppVideoConfListener>();
				tmpListeners.addAll(mVideoConfListeners);

				if ("0".equals(paras.get("count"))) {

					String confno = paras.get("confno");
					SIXmppVideoConfInfo videoConfInfo = null;
					for (SIXmppVideoConfInfo tmpVideoConfInfo : videoConfInfos) {
						if (tmpVideoConfInfo.confno.equals(confno)) {
							videoConfInfo = tmpVideoConfInfo;
							break;
						}
					}

					if (videoConfInfo != null)
						videoConfInfos.remove(videoConfInfo);

					for (SIXmppVideoConfListener l : tmpListeners) {
						if (l != null) {
							l.endConf(confno);
						}
					}

				} else {

					SIXmppVideoConfInfo videoConfInfo = null;
					for (SIXmppVideoConfInfo tmpVideoConfInfo : videoConfInfos) {
						if (tmpVideoConfInfo.confno.equals(paras.get("confno"))) {
							videoConfInfo = tmpVideoConfInfo;
							break;
						}
					}

					if (videoConfInfo == null) {
						videoConfInfo = new SIXmppVideoConfInfo();
						videoConfInfos.add(videoConfInfo);
					}
					videoConfInfo.parse(paras);

					for (SIXmppVideoConfListener l : tmpListeners) {
						if (l != null) {
							l.updConf(videoConfInfo);
						}
					}

				}
				sendFeedbackMessage(mMsg);// 发送应答
			} else {
				sendFeedbackMessage(mMsg);// 发送应答
			}
		}

	}

	/**
	 * @param threadId
	 *            会话ID
	 * @param fromUsername
	 *            发送者用户名
	 * @param mMessage
	 *            不带窜讲消息内容的数据消息
	 * @param mMsg
	 *            接收的原消息
	 * @param isResponse
	 *            是否发送应答
	 * @param isOperateDB
	 *            是否操作数据库
	 */
	private synchronized void handleReceivedMessage(String threadId,
			String fromUsername, SIXmppMessage mMessage, Message mMsg,
			boolean isOperateDB, Type mtype, boolean isResponse) {
		// 如果会话threadId,消息数据mMessage和原始数据mMsg为空
		if (threadId == null || mMessage == null || mMsg == null) {
			return;
		}

		// Duplicate check by id within the thread. Texts containing type=42 skip it, so they are
		// stored and notified each time they arrive. The method is synchronized, so two callers
		// with the same id, such as two download callbacks, cannot both pass this check before
		// either inserts.
		if (mMessage.getTextContent() != null) {
			if (!mMessage.getTextContent().contains("type=42")) {
				if (IMDataDB.getInstance().queryMessageOfThreadById(threadId,
						mMessage.getId()) != null) {
					return;
				}
			}
		}

		// When isOperateDB is false, listeners still hear the message but nothing is written.
		if (isOperateDB) {
			IMDataDB.getInstance().insertMessage(threadId, fromUsername,
					mMessage, mtype);
		}

		for (SIXmppReceiveMessageListener l : mReceiveMessageListeners) {
			l.receiveMessage(threadId, mMessage);
		}
		// 如果有必要，发送应答消息
		if (isResponse) {
			sendFeedbackMessage(mMsg);
		}
	}

	/**
	 * 消息发送成功，更新状态和发送时间并通知发送监听器
	 * 
	 * @param onconid
	 * @param mMessage
	 */
	private void sendSuccess(final String onconid, final Message mMessage) {
		// Handles the server's send acknowledgement on the pool. The row is found by the packet
		// id, which equals the message id because the send paths reuse it. ARRIVED and READED are
		// never moved back to SENT; any other status becomes SENT. The server's send time replaces
		// the local one when present. With no stored row, a message is built from the packet so
		// listeners still get an event.
		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					SIXmppHistoryManager historyManager = new SIXmppHistoryManager(
							mContext, username, password);
					SIXmppMessage sendedMessage = historyManager
							.getMessageById(onconid, mMessage.getPacketID());

					long sendTime = OnconIMMessage.getMessageSendTime(mMessage);

					if (sendedMessage != null) {
						if (sendedMessage.getStatus().ordinal() != SendStatus.STATUS_ARRIVED
								.ordinal()
								&& sendedMessage.getStatus().ordinal() != SendStatus.STATUS_READED
										.ordinal()) {
							sendedMessage.setStatus(SendStatus.STATUS_SENT);
						}

						if (sendTime != 0) {
							sendedMessage.setTime(TimeUtils
									.getStringByTime(sendTime));
							IMDataDB.getInstance().updateMessageSendTime(
									onconid, mMessage.getPacketID(),
									sendedMessage.getTime());
						}

						if (sendedMessage.getStatus().ordinal() != SendStatus.STATUS_ARRIVED
								.ordinal()
								&& sendedMessage.getStatus().ordinal() != SendStatus.STATUS_READED
										.ordinal()) {
							IMDataDB.getInstance().updateMessageStatusSended(
									onconid, mMessage.getPacketID());
						}
					} else {
						sendedMessage = new SIXmppMessage();
						sendedMessage.setId(mMessage.getPacketID());
						sendedMessage.setFrom(username);
						sendedMessage.setTo(onconid);
						sendedMessage.setTextContent(mMessage.getBody());
						sendedMessage.setTime(sendTime);
						sendedMessage.setStatus(SendStatus.STATUS_SENT);
					}

					ArrayList<SIXmppSendMessageListener> tmpListeners = new ArrayList<SIXmppSendMessageListener>();
					tmpListeners.addAll(mSendMessageListeners);

					for (int i = 0; i < tmpListeners.size(); i++) {
						if (tmpListeners.get(i) != null) {
							tmpListeners.get(i).statusChanged(sendedMessage);
						}
					}
				} catch (Exception e) {
					Log.e(Constants.LOG_TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * 消息发送成功，更新状态并通知发送监听器
	 * 
	 * @param onconid
	 * @param msgId
	 *            消息id
	 */
	private void sendSuccess(final String onconid, final String msgId) {
		// Used by the HTTP batch path. It sets SENT with no check of the current status, and
		// notifies only when the row exists.
		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					Iterator<SIXmppSendMessageListener> mIt = mSendMessageListeners
							.iterator();
					SIXmppHistoryManager historyManager = new SIXmppHistoryManager(
							mContext, username, password);
					SIXmppMessage sendedMessage = historyManager
							.getMessageById(onconid, msgId);
					if (sendedMessage != null) {
						sendedMessage.setStatus(SendStatus.STATUS_SENT);
						IMDataDB.getInstance().updateMessageStatus(onconid,
								msgId, SendStatus.STATUS_SENT);
						while (mIt.hasNext()) {
							mIt.next().statusChanged(sendedMessage);
						}
					}
				} catch (Exception e) {
					Log.e(Constants.LOG_TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * 发送应答消息
	 * 
	 * @param mMsg
	 */
	private void sendFeedbackMessage(final org.jivesoftware.smack.packet.Message mMsg) {
		// Acknowledges a received packet on the pool. To and from are swapped, and the resource is
		// cut from the sender, so 1001@host/phone becomes 1001@host. The packet id and type are
		// copied so the server can pair the acknowledgement with the original. Nothing is sent, or
		// retried, while the connection is down or unauthenticated.
		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					if (mConnection != null && mConnection.isConnected()
							&& mConnection.isAuthenticated()) {
						Message mFeedbackMsg = new Message();
						mFeedbackMsg.setFrom(mMsg.getTo());
						String recFrom = mMsg.getFrom();
						if (recFrom.indexOf("/") >= 0) {
							recFrom = recFrom.substring(0, recFrom.indexOf("/"));
						}
						mFeedbackMsg.setTo(recFrom);
						mFeedbackMsg
								.setBody("m1_feedback_msg@@@ralreno-oncon@@@v1.0");
						mFeedbackMsg.setPacketID(mMsg.getPacketID());
						mFeedbackMsg.setType(mMsg.getType());
						mConnection.sendPacket(mFeedbackMsg);
						String log = "client_type=Android&msg_id="
								+ mMsg.getPacketID() + "&group_id=" + 900
								+ "&sender=" + ""
								+ "&membercount=&logtime="
								+ sdf.format(new Date());
					}
				} catch (Exception e) {
					Log.e(Constants.LOG_TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * 到达信令
	 * 
	 * @param onconid
	 * @param mMessage
	 */
	private void arrivedSuccess(final String onconid,
			final org.jivesoftware.smack.packet.Message mMessage) {
		// Applies a delivery receipt on the pool. The row becomes ARRIVED unless it is already
		// READED, and send listeners always get the message when the row exists. The listener list
		// is copied first, so listeners may unregister meanwhile.
		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<SIXmppSendMessageListener> tmpListeners = new ArrayList<SIXmppSendMessageListener>();
					tmpListeners.addAll(mSendMessageListeners);
					SIXmppHistoryManager historyManager = new SIXmppHistoryManager(
							mContext, username, password);
					SIXmppMessage sendedMessage = historyManager
							.getMessageById(onconid, mMessage.getPacketID());
					if (sendedMessage != null) {

						if (sendedMessage.getStatus().ordinal() != SendStatus.STATUS_READED
								.ordinal()) {
							sendedMessage
									.setStatus(SendStatus.STATUS_ARRIVED);
							IMDataDB.getInstance().updateMessageStatusArrived(
									onconid, mMessage.getPacketID());
						}

						for (SIXmppSendMessageListener l : tmpListeners) {
							if (l != null) {
								l.statusChanged(sendedMessage);
							}
						}
					}

					String msg_id = mMessage.getPacketID();
					String log = "client_type=Android&msg_id=" + msg_id
							+ "&group_id=" + username + "=" + "&sender="
							+ username + "&membercount=&logtime="
							+ sdf.format(new Date());

				} catch (Exception e) {
					Log.e(Constants.LOG_TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * 已读回执
	 * 
	 * @param onconid
	 * @param mMessage
	 */
	private void readed(final String onconid, final org.jivesoftware.smack.packet.Message mMessage) {
		// Applies a read receipt: the row is set to READED with no check of its current status,
		// then listeners are told. Nothing happens when the row is missing.
		threadPool.execute(new Runnable() {
			public void run() {
				try {
					Iterator<SIXmppSendMessageListener> mIt = mSendMessageListeners.iterator();

					SIXmppHistoryManager historyManager = new SIXmppHistoryManager(
							mContext, username, password);
					SIXmppMessage sendedMessage = historyManager.getMessageById(onconid, mMessage.getPacketID());
					if (sendedMessage != null) {
						sendedMessage.setStatus(SendStatus.STATUS_READED);
						IMDataDB.getInstance().updateMessageStatusReaded(onconid, mMessage.getPacketID());
						while (mIt.hasNext()) {
							mIt.next().statusChanged(sendedMessage);
						}
					}
				} catch (Exception e) {
					Log.e(Constants.LOG_TAG, e.getMessage(), e);
				}
			}
		});
	}

	public ArrayList<SIXmppReceiveMessageListener> getmReceiveMessageListeners() {
		return mReceiveMessageListeners;
	}

	/**
	 * Replaces the whole list; listeners added earlier are dropped.
	 */
	public void setmReceiveMessageListeners(
			ArrayList<SIXmppReceiveMessageListener> mReceiveMessageListeners) {
		this.mReceiveMessageListeners = mReceiveMessageListeners;
	}

	/**
	 * 添加消息接收监听器
	 * 
	 * @param l
	 */
	public void addReceiverMessageListener(SIXmppReceiveMessageListener l) {
		mReceiveMessageListeners.add(l);
	}

	public void removeReceiverMessageListener(SIXmppReceiveMessageListener l) {
		mReceiveMessageListeners.remove(l);
	}

	public void addSendMessageListener(SIXmppSendMessageListener l) {
		mSendMessageListeners.add(l);
	}

	public void removeSendMessageListener(SIXmppSendMessageListener l) {
		mSendMessageListeners.remove(l);
	}

	/**
	 * 创建发送的消息对象
	 * 
	 * @return
	 */
	private SIXmppMessage createMessage(String to, ContentType contentType) {
		// Every outgoing message starts here. A random UUID becomes its id and later its packet
		// id. The status stays DRAFT until an acknowledgement or an error guard changes it, and
		// the time is the local clock until the server's send time replaces it.
		// createRecallMessage and createQuestionMessage differ only in also setting the extra
		// field map.
		SIXmppMessage msg = new SIXmppMessage();
		msg.setDevice(Device.DEVICE_ANDROID);
		msg.setFrom(username);
		msg.setId(UUID.randomUUID().toString());
		msg.setSourceType(SourceType.SEND_MESSAGE);
		msg.setStatus(SendStatus.STATUS_DRAFT);
		msg.setTime(System.currentTimeMillis());
		msg.setTo(to);
		msg.setContentType(contentType);
		return msg;
	}

	/**
	 * 创建撤回发送的消息对象
	 * 
	 * @return
	 */
	private SIXmppMessage createRecallMessage(String to,
			Map<String, String> yiwenMap, ContentType contentType) {
		SIXmppMessage msg = new SIXmppMessage();
		msg.setDevice(Device.DEVICE_ANDROID);
		msg.setFrom(username);
		msg.setId(UUID.randomUUID().toString());
		msg.setSourceType(SourceType.SEND_MESSAGE);
		msg.setStatus(SendStatus.STATUS_DRAFT);
		msg.setTime(System.currentTimeMillis());
		msg.setTo(to);
		msg.setContentType(contentType);
		msg.setYiwenMap(yiwenMap);
		return msg;
	}

	/**
	 * 创建带问卷调查的发送消息对象
	 * 
	 * @return
	 */
	private SIXmppMessage createQuestionMessage(String to,
			Map<String, String> yiwenMap, ContentType contentType) {
		SIXmppMessage msg = new SIXmppMessage();
		msg.setDevice(Device.DEVICE_ANDROID);
		msg.setFrom(username);
		msg.setId(UUID.randomUUID().toString());
		msg.setSourceType(SourceType.SEND_MESSAGE);
		msg.setStatus(SendStatus.STATUS_DRAFT);
		msg.setTime(System.currentTimeMillis());
		msg.setTo(to);
		msg.setContentType(contentType);
		msg.setYiwenMap(yiwenMap);
		return msg;
	}

	/**
	 * 发送音乐消息
	 * 
	 * @param to
	 * @param songId
	 * @param songName
	 * @param singer
	 * @param songPath
	 * @param bigImgPath
	 * @param smallImgPath
	 * @param mtype
	 */
	public SIXmppMessage sendMusicMessage(String to, String songId,
			String songName, String singer, String songPath,
			String bigImgPath, String smallImgPath, SIXmppThreadInfo.Type mtype) {

		// All seven values are required. They are joined into the body as they are, as key=value
		// parts separated by |||.
		if (to == null || songId == null || songName == null || singer == null
				|| songPath == null || bigImgPath == null
				|| smallImgPath == null) {
			return null;
		}
		SIXmppMessage mMessage = createMessage(to,
				SIXmppMessage.ContentType.TYPE_MUSIC);
		mMessage.setTextContent("m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=11"
				+ "|||songId=" + songId + "|||songName="
				+ songName + "|||singer=" + singer + "|||songPath=" + songPath
				+ "|||bigImgPath=" + bigImgPath + "|||smallImgPath="
				+ smallImgPath);
		// needDB is true and isForward false; as a music message it is stored and sent without an
		// upload.
		sendMessage(mMessage, mtype, false, true, false);
		return mMessage;
	}

	/**
	 * 发送公众号名片
	 * 
	 * @param to
	 * @param pubAccountId
	 * @param pubAccountName
	 * @param mtype
	 */
	public SIXmppMessage sendPublicAccountNameCardMessage(String to,
			String pubAccountId, String pubAccountName,
			SIXmppThreadInfo.Type mtype) {

		// Empty strings are rejected as well as null.
		if (!TextUtils.isEmpty(to) && !TextUtils.isEmpty(pubAccountId)
				&& !TextUtils.isEmpty(pubAccountName)) {
			SIXmppMessage mMessage = createMessage(to, ContentType.TYPE_PUBLICACCOUNT_NAMECARD);
			mMessage.setTextContent("m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=19"
					+ "|||pubaccount_id="
					+ pubAccountId + "|||pubaccount_name=" + pubAccountName);
			sendMessage(mMessage, mtype, false, true, false);
			return mMessage;
		}
		return null;
	}

	/**
	 * 发送图文消息
	 * 
	 * @param to
	 * @param title
	 * @param brief
	 * @param image_url
	 * @param detail_url
	 * @param pub_account
	 * @param author
	 * @param mtype
	 */
	public SIXmppMessage sendImageTextMessage(String to, String title,
			String brief, String image_url, String detail_url,
			String pub_account, String author, SIXmppThreadInfo.Type mtype) {

		// pub_account and author are not checked; a null one appears as the text null in the body.
		if (TextUtils.isEmpty(to) || TextUtils.isEmpty(title)
				|| TextUtils.isEmpty(brief) || TextUtils.isEmpty(image_url)
				|| TextUtils.isEmpty(detail_url)) {
			return null;
		}
		SIXmppMessage mMessage = createMessage(to, ContentType.TYPE_IMAGE_TEXT);
		mMessage.setTextContent("m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=20"
				+ "|||title=" + title
				+ "|||brief=" + brief + "|||image_url=" + image_url
				+ "|||detail_url=" + detail_url + "|||pub_account="
				+ pub_account + "|||author=" + author);
		sendMessage(mMessage, mtype, false, true, false);
		return mMessage;
	}

	/**
	 * 发送连接类型消息
	 * 
	 * @param to
	 * @param subType
	 * @param title
	 * @param desc
	 * @param link
	 * @param imgUrl
	 * @param imgWidth
	 * @param imgHeight
	 * @param source
	 * @param mtype
	 */
	public SIXmppMessage sendLinkMessage(String to,
			SIXmppMessage.LinkMsgType subType, String title, String desc,
			String link, String imgUrl, String imgWidth, String imgHeight,
			String source, SIXmppThreadInfo.Type mtype) {

		if (subType == null || TextUtils.isEmpty(to)
				|| TextUtils.isEmpty(title) || TextUtils.isEmpty(desc)
				|| TextUtils.isEmpty(link)) {
			return null;
		}
		SIXmppMessage mMessage = createMessage(to, ContentType.TYPE_LINK_MSG);
		// subtype is the LinkMsgType ordinal plus one, so the first constant is sent as 1. repNull
		// is applied only to the four optional fields.
		mMessage.setTextContent("m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=27"
				+ "|||subtype="
				+ (subType.ordinal() + 1)
				+ "|||title="
				+ title
				+ "|||desc="
				+ desc
				+ "|||link="
				+ link
				+ "|||img_url="
				+ StringUtils.repNull(imgUrl)
				+ "|||img_width="
				+ StringUtils.repNull(imgWidth)
				+ "|||img_height="
				+ StringUtils.repNull(imgHeight)
				+ "|||source="
				+ StringUtils.repNull(source));

		sendMessage(mMessage, mtype, false, true, false);
		return mMessage;
	}

	/**
	 * 发送文本消息
	 * 
	 * @param to
	 *            接收者号码
	 * @param text
	 *            消息内容
	 * @param mtype
	 *            会话类型
	 * @param isNormal
	 *            是否保存到数据库
	 */
	public SIXmppMessage sendTextMessage(String to, String text,
			SIXmppThreadInfo.Type mtype, boolean isNormal) {
		if (to == null || text == null) {
			return null;
		}

		// checkXmlChar is applied before the text becomes the body; isNormal decides whether the
		// message is written to the database.
		String xmlText = StringUtils.checkXmlChar(text);

		SIXmppMessage mMessage = createMessage(to,
				SIXmppMessage.ContentType.TYPE_TEXT);
		mMessage.setTextContent(xmlText);
		sendMessage(mMessage, mtype, false, isNormal, false);
		return mMessage;
	}

	/**
	 * 发送撤回消息
	 * 
	 * @param to
	 *            接收者号码
	 * @param bizId
	 * @param from
	 *            被撤回消息的发送者
	 * @param tO
	 *            被撤回消息的接收者
	 * @param chattype
	 * @param msgid
	 *            被撤回消息的id
	 * @param subtype
	 * @param mtype
	 *            会话类型
	 * @param isNormal
	 *            是否保存到数据库
	 */
	public SIXmppMessage sendRecallMessage(String to, String bizId,
			String from, String tO, String chattype, String msgid,
			String subtype, SIXmppThreadInfo.Type mtype, boolean isNormal) {
		// bizId and subtype are not checked and may be stored as null. The content type is SYSTEM,
		// so sendMessage sends it without an upload. Its field map carries type 1001, while the
		// body carries type=42.
		if (to == null || from == null || tO == null || chattype == null
				|| msgid == null) {
			return null;
		}

		Map<String, String> yiwenHashMap = new LinkedHashMap<String, String>();
		yiwenHashMap.put("bizid", bizId);
		yiwenHashMap.put("subtype", subtype);
		yiwenHashMap.put("type", "1001");
		SIXmppMessage mMessage = createRecallMessage(to, yiwenHashMap, ContentType.TYPE_SYSTEM);
		mMessage.setTextContent("m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=42"
				+ "|||from=" + from + "|||to=" + tO
				+ "|||chattype=" + chattype + "|||msgid=" + msgid
				+ "|||bizid=" + bizId);
		sendMessage(mMessage, mtype, false, isNormal, false);
		return mMessage;
	}

    /**
     * The field map stored with the message carries the same subtype, bizid and text. sendMessage
     * picks its send path from this subtype, so the caller's subtype decides whether and what is
     * uploaded.
     */
    public SIXmppMessage sendQuestionTextMessage(String to, String bizid, String subtype, String textcontent, SIXmppThreadInfo.Type type, boolean isInsert) {
        if (to == null || textcontent == null || bizid == null) return null;
        String content = StringUtils.checkXmlChar(textcontent);
        Map<String, String> extendFieldMap = new LinkedHashMap<>();
        extendFieldMap.put("subtype", subtype);
        extendFieldMap.put("bizid", bizid);
        extendFieldMap.put("text", content);
        extendFieldMap.put("type", "1001");
        SIXmppMessage extendMsg = createQuestionMessage(to, extendFieldMap, SIXmppMessage.ContentType.TYPE_YINWEN_MSG);
        String extendContent = "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=1001|||subtype=" + subtype + "|||bizid=" + bizid + "|||text=" + content;
        extendMsg.setTextContent(extendContent);
        sendMessage(extendMsg, type, false, isInsert, false);
        return extendMsg;
    }

    public SIXmppMessage sendLocMessage(String destination, String coor, String lon, String lat, String loc, SIXmppThreadInfo.Type type) {
        if (destination == null || coor == null | lon == null | lat == null | loc == null) return null;


        SIXmppMessage msg = createMessage(destination, SIXmppMessage.ContentType.TYPE_LOC);

        // With coor "a", lon "1", lat "2" and loc "x", this gives
        // "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=2|||coor=a|||long=1|||lat=2|||loc=x". Note
        // that the key for lon is "long".
        String content = "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=2|||coor=" + coor + "|||long=" + lon + "|||lat=" + lat + "|||loc=" + loc;

        msg.setTextContent(content);
        sendMessage(msg, type, false, true, false);
        return msg;

    }

    /**
     * TYPE_KNOWLEDGE is on sendMessage's no-upload list. to is also written into the body as
     * groupid; bizid and content are not checked.
     */
    public SIXmppMessage sendKnowledgeMessage(String to, SIXmppThreadInfo.Type type, String bizid, String content) {
        if (to == null) return null;


        SIXmppMessage msg = createMessage(to, SIXmppMessage.ContentType.TYPE_KNOWLEDGE);
        String message = "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=1001|||subtype=111|||bizid=" + bizid + "|||groupid=" + to + "|||content=" + content;

        msg.setTextContent(message);
        sendMessage(msg, type, false, true, false);
        return msg;
    }

    /**
     * The shake type goes only into the body; a null one appears as the text null.
     */
    public SIXmppMessage sendShakeMessage(String destination, String shakeType, SIXmppThreadInfo.Type type) {
        if (destination == null) return null;

        SIXmppMessage msg = createMessage(destination, SIXmppMessage.ContentType.TYPE_SHAKE);
        String content = "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=28|||shaketype=" + shakeType;
        msg.setTextContent(content);
        sendMessage(msg, type, false, true, false);
        return msg;
    }

    public SIXmppMessage sendQuestionShakeMessage(String destination, String bizid, String subtype, String shakeType, SIXmppThreadInfo.Type type) {
        if (destination == null) return null;

        Map<String, String> extendFieldMap = new LinkedHashMap<>();
        extendFieldMap.put("subtype", subtype);
        extendFieldMap.put("bizid", bizid);
        extendFieldMap.put("type", "1001");
        SIXmppMessage extendMsg = createQuestionMessage(destination, extendFieldMap, SIXmppMessage.ContentType.TYPE_YINWEN_MSG);
        String extendContent = "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=1001|||subtype=" + subtype + "|||bizid=" + bizid + "|||shaketype=" + shakeType;
        extendMsg.setTextContent(extendContent);
        sendMessage(extendMsg, type, false, true, false);
        return extendMsg;
    }

    /**
     * Like sendLocMessage, but the subtype, bizid and location values are also kept in the field
     * map.
     */
    public SIXmppMessage sendQuestionLocMessage(String to, String bizid, String subtype, String coor, String lon, String lat, String loc, SIXmppThreadInfo.Type type) {
        if (to == null || coor == null | lon == null | lat == null | loc == null) return null;
        Map<String, String> extendFieldMap = new LinkedHashMap<>();
        extendFieldMap.put("subtype", subtype);
        extendFieldMap.put("bizid", bizid);
        extendFieldMap.put("coor", coor);
        extendFieldMap.put("long", lon);
        extendFieldMap.put("lat", lat);
        extendFieldMap.put("loc", loc);
        extendFieldMap.put("type", "1001");
        SIXmppMessage extendMsg = createQuestionMessage(to, extendFieldMap, SIXmppMessage.ContentType.TYPE_YINWEN_MSG);

        String extendContent = "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=1001|||subtype=" + subtype + "|||bizid=" + bizid + "|||coor=" + coor + "|||long=" + lon + "|||lat=" + lat + "|||loc=" + loc;
        extendMsg.setTextContent(extendContent);
        sendMessage(extendMsg, type, false, true, false);
        return extendMsg;
    }

    /**
     * needDB is false, so no row is written, and the error guards, which look the row up, leave
     * this message alone.
     */
    public SIXmppMessage sendLocMessageNoDB(String destination, String coor, String lon, String lat, String loc, SIXmppThreadInfo.Type type) {
        if (destination == null || coor == null | lon == null | lat == null | loc == null) return null;

        SIXmppMessage msg = createMessage(destination, SIXmppMessage.ContentType.TYPE_LOC);
        String content = "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=2|||coor=" + coor + "|||long=" + lon + "|||lat=" + lat + "|||loc=" + loc;
        msg.setTextContent(content);
        sendMessage(msg, type, false, false, false);
        return msg;
    }

    public SIXmppMessage sendDynExpMessage(String destination, String name, SIXmppThreadInfo.Type type, String desc) {
        if (destination == null || name == null) return null;

        SIXmppMessage msg = createMessage(destination, SIXmppMessage.ContentType.TYPE_DYN_EXP);
        String content = "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=3|||name=" + name + "|||desc=" + desc;
        msg.setTextContent(content);
        sendMessage(msg, type, false, true, false);
        return msg;
    }

    public SIXmppMessage sendQuestionDynExpMessage(String destination, String bizid, String subtype, String name, SIXmppThreadInfo.Type type, String desc) {
        if (destination == null || name == null || bizid == null) return null;

        Map<String, String> extendFieldMap = new LinkedHashMap<>();
        extendFieldMap.put("subtype", subtype);
        extendFieldMap.put("bizid", bizid);
        extendFieldMap.put("name", name);
        extendFieldMap.put("desc", desc);
        extendFieldMap.put("type", "1001");
        SIXmppMessage extendMsg = createQuestionMessage(destination, extendFieldMap, SIXmppMessage.ContentType.TYPE_YINWEN_MSG);

        String extendContent = "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=1001|||subtype=" + subtype + "|||bizid=" + bizid + "|||name=" + name + "|||desc=" + desc;
        extendMsg.setTextContent(extendContent);
        sendMessage(extendMsg, type, false, true, false);
        return extendMsg;
    }

    /**
     * Both files must exist; their sizes are recorded before sending. If either file is missing,
     * null is returned and nothing is sent or stored.
     */
    public SIXmppMessage sendTalkPicMessage(String destination, String imagePath, String audioPath, SIXmppThreadInfo.Type type) {
        if (destination == null || audioPath == null | imagePath == null) return null;

        SIXmppMessage msg = createMessage(destination, SIXmppMessage.ContentType.TYPE_TALK_PIC);
        msg.setImagePath(imagePath);
        msg.setAudioPath(audioPath);

        File f = new File(audioPath);

        if (!f.exists()) {
            return null;
        }
        msg.setAudioFileSize(f.length());

        File imageF = new File(imagePath);
        if (!imageF.exists()) {
            return null;
        }
        msg.setImageFileSize(imageF.length());

        sendMessage(msg, type, false, true, false);
        return msg;
    }

    /**
     * snaptime is kept on the message; the image must exist.
     */
    public SIXmppMessage sendSnapPicMessage(String destination, String imagePath, int snaptime, SIXmppThreadInfo.Type type) {
        if (destination == null || imagePath == null) return null;

        SIXmppMessage msg = createMessage(destination, SIXmppMessage.ContentType.TYPE_SNAP_PIC);
        msg.setSnapTime(snaptime);
        msg.setImagePath(imagePath);
        File imageF = new File(imagePath);
        if (!imageF.exists()) {
            return null;
        }
        msg.setImageFileSize(imageF.length());

        sendMessage(msg, type, false, true, false);
        return msg;
    }


    public SIXmppMessage sendAudioMessage(String destination, String audioPath, SIXmppThreadInfo.Type type) {
        if (destination == null || audioPath == null) return null;

        SIXmppMessage msg = createMessage(destination, SIXmppMessage.ContentType.TYPE_AUDIO);
        msg.setAudioPath(audioPath);

        File f = new File(audioPath);

        if (!f.exists()) {

            return null;
        }
        msg.setAudioFileSize(f.length());

        sendMessage(msg, type, false, true, false);
        return msg;
    }

    /**
     * The field map carries only subtype and bizid; sendMessage uploads the audio only when
     * subtype is "4".
     */
    public SIXmppMessage sendQuestionAudioMessage(String destination, String bizid, String subtype, String audioPath, SIXmppThreadInfo.Type type) {
        if (destination == null || audioPath == null || bizid == null) return null;

        Map<String, String> extendFieldMap = new LinkedHashMap<>();
        extendFieldMap.put("subtype", subtype);
        extendFieldMap.put("bizid", bizid);
        SIXmppMessage msg = createQuestionMessage(destination, extendFieldMap, SIXmppMessage.ContentType.TYPE_YINWEN_MSG);
        msg.setAudioPath(audioPath);

        File f = new File(audioPath);

        if (!f.exists()) {

            return null;
        }
        msg.setAudioFileSize(f.length());

        sendMessage(msg, type, false, true, false);
        return msg;
    }

    public SIXmppMessage sendVideoMessage(String destination, String imagePath, String videoPath, SIXmppThreadInfo.Type type) {
        if (destination == null || videoPath == null | imagePath == null) return null;

        SIXmppMessage msg = createMessage(destination, SIXmppMessage.ContentType.TYPE_VIDEO);
        msg.setVideoPath(videoPath);
        msg.setImagePath(imagePath);

        File f = new File(videoPath);

        if (!f.exists()) {
            return null;
        } else {
            msg.setVideoFileSize(f.length());
        }


        File imageF = new File(imagePath);
        if (!imageF.exists()) {
            return null;
        }
        msg.setImageFileSize(imageF.length());

        sendMessage(msg, type, false, true, false);
        return msg;


    }

    public SIXmppMessage sendQuestionVideoMessage(String destination, String imagePath, String videoPath, String bizid, String subtype, SIXmppThreadInfo.Type type) {
        if (destination == null || videoPath == null || imagePath == null || bizid == null) return null;

        Map<String, String> extendFieldMap = new LinkedHashMap<>();
        extendFieldMap.put("subtype", subtype);
        extendFieldMap.put("bizid", bizid);
        extendFieldMap.put("type", "1001");
        SIXmppMessage msg = createQuestionMessage(destination, extendFieldMap, SIXmppMessage.ContentType.TYPE_YINWEN_MSG);
        msg.setImagePath(imagePath);
        msg.setVideoPath(videoPath);

        File f = new File(videoPath);

        if (!f.exists()) {
            return null;
        } else {
            msg.setVideoFileSize(f.length());
        }


        File imageF = new File(imagePath);
        if (!imageF.exists()) {
            return null;
        }
        msg.setImageFileSize(imageF.length());

        sendMessage(msg, type, false, true, false);
        return msg;
    }

    public SIXmppMessage sendImageMessage(String destination, String imagePath, SIXmppThreadInfo.Type type) {
        if (destination == null || imagePath == null) return null;

        SIXmppMessage msg = createMessage(destination, SIXmppMessage.ContentType.TYPE_IMAGE);

        msg.setImagePath(imagePath);
        File imageF = new File(imagePath);
        if (!imageF.exists()) {
            return null;
        }
        msg.setImageFileSize(imageF.length());

        sendMessage(msg, type, false, true, false);
        return msg;
    }

    /**
     * sendMessage uploads the image only when subtype is "3".
     */
    public SIXmppMessage sendQuestionImageMessage(String destination, String imagePath, String bizid, String subtype, SIXmppThreadInfo.Type type) {
        if (destination == null || imagePath == null || bizid == null) return null;

        Map<String, String> extendFieldMap = new LinkedHashMap<>();
        extendFieldMap.put("subtype", subtype);
        extendFieldMap.put("bizid", bizid);
        extendFieldMap.put("type", "1001");
        SIXmppMessage msg = createQuestionMessage(destination, extendFieldMap, SIXmppMessage.ContentType.TYPE_YINWEN_MSG);

        msg.setImagePath(imagePath);
        File imageF = new File(imagePath);
        if (!imageF.exists()) {
            return null;
        }
        msg.setImageFileSize(imageF.length());

        sendMessage(msg, type, false, true, false);
        return msg;
    }


    /**
     * There is no existence check: File.length returns 0 for a missing file, so the message goes
     * out with size 0 and the upload result decides the outcome.
     */
    public SIXmppMessage sendFileMessage(String destination, String filepath, SIXmppThreadInfo.Type type) {
        if (destination == null || filepath == null) return null;


        SIXmppMessage msg = createMessage(destination, SIXmppMessage.ContentType.TYPE_FILE);
        msg.setImagePath(filepath);//*.文件路径和名称都存在这个变量里面
        try {
            File f = new File(filepath);
            msg.setImageFileSize(f.length());
            msg.setImageName(f.getName());
        } catch (Exception exception) {
        }

        sendMessage(msg, type, false, true, false);
        return msg;
    }


	/**
	 * Queues a message and returns it at once. The message is parked in tempMessageHashMap under
	 * its id. A new thread with its own Looper, so Handlers can post timeouts, waits 500 ms,
	 * writes or updates the row, tells send listeners about DRAFT, and then sends at once or
	 * uploads first. needDB chooses the database write, isForward the no-upload path, and
	 * needGroupRejoin a room leave before group sends.
	 */
	public SIXmppMessage sendMessage(SIXmppMessage message,
			final Type mtype, final boolean needGroupRejoin, final boolean needDB, final boolean isForward) {

		final String packetid = message.getId();

		tempMessageHashMap.put(message.getId(), message);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare();
				SystemClock.sleep(500);
				
				final SIXmppMessage tempMessage = tempMessageHashMap.get(packetid);
				// Whatever status the caller set, sending restarts from DRAFT, which the error
				// guards require before they act.
				tempMessage.setStatus(SIXmppMessage.SendStatus.STATUS_DRAFT);
				
				SIXmppGroupInfo group = IMDataDB.getInstance().getGroupById(tempMessage.getTo());
				
				int membersize = 0;
				if(group!=null && group.getAllMembers()!=null){
					membersize = group.getAllMembers().size();
				}
				String params = "client_type=Android" +
						 "&msg_id="+packetid +
						 "&group_id="+tempMessage.getTo() +
						 "&sender="+username +
						 "&membercount="+membersize +
						 "&logtime="+sdf.format(new Date());
				
				// An id already stored is updated instead of inserted; a comma in to marks a batch
				// thread.
				if (needDB) {
					IMDataDB instance = IMDataDB.getInstance();
					SIXmppMessage updateMsg = instance.queryMessageOfThreadById(tempMessage.getTo(), tempMessage.getId());
					if (null == updateMsg) {
						if (tempMessage.getTo().indexOf(",") > -1) {
							instance.insertMessage(tempMessage.getTo(), tempMessage.getTo(), tempMessage, Type.BATCH);
						} else {
							instance.insertMessage(tempMessage.getTo(), tempMessage.getTo(), tempMessage, mtype);
						}
					} else {
						instance.updateMessage(tempMessage.getTo(), tempMessage);
					}
				}
				// Listeners first see the message in DRAFT, after the database write when needDB
				// is true.
				for (Iterator iterator = mSendMessageListeners.iterator(); iterator
						.hasNext();) {
					SIXmppSendMessageListener lsn = (SIXmppSendMessageListener) iterator
							.next();
					lsn.statusChanged(tempMessage);
				}

				// Without a network the row is marked ERROR at once and the map entry is dropped.
				boolean hasNet = mNetworkStatusCheck.checkMobileNetStatus() || mNetworkStatusCheck.checkWifiNetStatus();
				if (!hasNet) {
					sendMessageError(tempMessage.getTo(), tempMessage.getId());
					//移除tempMessage
					tempMessageHashMap.remove(packetid);
					return;
				}

				ContentType type = tempMessage.getContentType();
				// Text-like types and forwarded messages carry everything in the body and go to
				// the wire at once.
				if (SIXmppMessage.ContentType.TYPE_TEXT == type
						|| SIXmppMessage.ContentType.TYPE_LOC == type
						|| SIXmppMessage.ContentType.TYPE_DYN_EXP == type
						|| SIXmppMessage.ContentType.TYPE_MUSIC == type
						|| SIXmppMessage.ContentType.TYPE_PUBLICACCOUNT_NAMECARD == type
						|| SIXmppMessage.ContentType.TYPE_IMAGE_TEXT == type
						|| SIXmppMessage.ContentType.TYPE_LINK_MSG == type
						|| SIXmppMessage.ContentType.TYPE_SHAKE == type
						|| isForward
						|| SIXmppMessage.ContentType.TYPE_KNOWLEDGE == type) {
					sendMessage(packetid, true, mtype, needGroupRejoin);
				} else {
					if (type == SIXmppMessage.ContentType.TYPE_IMAGE) {
						tempMessage.sendImageFile(mContext, new OnSendFileFinishListener() {
							@Override
							public void onSendFileFinish(boolean succeed) {
								sendMessage(packetid, succeed, mtype, needGroupRejoin);
							}
						});
					} else if (type == SIXmppMessage.ContentType.TYPE_AUDIO) {
						tempMessage.sendAudioFile(mContext, new OnSendFileFinishListener() {
							@Override
							public void onSendFileFinish(boolean succeed) {
								sendMessage(packetid, succeed, mtype, needGroupRejoin);
							}
						});
					} else if (type == SIXmppMessage.ContentType.TYPE_VIDEO) {
						// Video and talk-picture messages upload the image first and the second
						// file from its callback. Only the second upload's result decides whether
						// the message is sent.
						tempMessage.sendImageFile(mContext, new OnSendFileFinishListener() {
							@Override
							public void onSendFileFinish(boolean succeed) {
								tempMessage.sendVideoFile(mContext, new OnSendFileFinishListener() {
									@Override
									public void onSendFileFinish(boolean succeed    ) {
										sendMessage(packetid, succeed, mtype, needGroupRejoin);
									}
								});
							}
						});
					} else if (type == SIXmppMessage.ContentType.TYPE_TALK_PIC) {
						tempMessage.sendImageFile(mContext, new OnSendFileFinishListener() {
							@Override
							public void onSendFileFinish(boolean succeed) {
								tempMessage.sendAudioFile(mContext,	new OnSendFileFinishListener() {
									@Override
									public void onSendFileFinish(boolean succeed) {
										sendMessage(packetid, succeed, mtype, needGroupRejoin);
									}
								});
							}
						});
					} else if (type == SIXmppMessage.ContentType.TYPE_SNAP_PIC) {
						tempMessage.sendImageFile(mContext, new OnSendFileFinishListener() {
							@Override
							public void onSendFileFinish(boolean succeed) {
								sendMessage(packetid, succeed, mtype, needGroupRejoin);
							}
						});
					} else if (SIXmppMessage.ContentType.TYPE_FILE == type) {
						tempMessage.sendFile(mContext, new OnSendFileFinishListener() {
							@Override
							public void onSendFileFinish(boolean succeed) {
								sendMessage(packetid, succeed, mtype, needGroupRejoin);
							}
						});
					} else if (SIXmppMessage.ContentType.TYPE_SYSTEM == type) {
						sendMessage(packetid, true, mtype, needGroupRejoin);
					} else if (SIXmppMessage.ContentType.TYPE_YINWEN_MSG == type) {
						
						// For question messages the subtype picks the path: 3 uploads an image, 4
						// audio, and 5 an image then a video, while 1, 2, 6 and 7 send at once.
						String subtype = tempMessage.getYiwenMap().get("subtype");
						if("1".equals(subtype)){
							sendMessage(packetid, true, mtype, needGroupRejoin);
						}else if("2".equals(subtype)){
							sendMessage(packetid, true, mtype, needGroupRejoin);
						}else if("3".equals(subtype)){//图片消息
							tempMessage.sendImageFile(mContext, new OnSendFileFinishListener() {
								@Override
								public void onSendFileFinish(boolean succeed) {
									sendMessage(packetid, succeed, mtype, needGroupRejoin);
								}
							});
						}else if("4".equals(subtype)){//语音消息
							tempMessage.sendAudioFile(mContext, new OnSendFileFinishListener() {
								@Override
								public void onSendFileFinish(boolean succeed) {
									sendMessage(packetid, succeed, mtype, needGroupRejoin);
								}
							});
						}else if("5".equals(subtype)){//视频消息
							tempMessage.sendImageFile(mContext, new OnSendFileFinishListener() {
								@Override
								public void onSendFileFinish(boolean succeed) {
									tempMessage.sendVideoFile(mContext, new OnSendFileFinishListener() {
										@Override
										public void onSendFileFinish(boolean succeed	) {
											sendMessage(packetid, succeed, mtype, needGroupRejoin);
										}
									});
								}
							});
						}else if("6".equals(subtype)){
							sendMessage(packetid, true, mtype, needGroupRejoin);
						}else if("7".equals(subtype)){
							sendMessage(packetid, true, mtype, needGroupRejoin);
						}
					}
				}

				boolean isOutOfTime = false;
				// For a 240 KB image the timeout is 240/12*2+15 = 55 s; integer division makes a
				// 20 KB image give 1*2+15 = 17 s. Talk pictures add both parts, so a 240 KB image
				// with 120 KB audio gives 55+25 = 80 s. Types without a file get no timeout of
				// their own.
				int timeoutSecond = 15;
				try {
					if(SIXmppMessage.ContentType.TYPE_IMAGE == type){
						File imageFile = new File(tempMessage.getImagePath());
						long imageSize = imageFile.length()/1024;
						//上传和发送文件的超时时间(秒)=15s+2*图片大小/12kb/s
						timeoutSecond = (int)(imageSize/12*2 + 15);
						isOutOfTime = true;
					}else if(SIXmppMessage.ContentType.TYPE_AUDIO == type){
						File imageFile = new File(tempMessage.getAudioPath());
						long imageSize = imageFile.length()/1024;
						//上传和发送文件的超时时间(秒)=15s+音频大小/12kb/s
						timeoutSecond = (int)(imageSize/12 + 15);
						isOutOfTime = true;
					}else if(SIXmppMessage.ContentType.TYPE_TALK_PIC == type){
						File imageFile = new File(tempMessage.getImagePath());
						long imageSize = imageFile.length()/1024;
						File audioFile = new File(tempMessage.getAudioPath());
						long audioSize = audioFile.length()/1024;
						int imageTimeout = (int)(imageSize/12*2 + 15);
						int audioTimeout = (int)(audioSize/12 + 15);
						timeoutSecond = imageTimeout + audioTimeout;
						isOutOfTime = true;
					}else if(SIXmppMessage.ContentType.TYPE_SNAP_PIC == type){
						File imageFile = new File(tempMessage.getImagePath());
						long imageSize = imageFile.length()/1024;
						//上传和发送文件的超时时间(秒)=15s+2*图片大小/12kb/s
						timeoutSecond = (int)(imageSize/12*2 + 15);
						isOutOfTime = true;
					}else if(SIXmppMessage.ContentType.TYPE_FILE == type){
						File imageFile = new File(tempMessage.getImagePath());
						long imageSize = imageFile.length()/1024;
						//上传和发送文件的超时时间(秒)=15s+文件大小/12kb/s
						timeoutSecond = (int)(imageSize/12 + 15);
						isOutOfTime = true;
					}
					if(isOutOfTime){
						// Always fires, even after a successful send. It only has an effect if the
						// stored status is still DRAFT by then. The thread's loop ends after it.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								sendMessageError(tempMessage.getTo(), tempMessage.getId());
								Looper.myLooper().quit();
							}
						}, timeoutSecond*1000);
					}else{
						// Ends the loop once the 17 s send guard has had its turn.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Looper.myLooper().quit();
							}
						}, 17*1000);
					}
				} catch (Exception e) {
					Log.e(Constants.LOG_TAG,e.getMessage(), e);
					sendMessageError(tempMessage.getTo(), tempMessage.getId());
					Looper.myLooper().quit();
				}
				// Keeps the thread running so the delayed timeout above can run. The delayed
				// runnables above quit this loop.
				Looper.loop();
			}
		}).start();
		
		return message;
	}
	
	/**
	 * Finishes a send once uploads are done. On success, the wire body is generated from the
	 * message's fields and stored as its text. The message then goes to Smack as chat or group
	 * chat, or to the HTTP batch interface, where status 0 means success; non-batch rows are
	 * updated afterwards. On failure the row is updated and marked ERROR if still DRAFT. The map
	 * entry is removed at the end, except after a failed group rejoin.
	 */
	private void sendMessage(String packetID, boolean succeed, Type mType, boolean needGroupRejoin) {
		SIXmppMessage mTempMessage = tempMessageHashMap.get(packetID);
		if (succeed) {
			String msgBody = OnconIMMessage.genMsgBody(mTempMessage);
			mTempMessage.setTextContent(msgBody);
			if (Type.P2P.ordinal() == mType.ordinal()) {
				// 调用Smack发送消息
				sendMessageBySmack(mTempMessage.getTo(),mTempMessage.getTextContent(),mTempMessage.getId(),null);
			} else if (Type.GROUP.ordinal() == mType.ordinal()) {
				// With needGroupRejoin, the room is first passed to groupRejoin, which leaves it
				// when a network is present. A false result marks the row ERROR and returns early.
				if (!needGroupRejoin) {
					// 调用Smack发送消息
					sendGroupMessageBySmack(mTempMessage.getTo(),mTempMessage.getTextContent(),mTempMessage.getId(),null);
				} else {
					// group rejoin
					if (groupRejoin(getGroupChat(mTempMessage.getTo()))) {
						// 调用Smack发送消息
						sendGroupMessageBySmack(mTempMessage.getTo(),mTempMessage.getTextContent(),mTempMessage.getId(),null);
					} else {
						sendGroupMessageError(mTempMessage.getTo(),mTempMessage.getId());
						return;
					}
				}
			} else if (Type.BATCH.ordinal() == mType.ordinal()) {
				int status = mNetInterface.m1_contact_p2p_send(mTempMessage.getId(),
						username, mTempMessage.getTo(), mTempMessage.getTextContent());
				if (0 == status) {
					sendSuccess(mTempMessage.getTo(), mTempMessage.getId());
				} else {
					sendMessageError(mTempMessage.getTo(), mTempMessage.getId());
				}
			}

			// Batch rows are not updated here; sendSuccess or sendMessageError has already set
			// their status.
			if (Type.BATCH.ordinal() != mType.ordinal()) {
				if (SIXmppMessage.ContentType.TYPE_YINWEN_MSG.ordinal() == mTempMessage .getContentType().ordinal()) {
					IMDataDB.getInstance().updateMessage(mTempMessage.getTo(),mTempMessage, mTempMessage.getYiwenMap().get("bizid"));
				} else {
					IMDataDB.getInstance().updateMessage(mTempMessage.getTo(),mTempMessage);
				}
			}

		} else {
			if (Type.BATCH.ordinal() != mType.ordinal()) {
				if (SIXmppMessage.ContentType.TYPE_YINWEN_MSG.ordinal() == mTempMessage .getContentType().ordinal()) {
					IMDataDB.getInstance().updateMessage(mTempMessage.getTo(),mTempMessage, mTempMessage.getYiwenMap().get("bizid"));
				} else {
					IMDataDB.getInstance().updateMessage(mTempMessage.getTo(),mTempMessage);
				}

				sendFileMessageError(mTempMessage.getTo(),mTempMessage.getId());
			} else {
				sendMessageError(mTempMessage.getTo(), mTempMessage.getId());
			}
		}
		tempMessageHashMap.remove(packetID);
	}

	/**
	 * 调用Smack发送一对一消息(文本内容)
	 * 
	 * @param toOnconid
	 *            对端账号
	 * @param body
	 *            消息
	 */
	private void sendMessageBySmack(final String toOnconid, String body,final String packetID, String language) {
		// Sends a one-to-one chat packet through the cached Chat. The packet id is the message id,
		// so later acknowledgements and receipts find the stored row; a missing id gets a fresh
		// UUID. A 17 s guard is posted on the calling thread's Looper before the send. If no
		// acknowledgement has moved the row out of DRAFT by then, sendMessageError marks it ERROR;
		// otherwise the guard changes nothing.
		try {			
			boolean hasNet = mNetworkStatusCheck.checkMobileNetStatus() || mNetworkStatusCheck.checkWifiNetStatus();
			if (!hasNet || null == mConnection || !mConnection.isConnected() || !mConnection.isAuthenticated()) {
				Log.e(Constants.LOG_TAG,"OnconIMCore.sendMessageBySmack():conn is not valid");
				sendMessageError(toOnconid, packetID);
				return;
			}

			final Chat chat = createChat(toOnconid);
			if (null != chat) {
				Message message = new Message();
				message.setBody(body);
				if(!(packetID==null || packetID.equals(""))){
					message.setPacketID(packetID);
				}else{
					message.setPacketID(UUID.randomUUID().toString());
				}
				message.setType(Message.Type.chat);
				// 扩展设备设备的包
				DevicePacket devicePacket = new DevicePacket();
				message.addExtension(devicePacket);
				
				if(language!=null){
					message.setLanguage(language);
				}
				try{
					new Handler().postDelayed(new Runnable() {
						public void run() {
								sendMessageError(toOnconid, packetID);
						}
					}, 17*1000);
				}catch(Exception e){
					Log.e(Constants.LOG_TAG,e.getMessage(), e);
					sendMessageError(toOnconid, packetID);
				}
				chat.sendMessage(message);
				// A send that did not throw is taken as a working link, so listeners hear SUCCESS
				// unless mConnectionStatus already holds it.
				if (mConnectionStatus != SIXmppConnectionListener.SUCCESS) {
					for (Iterator<SIXmppConnectionListener> iterator = mConnectionListeners
							.iterator(); iterator.hasNext();) {
						SIXmppConnectionListener lsn = iterator.next();
						lsn.loginStatusChanged(SIXmppConnectionListener.SUCCESS);
					}
				}
			} else {
				Log.e(Constants.LOG_TAG,"OnconIMCore.sendMessageBySmack():chat is null");
				sendMessageError(toOnconid, packetID);
			}
		} catch (XMPPException e) {
			Log.e(Constants.LOG_TAG,e.getMessage(), e);
			sendMessageError(toOnconid, packetID);
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG,e.getMessage(), e);
		}

	}

	/**
	 * Marks a row ERROR only while it is still DRAFT, so guards firing after an acknowledgement, a
	 * receipt or an earlier error change nothing. On a change it notifies the send listeners and
	 * reports FAILED unless a connect is under way. It also refills empty account info and wakes
	 * the heartbeat so the link is checked now. A missing row, such as one sent with needDB false,
	 * is left alone.
	 */
	private void sendMessageError(String onconid, String packetID) {
		SIXmppHistoryManager sIXmppHistoryManager = new SIXmppHistoryManager(mContext,username,password);
		SIXmppMessage tempMessage = sIXmppHistoryManager.getMessageById(onconid, packetID);
		if (null != tempMessage) {
			if (null != tempMessage.getStatus()) {
				if (tempMessage.getStatus() == SIXmppMessage.SendStatus.STATUS_DRAFT) {
					tempMessage.setStatus(SIXmppMessage.SendStatus.STATUS_ERROR);
					IMDataDB.getInstance().updateMessageStatus(onconid, packetID,SIXmppMessage.SendStatus.STATUS_ERROR);
					for (Iterator iterator = mSendMessageListeners.iterator(); iterator.hasNext();) {
						SIXmppSendMessageListener lsn = (SIXmppSendMessageListener) iterator.next();
						lsn.statusChanged(tempMessage);
					}
					if (SIXmppConnectionListener.CONNECTTING != mConnectionStatus) {
						for (Iterator<SIXmppConnectionListener> iterator = mConnectionListeners.iterator(); iterator.hasNext();) {
							SIXmppConnectionListener lsn = iterator	.next();
							lsn.loginStatusChanged(SIXmppConnectionListener.FAILED);
						}
					}

					// 检查accout的信息是否正确,不正确则重新设置
					SIXmppAccout accout = ImCore.getInstance().getAccout();
					if (TextUtils.isEmpty(accout.getUsername())) {
						ImCore.getInstance().setAccoutInfo();
					}

					// 唤醒心跳
					IMNotification.getInstance();
					ImData.getInstance();
					IMMessageWriteData.getInstance();

					ImCore.getInstance().getConnection().wakeupHeartBeat(accout);
				}
			}
		}
	}

	/**
	 * Used by the 17 s group guard; it acts like the two-argument form, turning DRAFT into ERROR
	 * and telling the send listeners.
	 */
	private void sendGroupMessageError(String onconid, String packetID,
			String to) {
		SIXmppHistoryManager sIXmppHistoryManager = new SIXmppHistoryManager(
				mContext,username,password);
		SIXmppMessage tempMessage = sIXmppHistoryManager.getMessageById(onconid,
				packetID);
		if (null != tempMessage) {
			if (null != tempMessage.getStatus()) {
				if (tempMessage.getStatus() == SIXmppMessage.SendStatus.STATUS_DRAFT) {
					tempMessage.setStatus(SIXmppMessage.SendStatus.STATUS_ERROR);
					IMDataDB.getInstance().updateMessageStatus(onconid, packetID,
							SIXmppMessage.SendStatus.STATUS_ERROR);
					for (Iterator iterator = mSendMessageListeners.iterator(); iterator
							.hasNext();) {
						SIXmppSendMessageListener lsn = (SIXmppSendMessageListener) iterator
								.next();
						lsn.statusChanged(tempMessage);
					}
				}
			}
		}
	}

	/**
	 * Group and file errors only mark the row and notify the send listeners; unlike
	 * sendMessageError, they neither report FAILED nor wake the heartbeat.
	 */
	private void sendGroupMessageError(String onconid, String packetID) {
		SIXmppHistoryManager sIXmppHistoryManager = new SIXmppHistoryManager(
				mContext,username,password);
		SIXmppMessage tempMessage = sIXmppHistoryManager.getMessageById(onconid,
				packetID);
		if (null != tempMessage) {
			if (null != tempMessage.getStatus()) {
				if (tempMessage.getStatus() == SIXmppMessage.SendStatus.STATUS_DRAFT) {
					tempMessage.setStatus(SIXmppMessage.SendStatus.STATUS_ERROR);
					IMDataDB.getInstance().updateMessageStatus(onconid, packetID,
							SIXmppMessage.SendStatus.STATUS_ERROR);
					for (Iterator iterator = mSendMessageListeners.iterator(); iterator
							.hasNext();) {
						SIXmppSendMessageListener lsn = (SIXmppSendMessageListener) iterator
								.next();
						lsn.statusChanged(tempMessage);
					}
				}
			}
		}
	}

	/**
	 * Used when an upload fails; the same DRAFT-only rule applies.
	 */
	private void sendFileMessageError(String onconid, String packetID) {
		SIXmppHistoryManager sIXmppHistoryManager = new SIXmppHistoryManager(
				mContext,username,password);
		SIXmppMessage tempMessage = sIXmppHistoryManager.getMessageById(onconid,
				packetID);
		if (null != tempMessage) {
			if (null != tempMessage.getStatus()) {
				if (tempMessage.getStatus() == SIXmppMessage.SendStatus.STATUS_DRAFT) {
					tempMessage.setStatus(SIXmppMessage.SendStatus.STATUS_ERROR);
					IMDataDB.getInstance().updateMessageStatus(onconid, packetID,
							SIXmppMessage.SendStatus.STATUS_ERROR);
					for (Iterator iterator = mSendMessageListeners.iterator(); iterator
							.hasNext();) {
						SIXmppSendMessageListener lsn = (SIXmppSendMessageListener) iterator
								.next();
						lsn.statusChanged(tempMessage);
					}
				}
			}
		}
	}

	/**
	 * contentid is a complete wire body. parseMsgBody fills the new message's fields from it, and
	 * isForward true makes sendMessage send it at once, without uploading.
	 */
	public SIXmppMessage forwardMessage(String contentid, String onconid,
			Type mType, ContentType tType) {
		SIXmppMessage message = createMessage(onconid,tType);
		message.setTextContent(contentid);
		OnconIMMessage.parseMsgBody(message, contentid);

		return sendMessage(message, mType, false, true, true);
	}

	/**
	 * Creates and configures a new room on the server, or returns the cached MUC for the group. It
	 * needs a connected link and a non-null id and name, and the name is then replaced by a fixed
	 * label. Every non-hidden form field gets its default answer before the settings below. A
	 * failed subject change is only logged. The group is stored and cached only after the
	 * configuration is accepted; an XMPPException gives null.
	 */
	public MultiUserChat createGroupChat(SIXmppGroupInfo group) {
		if (null != mConnection && mConnection.isConnected()) {
			if(mGroupChats==null){
				mGroupChats = new HashMap<String,MultiUserChat>();
			}
			if(mGroupChats.containsKey(group.getGroupid())){
				return mGroupChats.get(group.getGroupid());
			}else{
				try {
					if(group.getGroupid()!=null && group.getName()!=null){
						MultiUserChat muc = new MultiUserChat(mConnection,group.getGroupid() + "@" + AccoutData.getInstance().conferenceDomain);
						group.setName("专家讨论组");
						muc.create("专家讨论组");
						Form form = muc.getConfigurationForm();
						Form submitForm = form.createAnswerForm();
						Iterator<FormField> it = form.getFields();
						FormField field = null;
						while (it.hasNext()) {
							field = it.next();
							if (!FormField.TYPE_HIDDEN.equals(field.getType())&& field.getVariable() != null) {
								submitForm.setDefaultAnswer(field.getVariable());
							}
						}
						// 设置聊天室名字
						submitForm.setAnswer("muc#roomconfig_roomname", "专家讨论组");
						// 设置聊天室是持久聊天室，即将要被保存下来
						submitForm.setAnswer("muc#roomconfig_persistentroom", true);
						// 允许占有者邀请其他人
						submitForm.setAnswer("muc#roomconfig_allowinvites", true);				

						submitForm.setAnswer("muc#roomconfig_enablelogging", false);
						submitForm.setAnswer("x-muc#roomconfig_registration",true);						
						// 发送聊天室的新配置
						muc.sendConfigurationForm(submitForm);
						try {
							muc.changeSubject("圈子");
						} catch (Exception e) {
							Log.e(Constants.LOG_TAG,e.getMessage(), e);
						}
						// 保存到本地数据库
						IMDataDB.getInstance().group_insertGroup(group);
						mGroupChats.put(group.getGroupid(), muc);
						return muc;
					}
				} catch (XMPPException e) {
					Log.e(Constants.LOG_TAG,e.getMessage(), e);
				}
			}
		}
		return null;
	}
	//登录异常重登延迟
	private int timeDelay() {
		// Backoff after reLogin, by consecutive failures in connTimes: 0 to 3 give 10 s, 4 and 5
		// give 1 min, 6 to 10 give 5 min, and more than 10 give 10 min.
		if (connTimes > 10) return 10 * 60 * 1000; // 10分钟
		if (connTimes > 5) return 5 * 60 * 1000; // 5分钟
		if (connTimes > 3) return 1 * 60 * 1000; // 1分钟
		return 10 * 1000; // 10秒
	}

	/**
	 * 修改群名称
	 *
	 * @param sixmppgroupinfo
	 * @return
	 */
	public boolean changeGroupSubject(SIXmppGroupInfo sixmppgroupinfo) {

		// Needs a network, a connection and a cached MUC for the group. The local name and the
		// listeners are updated only after the server accepts the new subject.
		if (!mNetworkStatusCheck.checkMobileNetStatus() && !mNetworkStatusCheck.checkWifiNetStatus()) {
			return false;
		} else if (mConnection == null  || !mConnection.isConnected()) {
			return false;
		}

		if (TextUtils.isEmpty(sixmppgroupinfo.getGroupid()) || TextUtils.isEmpty(sixmppgroupinfo.getName())) {
			return false;
		}

		if (mGroupChats == null) {
			mGroupChats = new HashMap<String, MultiUserChat>();
		}

		MultiUserChat multiUserChat = mGroupChats.get(sixmppgroupinfo.getGroupid());
		if (multiUserChat == null) {
			return false;
		}

		try {
			multiUserChat.changeSubject(sixmppgroupinfo.getName());
			IMDataDB.getInstance().group_setNickname(sixmppgroupinfo.getGroupid(), sixmppgroupinfo.getName());
			if (mGroupManagerListeners != null) {
				Iterator<SIXmppGroupManagerListener> iter = mGroupManagerListeners.iterator();
				while (iter.hasNext()) {
					SIXmppGroupManagerListener manageListener = iter.next();
					manageListener.updGroupName(sixmppgroupinfo.getGroupid(), sixmppgroupinfo.getName());
				}
			}
			return true;
		} catch (XMPPException e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
			return false;
		}

	}

	/**
	 * 获取所有的群组会话
	 *
	 * @param to
	 * @return
	 */
	public MultiUserChat getGroupChat(String to) {
		// Only looks the group up: one without a cached MUC gives null, and no room is created or
		// joined.
		if (mGroupChats == null) {
			mGroupChats = new HashMap<String, MultiUserChat>();
		}

		if (mGroupChats.containsKey(to)) {
			return mGroupChats.get(to);
		} else {
			return null;
		}
	}

	/**
	 * 查询本地群组
	 *
	 * @param isFirst
	 */
	private void initGroupInfosFromServer2(boolean isFirst) {
		try {
			ArrayList<SIXmppGroupInfo> groupInfos = new ArrayList<SIXmppGroupInfo>();
			if (IMDataDB.getInstance().group_queryAll() == null) {
				groupInfos = new ArrayList<>();
			}
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		}
	}

	/**
	 * muc管理：创建某个房间的群聊会话
	 *
	 * @param groupId
	 * @return
	 */
	private MultiUserChat initMUC(String groupId) {
		// Creates and caches a room object with the subject listener, without joining it. An id
		// already cached gives null, so callers check getGroupChat first, as
		// sendGroupMessageBySmack does.
		if (mGroupChats == null) {
			mGroupChats = new HashMap<String, MultiUserChat>();
		}
		if (mGroupChats.containsKey(groupId)) {
			return null;
		}

		MultiUserChat muc = new MultiUserChat(mConnection, groupId + "@" + AccoutData.getInstance().conferenceDomain);
		initMUC(muc, groupId);
		mGroupChats.put(groupId, muc);
		return muc;
	}

	/**
	 * Like initMUC(String), but it also announces the group to a copy of the group listeners; a
	 * listener that throws does not stop the others. A group already cached is neither created
	 * again nor announced.
	 */
	private void initMUC(SIXmppGroupInfo groupInfo) {
		if (mGroupChats == null) {
			mGroupChats = new HashMap<String, MultiUserChat>();
		}
		if (mGroupChats.containsKey(groupInfo.getGroupid())) {
			return;
		}

		MultiUserChat muc = new MultiUserChat(mConnection, groupInfo.getGroupid() + "@" + AccoutData.getInstance().conferenceDomain);
		initMUC(muc, groupInfo.getGroupid());
		mGroupChats.put(groupInfo.getGroupid(), muc);
		if (mGroupManagerListeners != null) {
			ArrayList<SIXmppGroupManagerListener> listeners = new ArrayList<SIXmppGroupManagerListener>();
			listeners.addAll(mGroupManagerListeners);
			Iterator<SIXmppGroupManagerListener> iter;
			try {
				iter = listeners.iterator();
				while (iter.hasNext()) {
					try {
						iter.next().joinNewGroup(groupInfo);
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Keeps the stored group name in step with the room subject. The room id is the part of the
	 * from address before @, so g1@conf/nick gives g1. Only a stored group whose name differs is
	 * updated, and only then do listeners hear updGroupName.
	 */
	private void initMUC(MultiUserChat muc, String groupId) {
		muc.addSubjectUpdatedListener(new SubjectUpdatedListener() {
			@Override
			public void subjectUpdated(final String subject, final String from) {
				try {
					String groupid = from.split("@")[0];
					SIXmppGroupInfo tmpSIXmppGroupInfo = IMDataDB.getInstance().getGroupById(groupid);
					boolean needUpd = false;
					if (tmpSIXmppGroupInfo != null) {
						if (!subject.equals(tmpSIXmppGroupInfo.getName())) {
							needUpd = true;
						}
					}
					if (needUpd) {
						IMDataDB.getInstance().group_setNickname(groupid, subject);
						if (mGroupManagerListeners != null) {
							Iterator<SIXmppGroupManagerListener> iter = mGroupManagerListeners.iterator();
							while (iter.hasNext()) {
								SIXmppGroupManagerListener manageListener = iter.next();
								manageListener.updGroupName(groupid, subject);
							}
						}
					}
				} catch (Exception e) {
					Log.e(Constants.LOG_TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Refreshes the cached intercom list from the server and tells listeners only when the set of
	 * usernames changed. With equal sizes, both directions are checked: a cache of a and b against
	 * a server list of a and c differs because b is missing. When isFirst is true, a failed query
	 * waits 5 s and retries by recursion up to three more times, then resets the counter.
	 */
	private void initIntercomInfosFromServer(boolean isFirst) {
		try {
			ArrayList<SIXmppThreadInfo> infos = new ArrayList<SIXmppThreadInfo>();
			NetInterface.STATUS sts = mNetInterface.talk_query(username, infos);
			if (sts == NetInterface.STATUS.SUCCESS) {
				initIntercomInfosFromServerTimes = 0;
				boolean isDiff = false;
				if (intercomThreadInfos.size() != infos.size()) {
					isDiff = true;
					intercomThreadInfos.clear();
					intercomThreadInfos.addAll(infos);
				} else if (intercomThreadInfos.size() > 0) {
					for (SIXmppThreadInfo intercomThreadInfo : intercomThreadInfos) {
						boolean ishave = false;
						for (SIXmppThreadInfo sixmppinfo : infos) {
							if (intercomThreadInfo.getUsername().equals(sixmppinfo.getUsername())) {
								ishave = true;
								break;
							}
						}
						if (!ishave) {
							isDiff = true;
							intercomThreadInfos.clear();
							intercomThreadInfos.addAll(infos);
							break;
						}
					}

					if (!isDiff) {
						for (SIXmppThreadInfo sixmppinfo : infos) {
							boolean ishave = false;
							for (SIXmppThreadInfo intercomThreadInfo : intercomThreadInfos) {
								if (intercomThreadInfo.getUsername().equals(sixmppinfo.getUsername())) {
									ishave = true;
									break;
								}
							}
							if (!ishave) {
								isDiff = true;
								intercomThreadInfos.clear();
								intercomThreadInfos.addAll(infos);
								break;
							}
						}
					}
				}

				if (isDiff) {
					Iterator<SIXmppIntercomManageListener> iter = mIntercomManageListeners.iterator();
					SIXmppIntercomManageListener manageListener = null;
					while (iter.hasNext()) {
						manageListener = iter.next();
						manageListener.initIntercom(infos);
					}
				}
			} else if (isFirst) {
				Thread.sleep(5 * 1000);
				if (initIntercomInfosFromServerTimes < 3) {
					initIntercomInfosFromServerTimes++;
					initIntercomInfosFromServer(isFirst);
				} else {
					initIntercomInfosFromServerTimes = 0;
				}
			}
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		}
	}

	/**
	 * Same refresh as the intercom list, keyed by confno. An empty result is handled like a failed
	 * query, so the cache is never emptied from here, and with isFirst the query is retried.
	 */
	private void initVideoConfInfosFromServer(boolean isFirst) {
		try {
			ArrayList<SIXmppVideoConfInfo> videoConfInfo = mNetInterface.m1_video_conf_query();

			if (videoConfInfo.size() > 0) {
				initVideoConfInfosFromServerTimes = 0;
				boolean isDiff = false;
				if (videoConfInfos.size() != videoConfInfo.size()) {
					isDiff = true;
					videoConfInfos.clear();
					videoConfInfos.addAll(videoConfInfo);
				} else if (videoConfInfos.size() > 0) {
					for (SIXmppVideoConfInfo cachedInfo : videoConfInfos) {
						boolean ishave = false;
						for (SIXmppVideoConfInfo sixmppinfo : videoConfInfo) {
							if (cachedInfo.confno.equals(sixmppinfo.confno)) {
								ishave = true;
								break;
							}
						}
						if (!ishave) {
							isDiff = true;
							videoConfInfos.clear();
							videoConfInfos.addAll(videoConfInfo);
							break;
						}
					}

					if (!isDiff) {
						for (SIXmppVideoConfInfo sixmppinfo : videoConfInfo) {
							boolean ishave = false;
							for (SIXmppVideoConfInfo cachedInfo : videoConfInfos) {
								if (cachedInfo.confno.equals(sixmppinfo.confno)) {
									ishave = true;
									break;
								}
							}
							if (!ishave) {
								isDiff = true;
								videoConfInfos.clear();
								videoConfInfos.addAll(videoConfInfo);
								break;
							}
						}
					}
				}

				if (isDiff) {
					ArrayList<SIXmppVideoConfListener> videoConfListeners = new ArrayList<SIXmppVideoConfListener>();
					videoConfListeners.addAll(mVideoConfListeners);
					for (SIXmppVideoConfListener listener : videoConfListeners) {
						if (listener != null) {
							listener.initConf(videoConfInfo);
						}
					}
				}
			} else if (isFirst) {
				Thread.sleep(5 * 1000);
				if (initVideoConfInfosFromServerTimes < 3) {
					initVideoConfInfosFromServerTimes++;
					initVideoConfInfosFromServer(isFirst);
				} else {
					initVideoConfInfosFromServerTimes = 0;
				}
			}
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		}
	}

	/**
	 * 邀请加入群组
	 *
	 * @param groupId
	 * @param username
	 * @return
	 */
	public boolean inviteGroupMember(String groupId, String username) {
		// Asks the server to add one member with the member role, with this user as operator;
		// nothing local changes here.
		ArrayList<String> members = new ArrayList<String>();
		members.add(username);
		ArrayList<String> types = new ArrayList<String>();
		types.add("member");
		return mNetInterface.chatroom_member_add(groupId, this.username, members, types) == NetInterface.STATUS.SUCCESS;
	}

	/**
	 * 邀请加入群组：成员list
	 *
	 * @param groupId
	 * @param usernames
	 * @return
	 */
	public boolean inviteGroupMembers(String groupId, ArrayList<String> usernames) {
		// One member role per username, because the interface takes two parallel lists.
		ArrayList<String> types = new ArrayList<String>();
		for (int i = 0; i < usernames.size(); i++) {
			types.add("member");
		}
		return mNetInterface.chatroom_member_add(groupId, this.username, usernames, types) == NetInterface.STATUS.SUCCESS;
	}

	/**
	 * 踢出群
	 *
	 * @param groupId
	 * @param username
	 * @return
	 */
	public boolean kickMember(String groupId, String username) {
		// This user is the operator and username the member removed; no local state changes here.
		return mNetInterface.chatroom_leave(groupId, this.username, username) == NetInterface.STATUS.SUCCESS;
	}

	/**
	 * 退出群组
	 *
	 * @param groupId
	 * @param groupName
	 * @return
	 */
	public boolean leaveGroup(String groupId, String groupName) {
		// The local group is deleted and listeners are told only after the server accepts the
		// leave.
		if (mNetInterface.chatroom_leave(groupId, this.username, this.username) == NetInterface.STATUS.SUCCESS) {
			IMDataDB.getInstance().group_deleteGroup(groupId);
			if (mGroupManagerListeners != null) {
				try {
					SIXmppGroupManagerListener[] gml = new SIXmppGroupManagerListener[mGroupManagerListeners.size()];
					mGroupManagerListeners.toArray(gml);
					for (int i = 0; i < gml.length; i++) {
						if (gml[i] != null) {
							gml[i].leaveGroup(groupId, groupName);
						}
					}
				} catch (Exception e) {
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 销毁群组
	 *
	 * @param groupId
	 * @return
	 */
	public boolean destroyGroup(String groupId, String groupName) {
		// Acts only on a group with a cached MUC; destroy asks the server to remove the room
		// before the local record goes. Any exception is logged and gives false.
		try {
			MultiUserChat multiUserChat = getGroupChat(groupId);
			if (multiUserChat != null) {
				multiUserChat.destroy("", "");
				IMDataDB.getInstance().group_deleteGroup(groupId);
				if (mGroupManagerListeners != null) {
					SIXmppGroupManagerListener[] gml = new SIXmppGroupManagerListener[mGroupManagerListeners.size()];
					mGroupManagerListeners.toArray(gml);
					for (int i = 0; i < gml.length; i++) {
						gml[i].leaveGroup(groupId, groupName);
					}
				}
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
			return false;
		}
	}

	public boolean onekey_destroyGroup(String groupId, String groupName) {
		try {
			// Dissolves the group through the HTTP interface; only code "0" removes the local
			// group and informs the listeners.
			String code = mNetInterface.m1_chatroom_dissolution(groupId, groupName);
			if ("0".equals(code)) {
				IMDataDB.getInstance().group_deleteGroup(groupId);
				if (mGroupManagerListeners != null) {
					SIXmppGroupManagerListener[] gml = new SIXmppGroupManagerListener[mGroupManagerListeners.size()];
					mGroupManagerListeners.toArray(gml);
					for (int i = 0; i < gml.length; i++) {
						gml[i].leaveGroup(groupId, groupName);
					}
				}
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
			return false;
		}
	}

	/**
	 * 销毁群组并删除本地群组记录
	 *
	 * @param confNo
	 * @return
	 */
	public boolean destroyGroup2(String confNo) {
		// The server-side destroy is best effort and its failure is ignored. The local record is
		// deleted and listeners are told with the stored name, empty when unknown, either way.
		try {
			MultiUserChat multiUserChat = getGroupChat(confNo);
			if (multiUserChat != null) {
				multiUserChat.destroy("", "");
			}
		} catch (Exception e) {
		}

		try {
			SIXmppGroupInfo groupInfo = IMDataDB.getInstance().getGroupById(confNo);
			String subject = "";
			if (groupInfo != null) {
				subject = groupInfo.getName();
			}

			IMDataDB.getInstance().group_deleteGroup(confNo);

			if (mGroupManagerListeners != null) {
				SIXmppGroupManagerListener[] gml = new SIXmppGroupManagerListener[mGroupManagerListeners.size()];
				mGroupManagerListeners.toArray(gml);
				for (int i = 0; i < gml.length; i++) {
					gml[i].leaveGroup(confNo, subject);
				}
			}
			return true;
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
			return false;
		}
	}

	/**
	 * 发送群组消息
	 *
	 * @param groupid
	 * @param text
	 * @param packetID
	 */
	private void sendGroupMessageBySmack(final String groupid, String text, final String packetID, String ext) {
		// Sends a group chat packet to groupid on the conference domain, creating the room object
		// when none is cached. As in the one-to-one path, the packet id is the message id, and a
		// guard of 5000 + 12000 ms = 17 s marks the row ERROR if it is still DRAFT. With no
		// network or no authenticated connection, the row is marked ERROR at once and the
		// heartbeat is woken; any exception also marks it.
		try {
			//检测网络状态
			boolean isconn = mNetworkStatusCheck.checkMobileNetStatus() || mNetworkStatusCheck.checkWifiNetStatus();

			//如果xmpp连接状态正常，SDK加入群聊
			if (isconn && mConnection != null && mConnection.isConnected() && mConnection.isAuthenticated()) {
				MultiUserChat muc = getGroupChat(groupid);
				//SDK内加入群聊（没有打开activity的情况下）
				if (muc == null) {
					muc = initMUC(groupid);
				}

				//发送消息
				if (muc != null) {
					Message message = new Message();
					message.setType(Message.Type.groupchat);
					message.setTo(groupid + "@" + AccoutData.getInstance().conferenceDomain);
					message.setBody(text);
					if (packetID == null || packetID.equals("")) {
						message.setPacketID(UUID.randomUUID().toString());
					} else {
						message.setPacketID(packetID);
					}
					DevicePacket device = new DevicePacket();
					message.addExtension(device);

					//17秒后检查发送状态
					try {
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								sendGroupMessageError(groupid, packetID, "checkState");
							}
						}, 5000 + 12000);
					} catch (Exception e) {
						Log.e(Constants.LOG_TAG, e.getMessage(), e);
						sendGroupMessageError(groupid, packetID);
					}
					//发送消息
					muc.sendMessage(message);

					// As in the one-to-one path, a send that did not throw leads to SUCCESS for
					// the listeners unless the status already holds it.
					if (mConnectionStatus != SIXmppConnectionListener.SUCCESS) {
						Iterator<SIXmppConnectionListener> iter = mConnectionListeners.iterator();
						SIXmppConnectionListener connectionListener = null;
						while (iter.hasNext()) {
							connectionListener = iter.next();
							connectionListener.loginStatusChanged(SIXmppConnectionListener.SUCCESS);
						}
					}
				} else {
					sendGroupMessageError(groupid, packetID);
				}

			}
			else {
				sendGroupMessageError(groupid, packetID);

				SIXmppAccout account = ImCore.getInstance().getAccout();

				if (TextUtils.isEmpty(account.getUsername())) {
					ImCore.getInstance().setAccoutInfo();
				}

				IMNotification.getInstance();
				ImData.getInstance();//初始化存储
				IMMessageWriteData.getInstance();//初始化消息队列

				//唤醒心跳
				ImCore.getInstance().getConnection().wakeupHeartBeat(account);
			}
		} catch (XMPPException e) {
			sendGroupMessageError(groupid, packetID);
		} catch (Exception e) {
			sendGroupMessageError(groupid, packetID);
		}

	}

	/**
	 * 注册群组管理监听
	 *
	 * @param groupManagerListener
	 */
	public void addGroupManagerListener(SIXmppGroupManagerListener groupManagerListener) {
		// Null listeners are ignored; a listener added twice is called twice.
		if (mGroupManagerListeners != null && groupManagerListener != null) {
			mGroupManagerListeners.add(groupManagerListener);
		}
	}

	/**
	 * 移除群组管理监听
	 *
	 * @param groupManagerListener
	 */
	public void removeGroupManagerListener(SIXmppGroupManagerListener groupManagerListener) {
		if (mGroupManagerListeners != null && groupManagerListener != null) {
			mGroupManagerListeners.remove(groupManagerListener);
		}
	}

	/**
	 * 获取群组管理监听
	 *
	 * @return
	 */
	public ArrayList<SIXmppGroupManagerListener> getGroupManagerListener() {
		return mGroupManagerListeners;
	}

	/**
	 * 注册群头像监听
	 *
	 * @param sixmppRosterHeadUpdateListener
	 */
	public void addRosterHeadUpdateListener(SIXmppRosterHeadUpdateListener sixmppRosterHeadUpdateListener) {
		if (mRosterHeadUpdateListeners != null && sixmppRosterHeadUpdateListener != null) {
			mRosterHeadUpdateListeners.add(sixmppRosterHeadUpdateListener);
		}
	}

	/**
	 * 去注册群头像监听
	 *
	 * @param sixmppRosterHeadUpdateListener
	 */
	public void removeRosterHeadUpdateListener(SIXmppRosterHeadUpdateListener sixmppRosterHeadUpdateListener) {
		if (mRosterHeadUpdateListeners != null && sixmppRosterHeadUpdateListener != null) {
			mRosterHeadUpdateListeners.remove(sixmppRosterHeadUpdateListener);
		}
	}

	/**
	 * 注册对讲群组管理监听
	 *
	 * @param sixmppintercompmanagerlistener
	 */
	public void addIntercomManageListener(SIXmppIntercomManageListener sixmppintercompmanagerlistener) {
		if (mIntercomManageListeners != null && sixmppintercompmanagerlistener != null) {
			mIntercomManageListeners.add(sixmppintercompmanagerlistener);
		}
	}

	/**
	 * 去注册对讲群组管理监听
	 *
	 * @param sixmppintercompmanagerlistener
	 */
	public void removeIntercomManageListener(SIXmppIntercomManageListener sixmppintercompmanagerlistener) {
		if (mIntercomManageListeners != null && sixmppintercompmanagerlistener != null) {
			mIntercomManageListeners.remove(sixmppintercompmanagerlistener);
		}
	}


	public ArrayList<SIXmppIntercomManageListener> getIntercomManageListeners() {
		return mIntercomManageListeners;
	}

	/**
	 * 注册视频群组管理监听
	 *
	 * @param sixmppVideoConfListener
	 */
	public void addVideoConfListener(SIXmppVideoConfListener sixmppVideoConfListener) {
		if (mVideoConfListeners != null && sixmppVideoConfListener != null) {
			mVideoConfListeners.add(sixmppVideoConfListener);
		}
	}

	/**
	 * 去注册视频群组管理监听
	 *
	 * @param sixmppVideoConfListener
	 */
	public void removeVideoConfListener(SIXmppVideoConfListener sixmppVideoConfListener) {
		if (mVideoConfListeners != null && sixmppVideoConfListener != null) {
			mVideoConfListeners.remove(sixmppVideoConfListener);
		}
	}

	public ArrayList<SIXmppVideoConfListener> getVideoConfListeners() {
		return mVideoConfListeners;
	}

	/**
	 * 有网络时离开群聊，无网络时返回false
	 *
	 * @param muc
	 * @return
	 */
	private boolean groupRejoin(MultiUserChat muc) {
		// Leaves the room when a network is present and returns true even if leave throws; false
		// only means that no network was found. No join follows here.
		boolean isconn = mNetworkStatusCheck.checkMobileNetStatus() || mNetworkStatusCheck.checkWifiNetStatus();
		if (!isconn) return false;
		try {
			muc.leave();
		} catch (Exception e) {
			LogUtils.e(Constants.LOG_TAG, e.getMessage());
		}
		return true;
	}

	// 读取冲突标记
	private boolean isConflict() {
		// Kept in a private preferences file, so a recorded conflict survives a restart; it
		// defaults to false.
		SharedPreferences sp = mContext.getSharedPreferences("oncon_im", Context.MODE_PRIVATE);
		return sp.getBoolean("oncon_im_isconflict", false);
	}

	// 保存冲突标记
	private void setConflict(boolean state) {
		try {
			// commit applies the change before returning, so the next PingThread round reads the
			// new value.
			SharedPreferences.Editor editor = mContext.getSharedPreferences("oncon_im", Context.MODE_PRIVATE).edit();
			editor.putBoolean("oncon_im_isconflict", state);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 返回最后一条消息状态的查询时间
	public String getMsgStatusLastQryTime() {
		SharedPreferences sp = mContext.getSharedPreferences("oncon_im", Context.MODE_PRIVATE);
		// Empty string when no time has been saved.
		return sp.getString("oncon_im_getmsgstatus_qrytime", "");
	}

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
     * Creates the group on the server; an empty id means failure, and nothing local changes. On
     * success the creator becomes the only owner, the group is stored, and initMUC caches and
     * announces a room object before groupRejoin is called on it. Any exception is logged, and the
     * id obtained so far, possibly empty, is returned.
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
                groupRejoin(mGroupChats.get(groupId));
            }

        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
        }
        return groupId;
    }

    /**
     * Same local steps as group_add for an id obtained elsewhere, without a server call.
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

    /**
     * On result 0, the audited request message in the 901 thread gets the operation appended, so
     * text becomes text|||operateType=1, and is saved.
     */
    public int group_audit(SIXmppGroupJoinInfo joinInfo) {
        int result;
        result = mNetInterface.group_audit(joinInfo);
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
        // Builds a DRAFT message and sends it through the HTTP interface instead of XMPP.
        SIXmppMessage message_ = createMessage(to, contentType);
        message_.setTextContent(msg);

        m1_contact_p2p_send(message_);
        return message_;
    }

    /**
     * HTTP counterpart of sendMessage. It stores or updates the row, as a batch thread when to
     * holds a comma and as one-to-one otherwise, and tells listeners about DRAFT. It then sends
     * through m1_contact_p2p_send, where 0 means success. There is no 500 ms delay, no upload and
     * no timeout guard, and the map entry is removed on every path.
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
                if (isMobileOn || isWifiOn)
                    isCheckNetOn = true;

                if (!isCheckNetOn) {
                    sendMessageError(message.getTo(), message.getId());
                    tempMessageHashMap.remove(packetid);
                    return;
                } else {

                    if (0 == mNetInterface.m1_contact_p2p_send(message.getId(), username, message.getTo(),
                            message.getTextContent())) {
                        sendSuccess(message.getTo(), message.getId());
                    } else {
                        sendMessageError(message.getTo(), message.getId());
                    }
                }
                tempMessageHashMap.remove(packetid);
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
        // Writes a message under its thread key: the recipient for group messages and for messages
        // this user sent, the sender for received ones. An id not yet in that thread is inserted;
        // otherwise the row is updated. Group messages whose field map type is 42 use the bizid
        // variant.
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
                if ("42".equals(message.getYiwenMap().get("type"))) {
                    imdb.updateMessage(message.getTo(), message, message.getYiwenMap().get("bizid"));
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
        // Fills a new group object from the server and stores it, then tells a copy of the
        // listeners through queryMember; each listener's exceptions are ignored separately.
        SIXmppGroupInfo groupInfo = new SIXmppGroupInfo();
        mNetInterface.chatroom_members_query(groupid, groupInfo);
        IMDataDB.getInstance().group_insertGroup(groupInfo);
        if (null != mGroupManagerListeners) { // 通知群管理监听者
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
        // Sends a read receipt on the pool, reusing the read message's id as packet id so the
        // sender can match it. Groups address the room on the conference domain with type
        // groupchat; one-to-one chats address the peer on the p2p domain with type chat. Nothing
        // is sent while the connection is down.
        threadPool.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    if (mConnection != null) {
                        if (mConnection.isConnected() && mConnection.isAuthenticated()) {
                            Message message = new Message();
                            message.setFrom(username + "@" + AccoutData.getInstance().p2pDomain);
                            message.setTo(onconid + "@" + (isGroupChat ? AccoutData.getInstance().conferenceDomain
                                    : AccoutData.getInstance().p2pDomain));
                            message.setBody("m1_feedback_msg@@@ralreno-oncon@@@v1.0|||subtype=1");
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
        // Asks the server for view updates only when some thread has unread messages. The loop
        // stops at the first thread with an unread count above 0, so newtotalcount works as a
        // yes/no test rather than a total. Each returned entry is parsed and applied by
        // dealExtMsg23.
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
        // relation_id holds two ids joined by #, and the second one is the peer, so a#b gives b.
        // updateRecvMsgView marks that peer's messages viewed up to optime and returns them, and
        // receive listeners get viewMessage with that list. Any failure, such as a missing # or
        // relation_id, is swallowed.
        try {
            String wKey = des.get("relation_id");
            String fromuser = wKey.split("#")[1];
            ArrayList<SIXmppMessage> lastViewMsgs = IMDataDB.getInstance().updateRecvMsgView(fromuser,
                    des.get("optime"));
            if (lastViewMsgs.size() > 0) {
                ArrayList<SIXmppReceiveMessageListener> lastReceiveMessageListeners = new ArrayList<SIXmppReceiveMessageListener>();
                lastReceiveMessageListeners.addAll(mReceiveMessageListeners);
                int countt = mReceiveMessageListeners.size();
                for (int i = 0; i < countt; i++) {
                    Object listener = lastReceiveMessageListeners.get(i);
                    if (listener != null) {
                        SIXmppReceiveMessageListener mReceiveMessageListener = (SIXmppReceiveMessageListener) listener;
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
        // The Thread object is used only as a Runnable: the pool runs its run method on a pool
        // thread. When the query returns text, the text is stored on the message and in the
        // database. A noreadlist with 3 entries sets noread_count to "3", and an empty one also
        // marks the message READED. The listener runs on the pool thread, and not at all when the
        // query returns nothing.
        threadPool.submit(new Thread() {
            public void run() {
                NetInterface ni = new NetInterface();
                String read_ids = ni.query_groupmsg_state(roomJID, d.getId());
                // 只在获取到消息返回后才执行回调
                if (!TextUtils.isEmpty(read_ids)) {
                    d.read_ids = read_ids;
                    // 更新消息未读人数
                    try {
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
     * Heartbeat loop started by startHeartBeat and stopped by setWillStop plus an interrupt. Each
     * round reads the screen, foreground and network state, then sleeps for 60 s, 10 s or the
     * reLogin backoff; an interrupt from wakeupHeartBeat ends the sleep early. The loop returns by
     * itself when a conflict is recorded and a reconnect would otherwise be needed.
     */
    class PingThread extends Thread {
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
                    // Being on screen and in front clears the conflict flag, so the next failure
                    // leads to reLogin again.
                    if (isScreen && isTopApp) {
                        setConflict(false);
                    }
                    // Without a network, listeners hear FAILED about once a minute and no
                    // reconnect is tried.
                    if (!isMobileOn && !isWifiOn) {
                        LogUtils.e("OnconIMCore", "!(isMobileOn || isWifiOn)");
                        for (SIXmppConnectionListener mConnectionListener : mConnectionListeners) {
                            mConnectionListener.loginStatusChanged(SIXmppConnectionListener.FAILED);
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
                            if (mConnectionStatus != SIXmppConnectionListener.SUCCESS) {
                                for (SIXmppConnectionListener mConnectionListener : mConnectionListeners) {
                                    mConnectionListener.loginStatusChanged(SIXmppConnectionListener.SUCCESS);
                                }
                            }
                            // 这种情况一般发生在刚刚启动的时候，设置startPingTime
                            if (startPingTime == 0) {
                                // First ping after start; the shorter 10 s sleep lets the next
                                // round check for the reply sooner.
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
                                    // The last ping got no IQ result within 20 s. For example, a
                                    // ping at t=0, the next round at t=60 s, receivePingTime still
                                    // older and no message since t=0 lead here and to reLogin. A
                                    // recorded conflict instead ends the thread after a minute.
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
                            // Not connected: unless mConnectionStatus says a connect is under way,
                            // a reconnect is tried with backoff, or the thread ends when a
                            // conflict is recorded.
                            if (SIXmppConnectionListener.CONNECTTING != mConnectionStatus) {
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
                    LogUtils.e("OnconIMCore", "赋值");
                    // The readings are saved after every round, so the transitions checked above
                    // are measured against the previous round.
                    isLastMobileOn = isMobileOn;
                    isLastWifiOn = isWifiOn;
                    isLastScreenOn = isScreen;
                    isLastTopActivity = isTopApp;
                } catch (Exception e) {
                    // Any other exception in a round is logged and the next round starts.
                    LogUtils.e("OnconIMCore", e.getMessage());
                    continue;
                }
            }
        }
    }

    /**
     * Smack's countdown before an automatic reconnect; nothing is done with it.
     */
    @Override
    public void reconnectingIn(int seconds) {
    }}
