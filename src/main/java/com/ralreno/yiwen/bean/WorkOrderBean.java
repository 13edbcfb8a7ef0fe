/*
 * Collects the strings of a work-order request through setters only. Gson serializes fields by
 * name, so renaming a field changes the JSON key that is sent.
 */
package com.ralreno.yiwen.bean;

/**
 * The work-order request; Gson writes the field names.
 */
public class WorkOrderBean {

    /**
     * Gson leaves out null fields by default, so any value that was never set is missing from the
     * JSON.
     */
    private String phone;
    private String token;
    private String imAccount;
    private String imPwd;
    private String staff_id;
    private String province;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setImAccount(String imAccount) {
        this.imAccount = imAccount;
    }

    public void setImPwd(String imPwd) {
        this.imPwd = imPwd;
    }

    public void setStaff_id(String staff_id) {
        this.staff_id = staff_id;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
