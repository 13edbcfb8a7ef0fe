/*
 * One short-flow category tab with its totals; image and notice_count start at 0.
 */
package com.ralreno.yiwen.bean;

public class ShortFlowTypeData {

	public String type;
	public String name;
	public int image = 0;
	public String total_count;
	public int notice_count = 0;

}
