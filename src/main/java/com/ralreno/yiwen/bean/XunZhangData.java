/*
 * One item with name, description and number, all kept as strings.
 */
package com.ralreno.yiwen.bean;

public class XunZhangData {
	public String name;
	public String desc;
	public String number;

}
