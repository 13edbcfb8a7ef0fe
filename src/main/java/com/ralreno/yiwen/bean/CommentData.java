package com.ralreno.yiwen.bean;

public class CommentData {
	public String Is_anonymity;//	String	1为匿名，0不是
	public String comment_count;	//String	评论数目
	public String comment_desc;//	String	评论内容
	public String comment_id;//	String	评论id
	public String commentator_name	;//String  评论者名称
	public String create_date;//	String	创建时间
	public String dept;//	String 评论此贴人部门
	public String is_select;//	String	是否精选 1为精选 ，0不是
	public String phone_no;//	String	电话号码
	public String raise_count;//	String	点赞数量
	public String raise_type;//	String	是否赞 1为赞，0为没赞
	public String role_type;//	String	角色类型10000客户20000员工
}
