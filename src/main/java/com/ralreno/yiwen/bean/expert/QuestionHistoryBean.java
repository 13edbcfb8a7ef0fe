/*
 * Holds a response made of a status, a description, a count, role_code, start and row values, and
 * a list of ResultBean records. Like the other beans in this package, it only stores what its
 * setters receive and returns it unchanged. count defaults to 0 and every other field to null.
 * Neither class implements Serializable.
 */
package com.ralreno.yiwen.bean.expert;

import java.util.List;

public class QuestionHistoryBean {

    private String desc;
    /**
     * An int, while start and row are Strings. Nothing here checks that count matches the size of
     * result or relates it to start and row.
     */
    private int count;
    private String role_code;
    /**
     * start and row are kept as text, so a caller comparing or adding them must parse them first,
     * and null means the value was never set.
     */
    private String start;
    private String status;
    private String row;
    /**
     * Null until setResult runs. The same list reference is stored and returned, so changes made
     * through either holder show in the other.
     */
    private List<ResultBean> result;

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

    public String getRole_code() {
        return role_code;
    }

    public void setRole_code(String role_code) {
        this.role_code = role_code;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * A record type separate from the question records in ChuanYueListBean and HangUpListBean,
     * with its own fields such as CRTIME, CRTIMES, SID, QUESTION_DESC, TITLE, DATA_TYPE and
     * CURRENT_DEPT. Code that reads several list types cannot share one mapping across them.
     */
    public static class ResultBean {

        private String CONTENT;
        private String HANGUP_STATUS;
        private String CURRENT_HANDLER_ID;
        private String GROUP_ID;
        /**
         * CURRENT_HANDLER_NAME, SP_NAME and SP_CONTENT are typed Object here, although the first
         * two are String in the other record classes. Readers must check for null and for the
         * runtime type before treating these as text.
         */
        private Object CURRENT_HANDLER_NAME;
        private int RN;
        private Object SP_NAME;
        private String IS_URGENT;
        private String QUESTION_ID;
        private String CURRENT_NO;
        private String STATUS;
        /**
         * CRTIME and CRTIMES are two independent String fields; setting one leaves the other
         * untouched.
         */
        private String CRTIME;
        /**
         * An int, so it reads 0 rather than null when unset, and an unset value cannot be told
         * apart from a real 0.
         */
        private int SID;
        private String CRTIMES;
        private String CREATOR_STAFF_ID;
        /**
         * QUESTION_DESC, CONTENT and TITLE are three separate text fields, with no rule in this
         * class tying them together.
         */
        private String QUESTION_DESC;
        private Object SP_CONTENT;
        private String ROB_STATE;
        private String DATA_TYPE;
        private String CURRENT_DEPT;
        private String TITLE;
        private String SERIAL_NO;

        /**
         * Accessors appear in a different order from the fields, with SERIAL_NO's pair second.
         * Order has no effect on behaviour, and each of the 22 fields has exactly one getter and
         * one setter.
         */
        public String getCONTENT() {
            return CONTENT;
        }

        public void setCONTENT(String CONTENT) {
            this.CONTENT = CONTENT;
        }

        public String getSERIAL_NO() {
            return SERIAL_NO;
        }

        public void setSERIAL_NO(String SERIAL_NO) {
            this.SERIAL_NO = SERIAL_NO;
        }

        public String getHANGUP_STATUS() {
            return HANGUP_STATUS;
        }

        public void setHANGUP_STATUS(String HANGUP_STATUS) {
            this.HANGUP_STATUS = HANGUP_STATUS;
        }

        public String getCURRENT_HANDLER_ID() {
            return CURRENT_HANDLER_ID;
        }

        public void setCURRENT_HANDLER_ID(String CURRENT_HANDLER_ID) {
            this.CURRENT_HANDLER_ID = CURRENT_HANDLER_ID;
        }

        public String getGROUP_ID() {
            return GROUP_ID;
        }

        public void setGROUP_ID(String GROUP_ID) {
            this.GROUP_ID = GROUP_ID;
        }

        public Object getCURRENT_HANDLER_NAME() {
            return CURRENT_HANDLER_NAME;
        }

        public void setCURRENT_HANDLER_NAME(Object CURRENT_HANDLER_NAME) {
            this.CURRENT_HANDLER_NAME = CURRENT_HANDLER_NAME;
        }

        public int getRN() {
            return RN;
        }

        public void setRN(int RN) {
            this.RN = RN;
        }

        public Object getSP_NAME() {
            return SP_NAME;
        }

        public void setSP_NAME(Object SP_NAME) {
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

        public String getSTATUS() {
            return STATUS;
        }

        public void setSTATUS(String STATUS) {
            this.STATUS = STATUS;
        }

        public String getCRTIME() {
            return CRTIME;
        }

        public void setCRTIME(String CRTIME) {
            this.CRTIME = CRTIME;
        }

        public int getSID() {
            return SID;
        }

        public void setSID(int SID) {
            this.SID = SID;
        }

        public String getCRTIMES() {
            return CRTIMES;
        }

        public void setCRTIMES(String CRTIMES) {
            this.CRTIMES = CRTIMES;
        }

        public String getCREATOR_STAFF_ID() {
            return CREATOR_STAFF_ID;
        }

        public void setCREATOR_STAFF_ID(String CREATOR_STAFF_ID) {
            this.CREATOR_STAFF_ID = CREATOR_STAFF_ID;
        }

        public String getQUESTION_DESC() {
            return QUESTION_DESC;
        }

        public void setQUESTION_DESC(String QUESTION_DESC) {
            this.QUESTION_DESC = QUESTION_DESC;
        }

        public Object getSP_CONTENT() {
            return SP_CONTENT;
        }

        public void setSP_CONTENT(Object SP_CONTENT) {
            this.SP_CONTENT = SP_CONTENT;
        }

        public String getROB_STATE() {
            return ROB_STATE;
        }

        public void setROB_STATE(String ROB_STATE) {
            this.ROB_STATE = ROB_STATE;
        }

        public String getDATA_TYPE() {
            return DATA_TYPE;
        }

        public void setDATA_TYPE(String DATA_TYPE) {
            this.DATA_TYPE = DATA_TYPE;
        }

        public String getCURRENT_DEPT() {
            return CURRENT_DEPT;
        }

        public void setCURRENT_DEPT(String CURRENT_DEPT) {
            this.CURRENT_DEPT = CURRENT_DEPT;
        }

        /**
         * Last accessor pair. Like every other one here, it reads or assigns the field directly,
         * so a null TITLE passed in comes back as null.
         */
        public String getTITLE() {
            return TITLE;
        }

        public void setTITLE(String TITLE) {
            this.TITLE = TITLE;
        }
    }
}
