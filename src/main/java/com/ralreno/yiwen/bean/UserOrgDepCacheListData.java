/*
 * Keeps a cache key with a list of department Node entries, starting empty, and finds entries by
 * comparing the given id to each node's getId in list order.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserOrgDepCacheListData implements Serializable{
	private static final long serialVersionUID = 1L;
	protected String cacheKey;
	private List<Node> depList = new ArrayList<Node>();
	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public List<Node> getDepList() {
		return depList;
	}

	/**
	 * Replaces the list reference, so later adds and removes also change the caller's list.
	 */
	public void setDepList(List<Node> depList) {
		this.depList = depList;
	}
	
	
	public void addConnectionsList(Node node) {
		depList.add(node);
	}

	/**
	 * Removes only the first match, so duplicate ids leave later copies in place; a null id throws
	 * once the list holds any node.
	 */
	public void removeConnectionsList(String id) {
		for (int i = 0; i < depList.size(); i++) {
			if (id.equals(depList.get(i).getId())) {
				depList.remove(i);
				break;
			}
		}
	}

	/**
	 * Returns the index of the first node whose id matches, or -1 when none does, including on an
	 * empty list.
	 */
	public int getConnectionsList(String id) {
		for (int i = 0; i < depList.size(); i++) {
			if (id.equals(depList.get(i).getId())) {
				return i;
			}
		}
		return -1;
	}

	public boolean isExistsConnectionsList(String id) {
		for (int i = 0; i < depList.size(); i++) {
			if (id.equals(depList.get(i).getId())) {
				return true;
			}
		}
		return false;
	}
	
}
