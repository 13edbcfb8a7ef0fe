/*
 * Serializable list of group members under a cache key; the list starts empty and
 * addConnectionsList appends to it.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 群组成员列表数据信息
 */
public class IMMemberListData implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/*** list key **/
    protected String cacheKey;
    
	/**
	 * 群成员列表
	 */
	private List<MemberListData> memberListDatas= new ArrayList<MemberListData>();

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}
	

	public List<MemberListData> getMemberListDatas() {
		return memberListDatas;
	}

	/**
	 * Replaces the list reference itself, so later adds go into the caller's list. After setting
	 * null, addConnectionsList throws.
	 */
	public void setMemberListDatas(List<MemberListData> memberListDatas) {
		this.memberListDatas = memberListDatas;
	}

	public void addConnectionsList(MemberListData memberListData) {
		this.memberListDatas.add(memberListData);
	}

	
}
