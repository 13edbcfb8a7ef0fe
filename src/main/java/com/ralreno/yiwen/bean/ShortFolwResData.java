/*
 * Serializable reply to starting a short flow, giving its sid, name and im_group_id.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

/**
 * @hint 发起短流程成功返回数据
 */
public class ShortFolwResData  implements Serializable{

	/**
	 * The fixed version keeps stored replies readable across builds.
	 */
	private static final long serialVersionUID = 2813546167520403930L;
	public String im_group_id;
	public String sid;
	public String sid_name;

	
}
