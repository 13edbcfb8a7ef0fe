/*
 * Request payload for starting a short flow. It carries the caller's token and user id, the chosen
 * flow id, a note, a due date, the photo, voice and scan-code attachment lists, and a phone
 * number, all behind plain getters and setters.
 */
package com.ralreno.yiwen.bean;

import java.util.ArrayList;

public class ShortFlowReqData {

	private String token;
	private String user_id;
	private String sp_id;
	private String sp_note;
	private String need_done_date;
	/**
	 * The attachment lists start null and are only present once their setters run.
	 */
	private ArrayList<QuestionReqImageListData> camera_list;
	private ArrayList<QuestionReqAudioListData> voice_list;
	private ArrayList<QuestionReqScanListData> scancode_list;
	private String phone_no;
	
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getSp_id() {
		return sp_id;
	}
	public void setSp_id(String sp_id) {
		this.sp_id = sp_id;
	}
	public String getSp_note() {
		return sp_note;
	}
	public void setSp_note(String sp_note) {
		this.sp_note = sp_note;
	}
	public String getNeed_done_date() {
		return need_done_date;
	}
	public void setNeed_done_date(String need_done_date) {
		this.need_done_date = need_done_date;
	}
	public ArrayList<QuestionReqImageListData> getCamera_list() {
		return camera_list;
	}
	/**
	 * Stores the caller's list reference, so later changes to that list show up in this request.
	 */
	public void setCamera_list(ArrayList<QuestionReqImageListData> camera_list) {
		this.camera_list = camera_list;
	}
	public ArrayList<QuestionReqAudioListData> getVoice_list() {
		return voice_list;
	}
	public void setVoice_list(ArrayList<QuestionReqAudioListData> voice_list) {
		this.voice_list = voice_list;
	}
	public ArrayList<QuestionReqScanListData> getScancode_list() {
		return scancode_list;
	}
	public void setScancode_list(ArrayList<QuestionReqScanListData> scancode_list) {
		this.scancode_list = scancode_list;
	}
	public String getPhone_no() {
		return phone_no;
	}
	public void setPhone_no(String phone_no) {
		this.phone_no = phone_no;
	}
	
}
