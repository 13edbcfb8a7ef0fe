/*
 * Holds a set of count strings and matching boolean display flags, plus a desc and status pair, as
 * plain getter and setter properties with no logic between them. The count fields start at "0" and
 * the flags at false, so a new instance reads as all zeros and all hidden until its setters are
 * called. desc and status start as null. No field depends on another: setting a count does not
 * change its flag, so callers must set both.
 */
package com.ralreno.yiwen.bean.expert;

public class SupportListBean {

    /**
     * Counts are kept as strings, not numbers, so a caller doing arithmetic must parse them. A
     * setter may replace the "0" default with null or any other text.
     */
    private String undoneTotal_1 = "0";
    private String doneTotal_1 = "0";
    private String leaderWaitDisp_2 = "0";
    private String waitDealSerTotal = "0";
    private String waitDealTotal_2 = "0";
    private String WaitDoneTotal_2 = "0";
    private String doneTotal_2 = "0";

    private String desc;
    private String status;

    /**
     * Each _show flag defaults to false and is independent of the count fields; nothing here sets
     * a flag from a count.
     */
    private boolean leaderWaitDisp_show = false;
    private boolean waitDealSer_show = false;
    private boolean waitDeal_show = false;
    private boolean waitDoneTotal_show = false;
    private boolean doneTotal_show = false;

    public String getUndoneTotal_1() {
        return undoneTotal_1;
    }

    public void setUndoneTotal_1(String undoneTotal_1) {
        this.undoneTotal_1 = undoneTotal_1;
    }

    public String getDoneTotal_1() {
        return doneTotal_1;
    }

    public void setDoneTotal_1(String doneTotal_1) {
        this.doneTotal_1 = doneTotal_1;
    }

    public String getLeaderWaitDisp_2() {
        return leaderWaitDisp_2;
    }

    public void setLeaderWaitDisp_2(String leaderWaitDisp_2) {
        this.leaderWaitDisp_2 = leaderWaitDisp_2;
    }

    public String getWaitDealSerTotal() {
        return waitDealSerTotal;
    }

    public void setWaitDealSerTotal(String waitDealSerTotal) {
        this.waitDealSerTotal = waitDealSerTotal;
    }

    public String getWaitDealTotal_2() {
        return waitDealTotal_2;
    }

    public void setWaitDealTotal_2(String waitDealTotal_2) {
        this.waitDealTotal_2 = waitDealTotal_2;
    }

    public String getWaitDoneTotal_2() {
        return WaitDoneTotal_2;
    }

    /**
     * The parameter name differs from the field only in the case of its first letter, so the plain
     * assignment writes the field without needing this.
     */
    public void setWaitDoneTotal_2(String waitDoneTotal_2) {
        WaitDoneTotal_2 = waitDoneTotal_2;
    }

    public String getDoneTotal_2() {
        return doneTotal_2;
    }

    public void setDoneTotal_2(String doneTotal_2) {
        this.doneTotal_2 = doneTotal_2;
    }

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

    public boolean isLeaderWaitDisp_show() {
        return leaderWaitDisp_show;
    }

    public void setLeaderWaitDisp_show(boolean leaderWaitDisp_show) {
        this.leaderWaitDisp_show = leaderWaitDisp_show;
    }

    public boolean isWaitDealSer_show() {
        return waitDealSer_show;
    }

    public void setWaitDealSer_show(boolean waitDealSer_show) {
        this.waitDealSer_show = waitDealSer_show;
    }

    public boolean isWaitDeal_show() {
        return waitDeal_show;
    }

    public void setWaitDeal_show(boolean waitDeal_show) {
        this.waitDeal_show = waitDeal_show;
    }

    public boolean isWaitDoneTotal_show() {
        return waitDoneTotal_show;
    }

    public void setWaitDoneTotal_show(boolean waitDoneTotal_show) {
        this.waitDoneTotal_show = waitDoneTotal_show;
    }

    public boolean isDoneTotal_show() {
        return doneTotal_show;
    }

    public void setDoneTotal_show(boolean doneTotal_show) {
        this.doneTotal_show = doneTotal_show;
    }
}
