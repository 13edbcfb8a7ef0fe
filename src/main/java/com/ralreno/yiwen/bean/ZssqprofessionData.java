/*
 * One profession's ids and name plus a checked flag starting false.
 */
package com.ralreno.yiwen.bean;

/**
 * 专家申请--- 专业
 * 
 */
public class ZssqprofessionData {
	public String profess_id;
	public String profess_name;
	public String choose_pro_id;
	public Boolean checked = false;
}
