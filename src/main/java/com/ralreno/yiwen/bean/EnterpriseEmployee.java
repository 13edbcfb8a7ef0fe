/*
 * Tree node for one employee that adds mobile, admin flag, position, employee id, email, sex,
 * index, enterprise id and contact id to the branch fields. Identity is by mobile: equals and
 * hashCode both key on it, so sets and maps merge employees that share a mobile.
 */
package com.ralreno.yiwen.bean;

public class EnterpriseEmployee extends EnterpriseBranch {

	private static final long serialVersionUID = 1381747316420102306L;
	
	public EnterpriseEmployee(){
		
	}
	
	/**
	 * Stores empId in its own field and leaves the inherited id at ""; isDept is set to false, so
	 * every employee built here reports isDept() false.
	 */
	public EnterpriseEmployee(String empId,String enterCode,String emp_name,boolean isDept,
			String parent_id,int level,boolean expanded,String mobile,int sort_no) {
		this.empId=empId;
		this.enterCode=enterCode;
		this.name=emp_name;
		this.parentId=parent_id;
		this.level=level;
		this.expanded=expanded;
		this.mobile=mobile;
		this.isDept=false;
		this.sort_no=sort_no;
	}
	/**
	 * The only employee field without a default, so it stays null unless passed in or set.
	 */
	private String mobile;
	
	private boolean isAdmin;//是否是管理员
	
	private String postion="";  //员工在部门的职位
	
	private String empId="";  //员工唯一id
	
	private String email="";  //员工邮箱
	
	private String sex="";  //员工性别
	
	private String index="";//员工下标
	
	private String enterid="";//员工企业id
	
	private String contactid="";//员工通讯录id
	
	public String getContactid() {
		return contactid;
	}

	public void setContactid(String contactid) {
		this.contactid = contactid;
	}

	public String getIndex() {
		return index;
	}

	public String getEnterid() {
		return enterid;
	}

	public void setEnterid(String enterid) {
		this.enterid = enterid;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getPostion() {
		return postion;
	}

	public void setPostion(String postion) {
		this.postion = postion;
	}

	public String getEmpId() {
		return empId;
	}

	public void setEmpId(String empId) {
		this.empId = empId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public String toString() {
		return "EnterpriseEmployee [mobile=" + mobile + ", isAdmin=" + isAdmin
				+ ", postion=" + postion + ", empId=" + empId + ", email="
				+ email + ", sex=" + sex + ", index=" + index + ", enterid="
				+ enterid + ", contactid=" + contactid + ", id=" + id
				+ ", name=" + name + ", isDept=" + isDept + ", parentId="
				+ parentId + ", enterCode=" + enterCode + ", level=" + level
				+ ", expanded=" + expanded + ", empNumber=" + empNumber + "]";
	}
	
	/**
	 * Two employees are equal when their mobiles are equal, whatever their ids; an employee
	 * without a mobile equals only itself. hashCode is overridden to match.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof EnterpriseEmployee){
			EnterpriseEmployee e = (EnterpriseEmployee) o;
			// Example: two employees with mobile "123" and different empIds are equal; with a null
			// mobile only the same object matches, and a non-null mobile never equals a null one.
			if(this.mobile == null ? this == e : this.mobile.equals(e.getMobile())){
				return true;
			}
			return false;
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// The hash follows mobile, so calling setMobile on an employee already held in a HashSet
		// or as a HashMap key leaves it filed under the old hash.
		return mobile == null ? System.identityHashCode(this) : mobile.hashCode();
	}
	
	
	
}
