/*
 * Serializable second-level comment holding an id, a field n, the comment text and the commenter's
 * name. ChatList keeps a list of these in mlist. It can be built empty and filled through setters,
 * or built in one step with the full constructor. toString prints all four fields.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

/**
 * 二级评论
 */
public class CommentListData  implements Serializable{
	private static final long serialVersionUID = 1L;
	public String trash_id;
	public  String n;
	public String comment_desc;
	public String comment_name;
	public String getTrash_id() {
		return trash_id;
	}
	public void setTrash_id(String trash_id) {
		this.trash_id = trash_id;
	}
	public String getN() {
		return n;
	}
	public void setN(String n) {
		this.n = n;
	}
	public String getComment_desc() {
		return comment_desc;
	}
	public void setComment_desc(String comment_desc) {
		this.comment_desc = comment_desc;
	}
	public String getComment_name() {
		return comment_name;
	}
	public void setComment_name(String comment_name) {
		this.comment_name = comment_name;
	}
	/**
	 * Takes its arguments in declaration order (trash_id, n, comment_desc, comment_name); since
	 * all four are Strings, swapping two would still compile.
	 */
	public CommentListData(String trash_id, String n, String comment_desc,
			String comment_name) {
		super();
		this.trash_id = trash_id;
		this.n = n;
		this.comment_desc = comment_desc;
		this.comment_name = comment_name;
	}
    /**
     * Leaves all four fields null for setter-based filling.
     */
    public CommentListData() {
		super();
	}
	@Override
	public String toString() {
		return "CommentListData [trash_id=" + trash_id + ", n=" + n
				+ ", comment_desc=" + comment_desc + ", comment_name="
				+ comment_name + "]";
	}
    
}
