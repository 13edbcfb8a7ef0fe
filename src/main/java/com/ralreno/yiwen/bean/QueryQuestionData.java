/*
 * Holds one question ticket as returned by a query. It carries the ids of the creator and the
 * current handler, the description, status flags, return-flow fields and four attachment lists.
 * All fields are public and set straight from the response, and instances are Serializable.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryQuestionData implements Serializable {
	private static final long serialVersionUID = 2813546167520403930L;
	public String question_busi_id;//问题单id
	public String   creater_dept;//创建单位ID
	public String   create_no;//创建人id
	public String   create_phone_no;//创建人号码
	public String   current_no;//当前受理人id
	public String  current_phone;//当前受理人号码
	public String  apply_staff_id;//申请受理人id
	public String   question_id;//问题id
	public String   question_desc;//问题描述
	public String   status;
	public String   is_upgrade;
	public String   is_urgent;
	public String	data_type;
	public String   position;//位置
	public String   create_date;//创建时间
	public String   reward_tag;//是否可打赏0不可以 1可以
	public String	reason;
	public String	reson;
	public String	hasRcpj;
	//回流单操作字段
	public String   hangup_status;//回流状态
	public String	hangup_name;//回流操作人名称
	public String	hangup_staff_id;//回流操作人ID
	public String	hangup_time;//回流时间

	/**
	 * The four attachment lists start empty rather than null, so callers can iterate or add to
	 * them before any data is filled in.
	 */
	public ArrayList<QueryImagesAndAudiosData> queryImageCameraList = new ArrayList<QueryImagesAndAudiosData>();
	public ArrayList<QueryImagesAndAudiosData> queryAudioList = new ArrayList<QueryImagesAndAudiosData>();
	public ArrayList<QueryImagesAndAudiosData> queryScanList = new ArrayList<QueryImagesAndAudiosData>();
	public ArrayList<QueryImagesAndAudiosData> queryfileList = new ArrayList<QueryImagesAndAudiosData>();
}
