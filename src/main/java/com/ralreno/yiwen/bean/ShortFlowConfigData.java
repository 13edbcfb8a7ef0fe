/*
 * Holds one short-flow configuration; sp_handler and sp_cat2 start as empty strings.
 */
package com.ralreno.yiwen.bean;

public class ShortFlowConfigData {

	public String sp_id;
	public String sp_name;
	public String sp_desc;
	public String sp_handler = "";
	public String sp_cat1;
	public String sp_cat2 = "";

}
