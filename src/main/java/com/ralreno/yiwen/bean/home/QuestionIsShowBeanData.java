/*
 * Carries a content string and a set of visibility and selection strings, each a plain property
 * with a getter and setter. specialty_invis has two accessor pairs,
 * getSpecialty_invis/setSpecialty_invis and getspecialty_invis/setspecialty_invis, which read and
 * write the same field, so a value set through either pair is seen by both. toString lists every
 * field except content.
 */
package com.ralreno.yiwen.bean.home;

import java.io.Serializable;

public class QuestionIsShowBeanData implements Serializable {
    /**
     * 内容
     */
    private String content;

    /**
     * All these values are strings and are null until set; nothing here checks their content or
     * relates one to another.
     */
    private String service_vis;
    private String speciality_vis;
    private String specialty_invis;
    private String matter_vis;
    private String sel_experts;
    private String dept_vis;
    private String dept_invis;

    public String getSpecialty_invis() {
        return specialty_invis;
    }

    public void setSpecialty_invis(String specialty_invis) {
        this.specialty_invis = specialty_invis;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getService_vis() {
        return service_vis;
    }

    public void setService_vis(String service_vis) {
        this.service_vis = service_vis;
    }

    public String getSpeciality_vis() {
        return speciality_vis;
    }

    public void setSpeciality_vis(String speciality_vis) {
        this.speciality_vis = speciality_vis;
    }

    public String getMatter_vis() {
        return matter_vis;
    }

    public void setMatter_vis(String matter_vis) {
        this.matter_vis = matter_vis;
    }

    public String getSel_experts() {
        return sel_experts;
    }

    public void setSel_experts(String sel_experts) {
        this.sel_experts = sel_experts;
    }

    public String getDept_vis() {
        return dept_vis;
    }

    public void setDept_vis(String dept_vis) {
        this.dept_vis = dept_vis;
    }

    public String getDept_invis() {
        return dept_invis;
    }

    public void setDept_invis(String dept_invis) {
        this.dept_invis = dept_invis;
    }

    public String getspecialty_invis() {
        return specialty_invis;
    }

    public void setspecialty_invis(String specialty_invis) {
        this.specialty_invis = specialty_invis;
    }

    /**
     * content is left out of the output. A null field prints as the text null inside the quotes,
     * e.g. dept_vis='null'.
     */
    @Override
    public String toString() {
        return "QuestionIsShowBeanData{" +
                "service_vis='" + service_vis + '\'' +
                ", speciality_vis='" + speciality_vis + '\'' +
                ", specialty_invis='" + specialty_invis + '\'' +
                ", matter_vis='" + matter_vis + '\'' +
                ", sel_experts='" + sel_experts + '\'' +
                ", dept_vis='" + dept_vis + '\'' +
                ", dept_invis='" + dept_invis + '\'' +
                '}';
    }
}
