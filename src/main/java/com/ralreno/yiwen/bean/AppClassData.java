/*
 * Holder of six public string fields, null until assigned.
 */
package com.ralreno.yiwen.bean;

public class AppClassData {

	public String code;
	public String name;
	public String logourl;
	public String level;
	public String priority;
	public String upd_time;

}
