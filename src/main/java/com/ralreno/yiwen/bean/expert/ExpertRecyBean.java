/*
 * Holds display state for seven entries: wait_forward, wait_get, wait_deal, wait_over,
 * action_over, hangup and chuanyue. Each entry has a show flag, a name and a count kept as text,
 * and every entry except action_over also has a noti value. Callers fill the bean through the
 * setters and read it back through the getters, with no logic in between. The constructor seeds
 * every count with "0"; names and the noti strings start null, and flags start false.
 */
package com.ralreno.yiwen.bean.expert;

public class ExpertRecyBean {

    /**
     * These fields have no access modifier, so any class in this package can read or write them
     * directly and bypass the setters. Since the setters add no checks, both routes currently give
     * the same result.
     */
    boolean wait_forward_show, wait_get_show , wait_deal_show ;
    boolean wait_over_show ,action_over_show ,hangup_show;
    boolean chuanyue_show;

    String wait_forward_name, wait_get_name, wait_deal_name;
    String wait_over_name,  action_over_name , hangup_name;
    /**
     * These four noti values are Strings, while hangup_noti and chuanyue_noti are ints. Code that
     * handles all entries the same way must convert between the two forms.
     */
    String wait_forward_noti,wait_get_noti, wait_deal_noti;
    String wait_over_noti;

    /**
     * Counts are text, not numbers. A caller doing arithmetic must parse them first, and a setter
     * given null or a non-numeric string stores it as is.
     */
    String wait_forward_num, wait_get_num, wait_deal_num, wait_over_num, action_over_num, hangup_num;

    /**
     * An int, so an unset hangup_noti reads 0, whereas the wait_*_noti strings read null.
     */
    int hangup_noti;
    String chuanyue_name;
    String chuanyue_num;
    int chuanyue_noti;

    /**
     * Seeds all seven counts with "0" so a freshly built bean can be displayed before any count
     * arrives; without this, the count getters would return null. Names and noti strings are not
     * seeded and stay null until set.
     */
    public ExpertRecyBean() {
        wait_forward_num ="0";
        wait_get_num ="0";
        wait_deal_num ="0";
        wait_over_num ="0";
        action_over_num ="0";
        hangup_num ="0";
        chuanyue_num="0";
    }

    public boolean isChuanyue_show() {
        return chuanyue_show;
    }

    public void setChuanyue_show(boolean chuanyue_show) {
        this.chuanyue_show = chuanyue_show;
    }

    public String getWait_forward_noti() {
        return wait_forward_noti;
    }

    public void setWait_forward_noti(String wait_forward_noti) {
        this.wait_forward_noti = wait_forward_noti;
    }

    public String getWait_get_noti() {
        return wait_get_noti;
    }

    public void setWait_get_noti(String wait_get_noti) {
        this.wait_get_noti = wait_get_noti;
    }

    public String getWait_deal_noti() {
        return wait_deal_noti;
    }

    public void setWait_deal_noti(String wait_deal_noti) {
        this.wait_deal_noti = wait_deal_noti;
    }

    public String getWait_over_noti() {
        return wait_over_noti;
    }

    public void setWait_over_noti(String wait_over_noti) {
        this.wait_over_noti = wait_over_noti;
    }

    public String getWait_forward_num() {
        return wait_forward_num;
    }

    public void setWait_forward_num(String wait_forward_num) {
        this.wait_forward_num = wait_forward_num;
    }

    public String getWait_get_num() {
        return wait_get_num;
    }

    public void setWait_get_num(String wait_get_num) {
        this.wait_get_num = wait_get_num;
    }

    public String getWait_deal_num() {
        return wait_deal_num;
    }

    public void setWait_deal_num(String wait_deal_num) {
        this.wait_deal_num = wait_deal_num;
    }

    public String getWait_over_num() {
        return wait_over_num;
    }

    public void setWait_over_num(String wait_over_num) {
        this.wait_over_num = wait_over_num;
    }

    public String getAction_over_num() {
        return action_over_num;
    }

    public void setAction_over_num(String action_over_num) {
        this.action_over_num = action_over_num;
    }

    public String getHangup_num() {
        return hangup_num;
    }

    public void setHangup_num(String hangup_num) {
        this.hangup_num = hangup_num;
    }

    public boolean isWait_forward_show() {
        return wait_forward_show;
    }

    public void setWait_forward_show(boolean wait_forward_show) {
        this.wait_forward_show = wait_forward_show;
    }

    public boolean isWait_get_show() {
        return wait_get_show;
    }

    public void setWait_get_show(boolean wait_get_show) {
        this.wait_get_show = wait_get_show;
    }

    public boolean isWait_deal_show() {
        return wait_deal_show;
    }

    public void setWait_deal_show(boolean wait_deal_show) {
        this.wait_deal_show = wait_deal_show;
    }

    public boolean isWait_over_show() {
        return wait_over_show;
    }

    public void setWait_over_show(boolean wait_over_show) {
        this.wait_over_show = wait_over_show;
    }

    /**
     * action_over has a show flag, a name and a count, but unlike the other six entries it has no
     * noti field or noti accessors.
     */
    public boolean isAction_over_show() {
        return action_over_show;
    }

    public void setAction_over_show(boolean action_over_show) {
        this.action_over_show = action_over_show;
    }

    public boolean isHangup_show() {
        return hangup_show;
    }

    public void setHangup_show(boolean hangup_show) {
        this.hangup_show = hangup_show;
    }

    public String getWait_forward_name() {
        return wait_forward_name;
    }

    public void setWait_forward_name(String wait_forward_name) {
        this.wait_forward_name = wait_forward_name;
    }

    public String getWait_get_name() {
        return wait_get_name;
    }

    public void setWait_get_name(String wait_get_name) {
        this.wait_get_name = wait_get_name;
    }

    public String getWait_deal_name() {
        return wait_deal_name;
    }

    public void setWait_deal_name(String wait_deal_name) {
        this.wait_deal_name = wait_deal_name;
    }

    public String getWait_over_name() {
        return wait_over_name;
    }

    public void setWait_over_name(String wait_over_name) {
        this.wait_over_name = wait_over_name;
    }

    public String getAction_over_name() {
        return action_over_name;
    }

    public void setAction_over_name(String action_over_name) {
        this.action_over_name = action_over_name;
    }

    public String getHangup_name() {
        return hangup_name;
    }

    public void setHangup_name(String hangup_name) {
        this.hangup_name = hangup_name;
    }

    public int getHangup_noti() {
        return hangup_noti;
    }

    public void setHangup_noti(int hangup_noti) {
        this.hangup_noti = hangup_noti;
    }

    public String getChuanyue_name() {
        return chuanyue_name;
    }

    public void setChuanyue_name(String chuanyue_name) {
        this.chuanyue_name = chuanyue_name;
    }

    public String getChuanyue_num() {
        return chuanyue_num;
    }

    public void setChuanyue_num(String chuanyue_num) {
        this.chuanyue_num = chuanyue_num;
    }

    /**
     * Like hangup_noti, this is an int, so it is read and written as a number, unlike the String
     * noti values of the wait_* entries.
     */
    public int getChuanyue_noti() {
        return chuanyue_noti;
    }

    public void setChuanyue_noti(int chuanyue_noti) {
        this.chuanyue_noti = chuanyue_noti;
    }
}
