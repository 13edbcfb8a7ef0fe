/*
 * One answer or comment in the square, holding its counts, author and the Is_anonymity and
 * pro_type flags.
 */
package com.ralreno.yiwen.bean;

public class SquareAnswerData {

	public String comment_id;
	public String phone_no;
	public String commentator_name;
	public String comment_desc;
	public String commentcount;
	public String  raisecount;
	public String create_date;
	public String raise_type;
	public String dept;
	public String Is_anonymity; //0/实名制，1、匿名
	public String pro_type; //0:来电猫, 1:惠生活
}
