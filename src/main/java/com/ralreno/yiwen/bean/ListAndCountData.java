/*
 * Pairs a list of short-flow entries with a count, both starting empty.
 */
package com.ralreno.yiwen.bean;

import java.util.ArrayList;

public class ListAndCountData {
	public ArrayList<ShortFlowTabListData> shortFlowTabListDatas = new ArrayList<ShortFlowTabListData>();
	public int count = 0;
}
