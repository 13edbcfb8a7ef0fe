/*
 * Holds status and desc as plain text through getters and setters, with no checks; both stay null
 * until set.
 */
package com.ralreno.yiwen.bean;

/**
 * A plain server reply: status and desc.
 */
public class BaseBean {

    private String status;
    private String desc;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
