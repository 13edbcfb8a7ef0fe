package com.ralreno.yiwen.bean;

/**
 * A row of the transform table: whether messages to a number are forwarded.
 */
public class TransformData {

    private String phonenum;
    private String onoroff;

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getOnoroff() {
        return onoroff;
    }

    public void setOnoroff(String onoroff) {
        this.onoroff = onoroff;
    }
}
