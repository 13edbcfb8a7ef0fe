/*
 * Chart data for one query time: a list of entries plus the parent-level total, count, rate and
 * rate text.
 */
package com.ralreno.yiwen.bean;

import java.util.ArrayList;

public class StatisticsChartList {
	/**
	 * Starts empty; setDataList replaces the reference with the caller's list.
	 */
	private ArrayList<StatisticsChartData> dataList = new ArrayList<StatisticsChartData>();
	private String queryTime;//日期时间	
	/**
	 * Boxed Long, so it stays null until set; unboxing it before then throws a
	 * NullPointerException.
	 */
	private Long parentTotal;//全省调查数	
	private Long parentCount;//全省通过数	
	/**
	 * A primitive double, so it reads 0.0 until set, unlike the Long totals.
	 */
	private double parentRate;//全省通过率	
	/**
	 * Kept separately from parentRate, and setting one does not update the other.
	 */
	private String parentRateString;//全省通过率(小数百分比)	

	
	public ArrayList<StatisticsChartData> getDataList() {
		return dataList;
	}
	public void setDataList(ArrayList<StatisticsChartData> dataList) {
		this.dataList = dataList;
	}
	public String getQueryTime() {
		return queryTime;
	}
	public void setQueryTime(String queryTime) {
		this.queryTime = queryTime;
	}
	public Long getParentTotal() {
		return parentTotal;
	}
	public void setParentTotal(Long parentTotal) {
		this.parentTotal = parentTotal;
	}
	public Long getParentCount() {
		return parentCount;
	}
	public void setParentCount(Long parentCount) {
		this.parentCount = parentCount;
	}
	public double getParentRate() {
		return parentRate;
	}
	public void setParentRate(double parentRate) {
		this.parentRate = parentRate;
	}
	public String getParentRateString() {
		return parentRateString;
	}
	public void setParentRateString(String parentRateString) {
		this.parentRateString = parentRateString;
	}

	
}
