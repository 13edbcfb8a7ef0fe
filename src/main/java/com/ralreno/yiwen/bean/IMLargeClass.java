/*
 * Holds an icon resource id, a text resource id and a notification id string, through plain
 * getters and setters with no checks.
 */
package com.ralreno.yiwen.bean;

public class IMLargeClass {
	// 图标对应Id
	private int ImageResourceId;
	// 主名称对应的字符串Id
	private int TextViewResourceId;
	
	/**
	 * A String, unlike the two int resource ids, and null until set.
	 */
	private String notiId;

	public int getImageResourceId() {
		return ImageResourceId;
	}

	public void setImageResourceId(int imageResourceId) {
		ImageResourceId = imageResourceId;
	}

	public int getTextViewResourceId() {
		return TextViewResourceId;
	}

	public void setTextViewResourceId(int textViewResourceId) {
		TextViewResourceId = textViewResourceId;
	}

	public String getNotiId() {
		return notiId;
	}

	public void setNotiId(String notiId) {
		this.notiId = notiId;
	}
	
}
