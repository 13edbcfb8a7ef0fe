/*
 * Pairs two TogerRakingData lists, satList and resList, both created empty so adding needs no null
 * check.
 */
package com.ralreno.yiwen.bean;

import java.util.ArrayList;

public class TogerRakingDataList {
	public ArrayList<TogerRakingData> satList = new ArrayList<TogerRakingData>();
	public ArrayList<TogerRakingData> resList = new ArrayList<TogerRakingData>();

}
