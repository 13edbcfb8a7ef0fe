/*
 * Groups unread notification messages into six lists by kind. No list is created here, so each one
 * stays null until a caller assigns it.
 */
package com.ralreno.yiwen.bean;

import com.ralreno.imsdk.api.SIXmppMessage;

import java.util.ArrayList;

public class IMNotifiticationData {
	// 秀场通知信息
	public ArrayList<SIXmppMessage> noReadSJCircleArrayList;// 最新一条秀场通知
	// 文章通知信息
	public ArrayList<SIXmppMessage> noReadAfficheArrayList;
	// 指令通知信息
	public ArrayList<SIXmppMessage> noReadShortFlowArrayList ;
	// 我的群圈通知信息
	public ArrayList<SIXmppMessage> noReadProjecrCircleArrayList;
	// 我的提问通知信息
	public ArrayList<SIXmppMessage> noReadQuestionArrayList;
	// 我的寻人找人通知信息
	public ArrayList<SIXmppMessage> noReadFindExpertArrayList;
}
