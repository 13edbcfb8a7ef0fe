/*
 * Plain serializable holder for one expert classification entry. It carries ids for the expert,
 * department, profession and parent node, plus a category code, a local-or-external flag, an
 * update time and a local sort key. Every instance field is read and written through a getter and
 * setter with no logic between them.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

/**
 * 寻找专家实体
 */
public class FindExpertData implements Serializable {
    /**
     * Explicit serial version, so Java serialization compares against 1 instead of a hash computed
     * from the class shape.
     */
    private static final long serialVersionUID = 1L;
    private String expertsId;
    // 科室编码
    private String dempid;
    // 专业id
    private String professionalId;
    private String parentid; // 父节点id
    private String desc;// 父节点的名字
    private String depgroupid;
    private String icr;// 专家分类编码
    private String isDeptInterface;
    // 是否为所在医院的专家 1-本院 0-外部
    private String defaultislocal = "0";
    //专家的更新时间
    private String upd_time = "";
    //本地Sort排序
    private int sort = 0;

    /**
     * A fresh instance returns 0 until setSort is called.
     */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * A fresh instance returns an empty string, not null, because the field is initialised to "".
     */
    public String getUpd_time() {
        return upd_time;
    }

    public void setUpd_time(String upd_time) {
        this.upd_time = upd_time;
    }

    /**
     * A new instance returns "0"; the setter stores any string unchecked, including null.
     */
    public String getDefaultislocal() {
        return defaultislocal;
    }

    public void setDefaultislocal(String defaultislocal) {
        this.defaultislocal = defaultislocal;
    }

    public String getDepgroupid() {
        return depgroupid;
    }

    public void setDepgroupid(String depgroupid) {
        this.depgroupid = depgroupid;
    }

    public String getExpertsId() {
        return expertsId;
    }

    public void setExpertsId(String expertsId) {
        this.expertsId = expertsId;
    }

    public String getDempid() {
        return dempid;
    }

    public void setDempid(String dempid) {
        this.dempid = dempid;
    }


    public String getProfessionalId() {
        return professionalId;
    }

    public void setProfessionalId(String professionalId) {
        this.professionalId = professionalId;
    }


    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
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
}
