package com.ralreno.imsdk.data;

import java.text.SimpleDateFormat;

/**
 * One message of a group's history as the server hands it back: send time, id, sender,
 * group and the wire body.
 */
public class MessageForTxtFile {
	private String time;
	private String messageId;
	private String from;
	private String to;
	private String body;

	/** The send time in ms; the server gives ms or "yyyy-MM-dd HH:mm:ss" (0 when neither). */
	public long getTime() {
		try {
			return Long.parseLong(time);
		} catch (Exception e) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
			} catch (Exception e2) {
				return 0;
			}
		}
	}
	public void setTime(String time) { this.time = time; }
	public String getMessageId() { return messageId; }
	public void setMessageId(String messageId) { this.messageId = messageId; }
	public String getFrom() { return from; }
	public void setFrom(String from) { this.from = from; }
	public String getTo() { return to; }
	public void setTo(String to) { this.to = to; }
	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
}
