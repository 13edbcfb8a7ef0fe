package com.ralreno.yiwen.bean;

/**
 * Statistics come back as strings, so callers parse them before doing arithmetic.
 */
public class ObserverModelIndexData {
	public String q_total;// 问题总量
	public String q_sat;
	public String q_solution;// 提问-回复数
	public String q_2h_solution;// 2h问题回复数
	public String q_5m_res;// 5分钟回复时长
	public String fe_total;// 专家评分总量
	public String fe_solution;// 专家评分平均分
	public String sp_total;// 常用语总量
	public String sp_solution; // 常用语使用数
}
