package com.ralreno.imsdk.core;
import android.text.TextUtils;
import android.util.Log;
import com.ralreno.imsdk.api.SIXmppGroupInfo;
import com.ralreno.imsdk.api.SIXmppGroupManagerListener;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppReceiveMessageListener;
import com.ralreno.imsdk.api.SIXmppRosterHeadUpdateListener;
import com.ralreno.imsdk.api.SIXmppSendMessageListener;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.data.AccoutData;
import com.ralreno.imsdk.data.Constants;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.utils.LogUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class OnconIMCore implements ConnectionListener {
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private XMPPConnection mConnection = null;

	private String username = null;//用户名

	//在线聊天室
	HashMap<String, MultiUserChat> mGroupChats = null;

	private ArrayList<SIXmppReceiveMessageListener> mReceiveMessageListeners;
	private ArrayList<SIXmppSendMessageListener> mSendMessageListeners;
	private ArrayList<SIXmppGroupManagerListener> mGroupManagerListeners;

	public ArrayList<SIXmppRosterHeadUpdateListener> mRosterHeadUpdateListeners;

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
								bizType = sixmpp_Message.group_type = keyValue[1];
							} else if (keyValue[0].equals("bizcode")) {
								bizCode = sixmpp_Message.group_question_id = keyValue[1];
							}
						}
					}
				}
			}
			boolean tuijianFlg = false;
			try {
				if (mGroupChats == null) {
					mGroupChats = new HashMap<>();
				}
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
								SIXmppGroupManagerListener iterator = listenerIterator.next();
								iterator.removeMember(roomJID, member);
							}
						}
						IMDataDB.getInstance().group_kickMember(roomJID, member);
					}
				}
			} catch (Exception e) {
				Log.e(Constants.LOG_TAG, e.getMessage(), e);
			}
			if(TextUtils.isEmpty(bizCode) || roomJID.indexOf("yiwen_5_")!=-1 || roomJID.indexOf("yiwen_4_")!=-1 ){
				handleReceivedMessage(roomJID, roomJID, sixmpp_Message, smackMsg, tuijianFlg,
						SIXmppThreadInfo.Type.GROUP, true);
			}

		}else if(extendMsg.startsWith("m1_extend_msg@@@ralreno-oncon@@@v1.0")){
			HashMap<String, String> parseMap = OnconIMMessage.parseExtMsg(extendMsg);
			String msg = "client_type=Android&msg_id="+smackMsg.getPacketID()+"&group_id="+""+"&sender="+ ""+"&membercount="+""+"&logtime="+sdf.format(new Date());
			if(parseMap.get("type")!=null){
				if ("0".equals(parseMap.get("type"))) {
					// 头像更新消息
					try {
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
					handleIntercomManageMessage(sixmpp_Message, smackMsg);
					sendFeedbackMessage(smackMsg);

				}else if ("9".equals(parseMap.get("type"))) {
				if("1".equals(parseMap.get("subtype")) || "2".equals(parseMap.get("subtype"))|| "3".equals(parseMap.get("subtype"))){
					SIXmppMessage sixmpp_Message = OnconIMMessage.createSIXmppMessageBySmackMessage(
							smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					sixmpp_Message.setNewMsgFlag("1");
					handleReceivedMessage(sixmpp_Message.getFrom(),sixmpp_Message.getFrom(),sixmpp_Message,smackMsg,true,SIXmppThreadInfo.Type.P2P,true);
				}
			}else if ("10".equals(parseMap.get("type"))) {
				SIXmppMessage sixmpp_Message = OnconIMMessage.createSIXmppMessageBySmackMessage(
						smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				for (SIXmppReceiveMessageListener receiverListener : this.mReceiveMessageListeners) {
					receiverListener.receiveMessage(sixmpp_Message.getFrom(), sixmpp_Message);
				}
				sendFeedbackMessage(smackMsg);

			}else if("15".equals(parseMap.get("type"))){
					if (!"1".equals(parseMap.get("subtype"))){
					if ("2".equals(parseMap.get("subtype"))){
					  //群组销毁消息
					   destroyGroup2(parseMap.get("groupId"));
					    SIXmppMessage sixmpp_Message = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					    handleReceivedMessage(parseMap.get("groupId"), parseMap.get("groupId"), sixmpp_Message, smackMsg, false, SIXmppThreadInfo.Type.GROUP, false);
				   }else if ("3".equals(parseMap.get("subtype"))){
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
									SIXmppGroupManagerListener iterator = listenerIterator.next();
									iterator.updRoleType(parseMap.get("groupId"), parseMap.get("userjid"), SIXmppGroupInfo.RoleType.TYPE_OWNER);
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
								SIXmppGroupManagerListener iterator = listenerIterator.next();
								iterator.updRoleType(parseMap.get("groupId"), parseMap.get("userjid"), SIXmppGroupInfo.RoleType.TYPE_MEMBER);
						      	}
							}
						} catch (Exception e) {
						Log.e(Constants.LOG_TAG, e.getMessage(), e);
						}
					}
					//通知UI层
					SIXmppMessage sixmpp_Message = OnconIMMessage.createSIXmppMessageBySmackMessage(
							smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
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
				dealExtMsg23(parseMap);
				sendFeedbackMessage(smackMsg);
			}else if ("25".equals(parseMap.get("type"))) {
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
				SIXmppMessage sixmppMessage = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				handleReceivedMessage(sixmppMessage.getFrom(),sixmppMessage.getFrom(),sixmppMessage,smackMsg,true,SIXmppThreadInfo.Type.GROUP,true);
				sendFeedbackMessage(smackMsg);
			}else if ("1004".equals(parseMap.get("type")) && "1".equals(parseMap.get("subtype"))){
				SIXmppMessage sixmppMessage = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				handleReceivedMessage(sixmppMessage.getFrom(),sixmppMessage.getFrom(),sixmppMessage,smackMsg,true,SIXmppThreadInfo.Type.GROUP,true);
				sendFeedbackMessage(smackMsg);
			}
			else if ("1001".equals(parseMap.get("type"))){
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
				sendFeedbackMessage(smackMsg);
			}
			}else{
				sendFeedbackMessage(smackMsg);
			}

		}
	}

}
