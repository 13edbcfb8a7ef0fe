/*
 * Carries the fields of one group join application or audit decision and sends itself through
 * OnconIMCore. group_join sends an application and group_audit sends an auditor's answer, and each
 * returns the core's int result unchanged.
 */
package com.ralreno.imsdk.api;

import com.ralreno.imsdk.core.OnconIMCore;

public class SIXmppGroupJoinInfo {
	
	public final static int BLACKLIST_N =0;								//没有拉黑
	public final static int BLACKLIST_Y =1;								//已经拉黑
	/**
	 * 以下3种类型是审核推送的类型（subtype
	 */
	public final static int SUBTYPE_JOIN =1;								//申请加群
	public final static int SUBTYPE_ACCEPT =2;							//同意加群
	public final static int SUBTYPE_REJECT =3;							//拒绝加群
	/**
	 * 以下两种类型是审核者 处理消息的类型
	 */
	public final static int OPTYPE_ACCEPT =1;							//同意加群
	public final static int OPTYPE_REJECT =2;							//拒绝加群
	
	// 只读
	public int	   							blacklist = BLACKLIST_N;	// 0 没有拉黑、1 加过黑名单
	
	public String 							groupId;
	public String							msgId;								// 消息ID（需填写）
	public String 							joiner;								// 添加者onconID（需填写）
	public String 							auditor;							// 审核者onconID（需填写）
	public String 							joinReason;							// 群添加说明（需填写）只有在申请加群消息中才有效
	public String 							rejectReason;						// 拒绝理由，同意则为null（需填写）只有在拒绝申请加群消息中才有效
	public String							operateType;						// 消息主类型
	
	
	public int group_join(){
		return OnconIMCore.getInstance().group_join(this);
	}
	
	public int group_audit(){
		return OnconIMCore.getInstance().group_audit(this);
	}
}
