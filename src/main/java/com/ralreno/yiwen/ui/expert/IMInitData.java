package com.ralreno.yiwen.ui.expert;

import com.ralreno.yiwen.widget.input.IMThreadData;

/**
 * Plain holder of the parameters used to open a chat screen. All fields are public and may be
 * null.
 */
public class IMInitData {
	/** 聊天消息类型 */
	public IMThreadData.Type type;
	/** 聊天对象 */
	public String mName;
	/** 聊天对象工号 */
	public String mOnconId;
	/** 标题 */
	public String title;
	/** 业务角色 */
	public String role;
	/** 聊天对象状态 */
	public String states;

	/**
	 * Expected to be one of the channel constants in IMGroupMessageListClass.
	 */
	public String mChannel;

	/** 专家id */
	public String expertID;

	/** 问题id */
	public String questionId;
	/** 问题id */
	public String qid;

	/** 圈子Id */
	public String circle_id;
	/** 提问人 */
	public String creator_id;
	/** 提问人 联系电话 */
	public String handler_phone;

}
