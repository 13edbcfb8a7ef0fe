/*
 * Detail of one started short flow: its content, creator, current handler, timing, status, result,
 * retreat data, attachments and im_group_id.
 */
package com.ralreno.yiwen.bean;

import java.util.ArrayList;

public class ShortFlowSpInfoData {

	public String sp_id;
	public String sp_name;
	public String sp_desc;
	/**
	 * The attachment lists start empty, so readers can iterate them before any data is added; the
	 * other fields stay null until set.
	 */
	public ArrayList<QueryImagesAndAudiosData> camera_list = new ArrayList<QueryImagesAndAudiosData>();
	public ArrayList<QueryImagesAndAudiosData> voice_list = new ArrayList<QueryImagesAndAudiosData>();
	public ArrayList<QueryImagesAndAudiosData> scancode_list = new ArrayList<QueryImagesAndAudiosData>();
	public String current_handler_name;
	public String creator_id;
	public String creator_name;
	public String create_time;
	public String need_done_date;
	public String current_handler_id;
	public String sp_content;
	public String sp_status;
	public String serial_no;
	public String sid;
	public String done_content;
	public String done_time;
	public String im_group_id;
	public String retreat_flag;
	public String retreat_content;
	public String end_time;
	
}
