/*
 * Red-packet totals held as strings, plus a list of HongBaoData entries that is empty at
 * construction.
 */
package com.ralreno.yiwen.bean;

import java.util.ArrayList;

public class HongBaoDataList {
	public String TOTAL_MONEY;  // 累计收到红包
	public String TOTAL_PAYMONEY;  // 累计发出红包
	public String TOTAL_GIFT;  // 累计收到红包个数
	public ArrayList<HongBaoData> list = new ArrayList<HongBaoData>(); 
	public HongBaoDataList(){}
}
