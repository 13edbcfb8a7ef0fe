/*
 * Holder of six public strings, each starting as "" rather than null.
 */
package com.ralreno.yiwen.bean;

public class AppsRecommendData {
	public String recommend_id = "";
	public String name = ""; 
	public String logourl = "";
	public String remark = "";
	public String webpageurl = "";
	public String upd_time = "";
}
