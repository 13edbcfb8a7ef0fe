/*
 * One announcement: its title and content, three time values kept as unparsed strings, and a list
 * of attachments.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing this also serializes every AfficheAnnexData in filelist, without its transient
 * TextView.
 */
public class AfficheData implements Serializable{
	

	/**
	 * Kept at 1; changing it breaks reading announcements that were serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Null until setFilelist is called, and the getter returns the same list reference, not a
	 * copy.
	 */
	private ArrayList<AfficheAnnexData> filelist;
 

      
	
	private String affiche_title;
	private String affiche_content;
	
	/**
	 * last_read_time, clean_time and publish_date are stored exactly as given, with no format
	 * check.
	 */
	private String last_read_time;
	private String clean_time;
	private String publish_date;
	public String getAffiche_title() {
		return affiche_title;
	}
	public void setAffiche_title(String affiche_title) {
		this.affiche_title = affiche_title;
	}
	public String getAffiche_content() {
		return affiche_content;
	}
	public void setAffiche_content(String affiche_content) {
		this.affiche_content = affiche_content;
	}
 
	public String getLast_read_time() {
		return last_read_time;
	}
	public void setLast_read_time(String last_read_time) {
		this.last_read_time = last_read_time;
	}
	public String getClean_time() {
		return clean_time;
	}
	public void setClean_time(String clean_time) {
		this.clean_time = clean_time;
	}
	public String getPublish_date() {
		return publish_date;
	}
	public void setPublish_date(String publish_date) {
		this.publish_date = publish_date;
	}
	public ArrayList<AfficheAnnexData> getFilelist() {
		return filelist;
	}
	public void setFilelist(ArrayList<AfficheAnnexData> filelist) {
		this.filelist = filelist;
	}
	
}
