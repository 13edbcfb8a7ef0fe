/*
 * Serializable pair of a group id and an int account value.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

public class SupportListData implements Serializable {

	private static final long serialVersionUID = 5731282335860431527L;
	public String group_id;
	public int account;

}
