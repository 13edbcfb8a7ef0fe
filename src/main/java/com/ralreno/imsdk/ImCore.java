/*
 * Holds one IM connection, the account it logs in with and a heartbeat alarm for the whole
 * process. The constructor builds the connection and fills the account from AccountData. It
 * registers one receiver that handles both the heartbeat broadcast and the connection-error
 * broadcast. login refreshes the account, starts the connection and arms a heartbeat that fires at
 * once; each heartbeat then arms the next. logout clears local data, cancels the alarm and
 * disconnects. addSystemMessage builds a local message, stores it in history and hands it to every
 * receive listener of the connection.
 */
package com.ralreno.imsdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.ralreno.imsdk.api.SIXmppAccout;
import com.ralreno.imsdk.api.SIXmppChatManager;
import com.ralreno.imsdk.api.SIXmppConnection;
import com.ralreno.imsdk.api.SIXmppConnectionListener;
import com.ralreno.imsdk.api.SIXmppGroupChatManager;
import com.ralreno.imsdk.api.SIXmppHistoryManager;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppReceiveMessageListener;
import com.ralreno.imsdk.api.SIXmppRosterHeadUpdateListener;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.data.Constants;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.HeadBitmapData;
import com.ralreno.yiwen.bean.IMMessageWriteData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.LogUtils;

import java.util.List;
import java.util.UUID;

/**
 * Process-wide holder for the IM connection, the account it logs in with and the heartbeat alarm.
 * Built lazily through getInstance; clearImCore drops the reference and unregisters its heartbeat
 * receiver, but does not log out or cancel the alarm.
 */
public class ImCore {
    /**
     * The single instance; getInstance and clearImCore are synchronized on the class while they
     * create or drop it.
     */
    private static ImCore instance;
    private SIXmppConnection mConnection;
    private SIXmppAccout mAccout;
    private PendingIntent doHeartSender;
    private AlarmManager doHeartAlarm;
    /**
     * Last status reported by the connection listener. It starts at 0, the same value as SUCCESS,
     * so canLayout tries to log out even before any callback has arrived.
     */
    private int connectStatus;
    /**
     * Kept in a field so clearImCore can unregister it.
     */
    private BroadcastReceiver heartReceiver;

    public static boolean isInstanciated() {
        return instance != null;
    }

    /**
     * 获得IMCore构架的单例工厂
     */
    public static synchronized ImCore getInstance() {
        // The constructor registers a receiver, so every instance created after clearImCore
        // registers a fresh one.
        if (instance == null) {
            instance = new ImCore();
        }
        return instance;
    }

    /**
     * 清除instance
     */
    public static synchronized ImCore clearImCore() {
        // Both branches return null, because instance is null after the first branch and already
        // null in the second.
        if (isInstanciated()) {
            try {
                MyApplication.getInstance().unregisterReceiver(instance.heartReceiver);
            } catch (IllegalArgumentException e) {
                // not registered with this application (it went with an earlier one)
            }
            // The next getInstance builds a new connection and a new account.
            instance = null;
            return instance;
        } else {
            return instance;
        }
    }

