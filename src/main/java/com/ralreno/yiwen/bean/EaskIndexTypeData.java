package com.ralreno.yiwen.bean;

/**=======================================
 * 各类问题数量
 * ======================================= */
public class EaskIndexTypeData {
	/**
	 * Counts per question state are Strings as received, so callers must parse them and handle
	 * null.
	 */
	public String exp_unevaluated; //待评价
	public String exp_evaluated;    //已评价
	
	public String sp_unevaluated;  //待评价
	public String sp_evaluated;    //已评价

	public String bo_unclosed;  //未关闭
	public String bo_closed;    //已关闭
	public String q_closed;     //已关闭
	public String q_unclosed;   //未关闭
	
	
}
