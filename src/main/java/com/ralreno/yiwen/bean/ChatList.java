/*
 * Serializable record of one discussion post: who posted it, its text and time, counts and flags
 * kept as strings, picture URLs, and a list of second-level comments in mlist. It can be built
 * empty and filled through the setters or public fields, or built in one step with the full
 * constructor. Both lists start empty, but the constructor and the list setters store the caller's
 * list itself. toString prints the fields and nested comments for logging.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatList  implements Serializable{
	private static final long serialVersionUID = 6871839568429658821L;

	public  String theme_id;
	public String issure_name;
	public String issurer_dept;
	public String phone_no;
	public String talk_desc;
	public  String create_time;
	public String comment_count;
	public String is_anonymity;
	public String praise_count;
	public String commment;
	public String type;
	 /**
	  * Initialized to an empty list; the full constructor and setPic_url replace this reference
	  * with the caller's list rather than copying it.
	  */
	 public ArrayList<String> pic_url=new ArrayList<String>();
	/**
	 * Holds the second-level comments for this post; because it starts empty, a no-arg instance
	 * can have comments appended directly.
	 */
	public List<CommentListData> mlist = new ArrayList<CommentListData>();;

	
	/**
	 * Leaves every string null and both lists empty, for field-by-field filling afterwards.
	 */
	public ChatList(){}
	/**
	 * Assigns the fields from the matching arguments; passing null for pic_url or mlist leaves
	 * those fields null instead of empty.
	 */
	public ChatList(String theme_id, String issure_name, String issurer_dept,String phone_no, String talk_desc, String create_time,String comment_count,String is_anonymity,String praise_count,String commment,String type,String name,ArrayList<String> pic_url,List<CommentListData> mlist) {
		super();
		this.theme_id = theme_id;
		this.issure_name = issure_name;
		this.issurer_dept = issurer_dept;
		this.phone_no = phone_no;
		this.talk_desc = talk_desc;
		this.create_time = create_time;
		this.comment_count = comment_count;
		this.is_anonymity = is_anonymity;
		this.praise_count = praise_count;
		this.commment = commment;
        this.type=type;
		this.pic_url = pic_url;
		this.mlist = mlist;
	}
	public String getTheme_id() {
		return theme_id;
	}
	public void setTheme_id(String theme_id) {
		this.theme_id = theme_id;
	}
	public String getIssure_name() {
		return issure_name;
	}
	public void setIssure_name(String issure_name) {
		this.issure_name = issure_name;
	}
	public String getIssurer_dept() {
		return issurer_dept;
	}
	public void setIssurer_dept(String issurer_dept) {
		this.issurer_dept = issurer_dept;
	}
	public String getPhone_no() {
		return phone_no;
	}
	public void setPhone_no(String phone_no) {
		this.phone_no = phone_no;
	}
	public String getTalk_desc() {
		return talk_desc;
	}
	public void setTalk_desc(String talk_desc) {
		this.talk_desc = talk_desc;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getComment_count() {
		return comment_count;
	}
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}
	public String getIs_anonymity() {
		return is_anonymity;
	}
	public void setIs_anonymity(String is_anonymity) {
		this.is_anonymity = is_anonymity;
	}
	public String getPraise_count() {
		return praise_count;
	}
	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}
	public String getCommment() {
		return commment;
	}
	public void setCommment(String commment) {
		this.commment = commment;
	}

	/**
	 * Returns the live list, so changes made through it show up in this object.
	 */
	public ArrayList<String> getPic_url() {
		return pic_url;
	}
	public void setPic_url(ArrayList<String> pic_url) {
		this.pic_url = pic_url;
	}
	public List<CommentListData> getMlist() {
		return mlist;
	}
	/**
	 * Stores the given list itself, so later changes by the caller are seen here.
	 */
	public void setMlist(List<CommentListData> mlist) {
		this.mlist = mlist;
	}
	/**
	 * Builds a single-line dump for logging; mlist prints through CommentListData.toString, so
	 * each nested comment appears in that format.
	 */
	@Override
	public String toString() {
		return "ChatList [theme_id=" + theme_id + ", issure_name="
				+ issure_name + ", issurer_dept=" + issurer_dept
				+ ", phone_no=" + phone_no + ", talk_desc=" + talk_desc
				+ ", create_time=" + create_time + ", comment_count="
				+ comment_count + ", is_anonymity=" + is_anonymity
				+ ", praise_count=" + praise_count + ", commment=" + commment
				+ ", pic_url=" + pic_url + ", mlist=" + mlist + "]";
	}
	/**
	 * Static accessor for the serialization version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
	
	
}
