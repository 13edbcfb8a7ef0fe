/*
 * Serializable row of a short-flow tab list: flow identity, status, timing, creator and handler
 * contacts, and im_group_id.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

public class ShortFlowTabListData implements Serializable {
	/**
	 * The fixed version keeps cached instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String sid;
	public String sp_name;
	public String sp_code;
	public String sp_status;
	public String title;
	public String opr_type;
	public String done_time;
	public String end_time;
	public String create_time;
	public String last_modify_time;
	public String sp_content;
	public String num;
	public String creator_name;
	public String creator_phone;
	public String asker;
	public String handler_name;
	public String handler_phone;
	public String im_group_id;
	public String serial_no;

	
}
