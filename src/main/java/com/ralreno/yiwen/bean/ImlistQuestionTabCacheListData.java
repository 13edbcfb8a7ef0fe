/*
 * Serializable cache of question entries under a cache key. It has the same linear, first-match
 * search on group_id as the expert-session cache. Every lookup, removal and existence check stops
 * at the first entry whose group_id equals groupId, which must not be null.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ImlistQuestionTabCacheListData implements Serializable{
	private static final long serialVersionUID = 1L;
	//缓存key
	protected String cacheKey;
	
	private ArrayList<ImlistQuestionTabListData> connectionsList;
	
	public ImlistQuestionTabCacheListData(){
		connectionsList = new ArrayList<ImlistQuestionTabListData>();
	}
	
	//get/set
	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}
	public ArrayList<ImlistQuestionTabListData> getConnectionsList() {
		return connectionsList;
	}

	/**
	 * Stores the given list by reference; the add and remove methods then change that same list.
	 */
	public void setConnectionsList(
			ArrayList<ImlistQuestionTabListData> connectionsList) {
		this.connectionsList = connectionsList;
	}
	//添加到列表尾
	public void addConnectionsList(ImlistQuestionTabListData listData) {
		this.connectionsList.add(listData);
	}
	
	//移除
	public void removeConnectionsList(String groupId)
	{
		for (int i = 0; i < connectionsList.size(); i++) {
			if(groupId.equals(connectionsList.get(i).group_id))
			{
				this.connectionsList.remove(i);
				break;
			}
		}
	}
	
	//得到序号
	public int getConnectionsList(String groupId)
	{
		int j=-1;
		for (int i = 0; i < connectionsList.size(); i++) {
			if(groupId.equals(connectionsList.get(i).group_id))
			{
				j=i;
				break;
			}
		}
		return j;
	}
	
	//判断是否存在
	public boolean isExistsConnectionsList(String groupId)
	{
		boolean flag=false;
		for (int i = 0; i < connectionsList.size(); i++) {
			if(groupId.equals(connectionsList.get(i).group_id))
			{
				flag=true;
				break;
			}
		}
		return flag;
	}
}
