/*
 * Links a department id to room ids; every field starts as an empty string, not null.
 */
package com.ralreno.yiwen.bean;

public class DepRoomRelationData {

	
	public String depid="";
	public String roomid="";
	public String thdroomid="";
	public String udp_time="";
	public String enter_code="";//所在企业
}
