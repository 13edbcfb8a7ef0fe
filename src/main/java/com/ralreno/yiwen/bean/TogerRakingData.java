/*
 * One department row of id, name, RES_TIME, SAT and order strings.
 */
package com.ralreno.yiwen.bean;

public class TogerRakingData {
	public String DEPT_ID_C4;
	public String DEPT_NAME_C4;
	public String RES_TIME;
	public String SAT;
	public String order;

}
