/*
 * Serializable record for one question in the question list; group_id is the key the question
 * cache matches on. The fixed serialVersionUID lets cached copies still deserialize after
 * compatible field changes.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

public class ImlistQuestionTabListData implements Serializable{

	private static final long serialVersionUID = 8095949934200630130L;
	public String data_type;
	public String question_desc;
	public String question_id;
	public String question_status;
	public String hangup_status;
	public String group_id;
	public String asker;
	public String handler;
	public String handler_phone;
	public String creater_phone;
	public String question_time;
	public String serial_no;
	public String is_urgent;
	public String ROB_STATE;
	
	public String audit_name;
	public String audit_staff_id;
	public String hangup_name;
	public String hangup_staff_id;
	public String content;
}
