/*
 * Serializable, cloneable node of an enterprise organisation tree holding id, name, parent id,
 * enterprise code, level, expand state, a department flag, an employee count and a sort number;
 * EnterpriseEmployee extends it for people.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

public class EnterpriseBranch implements Serializable, Cloneable {
	private static final long serialVersionUID = 5253205642249695701L;

	public EnterpriseBranch(){
		
	}
	
	/**
	 * Field initializers run before this body even though they are written below, so the arguments
	 * win here and only empNumber keeps its default of "0".
	 */
	public EnterpriseBranch(String id, String enter_code, String name,String parentId, int level,
			boolean expanded,boolean isDept,int sort_no) {
		this.id=id;
		this.enterCode=enter_code;
		this.name=name;
		this.isDept=isDept;
		this.parentId=parentId;
		this.level=level;
		this.expanded=expanded;
		this.sort_no=sort_no;
	}
	/**
	 * Strings start as empty strings rather than null, sort_no starts at 1 and empNumber at "0",
	 * so a no-arg instance returns no null from these getters until a setter stores one.
	 */
	protected String id="";   //部门唯一id
	protected String name="";  //部门名称
	protected String parentId="";  //上级机构id
	protected String enterCode="";//企业编码
	protected int level;     //层级
	protected boolean expanded;  //展开状态
	protected boolean isDept; //是不是部门
	protected String empNumber="0";//企业下员工数
	protected int sort_no=1;//部门排序号
	
	public int getSort_no() {
		return sort_no;
	}

	public void setSort_no(int sort_no) {
		this.sort_no = sort_no;
	}

	public String getEnterCode() {
		return enterCode;
	}

	public void setEnterCode(String enterCode) {
		this.enterCode = enterCode;
	}

	public String getEmpNumber() {
		return empNumber;
	}

	public void setEmpNumber(String empNumber) {
		this.empNumber = empNumber;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isDept() {
		return isDept;
	}

	public void setDept(boolean isDept) {
		this.isDept = isDept;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	public String toString() {
		return "EnterpriseBranch [id=" + id + ", name=" + name + ", isDept="
				+ isDept + ", parentId=" + parentId + ", enterCode="
				+ enterCode + ", level=" + level + ", expanded=" + expanded
				+ ", empNumber=" + empNumber + ", sort_no=" + sort_no + "]";
	}

	/**
	 * Object.clone copies all fields shallowly and keeps the runtime class, so cloning an
	 * EnterpriseEmployee yields an EnterpriseEmployee with its own fields copied; since the class
	 * is Cloneable the catch is not reached.
	 */
	@Override
	public Object clone() {
		EnterpriseBranch entBra=null;
		try {
			entBra=(EnterpriseBranch) super.clone();
		} catch (CloneNotSupportedException e) {
			
		}
		return entBra;
	}
}
