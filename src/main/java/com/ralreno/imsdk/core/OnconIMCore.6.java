package com.ralreno.imsdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ralreno.imsdk.IMNotification;
import com.ralreno.imsdk.ImCore;
import com.ralreno.imsdk.api.SIXmppAccout;
import com.ralreno.imsdk.api.SIXmppConnectionListener;
import com.ralreno.imsdk.api.SIXmppGroupInfo;
import com.ralreno.imsdk.api.SIXmppHistoryManager;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppMessage.ContentType;
import com.ralreno.imsdk.api.SIXmppMessage.OnSendFileFinishListener;
import com.ralreno.imsdk.api.SIXmppSendMessageListener;
import com.ralreno.imsdk.api.SIXmppThreadInfo.Type;
import com.ralreno.imsdk.data.AccoutData;
import com.ralreno.imsdk.data.Constants;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.imsdk.network.NetInterface;
import com.ralreno.imsdk.network.NetworkStatusCheck;
import com.ralreno.yiwen.bean.IMMessageWriteData;
import com.ralreno.yiwen.bean.ImData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Core IM sender built on a Smack XMPP connection. Outgoing messages are parked in
 * tempMessageHashMap by id until their send finishes, and every failure path ends in one of the
 * *Error methods, which only act on a message still in DRAFT.
 */
public class OnconIMCore implements ConnectionListener {

	private static OnconIMCore instance;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private XMPPConnection mConnection = null;
	public NetInterface mNetInterface = null;
	private NetworkStatusCheck mNetworkStatusCheck = null;
	private String username = null;
	private String password = null;
	private Context mContext = null;
	/**
	 * Connection state as this class reads it: 0 is treated as logged in, and the error path
	 * leaves the listeners alone while it is 2. Starts at 1.
	 */
	private int mConnectionStatus = 1;
	private ArrayList<SIXmppConnectionListener> mConnectionListeners = null;
	/**
	 * Keyed by message id. A second message with the same id replaces the first, and both sends
	 * then read the newer one.
	 */
	HashMap<String, SIXmppMessage> tempMessageHashMap = new HashMap<String, SIXmppMessage>();
	HashMap<String, MultiUserChat> mGroupChats = null;
	private ArrayList<SIXmppSendMessageListener> mSendMessageListeners;

