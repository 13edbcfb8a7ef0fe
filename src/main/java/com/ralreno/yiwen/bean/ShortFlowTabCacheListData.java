/*
 * Serializable list of short-flow tab items stored under a cache key. Lookup and removal match
 * items by im_group_id.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShortFlowTabCacheListData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Identifies this list in the cache; it is null until set.
	 */
	protected String cacheKey;
	
	private ArrayList<ShortFlowTabListData> connectionsList = new ArrayList<ShortFlowTabListData>();

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public ArrayList<ShortFlowTabListData> getConnectionsList() {
		return connectionsList;
	}

	public void setConnectionsList(ArrayList<ShortFlowTabListData> connectionsList) {
		this.connectionsList = connectionsList;
	}
	
	public void addConnectionsList(ShortFlowTabListData shData) {
		this.connectionsList.add(shData);
	}
	
	/**
	 * Compares the sid argument with each item's im_group_id, not its sid field, and removes only
	 * the first match. sid must be non-null whenever the list is non-empty.
	 */
	public void removeConnectionsList(String sid) {
		for(int index = 0; index < this.connectionsList.size(); index++) {
			if(sid.equals(this.connectionsList.get(index).im_group_id)) {
				this.connectionsList.remove(index);
				break;
			}
		}
	}
	
	/**
	 * Returns the index of the first item whose im_group_id equals sid, or -1 when none matches or
	 * the list is empty.
	 */
	public int getConnectionsList(String sid) {
		int resultIndex = -1;
		
		for(int index = 0; index < this.connectionsList.size(); index++) {
			if(sid.equals(this.connectionsList.get(index).im_group_id)) {
				resultIndex = index;
				break;
			}
		}
		return resultIndex;
	}
	
	/**
	 * True only if some item's im_group_id equals sid; items with a null im_group_id never match.
	 */
	public boolean isExistsConnectionsList(String sid) {
		boolean result = false;
		
		for(int index = 0; index < this.connectionsList.size(); index++) {
			if(sid.equals(this.connectionsList.get(index).im_group_id)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
}
