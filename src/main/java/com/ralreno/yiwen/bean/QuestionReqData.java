/*
 * Collects what is needed to submit a question: token, title, content, submitter ids and phone,
 * service type, urgency, routing target, parent links, and image, voice and scan-code attachment
 * lists. Every field is private with a plain getter and setter, and nothing is validated or
 * defaulted. Unset fields, the three lists included, therefore stay null until a caller sets them,
 * so readers must check for null before iterating.
 */
package com.ralreno.yiwen.bean;

import java.util.ArrayList;

public class QuestionReqData {
	private String token; //临时生成的token 
	private String question_title; // 问题标题
	private String question_content; // 问题描述
	private String user_id; // 用户id
	private String phone_no; // 手机号码
	private String service_type_id;//服务种类

	/**
	 * The attachment lists are not created here. Each setter stores the caller's list reference as
	 * given, so later changes to that list show through getCamera, getVoices and getScan_code.
	 */
	private ArrayList<QuestionReqImageListData> camera;
	private ArrayList<QuestionReqAudioListData> voices;
	private ArrayList<QuestionReqScanListData> scan_code;

	private String is_urgent; // 是否紧急
	private String staff_id; //客户经理id
	private String type;
	private String parentId;
	private String parentType;
	private String target_province; // 受理渠道
	private String target_staff_id;

	public String getService_type_id() {
		return service_type_id;
	}

	public void setService_type_id(String service_type_id) {
		this.service_type_id = service_type_id;
	}

	public String getParentType() {
		return parentType;
	}

	public void setParentType(String parentType) {
		this.parentType = parentType;
	}

	public String getTarget_province() {
		return target_province;
	}

	public void setTarget_province(String target_province) {
		this.target_province = target_province;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTarget_staff_id() {
		return target_staff_id;
	}

	public void setTarget_staff_id(String target_staff_id) {
		this.target_staff_id = target_staff_id;
	}


	public ArrayList<QuestionReqImageListData> getCamera() {
		return camera;
	}

	public void setCamera(ArrayList<QuestionReqImageListData> camera) {
		this.camera = camera;
	}

	public ArrayList<QuestionReqAudioListData> getVoices() {
		return voices;
	}

	public void setVoices(ArrayList<QuestionReqAudioListData> voices) {
		this.voices = voices;
	}

	public String getIs_urgent() {
		return is_urgent;
	}

	public void setIs_urgent(String is_urgent) {
		this.is_urgent = is_urgent;
	}

	public ArrayList<QuestionReqScanListData> getScan_code() {
		return scan_code;
	}

	public void setScan_code(ArrayList<QuestionReqScanListData> scan_code) {
		this.scan_code = scan_code;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Stores the token exactly as given; no check is made that it is non-null or non-empty.
	 */
	public void setToken(String token) {
		this.token = token;
	}

	public String getQuestion_content() {
		return question_content;
	}

	public void setQuestion_content(String question_content) {
		this.question_content = question_content;
	}


	public String getQuestion_title() {
		return question_title;
	}

	public void setQuestion_title(String question_title) {
		this.question_title = question_title;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPhone_no() {
		return phone_no;
	}

	public void setPhone_no(String phone_no) {
		this.phone_no = phone_no;
	}

	public String getStaff_id() {
		return staff_id;
	}

	public void setStaff_id(String staff_id) {
		this.staff_id = staff_id;
	}

}
