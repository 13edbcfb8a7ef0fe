/*
 * Holds a status, a description and six counts, all as Strings, in a Serializable class with plain
 * accessors and no checks. Callers must parse the counts and expect null for any count that was
 * not set.
 */
package com.ralreno.yiwen.bean.expert;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field set changes the computed value and breaks
 * reading back copies serialized earlier.
 */
public class QryQuestionCountBean implements Serializable {

    private String desc;
    private String status;
    /**
     * Unlike ExpertRecyBean, which seeds its counts with "0", these fields have no initial value
     * and read null until a setter runs.
     */
    private String waitAssignNum;
    private String waitReceiveNum;
    private String waitDealNum;
    private String P_WA_NUM;
    private String waitCloseNum;
    private String circulateListNum;

    public String getCirculateListNum() {
        return circulateListNum;
    }

    public void setCirculateListNum(String circulateListNum) {
        this.circulateListNum = circulateListNum;
    }

    public String getP_WA_NUM() {
        return P_WA_NUM;
    }

    /**
     * The parameter is spelled p_WA_NUM and the field P_WA_NUM; Java treats these as distinct
     * names. If the parameter were renamed to match the field, the this. prefix would be required
     * to keep the assignment reaching the field.
     */
    public void setP_WA_NUM(String p_WA_NUM) {
        this.P_WA_NUM = p_WA_NUM;
    }

    public String getWaitReceiveNum() {
        return waitReceiveNum;
    }

    public void setWaitReceiveNum(String waitReceiveNum) {
        this.waitReceiveNum = waitReceiveNum;
    }

    public String getWaitDealNum() {
        return waitDealNum;
    }

    public void setWaitDealNum(String waitDealNum) {
        this.waitDealNum = waitDealNum;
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

    public String getWaitAssignNum() {
        return waitAssignNum;
    }

    public void setWaitAssignNum(String waitAssignNum) {
        this.waitAssignNum = waitAssignNum;
    }

    public String getWaitCloseNum() {
        return waitCloseNum;
    }

    public void setWaitCloseNum(String waitCloseNum) {
        this.waitCloseNum = waitCloseNum;
    }
}
