/*
 * Binds one group id to a set of send calls, each forwarding its arguments to the shared
 * OnconIMCore singleton and returning whatever message object the core produces. Most methods pass
 * the stored groupId as the target. sendRecallMessage and sendMessage do not pass groupId at all.
 * The only state is the id, so one instance can be reused for any number of sends.
 * SIXmppGroupChatManager.createChat hands out these objects, keeping one per id.
 */
package com.ralreno.imsdk.api;

import com.ralreno.imsdk.core.OnconIMCore;

public class SIXmppGroupChat {
	/**
	 * Target used by the send methods; set only in the constructor and never changed, since the
	 * class has no setter.
	 */
	private String groupId;
	public SIXmppGroupChat(String groupId) {
		this.groupId = groupId;
	}
	
	/**
	 * The fourth argument, true, is a fixed value that callers of this class cannot change; the
	 * image and audio paths call core overloads that take no such value.
	 */
	public SIXmppMessage sendTextMessage(String text, SIXmppThreadInfo.Type type) {
		return OnconIMCore.getInstance().sendTextMessage(groupId, text, type, true);
	}
	
	/**
	 * Does not use groupId: every identifying value, including sessionId and msgId, comes from the
	 * caller. Nothing ties this call to this chat's group except what the caller passes.
	 */
	public SIXmppMessage sendRecallMessage(String fromId,String fromName,String fromImage,String toName,String toImage,String sessionId,String msgId,SIXmppThreadInfo.Type type){
		return OnconIMCore.getInstance().sendRecallMessage(fromId, fromName, fromImage, toName, toImage, sessionId, msgId, type, true);
	}
	
	public SIXmppMessage sendImageMessage(String imagePath, SIXmppThreadInfo.Type type) {
		return OnconIMCore.getInstance().sendImageMessage(groupId, imagePath, type);
	}
	
	public SIXmppMessage sendAudioMessage(String audioPath, SIXmppThreadInfo.Type type) {
		return OnconIMCore.getInstance().sendAudioMessage(groupId, audioPath, type);
	}
	
	/**
	 * Forwards an already built message without adding the group id. The argument order changes:
	 * type moves ahead of isHistory, followed by the fixed true and false.
	 */
	public SIXmppMessage sendMessage(SIXmppMessage message,boolean isHistory, SIXmppThreadInfo.Type type) {
		return OnconIMCore.getInstance().sendMessage(message, type, isHistory, true,false);
	}
	
	public SIXmppMessage sendLocMessage(String geo, String url, String idx, String msg, SIXmppThreadInfo.Type type){
		return OnconIMCore.getInstance().sendLocMessage(groupId, geo, url, idx, msg, type);
	}
	
	/**
	 * The core takes tag last, after type, which is the reverse of this method's parameter order.
	 */
	public SIXmppMessage sendDynExpMessage(String sourceUrl, String tag, SIXmppThreadInfo.Type type){
		return OnconIMCore.getInstance().sendDynExpMessage(groupId, sourceUrl, type, tag);
	}
	/**
	 * 发送多媒体互动的文字消息
	 * @param content 文本内容
	 * @param tid 操作id
	 * @param mchannel 频道ID
	 */
	public SIXmppMessage sendQuestionTextMessage(String content, String tid,String mchannel, SIXmppThreadInfo.Type type){
		// tid and mchannel pass through unchanged; as in sendTextMessage, a fixed true follows
		// type.
		return OnconIMCore.getInstance().sendQuestionTextMessage(groupId, content, tid, mchannel, type,true);
	}
	
	public SIXmppMessage sendQuestionImageMessage(String thumb, String surl, String tid, SIXmppThreadInfo.Type type){
		// The core receives tid before thumb and surl, the reverse of this method's order, so keep
		// the positions when editing.
		return OnconIMCore.getInstance().sendQuestionImageMessage(groupId,tid, thumb,surl, type);
	}
	
	public SIXmppMessage sendQuestionAudioMessage(String path,String tid, String time, SIXmppThreadInfo.Type type){
		return OnconIMCore.getInstance().sendQuestionAudioMessage(groupId, path, tid,time, type);
	}
	
	public SIXmppMessage sendVideoMessage(String path, String imgPath, SIXmppThreadInfo.Type type){
		return OnconIMCore.getInstance().sendVideoMessage(groupId, path, imgPath, type);
	}
	
