/*
 * Plain data holder for a response made of a status, a description, a count and a list of question
 * records, each a QuestionsBean. It has no logic. Every getter returns the field as stored, and
 * every setter overwrites it without checks, so nothing ties count to the size of questions.
 * Fields never set keep Java defaults: null for references, and 0 for count, RN and
 * CIRCULATE_TIME.
 */
package com.ralreno.yiwen.bean.expert;

import java.util.List;

/**
 * Unlike HangUpListBean, neither this class nor its nested record implements Serializable, so an
 * instance cannot be handed to code that requires a Serializable value.
 */
public class ChuanYueListBean {

    private String desc;
    /**
     * Kept apart from questions. To get the number of records actually held, use the list size,
     * because this value is set on its own and reads 0 when never set.
     */
    private int count;
    private String status;
    /**
     * Null until setQuestions runs. The setter stores the caller's list reference and the getter
     * hands back that same reference, so edits made through either side change what this bean
     * holds.
     */
    private List<QuestionsBean> questions;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionsBean> questions) {
        this.questions = questions;
    }

    /**
     * Record fields use upper-case names with underscores, and each accessor keeps that spelling,
     * as in getIS_ACCEPT. Renaming a field's getter or setter changes the property name that
     * JavaBean-style tools derive from it.
     */
    public static class QuestionsBean {

        private String IS_ACCEPT;
        private String GROUP_ID;
        private String CREATE_TIME;
        private String CURRENT_HANDLER_NAME;
        private int RN;
        private String SP_NAME;
        private String IS_URGENT;
        /**
         * STATUS and QUESTION_STATUS are two separate fields, and nothing in this class keeps them
         * consistent with each other.
         */
        private String STATUS;
        private String QUESTION_ID;
        private String CURRENT_NO;
        private String CREATE_NAME;
        private String CREATE_NO;
        private String QUESTION_STATUS;
        /**
         * Typed Object while every other text field in this record is String, so a reader must
         * check the runtime type before casting. HangUpListBean.QUESTIONSBean declares a field of
         * the same name as String.
         */
        private Object IS_HOT;
        private String CONTENT;
        private String CURRENT_HANDLER_ID;
        private String SERIAL_NO;
        private String ARRIVE_DATE;
        private String ROB_STATE;
        /**
         * Held as a long rather than a String like CREATE_TIME and ARRIVE_DATE, so it reads 0
         * instead of null when unset. The shown code gives it no unit.
         */
        private long CIRCULATE_TIME;
        /**
         * Independent of CREATE_TIME: they are two separate fields, and setting one never updates
         * the other.
         */
        private String CREATE_TIMES;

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

        public String getGROUP_ID() {
            return GROUP_ID;
        }

        public void setGROUP_ID(String GROUP_ID) {
            this.GROUP_ID = GROUP_ID;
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

        public String getSTATUS() {
            return STATUS;
        }

        public void setSTATUS(String STATUS) {
            this.STATUS = STATUS;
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

        public String getCREATE_NAME() {
            return CREATE_NAME;
        }

        public void setCREATE_NAME(String CREATE_NAME) {
            this.CREATE_NAME = CREATE_NAME;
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

        public Object getIS_HOT() {
            return IS_HOT;
        }

        public void setIS_HOT(Object IS_HOT) {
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

        public String getROB_STATE() {
            return ROB_STATE;
        }

        public void setROB_STATE(String ROB_STATE) {
            this.ROB_STATE = ROB_STATE;
        }

        /**
         * Because a missing value reads 0 here, a caller cannot tell "never set" from a real 0
         * using this getter alone.
         */
        public long getCIRCULATE_TIME() {
            return CIRCULATE_TIME;
        }

        public void setCIRCULATE_TIME(long CIRCULATE_TIME) {
            this.CIRCULATE_TIME = CIRCULATE_TIME;
        }
    }
}
