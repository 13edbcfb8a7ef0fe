/*
 * Serializable record of a category with its id, name and update time, all as strings.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

public class CategoryData implements Serializable {

	private static final long serialVersionUID = -9220057025142040497L;
	
	public String name;
	
	public String updTime;
	
	public String id;

}
