/*
 * Holds a DESC and STATUS pair, a NOTICE_COUNT and a list of notices, each with an ID, TITLE,
 * IFREAD marker and content. Neither class implements Serializable, so writing an instance with
 * Java serialisation throws NotSerializableException. NOTICE_COUNT is a String stored apart from
 * NOTICE_LIST, so it need not match the list's size.
 */
package com.ralreno.yiwen.bean.home;

import java.util.List;

public class UnReadNoticeBean{
    private String DESC;
    private String NOTICE_COUNT;
    private String STATUS;
    private List<NOTICELISTBean> NOTICE_LIST;

    public String getNOTICE_COUNT() {
        return NOTICE_COUNT;
    }

    public void setNOTICE_COUNT(String NOTICE_COUNT) {
        this.NOTICE_COUNT = NOTICE_COUNT;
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

    public List<NOTICELISTBean> getNOTICE_LIST() {
        return NOTICE_LIST;
    }

    public void setNOTICE_LIST(List<NOTICELISTBean> NOTICE_LIST) {
        this.NOTICE_LIST = NOTICE_LIST;
    }

    public static class NOTICELISTBean {

        private String ID;
        private String TITLE;
        /**
         * IFREAD is a string flag, so read state is checked by comparing text.
         */
        private String IFREAD;
        private String NOTICE_CONTENT;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getTITLE() {
            return TITLE;
        }

        public void setTITLE(String TITLE) {
            this.TITLE = TITLE;
        }

        public String getIFREAD() {
            return IFREAD;
        }

        public void setIFREAD(String IFREAD) {
            this.IFREAD = IFREAD;
        }

        public String getNOTICE_CONTENT() {
            return NOTICE_CONTENT;
        }

        public void setNOTICE_CONTENT(String NOTICE_CONTENT) {
            this.NOTICE_CONTENT = NOTICE_CONTENT;
        }
    }

}
