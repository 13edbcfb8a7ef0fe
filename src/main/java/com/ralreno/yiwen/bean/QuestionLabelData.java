/*
 * One label node: its id, name, parent id, level, order and validity flag, all as strings.
 */
package com.ralreno.yiwen.bean;

public class QuestionLabelData {
	public String ORDERS;
	public String NODE_LEVEL;
	public String IS_VALID;
	public String PARENTID;
	public String name;
	public String id;

}
