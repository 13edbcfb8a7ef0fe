/*
 * Serializable pair of an int pic value and an open type and URL.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

public class PicurlData implements Serializable {
	private static final long serialVersionUID = 1L;
	public int pic;
	public String openType;
	public String openUrl;
}
