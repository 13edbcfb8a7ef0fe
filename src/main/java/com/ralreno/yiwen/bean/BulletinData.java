/*
 * Serializable public-field record for one bulletin, with its text, thumbnail, publish time, read
 * data and picture URLs.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BulletinData  implements Serializable{
	private static final long serialVersionUID = 6871839568429658821L;

    public  String id;
	public  String title;
	public  String content;
	public String pic_thumbnail_url;
	public String publish_time;
	public String total;
	/**
	 * Starts as an empty list, so URLs can be added without a null check.
	 */
	public  ArrayList<String> pic_url=new ArrayList<String>();
	public String g_name;
	public String p_name;
	public String read_count;
	public String read_status;
}
