/*
 * Serializable holder for one question thread's channel, group, state, session, question type,
 * upgrade flag, role, phone numbers and question id. It can be built empty and filled with
 * setters, or filled all at once through the eleven-argument constructor, and it is the payload
 * passed to ImInputClickCallBack.onImItemClick. Because it is Serializable, it can be put into
 * Intent extras or Bundles as a whole.
 */
package com.ralreno.yiwen.widget.input;

import java.io.Serializable;

public class ImInputBean implements Serializable {
	private String channel;
	 private String group_id;
	 private String states;
	 private String sid;
	 /**
	  * The only non-String field; it defaults to 0 when the no-argument constructor is used.
	  */
	 private int   questionType;
	 private String is_upgrade;
	 private                          String role_type;
	  
	 private                          String current_phone;
	 private                          String handler_phone;
	 private                          String create_phone_no;
	 private 						  String question_id;


	/**
	 * Leaves every String null and questionType 0 until the setters run.
	 */
	public ImInputBean() {
		super();
	}
	/**
	 * Arguments follow field order. Ten of them are Strings, so swapping two compiles without
	 * error and silently stores values in the wrong fields.
	 */
	public ImInputBean(
			String channel,
			String group_id,
			String states,
			String sid,
			int questionType,
			String is_upgrade,
			String role_type,
			String current_phone,
			String handler_phone,
			String create_phone_no,
			String question_id){
		super();
		this.channel = channel;
		this.group_id = group_id;
		this.states = states;
		this.sid = sid;
		this.questionType = questionType;
		this.is_upgrade = is_upgrade;
		this.role_type = role_type;
		this.current_phone = current_phone;
		this.handler_phone = handler_phone;
		this.create_phone_no = create_phone_no;
		this.question_id = question_id;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public String getStates() {
		return states;
	}
	public void setStates(String states) {
		this.states = states;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public int getQuestionType() {
		return questionType;
	}
	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}
	public String getIs_upgrade() {
		return is_upgrade;
	}
	public void setIs_upgrade(String is_upgrade) {
		this.is_upgrade = is_upgrade;
	}
	public String getRole_type() {
		return role_type;
	}
	public void setRole_type(String role_type) {
		this.role_type = role_type;
	}
	public String getCurrent_phone() {
		return current_phone;
	}
	public void setCurrent_phone(String current_phone) {
		this.current_phone = current_phone;
	}
	public String getHandler_phone() {
		return handler_phone;
	}
	public void setHandler_phone(String handler_phone) {
		this.handler_phone = handler_phone;
	}
	public String getCreate_phone_no() {
		return create_phone_no;
	}
	public void setCreate_phone_no(String create_phone_no) {
		this.create_phone_no = create_phone_no;
	}
	public String getQuestion_id() {
		return question_id;
	}
	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}
}