	public SIXmppMessage sendQuestionVideoMessage(String tid, String duration, String thumb, String surl, SIXmppThreadInfo.Type type){
		// Reorders the arguments: this method takes tid and duration first, and the core receives
		// thumb and surl first, then tid and duration.
		return OnconIMCore.getInstance().sendQuestionVideoMessage(groupId, thumb, surl, tid, duration, type);
	}
	/**
	 * 发送知识库的问题
	 * @param type 类型
	 * @param tid   直接发，默认tid为-1
	 * @param content  问题
	 */
	public SIXmppMessage sendKnowledgeMessage(SIXmppThreadInfo.Type type,String tid, String content){
		// The thread type moves to second place in the core call, ahead of tid and content.
		return OnconIMCore.getInstance().sendKnowledgeMessage(groupId, type, tid, content);
	}
	
	public SIXmppMessage sendShakeMessage(String content, SIXmppThreadInfo.Type type){
		return OnconIMCore.getInstance().sendShakeMessage(groupId, content, type);
	}
	
	public SIXmppMessage sendQuestionShakeMessage(String content,String tid,String mchannel, SIXmppThreadInfo.Type type){
		return OnconIMCore.getInstance().sendQuestionShakeMessage(groupId,content, tid,mchannel, type);
	}
	public SIXmppMessage sendQuestionLocMessage(String tid,String content, String geo, String url, String idx, String mchannel, SIXmppThreadInfo.Type type){
		return OnconIMCore.getInstance().sendQuestionLocMessage(groupId, tid, content, geo, url, idx, mchannel, type);
	}
	public SIXmppMessage sendQuestionDynExpMessage(String tid,String content, String sourceUrl, String tag, SIXmppThreadInfo.Type type){
		return OnconIMCore.getInstance().sendQuestionDynExpMessage(groupId, tid, content, sourceUrl, type, tag);
	}
	
	 /**
	   * function:发送对讲
	   */
	  public SIXmppMessage sendTalkPicMessage(String imageHash,String imagesize,SIXmppThreadInfo.Type type){
		  // imagesize is a String here, while sendSnapPicMessage takes it as an int.
		  return OnconIMCore.getInstance().sendTalkPicMessage(groupId,imageHash,imagesize, type);
	  }
	  /**
	   * function:发送闪图
	   */
	  public SIXmppMessage sendSnapPicMessage(String imageHash,int imagesize,SIXmppThreadInfo.Type type){
		  return OnconIMCore.getInstance().sendSnapPicMessage(groupId, imageHash, imagesize, type);
	  }
	 
    public SIXmppMessage sendFileMessage(String path, SIXmppThreadInfo.Type type){
    	return OnconIMCore.getInstance().sendFileMessage(groupId, path, type);
    }
  
    public SIXmppMessage sendMusicMessage(String title, String desc, String musicUrl, String musicHash, String other, String thumb, SIXmppThreadInfo.Type type) {
    	return OnconIMCore.getInstance().sendMusicMessage(groupId, title, desc, musicUrl, musicHash, other, thumb, type);
    }
    
    public SIXmppMessage sendPublicAccountNameCardMessage(String accountName,String accountId, SIXmppThreadInfo.Type type) {
        return OnconIMCore.getInstance().sendPublicAccountNameCardMessage(groupId, accountName,accountId,type);
    }
    
    public SIXmppMessage sendImageTextMessage(String accountId,String fileType, String fileHash, String fileSize, String invalidEnable, String descText, SIXmppThreadInfo.Type type) {
        return OnconIMCore.getInstance().sendImageTextMessage(groupId, accountId, fileType, fileHash, fileSize, invalidEnable, descText, type);
    }
    
    public SIXmppMessage sendLinktMessage(SIXmppMessage.LinkMsgType type,String title, String url, String descText, String additionalInfo, String accountId, String showType, String imageHash, SIXmppThreadInfo.Type mtype) {
        // Calls the core's sendLinkMessage. The link kind (type) and the thread type (mtype) are
        // separate parameters, and both are forwarded.
        return OnconIMCore.getInstance().sendLinkMessage(groupId, type, title, url, descText, additionalInfo, accountId, showType, imageHash, mtype);
    }
	
	/**
	 * 发送消息已读回执
	 * @param mid
	 */
	public void sendReadMessage(String mid){
		// Returns nothing, so the caller gets no signal about the outcome. The message id and a
		// fixed true are forwarded with the group id.
		OnconIMCore.getInstance().sendReadMessage(groupId, mid, true);
	}
}
