package com.ralreno.imsdk.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import com.ralreno.imsdk.api.SIXmppHistoryManager;
import com.ralreno.imsdk.api.SIXmppIntercomManageListener;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppMessage.ContentType;
import com.ralreno.imsdk.api.SIXmppMessage.Device;
import com.ralreno.imsdk.api.SIXmppMessage.SendStatus;
import com.ralreno.imsdk.api.SIXmppMessage.SourceType;
import com.ralreno.imsdk.api.SIXmppReceiveMessageListener;
import com.ralreno.imsdk.api.SIXmppSendMessageListener;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.api.SIXmppThreadInfo.Type;
import com.ralreno.imsdk.api.SIXmppVideoConfInfo;
import com.ralreno.imsdk.api.SIXmppVideoConfListener;
import com.ralreno.imsdk.data.Constants;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.imsdk.util.network.StringUtils;
import com.ralreno.yiwen.utils.TimeUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

public class OnconIMCore implements ConnectionListener {

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** XMPP链接 */
	private XMPPConnection mConnection = null;

	/** 用户名 */
	private String username = null;

	/** 密码 */
	private String password = null;

	/** 上下文 */
	private Context mContext = null;

	/** 会议列表 */
	public ArrayList<SIXmppVideoConfInfo> videoConfInfos = new ArrayList<SIXmppVideoConfInfo>();

	/** 消息接收监听器列表 */
	private ArrayList<SIXmppReceiveMessageListener> mReceiveMessageListeners;

	private ArrayList<SIXmppSendMessageListener> mSendMessageListeners;

	/** 窜讲管理监听器列表 */
	public ArrayList<SIXmppIntercomManageListener> mIntercomManageListeners;

	/** 视频会议消息监听器 */
	public ArrayList<SIXmppVideoConfListener> mVideoConfListeners;

	/** 线程池 */
	private ExecutorService threadPool;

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
		// Body fields are split on "|||"; index 0 is the header and is skipped by the loop, which
		// starts at 1. Fields without exactly one "=" are ignored, so a value that itself contains
		// "=" is dropped.
		String body = mMsg.getBody().trim();
		SIXmppThreadInfo tinfo = new SIXmppThreadInfo();

		String[] bodys = body.split("\\|\\|\\|");

		String threadId = "";
		String opt = null;
		String confno = null;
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
					threadId = b[1].replace(username, "").replace("&amp;", "")
							.replace("&", "");
					tinfo.setUsername(threadId);

