package com.ralreno.yiwen.bean;

/**
 * Values such as vgroudseq and enter_code are strings, so any sorting or comparison is on text.
 */
public class VirtualGroupData {

	/**
	 * 虚拟组id
	 */
	public String vgroudid;
	/**
	 * 虚拟组名
	 */
	public String name;
	/**
	 * 顺序字段--为了排序
	 */
	public String vgroudseq;
	/**
	 * 虚拟组的父id
	 */
	public String parentid;
	/**
	 * 虚拟组的类别
	 */
	public String sub_type;
	/**
	 * 加群验证设置(0 任何人；1 需要被群主验证；2 群成员邀请)
	 */
	public String enter_code;
}
