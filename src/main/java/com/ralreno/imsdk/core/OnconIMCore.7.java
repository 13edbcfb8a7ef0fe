package com.ralreno.imsdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ralreno.imsdk.IMNotification;
import com.ralreno.imsdk.ImCore;
import com.ralreno.imsdk.api.SIXmppAccout;
import com.ralreno.imsdk.api.SIXmppConnectionListener;
import com.ralreno.imsdk.api.SIXmppGroupInfo;
import com.ralreno.imsdk.api.SIXmppGroupManagerListener;
import com.ralreno.imsdk.api.SIXmppIntercomManageListener;
import com.ralreno.imsdk.api.SIXmppRosterHeadUpdateListener;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.api.SIXmppVideoConfInfo;
import com.ralreno.imsdk.api.SIXmppVideoConfListener;
import com.ralreno.imsdk.data.AccoutData;
import com.ralreno.imsdk.data.Constants;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.imsdk.network.NetInterface;
import com.ralreno.imsdk.network.NetworkStatusCheck;
import com.ralreno.yiwen.bean.IMMessageWriteData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.utils.LogUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.SubjectUpdatedListener;

public class OnconIMCore implements ConnectionListener {

	private XMPPConnection mConnection = null;
	public NetInterface mNetInterface = null;
	private NetworkStatusCheck mNetworkStatusCheck = null;
	private String username = null;
	private Context mContext = null;

	//onFailed重新加载对讲群组的次数
	private int initIntercomInfosFromServerTimes = 0;
	//onFailed重新加载视频会议的次数
	private int initVideoConfInfosFromServerTimes = 0;
	//im连接状态
	private int mConnectionStatus = 1;
	//登录失败尝试次数
	private int connTimes = 0;
	//登录异常重登延迟
	private int timeDelay() {
		if (connTimes > 10) return 10 * 60 * 1000; // 10分钟
		if (connTimes > 5) return 5 * 60 * 1000; // 5分钟
		if (connTimes > 3) return 1 * 60 * 1000; // 1分钟
		return 10 * 1000; // 10秒
	}

	private ArrayList<SIXmppThreadInfo> intercomThreadInfos = new ArrayList<SIXmppThreadInfo>();
	public ArrayList<SIXmppVideoConfInfo> videoConfInfos = new ArrayList<SIXmppVideoConfInfo>();

	private ArrayList<SIXmppConnectionListener> mConnectionListeners = null;
	HashMap<String, MultiUserChat> mGroupChats = null;
	private ArrayList<SIXmppGroupManagerListener> mGroupManagerListeners;
	public ArrayList<SIXmppRosterHeadUpdateListener> mRosterHeadUpdateListeners;
	public ArrayList<SIXmppIntercomManageListener> mIntercomManageListeners;
	public ArrayList<SIXmppVideoConfListener> mVideoConfListeners;

