/*
 * Serializable data for one expert session shown in a list and cached by
 * ImlistFindExpertTabCacheListData, which finds entries by group_id.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 会话实体类
 */
public class ImlistFindExpertTabListData implements Serializable{
	private static final long serialVersionUID = 1L;
	public String create_time;
	public String group_id;
	public String status;//在断开等操作后状态改变字段为:离线
	public String statusSend;//点击操作（如:关闭的反馈状态）的状态，如关闭后的发送状态:发送后  关闭
	public String lastStr;//显示时保存最后一个字符，无则为空
	public String lastStrStatus;//显示时保存最后一个字符状态，状态同status
	public String messageBrief;
	public String title;
	public int    isQueryDetail;//是否查看过详情,0:否;1:查看过
	/**
	 * The sense is inverted from a usual flag: 0 means the user is in the group, and any other
	 * value means not.
	 */
	public int    isInGroup;//是否已加入会话组 ：0是 存在 其它：不存在
	public int isClosed;//是否关闭:0,未关闭;1,关闭
	
	public String creator;
	public String creator_name;
	
	public String    chiefExpert;//主专家name
	public ArrayList<String> members;//专家ids
	public ImlistFindExpertTabListData() {
		
	}
}
