/*
 * Carries one entry from a member or group listing as public fields that callers set and read
 * directly, with no logic of its own.
 */
package com.ralreno.yiwen.bean;

import android.app.PendingIntent;

import java.io.Serializable;

public class QueryMemberData  implements Serializable {
	/**
	 * Fixed so serialized copies are not rejected over a recomputed id after compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	/*获取成员列表*/
	public String STATUS;//0：群主；1：普通成员；2：群组管理员
	public String IM_USER_ID;
	public String IS_TEAM_INFO;//是否是组织团队 N：群 Y：组织拟合出来的群
	
	public String COMPANY;
	public String DEPT;
	public String POSITION;
	public String STAFF_NAME;
	public String DESC;
	/*/获取群列表*/
	public String TYPENAMES;//扩展字段(固定id，组织团队名称)
	public String TEAMNAMES;
	public String SPECIAL;
	public String text;
	public PendingIntent contentIntent;
	public boolean isgroup;
	public MySIXmppGroupInfo groupInfo;
}
