/*
 * Holds the reply status, the front-line flag and the staff role, each kept as raw text.
 */
package com.ralreno.yiwen.bean.expert;

/**
 * The user's role (fastjson): isFrontLine "1" for a front-line user.
 */
public class GetRoleByStaffIdBean {

    private String status;
    /**
     * A String, not a boolean, so a front-line check has to compare the text with "1"; null or any
     * other text does not equal it.
     */
    private String isFrontLine;
    private String staff_role;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsFrontLine() {
        return isFrontLine;
    }

    public void setIsFrontLine(String isFrontLine) {
        this.isFrontLine = isFrontLine;
    }

    public String getStaff_role() {
        return staff_role;
    }

    public void setStaff_role(String staff_role) {
        this.staff_role = staff_role;
    }
}