					if (b[1].indexOf(username) >= 0) {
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

		// opt "0" starts an intercom, opt "1" updates or ends it; any other value is ignored. If
		// no confno field arrives, threadId stays "" and the duplicate check and insert run
		// against that empty thread.
		if ("0".equals(opt)) {
			// A message id already stored in this thread means the start was handled before.
			// Returning here keeps redelivered packets from creating a duplicate row and firing
			// newIntercom twice.
			if (IMDataDB.getInstance().queryMessageOfThreadById(threadId,
					mMessage.getId()) != null) {
				return;
			}

			// The first meblist entry decides the direction: if it is the own username the message
			// is shown as sent, otherwise it comes from that member. A start without meblist
			// throws here, because getIntercomMembers() would have nothing to read.
			if (tinfo.getIntercomMembers().get(0).equals(username)) {
				mMessage.setSourceType(SourceType.SEND_MESSAGE);
				mMessage.setFrom(username);
			} else {
				mMessage.setSourceType(SourceType.RECEIVE_MESSAGE);
				mMessage.setFrom(tinfo.getIntercomMembers().get(0));
			}

			mMessage.setStatus(SendStatus.STATUS_ARRIVED);

			Type mtype = null;
			// The type comes from the raw confno and not from tinfo: an "&" in confno means a
			// two-party intercom. An empty confno leaves mtype null for the insert.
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
			// A count of 0, or a missing count field, means no members are left, so the intercom
			// is destroyed; any other count only updates the member list.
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

	private void handleVideoConfMessage(Message mMsg,
			HashMap<String, String> paras) {
		SIXmppMessage mMessage = OnconIMMessage
				.createSIXmppMessageBySmackMessage(mMsg,
						SourceType.RECEIVE_MESSAGE);

		// opt "4" is only acknowledged. opt "0" and opt "1" change videoConfInfos and notify
		// listeners, and every other opt is acknowledged as well.
		if ("4".equals(paras.get("opt"))) {
			sendFeedbackMessage(mMsg);// 发送应答
		} else {
			if ("0".equals(paras.get("opt"))) {
				SIXmppVideoConfInfo videoConfInfo = null;
				// videoConfInfos holds at most one entry per confno. An existing entry is
				// re-parsed in place, so listeners that kept a reference to it see the new values.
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

				// The conference number serves as both thread id and sender. The argument order
				// here is isOperateDB=true, mtype=GROUP, isResponse=true, so the message is stored
				// and the receipt is sent from handleReceivedMessage.
				handleReceivedMessage(paras.get("confno"), paras.get("confno"),
						mMessage, mMsg, true, Type.GROUP, true);

				// Listeners are copied before the loop, so one that adds or removes itself during
				// a callback does not break the iteration.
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

				// A count of "0" ends the conference, so its entry is dropped from the list before
				// endConf is called. Any other count upserts the entry and sends updConf.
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

		// Recall messages (type=42) skip the duplicate check, so they are stored and delivered
		// even when their id already exists. Any other message whose id is already in the thread
		// is dropped silently, without a receipt.
		if (mMessage.getTextContent() != null) {
			if (!mMessage.getTextContent().contains("type=42")) {
				if (IMDataDB.getInstance().queryMessageOfThreadById(threadId,
						mMessage.getId()) != null) {
					return;
				}
			}
		}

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
						// Sent must never overwrite a later state. A message already marked
						// arrived or read keeps that status, and only its send time is updated.
						if (sendedMessage.getStatus().ordinal() != SendStatus.STATUS_ARRIVED
								.ordinal()
								&& sendedMessage.getStatus().ordinal() != SendStatus.STATUS_READED
										.ordinal()) {
							sendedMessage.setStatus(SendStatus.STATUS_SENT);
						}

						// A send time of 0 means none could be read from the packet, so the
						// locally stored time is kept.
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
						// A message that is not in history is still reported to the listeners as a
						// temporary sent message built from the packet, but it is not written to
						// the database.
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
		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// This iterates the live listener list with no copy, so adding or removing a
					// listener during the callback can throw ConcurrentModificationException; the
					// catch below then logs it.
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
		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// A receipt is only sent on an authenticated connection. There is no queue for
					// a later attempt, so the receipt for this packet is lost if the connection is
					// down.
					if (mConnection != null && mConnection.isConnected()
							&& mConnection.isAuthenticated()) {
						Message mFeedbackMsg = new Message();
						mFeedbackMsg.setFrom(mMsg.getTo());
						String recFrom = mMsg.getFrom();
						// The resource part after "/" is stripped, so the receipt goes to the bare
						// address and not to one particular device.
						if (recFrom.indexOf("/") >= 0) {
							recFrom = recFrom.substring(0, recFrom.indexOf("/"));
						}
						mFeedbackMsg.setTo(recFrom);
						mFeedbackMsg
								.setBody("m1_feedback_msg@@@ralreno-oncon@@@v1.0");
						// The receipt reuses the packet id of the original message, which is how
						// the sender matches the receipt to its message.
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

						// A read receipt outranks arrival. A late arrival signal must not turn a
						// message that has been read back into arrived. The listeners are still
						// told the current status either way.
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
		threadPool.execute(new Runnable() {
			public void run() {
				try {
					Iterator<SIXmppSendMessageListener> mIt = mSendMessageListeners.iterator();

					SIXmppHistoryManager historyManager = new SIXmppHistoryManager(
							mContext, username, password);
					SIXmppMessage sendedMessage = historyManager.getMessageById(onconid, mMessage.getPacketID());
					if (sendedMessage != null) {
						// Read is the final state, so it is set whatever the previous status was.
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

	public void setmReceiveMessageListeners(
			ArrayList<SIXmppReceiveMessageListener> mReceiveMessageListeners) {
		// The list is used by reference, and add and remove below change the caller's list. Before
		// any list is set, the add methods throw a NullPointerException.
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
		SIXmppMessage msg = new SIXmppMessage();
		msg.setDevice(Device.DEVICE_ANDROID);
		msg.setFrom(username);
		// A random UUID is the message id and later the packet id. Status callbacks and the
		// duplicate checks look messages up by this id.
		msg.setId(UUID.randomUUID().toString());
		msg.setSourceType(SourceType.SEND_MESSAGE);
		// New messages start as drafts; sendMessage and the receipt callbacks move them to sent,
		// arrived and read.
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

		if (to == null || songId == null || songName == null || singer == null
				|| songPath == null || bigImgPath == null
				|| smallImgPath == null) {
			return null;
		}
		SIXmppMessage mMessage = createMessage(to,
				SIXmppMessage.ContentType.TYPE_MUSIC);
		// The extended message body is a header followed by "|||key=value" fields. Values are not
		// escaped, so a value containing "|||" or "=" will be misread by a receiver that splits
		// the body like handleIntercomManageMessage does.
		mMessage.setTextContent("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=11"
				+ "|||songId=" + songId + "|||songName="
				+ songName + "|||singer=" + singer + "|||songPath=" + songPath
				+ "|||bigImgPath=" + bigImgPath + "|||smallImgPath="
				+ smallImgPath);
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

		if (!TextUtils.isEmpty(to) && !TextUtils.isEmpty(pubAccountId)
				&& !TextUtils.isEmpty(pubAccountName)) {
			SIXmppMessage mMessage = createMessage(to, ContentType.TYPE_PUBLICACCOUNT_NAMECARD);
			mMessage.setTextContent("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=19"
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

		if (TextUtils.isEmpty(to) || TextUtils.isEmpty(title)
				|| TextUtils.isEmpty(brief) || TextUtils.isEmpty(image_url)
				|| TextUtils.isEmpty(detail_url)) {
			return null;
		}
		SIXmppMessage mMessage = createMessage(to, ContentType.TYPE_IMAGE_TEXT);
		mMessage.setTextContent("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=20"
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
		mMessage.setTextContent("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=27"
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

		// The text is passed through the XML character check before it goes into the message body.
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
		if (to == null || from == null || tO == null || chattype == null
				|| msgid == null) {
			return null;
		}

		Map<String, String> yiwenHashMap = new LinkedHashMap<String, String>();
		yiwenHashMap.put("bizid", bizId);
		yiwenHashMap.put("subtype", subtype);
		// These map entries go along as the yiwen map; the recall body itself carries type=42.
		// That value makes receivers skip their duplicate check in handleReceivedMessage.
		yiwenHashMap.put("type", "1001");
		SIXmppMessage mMessage = createRecallMessage(to, yiwenHashMap, ContentType.TYPE_SYSTEM);
		mMessage.setTextContent("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=42"
				+ "|||from=" + from + "|||to=" + tO
				+ "|||chattype=" + chattype + "|||msgid=" + msgid
				+ "|||bizid=" + bizId);
		sendMessage(mMessage, mtype, false, isNormal, false);
		return mMessage;
	}
}
