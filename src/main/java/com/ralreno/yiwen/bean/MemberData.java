/*
 * Holds one employee row as String fields on top of DeptUserTreeData, with paired getters and
 * setters that store and return values unchanged. clone makes a shallow copy through Object.clone,
 * so the copy shares its field values with the original. Every flag and sequence value is text, so
 * a caller parses or compares it as a String.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

/**
 * A row of the member table (an employee of the org chart); yiwen_experts adds the online,
 * description, icr and department-interface columns. mobile, office and home come from the
 * "a|b|c" mobile column.
 */
public class MemberData extends DeptUserTreeData implements Serializable, Cloneable {

    /**
     * Fixed at 1 so data serialized earlier still reads back after compatible field changes.
     * Changing it makes older serialized copies fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String mobile;
    private String office;
    private String home;
    private String sex;
    private String position;
    private String email;
    private String fax;
    private String empid;
    private String enter_code;
    private String enter_name;
    private String enterid;
    private String deptid;
    private String deptab;
    private String deptname;
    private String parentid;
    /**
     * deptseq and empseq are Strings, so ordering them as text puts "10" before "9". A numeric
     * order requires parsing first.
     */
    private String deptseq;
    private String empseq;
    private String op;
    private String desc;
    private String icr;
    /**
     * Kept as text like the other flags, so check its value as a String rather than treating it as
     * a boolean.
     */
    private String isDeptInterface;
    private String isonline;

    /**
     * Copies every field of this class and of DeptUserTreeData one by one. Strings are immutable,
     * so sharing them is harmless, but any mutable object held by a field would be shared by both
     * copies.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here and this null is
            // only a fallback. Callers receive an Object and cast it back to MemberData.
            return null;
        }
    }

    /**
     * No setter trims or checks its argument, so null or blank values are stored and returned as
     * given.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getEnter_code() {
        return enter_code;
    }

    public void setEnter_code(String enter_code) {
        this.enter_code = enter_code;
    }

    public String getEnter_name() {
        return enter_name;
    }

    public void setEnter_name(String enter_name) {
        this.enter_name = enter_name;
    }

    public String getEnterid() {
        return enterid;
    }

    public void setEnterid(String enterid) {
        this.enterid = enterid;
    }

    public String getDeptid() {
        return deptid;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }

    public String getDeptab() {
        return deptab;
    }

    public void setDeptab(String deptab) {
        this.deptab = deptab;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getDeptseq() {
        return deptseq;
    }

    public void setDeptseq(String deptseq) {
        this.deptseq = deptseq;
    }

    public String getEmpseq() {
        return empseq;
    }

    public void setEmpseq(String empseq) {
        this.empseq = empseq;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcr() {
        return icr;
    }

    public void setIcr(String icr) {
        this.icr = icr;
    }

    public String getIsDeptInterface() {
        return isDeptInterface;
    }

    public void setIsDeptInterface(String isDeptInterface) {
        this.isDeptInterface = isDeptInterface;
    }

    public void setIsonline(String isonline) {
        this.isonline = isonline;
    }
}
