/*
 * Serializable record that combines department fields with an entry's id, name, phone, star and
 * type, all as strings.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

public class CollectionData implements Serializable{
	private static final long serialVersionUID=1L;
	public String dept_id;
	public String root;
	public String dept_name;
	public String dept_interface;
	public String id;
	public  String name;
	public  String phone;
	public String star;
	public  String type;

}
