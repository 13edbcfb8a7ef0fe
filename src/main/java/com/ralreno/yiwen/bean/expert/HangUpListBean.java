/*
 * Carries a response made of a status, a description, a count and a list of question records, each
 * a QUESTIONSBean, in a form Java serialization can write. Both the outer class and the record
 * implement Serializable and hold only Strings, ints and a List, so an instance serializes as long
 * as the list it holds does. Accessors read or overwrite fields with no checks, and unset fields
 * keep Java defaults.
 */
package com.ralreno.yiwen.bean.expert;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class's shape. Adding,
 * removing or retyping a field changes that value, and reading back instances written before the
 * change then fails with InvalidClassException.
 */
public class HangUpListBean implements Serializable {

    /**
     * Unlike ChuanYueListBean, the outer fields here have upper-case names. Nothing links COUNT to
     * the size of QUESTIONS, and COUNT reads 0 when never set.
     */
    private int COUNT;
    private String DESC;
    private String STATUS;
    /**
     * Null until set. setQUESTIONS keeps the caller's list reference, so the list's own class must
     * be serializable for the bean to serialize, and later edits to that list show through
     * getQUESTIONS.
     */
    private List<QUESTIONSBean> QUESTIONS;

    public int getCOUNT() {
        return COUNT;
    }

    public void setCOUNT(int COUNT) {
        this.COUNT = COUNT;
    }

    public String getDESC() {
        return DESC;
    }

    public void setDESC(String DESC) {
        this.DESC = DESC;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public List<QUESTIONSBean> getQUESTIONS() {
        return QUESTIONS;
    }

    public void setQUESTIONS(List<QUESTIONSBean> QUESTIONS) {
        this.QUESTIONS = QUESTIONS;
    }

    /**
     * Shares most field names with ChuanYueListBean.QuestionsBean but is a separate class. It adds
     * HANGUP_STATUS, CREATOR_ID, CREATOR_NAME and IM_GROUP_ID, and lacks GROUP_ID, STATUS,
     * CREATE_NAME and CIRCULATE_TIME, so the two cannot be swapped. It also declares no
     * serialVersionUID, with the same effect as on the outer class.
     */
    public static class QUESTIONSBean implements Serializable{

        private String IS_ACCEPT;
        private String CREATE_TIME;
        private String CURRENT_HANDLER_NAME;
        private int RN;
        private String SP_NAME;
        private String IS_URGENT;
        private String QUESTION_ID;
        private String CURRENT_NO;
        private String CREATE_NO;
        private String QUESTION_STATUS;
        private String CONTENT;
        private String CURRENT_HANDLER_ID;
        private String SERIAL_NO;
        private String ARRIVE_DATE;
        private String ROB_STATE;
        private String CREATE_TIMES;
        /**
         * Stored exactly as given, with no check against QUESTION_STATUS. Changing its type would
         * alter the computed serial version.
         */
        private String HANGUP_STATUS;

        /**
         * A String here, whereas the record in ChuanYueListBean types IS_HOT as Object, so values
         * read from the two list types need different handling.
         */
        private String IS_HOT;

        private String CREATOR_ID;//问题提交创建人ID
        private String CREATOR_NAME;//问题提交创建人Name

        private String IM_GROUP_ID;

        public String getCREATOR_ID() {
            return CREATOR_ID;
        }

        public void setCREATOR_ID(String CREATOR_ID) {
            this.CREATOR_ID = CREATOR_ID;
        }

        public String getCREATE_TIMES() {
            return CREATE_TIMES;
        }

        public void setCREATE_TIMES(String CREATE_TIMES) {
            this.CREATE_TIMES = CREATE_TIMES;
        }

        public String getIS_ACCEPT() {
            return IS_ACCEPT;
        }

        public void setIS_ACCEPT(String IS_ACCEPT) {
            this.IS_ACCEPT = IS_ACCEPT;
        }

        public String getCREATE_TIME() {
            return CREATE_TIME;
        }

        public void setCREATE_TIME(String CREATE_TIME) {
            this.CREATE_TIME = CREATE_TIME;
        }

        public String getCURRENT_HANDLER_NAME() {
            return CURRENT_HANDLER_NAME;
        }

        public void setCURRENT_HANDLER_NAME(String CURRENT_HANDLER_NAME) {
            this.CURRENT_HANDLER_NAME = CURRENT_HANDLER_NAME;
        }

        public int getRN() {
            return RN;
        }

        public void setRN(int RN) {
            this.RN = RN;
        }

        public String getSP_NAME() {
            return SP_NAME;
        }

        public void setSP_NAME(String SP_NAME) {
            this.SP_NAME = SP_NAME;
        }

        public String getIS_URGENT() {
            return IS_URGENT;
        }

        public void setIS_URGENT(String IS_URGENT) {
            this.IS_URGENT = IS_URGENT;
        }

        public String getQUESTION_ID() {
            return QUESTION_ID;
        }

        public void setQUESTION_ID(String QUESTION_ID) {
            this.QUESTION_ID = QUESTION_ID;
        }

        public String getCURRENT_NO() {
            return CURRENT_NO;
        }

        public void setCURRENT_NO(String CURRENT_NO) {
            this.CURRENT_NO = CURRENT_NO;
        }

        public String getCREATE_NO() {
            return CREATE_NO;
        }

        public void setCREATE_NO(String CREATE_NO) {
            this.CREATE_NO = CREATE_NO;
        }

        public String getQUESTION_STATUS() {
            return QUESTION_STATUS;
        }

        public void setQUESTION_STATUS(String QUESTION_STATUS) {
            this.QUESTION_STATUS = QUESTION_STATUS;
        }

        public String getIS_HOT() {
            return IS_HOT;
        }

        public void setIS_HOT(String IS_HOT) {
            this.IS_HOT = IS_HOT;
        }

        public String getCONTENT() {
            return CONTENT;
        }

        public void setCONTENT(String CONTENT) {
            this.CONTENT = CONTENT;
        }

        public String getCURRENT_HANDLER_ID() {
            return CURRENT_HANDLER_ID;
        }

        public void setCURRENT_HANDLER_ID(String CURRENT_HANDLER_ID) {
            this.CURRENT_HANDLER_ID = CURRENT_HANDLER_ID;
        }

        public String getSERIAL_NO() {
            return SERIAL_NO;
        }

        public void setSERIAL_NO(String SERIAL_NO) {
            this.SERIAL_NO = SERIAL_NO;
        }

        public String getARRIVE_DATE() {
            return ARRIVE_DATE;
        }

        public void setARRIVE_DATE(String ARRIVE_DATE) {
            this.ARRIVE_DATE = ARRIVE_DATE;
        }

        public String getIM_GROUP_ID() {
            return IM_GROUP_ID;
        }

        public void setIM_GROUP_ID(String IM_GROUP_ID) {
            this.IM_GROUP_ID = IM_GROUP_ID;
        }

        public String getCREATOR_NAME() {
            return CREATOR_NAME;
        }

        public void setCREATOR_NAME(String CREATOR_NAME) {
            this.CREATOR_NAME = CREATOR_NAME;
        }

        public String getROB_STATE() {
            return ROB_STATE;
        }

        public void setROB_STATE(String ROB_STATE) {
            this.ROB_STATE = ROB_STATE;
        }

        /**
         * Last accessor pair. Every field of this record has exactly one getter and one setter,
         * each a direct read or assignment.
         */
        public String getHANGUP_STATUS() {
            return HANGUP_STATUS;
        }

        public void setHANGUP_STATUS(String HANGUP_STATUS) {
            this.HANGUP_STATUS = HANGUP_STATUS;
        }
    }
}
