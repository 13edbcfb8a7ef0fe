/*
 * Single-method callback that takes two strings per head image update.
 */
package com.ralreno.imsdk.api;

public interface SIXmppRosterHeadUpdateListener {
	/*
	 * 参数1：头像上传的onconid
	 * 参数2：头像的下载地址
	 */
	public void rosterHeadUpdate(String onconid,String headUrl);
}
