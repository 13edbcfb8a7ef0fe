/*
 * Holds one department row of an enterprise's organisation tree: ids, name, parent link, sort
 * number and a set of display and role strings, plus the expand and level state inherited from
 * DeptUserTreeData. The TreeNode annotations mark which fields hold the node id, label, parent id
 * and the other node values, so those tags, not the field names, say where each value sits. Apart
 * from accessors, the class adds only toString and a field-by-field clone.
 */
package com.ralreno.yiwen.bean;

import com.ralreno.core.util.annotation.TreeNodeId;
import com.ralreno.core.util.annotation.TreeNodeIsExpert;
import com.ralreno.core.util.annotation.TreeNodeIs_dept_interface;
import com.ralreno.core.util.annotation.TreeNodeLabel;
import com.ralreno.core.util.annotation.TreeNodeMobile;
import com.ralreno.core.util.annotation.TreeNodeOuter;
import com.ralreno.core.util.annotation.TreeNodeParentType;
import com.ralreno.core.util.annotation.TreeNodePid;
import com.ralreno.core.util.annotation.TreeNodePidType;
import com.ralreno.core.util.annotation.TreeNodeProDepName;
import com.ralreno.core.util.annotation.TreeNodeProDepShow;
import com.ralreno.core.util.annotation.TreeNodeReal;
import com.ralreno.core.util.annotation.TreeNodeStar;
import com.ralreno.core.util.annotation.TreeNodeVisiable;

import java.io.Serializable;

/**
 * Implements Cloneable so that clone below can rely on Object.clone, and implements Serializable,
 * though the fields declared in DeptUserTreeData are not written by Java serialization because
 * that superclass is not Serializable.
 */
public class DepartmentData extends DeptUserTreeData implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /*企业唯一编码*/
    private String enter_code;

    /*部门id号码*/
    @TreeNodeId
    private String deptid;

    /*部门名称*/
    @TreeNodeLabel
    private String deptname;

    /*部门号*/
    private String deptab;

    /*上级部门id*/
    @TreeNodePid
    private String parentid;

    /*部门排序号*/
    private String deptseq;

    private String op;

    private String count;

    private String desc;

    private String deptType;

    @TreeNodePidType
    private String nodeType;

    @TreeNodeProDepName
    private String p_depName;

    @TreeNodeProDepShow
    private String dept_show;

    @TreeNodeStar
    private String star;

    @TreeNodeIs_dept_interface
    private String dept_interface;

    @TreeNodeReal
    private String Real;

    @TreeNodeMobile
    private String mobile;

    /**
     * A primitive boolean, so it is false until setExpert is called; its accessors are isExpert
     * and setExpert, which gives the bean property the name expert.
     */
    @TreeNodeIsExpert
    private boolean isExpert;
    
    @TreeNodeParentType
    private String parentType;

    @TreeNodeOuter
    private String isOuter;

    @TreeNodeVisiable
    private String isVisible;
    
    public String getIsVisible() {
        return isVisible;
    }
    public void setIsVisible(String isVisible) {
        this.isVisible = isVisible;
    }
    public String getIsOuter() {
        return isOuter;
    }
    public void setIsOuter(String isOuter) {
        this.isOuter = isOuter;
    }
    public String getParentType() {
        return parentType;
    }
    public void setParentType(String parentType) {
        this.parentType = parentType;
    }
    public String getReal() {
        return Real;
    }

    public void setReal(String real) {
        // The field is spelled Real with a capital letter, so the parameter real does not shadow
        // it and the assignment needs no this.
        Real = real;
    }


    public String getDept_interface() {
        return dept_interface;
    }

    public void setDept_interface(String dept_interface) {
        this.dept_interface = dept_interface;
    }
    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getP_depName() {
        return p_depName;
    }

    public void setP_depName(String p_depName) {
        this.p_depName = p_depName;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }


    public boolean isExpert() {
        return isExpert;
    }

    public void setExpert(boolean isExpert) {
        this.isExpert = isExpert;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDeptType() {
        return deptType;
    }

    public void setDeptType(String deptType) {
        this.deptType = deptType;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getEnter_code() {
        return enter_code;
    }

    public void setEnter_code(String enter_code) {
        this.enter_code = enter_code;
    }

    public String getDeptid() {
        return deptid;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getDeptab() {
        return deptab;
    }

    public void setDeptab(String deptab) {
        this.deptab = deptab;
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

    @Override
    public String toString() {
        // Covers only enter_code through count plus parentType and dept_show; mobile, star, Real,
        // the other tagged fields and the inherited tree state do not appear.
        return "DepartmentData [enter_code=" + enter_code + ", deptid=" + deptid + ", deptname=" + deptname + ", deptab=" + deptab + ", parentid=" + parentid + ", deptseq=" + deptseq + ", op=" + op + ", count=" + count + "parentType=" + parentType + "dept_show=" + dept_show + "]";
    }

    /**
     * Object.clone makes a shallow copy of every field, including those inherited from
     * DeptUserTreeData, and the Strings are shared, which is harmless because they are immutable.
     * Because this class implements Cloneable the exception is not thrown here, so the returned
     * copy is not null.
     */
    @Override
    public Object clone() {
        Object copy = null;
        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {

        }
        return copy;

    }

    public String getDept_show() {
        return dept_show;
    }

    public void setDept_show(String dept_show) {
        this.dept_show = dept_show;
    }
}
