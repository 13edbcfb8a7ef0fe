/*
 * Serializable record for one address: contact name, phones, postcode, and a district in three
 * named forms.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

public class AddressData implements Serializable {
	/**
	 * Fixed version id; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 5731282335860431527L;
	public String id;
	public String member;
	public String name;
	public String address;
	public String mobile;
	public String telephone;
	public String postcode;
	public String district;
	public String district_zh_cn;
	public String district_en;

}
