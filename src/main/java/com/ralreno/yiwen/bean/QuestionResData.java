/*
 * Holds one unit's statistics row: id, name, ranking, and counts and rates kept as strings,
 * several in both a raw form and a _str form, all public fields.
 */
package com.ralreno.yiwen.bean;

public class QuestionResData {
	public String unitID;
	public String unitName;
	public String res_num;
	public String ranking;
	public String q_sat;
	public String q_num;
	public String q_res;
	public String sat_num;
	public String sol_num;
	public String rq_sol;
	public String rq_sol_num;
	public String fe_sol;
	public String fe_sol_num;
	public String sf_sol;
	public String sf_sol_num;
	public String q_res_str;
	public String q_sat_str;
	public String fe_num;
	public String q_sol_str;
	public String fe_sol_str;
	public String sf_sol_str;
	public String rq_num;
	public String rq_sol_str;
	public String sf_num;
	public String q_sol;

	public String is_subject;
}
