package com.ralreno.imsdk.core;

import android.content.Context;
import android.text.TextUtils;
import com.ralreno.imsdk.api.SIXmppGroupInfo;
import com.ralreno.imsdk.api.SIXmppGroupManagerListener;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.data.AccoutData;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.TimeUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class OnconIMCore implements ConnectionListener {
	
	private XMPPConnection mConnection = null;
	private String username = null;
	private ArrayList<SIXmppGroupManagerListener> mGroupManagerListeners;
	private Context mContext = null;

	HashMap<String, MultiUserChat> mGroupChats = null;
	
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// 处理p2p消息
	private void handleP2PMessage(Message message) {
		// The sender id is the part of the JID before "@". For example "1001@host/res" gives
		// "1001".
		String preFrom = message.getFrom().split("@")[0];
		String smgString = OnconIMMessage.getMsgBody(message);
		// Bodies are trimmed before comparison, so markers with surrounding whitespace still
		// match. Any other body is treated as a real chat message.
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
		}else if(smgString.trim().equals("m1_feedback_msg@@@sitech-oncon@@@v1.0|||subtype=1"))
		{
			// This marker is dropped without any database update or feedback.
			return;
		}
		else {// 接收消息
			SIXmppMessage sixm = OnconIMMessage
					.createSIXmppMessageBySmackMessage(message,
							SIXmppMessage.SourceType.RECEIVE_MESSAGE);
			boolean flag = true ;
			// A message whose sender is our own account is one we sent from elsewhere. It is
			// stored as sent and filed under the recipient's thread.
			if (sixm.getFrom().equals(this.username)) {
				sixm.setSourceType(SIXmppMessage.SourceType.SEND_MESSAGE);
				sixm.setStatus(SIXmppMessage.SendStatus.STATUS_SENT);
				preFrom =  message.getTo().split("@")[0];
				flag = false;
			}
			// The duplicate check must use the thread id after the own-message swap above, or an
			// echoed message would be looked up in the wrong thread.
			SIXmppMessage checkmsg = IMDataDB.getInstance()
					.queryMessageOfThreadById(preFrom,
							sixm.getId());
			if(checkmsg != null)
			{
				return;
			}
			// flag is false for our own echoed messages, so no arrival feedback is requested for
			// them.
			handleMessage(message, sixm, false,flag);
		}
	}
	
	
	// 群组消息
	private void handleGroupMessage(Message message) {
		String from = message.getFrom().split("@")[0];
		if (message.getType() == Message.Type.groupchat) {
			SIXmppMessage m = OnconIMMessage.createSIXmppMessageBySmackMessage(
					message, SIXmppMessage.SourceType.RECEIVE_MESSAGE,true);
			// Built before the null check on m, so a null m throws a NullPointerException here and
			// the sendFeedbackMessage branch below is never reached.
			String clientMsgFeedback = "client_type=Android&msg_id="+m.getId()+"&group_id="+from+"sender=&membercount=&logtime="+sdf.format(new Date());
			if(m == null)
			{
				sendFeedbackMessage(message);
				return;
			}
			
			// A group message from our own account is first reconciled with the local copy. It
			// then still runs the generic path below, where the duplicate check stops it because a
			// row for this id exists by then.
			if (m.getFrom().equals(this.username)) {
				
				SIXmppMessage checkmsg = IMDataDB.getInstance()
						.queryMessageOfThreadById(from,
								m.getId());
				// 本地已有该消息
				if(checkmsg != null) {
					// A send time of 0 means none was found, so the locally stored time is left as
					// it is.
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
			// Marker bodies are checked only after the own-message branch, so a feedback marker
			// from our own account has already been through that branch.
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
				// Skips a message whose id is already stored in this thread, so a redelivered
				// group message is not inserted twice.
				if(checkmsg != null)
				{
					return;
				}
				
				handleMessage(message, m, true, true);
			}
		}

	}
	
	
	/**
	 * Routes a received message by content type. Each branch sets the new-message flag, stores the
	 * message and notifies, either at once or after its media has downloaded. needArrivalFeedback
	 * is passed through to handleReceivedMessage.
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
		
			// The new-message flag is "1" only when getOnconArrived() is exactly "0". Any other
			// value, including null, gives "0".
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
			// The display name falls back to the thread id when the message carries no nickname.
			handleReceivedMessage(onconid, TextUtils.isEmpty(m.getNickname())?onconid:m.getNickname(), m, message, true,threadType,needArrivalFeedback);
			break;
		case TYPE_APP_MSG:
			handleReceivedMessage(onconid, TextUtils.isEmpty(m.getNickname())?onconid:m.getNickname(), m, message, true,threadType,needArrivalFeedback);
			break;
		case TYPE_APP_NOTI:
			handleReceivedMessage(onconid, TextUtils.isEmpty(m.getNickname())?onconid:m.getNickname(), m, message, false,threadType,needArrivalFeedback);
			break;
		// The subtype comes from the extended fields parsed out of the trimmed body. A missing
		// subtype is null and matches none of the values below.
		case TYPE_YINWEN_MSG: {
			HashMap<String, String> smgmap = OnconIMMessage.parseExtMsg(message.getBody().trim());
			String szFalg = smgmap.get("subtype");
			// 子类型 1、2、6、7 直接按文本处理
			if (!"1".equals(szFalg) && !"2".equals(szFalg) &&
					!"6".equals(szFalg) && !"7".equals(szFalg))
			{
				// Media subtypes store the message only inside the download callback, so the
				// message is not inserted until the download finishes. The success flag is
				// ignored, and the message is stored even when the download fails.
				if ("3".equals(szFalg)) {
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
					// Video is fetched in two steps: the thumbnail first, then the video itself in
					// the thumbnail's callback. The message is stored only after both have
					// finished.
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
				// Unrecognised subtypes fall through this chain and are returned without storing
				// the message or sending feedback.
				return;
			}

			String flagDisplay = "0".equals(m.getOnconArrived()) ? "1" : "0";
			m.setNewMsgFlag(flagDisplay);
			handleReceivedMessage(onconid, TextUtils.isEmpty(m.getNickname())?onconid:m.getNickname(), m, message, true,threadType,needArrivalFeedback);
			break;
		}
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
		case TYPE_YINWEN_SHORT: {
			HashMap<String, String> smgmap = OnconIMMessage.parseExtMsg(message.getBody().trim());
			updateDBAndHandleRecived(onconid, m.getFrom(), m, message, true, SIXmppThreadInfo.Type.GROUP, true, smgmap,true);
			break;
		}
		case TYPE_YIWEN_AFFICHE:
			// The thread type is forced to GROUP here, whatever isGroup was.
			handleReceivedMessage(onconid, TextUtils.isEmpty(m.getNickname())?onconid:m.getNickname(), m, message, false,SIXmppThreadInfo.Type.GROUP,needArrivalFeedback);
			break;
		case TYPE_YIWEN_DUTYROOM: {
			HashMap<String, String> smgmap = OnconIMMessage.parseExtMsg(message.getBody().trim());
			updateDBAndHandleRecived(onconid, m.getFrom(), m, message, true, SIXmppThreadInfo.Type.GROUP, true, smgmap,true);
			break;
		}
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
			sendFeedbackMessage(message);
			break;
		}

	}

	/**
	 * Copies the expert, question and biz fields onto the group and updates the thread state, then
	 * stores the message when ishandl is true. The isGroup, threadType and needArrivalFeedback
	 * arguments are not read; the message is always stored as GROUP with feedback requested.
	 */
	private void updateDBAndHandleRecived(final String onconid, String tempfrom,SIXmppMessage m,Message message, final boolean isGroup,
			final SIXmppThreadInfo.Type threadType,final boolean needArrivalFeedback,HashMap<String, String> smgmap,boolean ishandl) {
		// The group info is updated only when all three keys are present. The values are cast to
		// String, so a value of any other type throws here.
		if(m.getYiwenMap().containsKey("chiefexpert")&&m.getYiwenMap().containsKey("bizid")&&m.getYiwenMap().containsKey("qno"))
		{
			IMDataDB.getInstance().updateGroupInfo(onconid, (String)m.getYiwenMap().get("chiefexpert"),(String)m.getYiwenMap().get("qno"), (String)m.getYiwenMap().get("bizid"));
		}
		// A subtype 51 message in state 4 that names a chief expert is saved with state "1"
		// instead of "4".
		if("51".equals(smgmap.get("subtype"))&&"4".equals(smgmap.get("state"))&&m.getYiwenMap().containsKey("chiefexpert")&&!TextUtils.isEmpty((String)m.getYiwenMap().get("chiefexpert")))
			IMDataDB.getInstance().updateThread(onconid, m.getNickname(), SIXmppThreadInfo.Type.GROUP, "1", smgmap.get("bizid"));
		else
			IMDataDB.getInstance().updateThread(onconid, m.getNickname(), SIXmppThreadInfo.Type.GROUP, smgmap.get("state"), smgmap.get("bizid"));
		if(ishandl)
		{
			handleReceivedMessage(onconid, m.getFrom(), m, message, true,SIXmppThreadInfo.Type.GROUP,true);
		}		
	}

	/**
	 * Gets or creates the chat room for groupid, merges ownership, settings and members into the
	 * stored group, saves it, and notifies listeners. thdappid and thdroomid must be non-null,
	 * because equals is called on them.
	 */
	private void handleJoinGroupMessage(String groupid, String groupowner,
			String[] groupmemlist, String thdappid, String thdroomid,String group_type,String group_question_id) {
		MultiUserChat muc = null;
		// Room objects are cached per group id, so repeated joins reuse the same MultiUserChat.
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
		// Our own account is recorded as owner when it is the group owner, and as a member
		// otherwise.
		if (this.username.equalsIgnoreCase(groupowner)) {
			if (sg.getOwner().contains(groupowner) == false) {
				sg.getOwner().add(groupowner);
			}
		} else {
			sg.addMember(this.username);
		}

		if (!thdappid.equals(sg.thdappid)) {
			sg.thdappid = thdappid;
			beNewSetting = true;
		}
		if (!thdroomid.equals(sg.thdroomid)) {
			sg.thdroomid = thdroomid;
			beNewSetting = true;
		}
		// The question id is kept only for group_type "1". An empty group_type leaves the stored
		// type unchanged.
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

		// The room is initialised before the group is saved and listeners are told.
		initMUC(muc, sg.getGroupid());

		IMDataDB.getInstance().group_insertGroup(sg);

		// 侦听器回调
		if (null != mGroupManagerListeners) {
			for (SIXmppGroupManagerListener listener : mGroupManagerListeners) {
				// Changed settings or a new group are reported as joinNewGroup. Otherwise
				// listeners get only the member ids from this call, which may be an empty list.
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

}
