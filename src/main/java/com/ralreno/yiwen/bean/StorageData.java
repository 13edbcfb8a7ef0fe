/*
 * Storage summary: total and unused space plus a per-item usage list that starts empty.
 */
package com.ralreno.yiwen.bean;

import java.util.ArrayList;

public class StorageData {

	public ArrayList<StorageSubData> subs = new ArrayList<StorageSubData>();
	public int space_total;
	public int space_unused;

	
}
