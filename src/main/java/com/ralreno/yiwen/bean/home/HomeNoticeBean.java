/*
 * Holds a DESC and STATUS pair with a list of notices, each notice carrying an id, title, content,
 * top flag, publish time and name, a row value and a read status, all as strings. NoticeBean is an
 * inner, non-static class, so every NoticeBean is tied to a HomeNoticeBean instance and can only
 * be created through one, as outer.new NoticeBean(). The list field is typed ArrayList rather than
 * List, so setNOTICE_LIST accepts only ArrayList instances or its subclasses.
 */
package com.ralreno.yiwen.bean.home;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeNoticeBean implements Serializable {

    private String DESC;
    private String STATUS;
    /**
     * NOTICE_LIST is null until set. getNOTICE_LIST returns the stored list itself, so edits made
     * to the returned list change this bean's contents.
     */
    private ArrayList<NoticeBean> NOTICE_LIST;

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

    public ArrayList<NoticeBean> getNOTICE_LIST() {
        return NOTICE_LIST;
    }

    public void setNOTICE_LIST(ArrayList<NoticeBean> NOTICE_LIST) {
        this.NOTICE_LIST = NOTICE_LIST;
    }

    public class NoticeBean implements Serializable {
        /**
         * NoticeBean implements Serializable. Serialising a NoticeBean also writes its
         * enclosing HomeNoticeBean.
         */
        private String NOTICE_ID;
        private String NOTICE_TITEL;
        private String NOTICE_CONTENT;
        /**
         * IS_TOP and READ_STATUS are strings, so their values are compared as text, not as
         * booleans.
         */
        private String IS_TOP;
        private String PUBLISH_TIME;
        private String PUBLISH_NAME;
        private String RN;
        private String READ_STATUS;

        public String getIS_TOP() {
            return IS_TOP;
        }

        public void setIS_TOP(String IS_TOP) {
            this.IS_TOP = IS_TOP;
        }

        public String getNOTICE_CONTENT() {
            return NOTICE_CONTENT;
        }

        public void setNOTICE_CONTENT(String NOTICE_CONTENT) {
            this.NOTICE_CONTENT = NOTICE_CONTENT;
        }

        public String getNOTICE_ID() {
            return NOTICE_ID;
        }

        public void setNOTICE_ID(String NOTICE_ID) {
            this.NOTICE_ID = NOTICE_ID;
        }

        public String getNOTICE_TITEL() {
            return NOTICE_TITEL;
        }

        public void setNOTICE_TITEL(String NOTICE_TITEL) {
            this.NOTICE_TITEL = NOTICE_TITEL;
        }

        public String getPUBLISH_NAME() {
            return PUBLISH_NAME;
        }

        public void setPUBLISH_NAME(String PUBLISH_NAME) {
            this.PUBLISH_NAME = PUBLISH_NAME;
        }

        public String getPUBLISH_TIME() {
            return PUBLISH_TIME;
        }

        public void setPUBLISH_TIME(String PUBLISH_TIME) {
            this.PUBLISH_TIME = PUBLISH_TIME;
        }

        public String getREAD_STATUS() {
            return READ_STATUS;
        }

        public void setREAD_STATUS(String READ_STATUS) {
            this.READ_STATUS = READ_STATUS;
        }

        public String getRN() {
            return RN;
        }

        public void setRN(String RN) {
            this.RN = RN;
        }
    }

}