	/**
	 * 修改群名称
	 *
	 * @param sixmppgroupinfo
	 * @return
	 */
	public boolean changeGroupSubject(SIXmppGroupInfo sixmppgroupinfo) {

		// Fails fast with false when there is neither a mobile nor a Wi-Fi network, or when the
		// XMPP connection is missing or down.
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

		// Only groups already opened in mGroupChats can be renamed. An unknown id returns false
		// rather than creating the chat.
		MultiUserChat multiUserChat = mGroupChats.get(sixmppgroupinfo.getGroupid());
		if (multiUserChat == null) {
			return false;
		}

		try {
			// The server subject is changed first. The local name is stored and listeners are told
			// only if that call does not throw.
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
			// Both branches only fill a local list that is then dropped. This method has no effect
			// on fields or listeners.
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
		if (mGroupChats == null) {
			mGroupChats = new HashMap<String, MultiUserChat>();
		}
		// Returns null when the group is already cached. That lets callers tell a fresh
		// MultiUserChat from an existing one, and the send path treats this null as a failed send.
		if (mGroupChats.containsKey(groupId)) {
			return null;
		}

		// The room address is "<groupId>@<conferenceDomain>". The subject listener is attached
		// before the chat is stored in the map.
		MultiUserChat muc = new MultiUserChat(mConnection, groupId + "@" + AccoutData.getInstance().conferenceDomain);
		initMUC(muc, groupId);
		mGroupChats.put(groupId, muc);
		return muc;
	}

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
		// Listeners are notified over a copy, and every exception is swallowed, so one failing
		// listener does not stop the others and does not undo the put above.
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

	private void initMUC(MultiUserChat muc, String groupId) {
		muc.addSubjectUpdatedListener(new SubjectUpdatedListener() {
			@Override
			public void subjectUpdated(final String subject, final String from) {
				try {
					// The group id is taken as the part of the sender address before the first
					// "@". A subject change for a group missing from the local database is
					// ignored.
					String groupid = from.split("@")[0];
					SIXmppGroupInfo tmpSIXmppGroupInfo = IMDataDB.getInstance().getGroupById(groupid);
					boolean needUpd = false;
					if (tmpSIXmppGroupInfo != null) {
						// The database write and the listener callback happen only when the name
						// really changed, so the echo of our own changeSubject does not notify
						// twice.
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

	private void initIntercomInfosFromServer(boolean isFirst) {
		try {
			ArrayList<SIXmppThreadInfo> infos = new ArrayList<SIXmppThreadInfo>();
			NetInterface.STATUS sts = mNetInterface.talk_query(username, infos);
			if (sts == NetInterface.STATUS.SUCCESS) {
				initIntercomInfosFromServerTimes = 0;
				boolean isDiff = false;
				// The cache is replaced only when the lists differ in size or in the set of
				// usernames. Changes to other fields on an entry with the same username are never
				// copied in, and listeners are not notified for them.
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
					// There is no null check on this list, unlike the group listener list. If
					// mIntercomManageListeners is null, the exception is caught and logged below
					// and no listener is notified.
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

	private void initVideoConfInfosFromServer(boolean isFirst) {
		try {
			ArrayList<SIXmppVideoConfInfo> videoConfInfo = mNetInterface.m1_video_conf_query();

			if (videoConfInfo.size() > 0) {
				initVideoConfInfosFromServerTimes = 0;
				boolean isDiff = false;
				// Same diff rule as the intercom list, keyed on confno instead of username.
				if (videoConfInfos.size() != videoConfInfo.size()) {
					isDiff = true;
					videoConfInfos.clear();
					videoConfInfos.addAll(videoConfInfo);
				} else if (videoConfInfos.size() > 0) {
					for (SIXmppVideoConfInfo intercomThreadInfo : videoConfInfos) {
						boolean ishave = false;
						for (SIXmppVideoConfInfo sixmppinfo : videoConfInfo) {
							if (intercomThreadInfo.confno.equals(sixmppinfo.confno)) {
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
							for (SIXmppVideoConfInfo intercomThreadInfo : videoConfInfos) {
								if (intercomThreadInfo.confno.equals(sixmppinfo.confno)) {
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
					// Listeners are iterated over a copy, so one that registers or unregisters
					// from inside initConf does not break the loop.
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
		ArrayList<String> members = new ArrayList<String>();
		members.add(username);
		ArrayList<String> types = new ArrayList<String>();
		// chatroom_member_add takes a parallel list of roles, one entry per member, all "member"
		// here.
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
		ArrayList<String> types = new ArrayList<String>();
		// The types list is built to the same length as usernames so the two lists stay aligned
		// index by index.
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
		// The current user is passed as the operator and username as the member being removed.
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
		// The local record is deleted and listeners are notified only after the server confirms
		// the leave.
		if (mNetInterface.chatroom_leave(groupId, this.username, this.username) == NetInterface.STATUS.SUCCESS) {
			IMDataDB.getInstance().group_deleteGroup(groupId);
			if (mGroupManagerListeners != null) {
				try {
					SIXmppGroupManagerListener[] gml = new SIXmppGroupManagerListener[mGroupManagerListeners.size()];
					mGroupManagerListeners.toArray(gml);
					for (int i = 0; i < gml.length; i++) {
						// Null slots are skipped here, unlike the other destroy paths. Any
						// listener exception is swallowed after the database delete, and true is
						// still returned.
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
		try {
			MultiUserChat multiUserChat = getGroupChat(groupId);
			if (multiUserChat != null) {
				// This needs an open MultiUserChat. A group never opened in this session returns
				// false without touching the database.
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
			String code = mNetInterface.m1_chatroom_dissolution(groupId, groupName);
			// Only the server code "0" counts as success. Any other code, including null, leaves
			// local data unchanged.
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
		// A failed or absent room destroy is ignored. The local record is always deleted, and
		// listeners get the stored name, or "" if the group is unknown.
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

					// A successful send is taken as proof of login, so listeners are told status 0
					// whenever the cached status is anything else. mConnectionStatus itself is not
					// updated here.
					if (mConnectionStatus != 0) {
						Iterator<SIXmppConnectionListener> iter = mConnectionListeners.iterator();
						SIXmppConnectionListener connectionListener = null;
						while (iter.hasNext()) {
							connectionListener = iter.next();
							connectionListener.loginStatusChanged(0);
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
		// Registration is silently ignored until the listener list has been created.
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
		// Returns the live list, not a copy. Changes made by callers affect later notifications.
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
		// Returns false only when there is no network. A failure in leave() is just logged, and
		// the method still returns true.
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
		// "oncon_im" is opened with mode 0 (private). The same file also holds the message status
		// query time.
		SharedPreferences sp = mContext.getSharedPreferences("oncon_im", 0);
		return sp.getBoolean("oncon_im_isconflict", false);
	}

	// 保存冲突标记
	private void setConflict(boolean state) {
		try {
			SharedPreferences.Editor editor = mContext.getSharedPreferences("oncon_im", 0).edit();
			editor.putBoolean("oncon_im_isconflict", state);
			// commit() writes synchronously. Any failure is only printed, so the stored flag may
			// stay stale.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 返回最后一条消息状态的查询时间
	public String getMsgStatusLastQryTime() {
		SharedPreferences sp = mContext.getSharedPreferences("oncon_im", 0);
		// Returns "" when no query time has been stored yet.
		return sp.getString("oncon_im_getmsgstatus_qrytime", "");
	}

}
