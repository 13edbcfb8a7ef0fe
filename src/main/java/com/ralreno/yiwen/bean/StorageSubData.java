/*
 * One storage item's used space, ordering value and backup time.
 */
package com.ralreno.yiwen.bean;

public class StorageSubData {

	public String name;
	public int space_used;
	public String order_by;
	public String backup_time;
	
}
