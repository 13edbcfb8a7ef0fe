/*
 * One attachment of an announcement: name, type, an int image value, a remote URL and a local
 * path, plus a view for its loading state.
 */
package com.ralreno.yiwen.bean;

import android.widget.TextView;

import java.io.Serializable;

/**
 * Serializable; the TextView in affiche_loading is transient, so it is not kept when an instance
 * is serialized.
 */
public class AfficheAnnexData implements Serializable{
	

	/**
	 * Kept at 1; changing it breaks reading data that was serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	private String annexName;
	private String annexType;
	private int annexTypeImg;
	private String annexRemoteUrl;
	private String annexLocalUrl;
	/**
	 * Null after deserialization, so callers must set it again before updating loading text.
	 */
	private transient TextView affiche_loading;
	public String getAnnexName() {
		return annexName;
	}
	public void setAnnexName(String annexName) {
		this.annexName = annexName;
	}
	public String getAnnexType() {
		return annexType;
	}
	public void setAnnexType(String annexType) {
		this.annexType = annexType;
	}
	public int getAnnexTypeImg() {
		return annexTypeImg;
	}
	public void setAnnexTypeImg(int annexTypeImg) {
		this.annexTypeImg = annexTypeImg;
	}
	public String getAnnexRemoteUrl() {
		return annexRemoteUrl;
	}
	public void setAnnexRemoteUrl(String annexRemoteUrl) {
		this.annexRemoteUrl = annexRemoteUrl;
	}
	public String getAnnexLocalUrl() {
		return annexLocalUrl;
	}
	public void setAnnexLocalUrl(String annexLocalUrl) {
		this.annexLocalUrl = annexLocalUrl;
	}
	/**
	 * Returns null until setAffiche_loading has been called on this instance.
	 */
	public TextView getAffiche_loading() {
		return affiche_loading;
	}
	public void setAffiche_loading(TextView affiche_loading) {
		this.affiche_loading = affiche_loading;
	}
	

	
}