    private ImCore() {
        mConnection = new SIXmppConnection(MyApplication.getInstance().getApplicationContext());
        mConnection.addConnectionListener(new SIXmppConnectionListener() {
            @Override
            public void loginStatusChanged(int status) {
                // Stored for canLayout, which only disconnects when this equals SUCCESS.
                connectStatus = status;
                if (status == SIXmppConnectionListener.FAILED) {
                    // Only a failure that carries a nonzero error code sends the reconnect
                    // broadcast; a failure with code 0 just updates connectStatus.
                    if (mConnection.getLoginErrorCode() != 0) {
                        LogUtils.e("app", "IM连接超时进行重连 addConnectionListener");
                        //连接IM失败，发广播重新连接
                        Intent intent = new Intent("com.ralreno.rhtx.action.ONCON_IM_CONN_ERR");
                        intent.putExtra("packagename", MyApplication.getInstance().getPackageName());
                        intent.putExtra("errCode", mConnection.getLoginErrorCode());
                        // Request code 0 without FLAG_UPDATE_CURRENT means every failure reuses one matching
                        // PendingIntent, and the extras come from whichever intent created it
                        // first.
                        PendingIntent sender = PendingIntent.getBroadcast(MyApplication.getInstance().getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
                        try {
                            // If send throws, the exception is swallowed and no reconnect
                            // broadcast goes out for this failure.
                            sender.send();
                        } catch (Exception e) {
                        }
                    }
                }


            }
        });
        mConnection.addRosterHeadUpdateListener(new SIXmppRosterHeadUpdateListener() {
            @Override
            public void rosterHeadUpdate(String jid, String md5) {
                // Only the part before the first "@" is passed on, so a jid of "user@host" loads
                // the head image for "user".
                HeadBitmapData.getInstance().loadHeadBitmap(jid.split("@")[0],true,null);
            }
        });
        mAccout = new SIXmppAccout();
        // Account fields come from AccountData at construction, and auth becomes true.
        setAccout();

        doHeartAlarm = (AlarmManager) MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("ONCON_IM_HEARTBEAT");
        // login and logout cancel and arm this same PendingIntent, so there is at most one
        // heartbeat schedule.
        doHeartSender = PendingIntent.getBroadcast(MyApplication.getInstance(),0, intent, PendingIntent.FLAG_IMMUTABLE);
        // Each heartbeat, and each failed connection, wakes the ping thread (which logs in again
        // when the connection is gone); a heartbeat also arms the next one.
        heartReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent received) {
                mConnection.wakeupHeartBeat(mAccout);
                // Only the heartbeat action arms the next alarm; a connection-error broadcast
                // wakes the connection but leaves the schedule unchanged. Below KitKat, the
                // repeating alarm set in login supplies the repeats instead.
                if ("ONCON_IM_HEARTBEAT".equals(received.getAction()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    doHeartAlarm.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + Constants.HEARTBEAT_INTERVAL, doHeartSender);
                }
            }
        };
        IntentFilter filter = new IntentFilter("ONCON_IM_HEARTBEAT");
        // A single receiver listens for both actions, so heartbeats and login failures end in the
        // same wakeupHeartBeat call.
        filter.addAction("com.ralreno.rhtx.action.ONCON_IM_CONN_ERR");
        // From Android 13, registration passes RECEIVER_NOT_EXPORTED so other apps cannot send to
        // this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            MyApplication.getInstance().registerReceiver(heartReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            MyApplication.getInstance().registerReceiver(heartReceiver, filter);
        }
    }

    public SIXmppConnection getConnection() {
        return mConnection;
    }

    public SIXmppAccout getAccout() {
        return mAccout;
    }

    private void setAccout() {
        // auth is set only here; calling setAccoutInfo directly leaves it as it was.
        setAccoutInfo();
        mAccout.auth = true;
    }

    public void setAccoutInfo() {

        LogUtils.e("IM", "login mAccount :" + AccountData.getInstance().getIMUsername());
        // Credentials are read from AccountData on every call, each call takes a new resource from
        // IMUtil.genIMResource, and global is fixed at "0".
        mAccout.setAccoutInfo(AccountData.getInstance().getIMUsername(),
                AccountData.getInstance().getIMPassword(), IMUtil.genIMResource(),
                AccountData.getInstance().getProShortName(), "0");
    }

    public SIXmppChatManager getChatManager() {
        return mConnection.getChatManager();
    }

    public SIXmppGroupChatManager getGroupChatManager() {
        return mConnection.getGroupChatManager();
    }

    /**
     * 登陆IM相关
     */
    public void login() {
        // The account is refreshed before login, so credentials that changed in AccountData since
        // construction are used.
        setAccout();
        LogUtils.e("IM", "imcore  mAccount :" + mAccout);
        mConnection.login(mAccout);
        // The old alarm is cancelled before a new one is armed, so repeated logins never stack
        // heartbeat schedules.
        doHeartAlarm.cancel(doHeartSender);
        // 设置闹钟支持低功耗模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The trigger time is now, so the first heartbeat fires right away, and the receiver
            // chains later ones HEARTBEAT_INTERVAL apart.
            doHeartAlarm.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), doHeartSender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            doHeartAlarm.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), doHeartSender);
        } else {
            // Below KitKat, a repeating wall-clock alarm starts now and repeats every
            // HEARTBEAT_INTERVAL, because the receiver does not re-arm on these versions.
            doHeartAlarm.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis(), Constants.HEARTBEAT_INTERVAL, doHeartSender);
        }
    }

    /**
     * 退出IM连接
     */
    public void canLayout(boolean option) {
        // option is passed through to the connection's logout. Any exception is logged and not
        // rethrown, so the caller never sees a failed disconnect.
        try {
            Log.d("com.ralreno.yiwen","com.ralreno.imsdk.ImCore.canLayout() try to exit and wait...");
            // 已登录时尝试断开连接
            if ((connectStatus == SIXmppConnectionListener.SUCCESS) && (mConnection != null))
            {
                mConnection.logout(option);
                Log.d("com.ralreno.yiwen","com.ralreno.imsdk.ImCore.canLayout() exit successful !");
            }
        } catch (Exception ex) {
            Log.e("com.ralreno.yiwen", ex.getMessage(),ex);
        }
    }

    /**
     * 点击退出按钮
     */
    public void logout() {
        // Local notifications, roster data and queued message writes are cleared first. The
        // heartbeat is cancelled before disconnecting, so no heartbeat wakes the connection while
        // it is being closed.
        IMNotification.getInstance().clear();
        // 清理好友列表数据
        ImData.getInstance().clear();
        IMMessageWriteData.getInstance().clearMessags();
        // 取消心跳闹钟
        if (doHeartAlarm != null ) {
            doHeartAlarm.cancel(doHeartSender);
        }
        canLayout(true);
    }

    /**
     * 向本地消息队列中添加消息
     */
    public void addSystemMessage(final String from, String content, SIXmppMessage.SourceType sourceType, long time) {
        // Defaults the content type to text.
        addSystemMessage(from,content,sourceType,time,SIXmppMessage.ContentType.TYPE_TEXT);
    }

    public void addSystemMessage(final String from, String content, SIXmppMessage.SourceType sourceType, long time, SIXmppMessage.ContentType messageType) {
        // The message is addressed to the bound phone number, gets a random UUID as its id and is
        // marked as already arrived, because it is created locally and never sent.
        SIXmppMessage msg = new SIXmppMessage();
        msg.setDevice(SIXmppMessage.Device.DEVICE_ANDROID);
        msg.setTo(AccountData.getInstance().getBindphonenumber());
        msg.setId(UUID.randomUUID().toString());
        msg.setSourceType(sourceType);
        msg.setStatus(SIXmppMessage.SendStatus.STATUS_ARRIVED);
        msg.setTime(time);
        msg.setFrom(from);
        msg.setContentType(messageType);
        msg.setTextContent(content);
        // A new history manager is created on each call, keyed by the bound phone number and
        // password.
        SIXmppHistoryManager historyHelper = new SIXmppHistoryManager(MyApplication.getInstance().getApplicationContext(), AccountData.getInstance().getBindphonenumber(), AccountData.getInstance().getPassword());
        // from is used for both the first and second arguments, so the message is stored in the
        // P2P thread named after the sender.
        historyHelper.addMessage(from, from, msg, SIXmppThreadInfo.Type.P2P);
        // Listeners come from getInstance(), not from this object; after clearImCore, a call on an
        // old reference creates or uses the current instance.
        List<SIXmppReceiveMessageListener> listeners = getInstance().getConnection().getReceiveMessageListener();
        // A null or empty listener list skips the loop, so the message is only stored.
        if (listeners != null && listeners.size() > 0) {
            for (SIXmppReceiveMessageListener listener : listeners) {
                listener.receiveMessage(from, msg);
            }
        }
    }

}
