/*
 * Holds a status, a description and three lists of integers under service attitude, response speed
 * and professional ability. The lists are passed in and out by reference, with no copying or
 * checks.
 */
package com.ralreno.yiwen.bean.main;

import java.util.List;

public class EvaluationCauseOptionsBean {
    /**
     * Elements are boxed Integer values, so one may be null, and unboxing it into an int would
     * throw NullPointerException; each list is null until its setter runs.
     */
    private List<Integer> service_attitude;
    private List<Integer> respond_speed;
    private List<Integer> professional_ability;
    private String desc;
    private String status;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Integer> getService_attitude() {
        return service_attitude;
    }

    public void setService_attitude(List<Integer> service_attitude) {
        this.service_attitude = service_attitude;
    }

    public List<Integer> getRespond_speed() {
        return respond_speed;
    }

    public void setRespond_speed(List<Integer> respond_speed) {
        this.respond_speed = respond_speed;
    }

    public List<Integer> getProfessional_ability() {
        return professional_ability;
    }

    public void setProfessional_ability(List<Integer> professional_ability) {
        this.professional_ability = professional_ability;
    }
}