	/**
	 * Returns the message at once and does the work on a new thread. The actual send, upload or
	 * timeout is reported later through mSendMessageListeners and the database status, not through
	 * the return value.
	 */
	public SIXmppMessage sendMessage(SIXmppMessage message,
			final Type mtype, final boolean needGroupRejoin, final boolean needDB, final boolean isForward) {

		final String packetid = message.getId();

		tempMessageHashMap.put(message.getId(), message);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The thread needs its own Looper because the timeout below builds a Handler here.
				// Without prepare() the Handler constructor throws, so no timeout is ever
				// scheduled.
				Looper.prepare();
				// Waits half a second before reading the message back from the map. The caller has
				// already stored it under packetid.
				SystemClock.sleep(500);
				
				final SIXmppMessage tempMessage = tempMessageHashMap.get(packetid);
				// DRAFT is the state every *Error method checks for, so it has to be set before
				// any failure path can run.
				tempMessage.setStatus(SIXmppMessage.SendStatus.STATUS_DRAFT);
				
				SIXmppGroupInfo group = IMDataDB.getInstance().getGroupById(tempMessage.getTo());
				
				int membersize = 0;
				if(group!=null && group.getAllMembers()!=null){
					membersize = group.getAllMembers().size();
				}
				// Example with 3 group members:
				// "client_type=Android&msg_id=<id>&group_id=<to>&sender=<user>&membercount=3&logtime=2000-01-01
				// 12:00:00". membercount is 0 when the recipient is not a known group.
				String params = "client_type=Android" +
						 "&msg_id="+packetid +
						 "&group_id="+tempMessage.getTo() +
						 "&sender="+username +
						 "&membercount="+membersize +
						 "&logtime="+sdf.format(new Date());
				
				if (needDB) {
					IMDataDB instance = IMDataDB.getInstance();
					// Inserts the message the first time, or updates it if the same id is already
					// stored, as happens on a resend.
					SIXmppMessage updateMsg = instance.queryMessageOfThreadById(tempMessage.getTo(), tempMessage.getId());
					if (null == updateMsg) {
						// A recipient list separated by commas is stored as BATCH, whatever mtype
						// the caller passed.
						if (tempMessage.getTo().indexOf(",") > -1) {
							instance.insertMessage(tempMessage.getTo(), tempMessage.getTo(), tempMessage, Type.BATCH);
						} else {
							instance.insertMessage(tempMessage.getTo(), tempMessage.getTo(), tempMessage, mtype);
						}
					} else {
						instance.updateMessage(tempMessage.getTo(), tempMessage);
					}
				}
				for (Iterator iterator = mSendMessageListeners.iterator(); iterator
						.hasNext();) {
					SIXmppSendMessageListener lsn = (SIXmppSendMessageListener) iterator
							.next();
					lsn.statusChanged(tempMessage);
				}

				// With no mobile or wifi connection, the message is marked as an error and dropped
				// from the map before any upload starts.
				boolean hasNet = mNetworkStatusCheck.checkMobileNetStatus() || mNetworkStatusCheck.checkWifiNetStatus();
				if (!hasNet) {
					sendMessageError(tempMessage.getTo(), tempMessage.getId());
					//移除tempMessage
					tempMessageHashMap.remove(packetid);
					return;
				}

				ContentType type = tempMessage.getContentType();
				// These types, and every forwarded message, carry no local file, so they go
				// straight to the text send. A forward reuses content that was already uploaded.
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
						// For video, the image file is uploaded first and the video only after the
						// image callback fires. The final send gets only the video result, so a
						// failed image step still goes on to the video.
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
						
						// Subtypes 3 to 5 upload media the same way as the plain image, audio and
						// video types. Any subtype not listed sends nothing, and the entry stays
						// in the map.
						String subtype = (String) tempMessage.getYiwenMap().get("subtype");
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

				// Only upload types get a size-based timeout. Sizes are whole KB, and integer
				// division rounds down.
				boolean isOutOfTime = false;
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
						// Example: a 120 KB image (35 s) plus a 48 KB audio (19 s) gives 54 s.
						timeoutSecond = imageTimeout + audioTimeout;
						isOutOfTime = true;
					}else if(SIXmppMessage.ContentType.TYPE_SNAP_PIC == type){
						File imageFile = new File(tempMessage.getImagePath());
						long imageSize = imageFile.length()/1024;
						//上传和发送文件的超时时间(秒)=15s+2*图片大小/12kb/s
						timeoutSecond = (int)(imageSize/12*2 + 15);
						isOutOfTime = true;
					}else if(SIXmppMessage.ContentType.TYPE_FILE == type){
						// TYPE_FILE sizes its timeout from getImagePath(), and a missing file
						// gives length 0, so the timeout is 15 s.
						File imageFile = new File(tempMessage.getImagePath());
						long imageSize = imageFile.length()/1024;
						//上传和发送文件的超时时间(秒)=15s+文件大小/12kb/s
						timeoutSecond = (int)(imageSize/12 + 15);
						isOutOfTime = true;
					}
					if(isOutOfTime){
						// Always fires, even after a successful send. It only has an effect if the
						// stored status is still DRAFT by then.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								sendMessageError(tempMessage.getTo(), tempMessage.getId());
							}
						}, timeoutSecond*1000);
					}
				} catch (Exception e) {
					Log.e(Constants.LOG_TAG,e.getMessage(), e);
					sendMessageError(tempMessage.getTo(), tempMessage.getId());
				}
				// Keeps the thread running so the delayed timeout above can run. Nothing shown
				// here quits this loop.
				Looper.loop();
			}
		}).start();
		
		return message;
	}
	
	/**
	 * Finishes a send once its uploads are done. succeed=false means a file upload failed, and
	 * then no XMPP send is attempted.
	 */
	private void sendMessage(String packetID, boolean succeed, Type mType, boolean needGroupRejoin) {
		SIXmppMessage mTempMessage = tempMessageHashMap.get(packetID);
		if (succeed) {
			// The wire body is rebuilt from the message fields and also written back as the text
			// content that gets stored.
			String msgBody = OnconIMMessage.genMsgBody(mTempMessage);
			mTempMessage.setTextContent(msgBody);
			if (Type.P2P.ordinal() == mType.ordinal()) {
				// 调用Smack发送消息
				sendMessageBySmack(mTempMessage.getTo(),mTempMessage.getTextContent(),mTempMessage.getId(),null);
			} else if (Type.GROUP.ordinal() == mType.ordinal()) {
				// When a rejoin is requested and fails, the group message is marked as an error
				// and the method returns before the map entry is removed.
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
				int to = mNetInterface.m1_contact_p2p_send(mTempMessage.getId(),
						username, mTempMessage.getTo(), mTempMessage.getTextContent());
				// The HTTP batch send reports success only as 0. Any other code marks the message
				// as failed.
				if (0 == to) {
					sendSuccess(mTempMessage.getTo(), mTempMessage.getId());
				} else {
					sendMessageError(mTempMessage.getTo(), mTempMessage.getId());
				}
			}

			// BATCH messages are not updated in the database here. Their status is changed only
			// through sendSuccess or sendMessageError.
			if (Type.BATCH.ordinal() != mType.ordinal()) {
				if (SIXmppMessage.ContentType.TYPE_YINWEN_MSG.ordinal() == mTempMessage .getContentType().ordinal()) {
					IMDataDB.getInstance().updateMessage(mTempMessage.getTo(),mTempMessage, (String) mTempMessage.getYiwenMap().get("bizid"));
				} else {
					IMDataDB.getInstance().updateMessage(mTempMessage.getTo(),mTempMessage);
				}
			}

		} else {
			if (Type.BATCH.ordinal() != mType.ordinal()) {
				if (SIXmppMessage.ContentType.TYPE_YINWEN_MSG.ordinal() == mTempMessage .getContentType().ordinal()) {
					IMDataDB.getInstance().updateMessage(mTempMessage.getTo(),mTempMessage, (String) mTempMessage.getYiwenMap().get("bizid"));
				} else {
					IMDataDB.getInstance().updateMessage(mTempMessage.getTo(),mTempMessage);
				}

				sendFileMessageError(mTempMessage.getTo(),mTempMessage.getId());
			} else {
				sendMessageError(mTempMessage.getTo(), mTempMessage.getId());
			}
		}
		// Removes the entry only after every branch has used it. Callbacks that arrive later for
		// this id find nothing in the map.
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
		try {			
			boolean hasNet = mNetworkStatusCheck.checkMobileNetStatus() || mNetworkStatusCheck.checkWifiNetStatus();
			// Fails fast unless there is a network and the connection is both connected and
			// authenticated.
			if (!hasNet || null == mConnection || !mConnection.isConnected() || !mConnection.isAuthenticated()) {
				Log.e(Constants.LOG_TAG,"OnconIMCore.sendMessageBySmack():conn is not valid");
				sendMessageError(toOnconid, packetID);
				return;
			}

			final Chat chat = createChat(toOnconid);
			if (null != chat) {
				Message message = new Message();
				message.setBody(body);
				// Uses the caller's id so the server acknowledgement can be matched to the stored
				// message. A random UUID is used only when no id is given.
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
					// A 17 s guard timer, separate from the upload timeout. It must be built on a
					// thread that has a Looper, such as the worker thread from sendMessage.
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
				// A send that gets this far tells the listeners the login is up (0), unless they
				// were already in that state.
				if (mConnectionStatus != 0) {
					for (Iterator<SIXmppConnectionListener> iterator = mConnectionListeners
							.iterator(); iterator.hasNext();) {
						SIXmppConnectionListener lsn = iterator.next();
						lsn.loginStatusChanged(0);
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
	 * Reads the stored copy of the message, not the one in the map. Only a message still in DRAFT
	 * becomes ERROR, so repeated timeouts and failures for the same id report once.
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
					// Tells the connection listeners the login is down (1) unless the state is 2,
					// then wakes the heartbeat so a reconnect is tried.
					if (2 != mConnectionStatus) {
						for (Iterator<SIXmppConnectionListener> iterator = mConnectionListeners.iterator(); iterator.hasNext();) {
							SIXmppConnectionListener lsn = iterator	.next();
							lsn.loginStatusChanged(1);
						}
					}

					// 检查accout的信息是否正确,不正确则重新设置
					SIXmppAccout accout = ImCore.getInstance().getAccout();
					// If the account has lost its username, it is set again before being passed to
					// the heartbeat.
					if (TextUtils.isEmpty(accout.getUsername())) {
						ImCore.getInstance().setAccoutInfo();
					}

					// 唤醒心跳
					IMNotification instance = IMNotification.getInstance();
					ImData instance2 = ImData.getInstance();
					IMMessageWriteData instance3 = IMMessageWriteData.getInstance();

					ImCore.getInstance().getConnection().wakeupHeartBeat(accout);
				}
			}
		}
	}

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
	 * contentid is both the stored text and the body that gets parsed into the new message's
	 * fields. isForward=true skips any upload.
	 */
	public SIXmppMessage forwardMessage(String contentid, String onconid,
			Type mType, ContentType tType) {
		SIXmppMessage message = createMessage(onconid,tType);
		message.setTextContent(contentid);
		OnconIMMessage.parseMsgBody(message, contentid);

		return sendMessage(message, mType, false, true, true);
	}

	/**
	 * Returns the cached room for a group id when one exists. Otherwise it creates and configures
	 * the room, stores the group, and caches the room. Returns null when not connected, when the
	 * group id or name is null, or when XMPP fails.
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
						// Overwrites the caller's group name with a fixed name before the group is
						// saved.
						MultiUserChat muc = new MultiUserChat(mConnection,group.getGroupid() + "@" + AccoutData.getInstance().conferenceDomain);
						group.setName("专家讨论组");
						muc.create("专家讨论组");
						Form form = muc.getConfigurationForm();
						Form submitForm = form.createAnswerForm();
						Iterator<FormField> it = (Iterator<FormField>) form.getFields();
						FormField field = null;
						// Every visible field is first given its default answer, so the specific
						// answers set below override only the fields they name.
						while (it.hasNext()) {
							field = (FormField) it.next();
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
							// A failed subject change is only logged, and the room is still saved
							// and returned.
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

}
