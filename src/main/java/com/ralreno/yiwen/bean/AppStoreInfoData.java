/*
 * Holder of four strings and an int, none of them initialized.
 */
package com.ralreno.yiwen.bean;

public class AppStoreInfoData {
	public String id;
	public int imageId;
	public String desc;
	public String userSetRole;
	public String opRole;

}
