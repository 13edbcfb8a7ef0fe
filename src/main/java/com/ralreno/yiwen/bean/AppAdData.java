/*
 * Ad record whose four fields start as "", and toString prints all four.
 */
package com.ralreno.yiwen.bean;

public class AppAdData {

	public String appad_id = "";
	public String url = "";
	public String messageurl = "";
	public String upd_time = "";

	@Override
	public String toString() {
		return "AppAdData [appad_id=" + appad_id + ", url=" + url
				+ ", messageurl=" + messageurl + ", upd_time=" + upd_time
				+ "]";
	}


}
