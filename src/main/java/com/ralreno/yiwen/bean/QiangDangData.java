/*
 * Group id and name pair with a selection flag that starts false.
 */
package com.ralreno.yiwen.bean;

public class QiangDangData {
	/**
	 * 抢单数据
	 */
	private String GROUP_ID;

	private String GROUP_NAME;
	
	private boolean check = false;

	public QiangDangData(){
		
	}
	
	/**
	 * Sets only id and name; check keeps its false default.
	 */
	public QiangDangData(String gROUP_ID, String gROUP_NAME) {
		GROUP_ID = gROUP_ID;
		GROUP_NAME = gROUP_NAME;
	}

	public String getGROUP_ID() {
		return GROUP_ID;
	}

	public void setGROUP_ID(String gROUP_ID) {
		GROUP_ID = gROUP_ID;
	}

	public String getGROUP_NAME() {
		return GROUP_NAME;
	}

	public void setGROUP_NAME(String gROUP_NAME) {
		GROUP_NAME = gROUP_NAME;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	/**
	 * Leaves out check, so two objects that differ only in selection print the same.
	 */
	@Override
	public String toString() {
		return "QiangDangData [GROUP_ID=" + GROUP_ID + ", GROUP_NAME="
				+ GROUP_NAME + "]";
	}

	
	
}
