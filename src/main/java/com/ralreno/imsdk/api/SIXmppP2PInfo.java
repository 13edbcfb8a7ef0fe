/*
 * Per-contact settings for one-to-one chats, identified by onconid. push and tone default to "1"
 * and top to "0", held as strings in the same form as the group settings.
 */
package com.ralreno.imsdk.api;

public class SIXmppP2PInfo {
    private String onconid;
    private String push = "1";
	private String tone = "1";
	private String top = "0";

	
	public String getOnconid() {
		return onconid;
	}

	public void setOnconid(String onconid) {
		this.onconid = onconid;
	}
	
    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public String getTone() {
        return tone;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }
}
