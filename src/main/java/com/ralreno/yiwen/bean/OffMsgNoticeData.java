package com.ralreno.yiwen.bean;

/**
 * Both flags are "Y" or "N" strings, not booleans.
 */
public class OffMsgNoticeData {
	// "Y"：发送邮件
	// "N"：不发送邮件
	public String email_notify;
	// "Y"：发送短信
	// "N"：不发送短信
	public String sms_notify;
}
