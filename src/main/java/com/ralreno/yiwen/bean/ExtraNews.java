/*
 * Holds an extra news item's brief text, link and image link, with an empty and a three-argument
 * constructor and a toString that prints all three.
 */
package com.ralreno.yiwen.bean;

public class ExtraNews {

	/**
	 * Package-private, so classes in this package can set these fields without the setters.
	 */
	String extraBrief;// Brief
	String extraUrl;// Url
	String extraImageUrl;// Images

	public ExtraNews() {
	}

	public String getExtraBrief() {
		return extraBrief;
	}

	public void setExtraBrief(String extraBrief) {
		this.extraBrief = extraBrief;
	}

	public String getExtraUrl() {
		return extraUrl;
	}

	public void setExtraUrl(String extraUrl) {
		this.extraUrl = extraUrl;
	}

	public String getExtraImageUrl() {
		return extraImageUrl;
	}

	public void setExtraImageUrl(String extraImageUrl) {
		this.extraImageUrl = extraImageUrl;
	}

	public ExtraNews(String extraBrief, String extraUrl, String extraImageUrl) {
		super();
		this.extraBrief = extraBrief;
		this.extraUrl = extraUrl;
		this.extraImageUrl = extraImageUrl;
	}

	@Override
	public String toString() {
		return "ExtraNews [extraBrief=" + extraBrief + ", extraUrl="
				+ extraUrl + ", extraImageUrl=" + extraImageUrl + "]";
	}

}
