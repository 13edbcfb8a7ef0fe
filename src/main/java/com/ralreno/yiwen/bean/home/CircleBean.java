/*
 * Holds a DESC and STATUS pair with a list of circle entries, each entry carrying identifiers, a
 * name, a description, a member count and flag values as strings. Field names are upper case and
 * the accessors keep that casing, e.g. getCIRCLE_LIST for CIRCLE_LIST. The list is stored by
 * reference: setCIRCLE_LIST keeps the caller's list and getCIRCLE_LIST hands back that same
 * object, so changes made through either side are seen by the other.
 */
package com.ralreno.yiwen.bean.home;

import java.io.Serializable;
import java.util.List;

public class CircleBean implements Serializable {
    private String      DESC;
    private String      STATUS;
    /**
     * CIRCLE_LIST is null until set, so a caller iterating it must check for null first.
     */
    private List<CIRCLELISTBean> CIRCLE_LIST;
	
	public String getDESC() {
		return DESC;
	}
	public void setDESC(String dESC) {
		DESC = dESC;
	}
	public String getSTATUS() {
		return STATUS;
	}
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}
	public List<CIRCLELISTBean> getCIRCLE_LIST() {
		return CIRCLE_LIST;
	}
	public void setCIRCLE_LIST(List<CIRCLELISTBean> cIRCLE_LIST) {
		CIRCLE_LIST = cIRCLE_LIST;
	}

	/**
	 * CIRCLELISTBean implements Serializable, so a CircleBean with a non-empty CIRCLE_LIST can be
	 * serialised along with its elements.
	 */
	public static class CIRCLELISTBean implements Serializable {

        /**
         * CIRCLE_LOGO and TAGS are typed Object, so they accept any value. Java serialisation of
         * an entry throws NotSerializableException if either of them holds an object whose class
         * does not implement Serializable.
         */
        private Object CIRCLE_LOGO;
        private String CIRCLE_ID;
        private String CIRCLE_DESC;
        private String CIRCLE_NAME;
        private Object TAGS;
        private String IM_GROUP_ID;
        private String IS_HOLDER;
        /**
         * MEMBER_NUM is a String, like the flag fields IS_HOLDER and IS_CLOSE, so counts and flags
         * must be parsed or compared as text.
         */
        private String MEMBER_NUM;
        private String TYPE;
        private String RN;
        private String IS_CLOSE;
        private String CREATOR;
        private String OWNER_ID;

        public String getOWNER_ID() {
            return OWNER_ID;
        }

        public void setOWNER_ID(String OWNER_ID) {
            this.OWNER_ID = OWNER_ID;
        }

        public String getIS_CLOSE() {
            return IS_CLOSE;
        }

        public void setIS_CLOSE(String IS_CLOSE) {
            this.IS_CLOSE = IS_CLOSE;
        }

        public String getCREATOR() {
            return CREATOR;
        }

        public void setCREATOR(String CREATOR) {
            this.CREATOR = CREATOR;
        }

        public String getRN() {
            return RN;
        }

        public void setRN(String RN) {
            this.RN = RN;
        }

        /**
         * The getter returns Object, so callers must cast the logo to whatever type was stored in
         * it.
         */
        public Object getCIRCLE_LOGO() {
            return CIRCLE_LOGO;
        }

        public void setCIRCLE_LOGO(Object CIRCLE_LOGO) {
            this.CIRCLE_LOGO = CIRCLE_LOGO;
        }

        public String getCIRCLE_ID() {
            return CIRCLE_ID;
        }

        public void setCIRCLE_ID(String CIRCLE_ID) {
            this.CIRCLE_ID = CIRCLE_ID;
        }

        public String getCIRCLE_DESC() {
            return CIRCLE_DESC;
        }

        public void setCIRCLE_DESC(String CIRCLE_DESC) {
            this.CIRCLE_DESC = CIRCLE_DESC;
        }

        public String getCIRCLE_NAME() {
            return CIRCLE_NAME;
        }

        public void setCIRCLE_NAME(String CIRCLE_NAME) {
            this.CIRCLE_NAME = CIRCLE_NAME;
        }

        public Object getTAGS() {
            return TAGS;
        }

        public void setTAGS(Object TAGS) {
            this.TAGS = TAGS;
        }

        public String getIM_GROUP_ID() {
            return IM_GROUP_ID;
        }

        public void setIM_GROUP_ID(String IM_GROUP_ID) {
            this.IM_GROUP_ID = IM_GROUP_ID;
        }

        public String getIS_HOLDER() {
            return IS_HOLDER;
        }

        public void setIS_HOLDER(String IS_HOLDER) {
            this.IS_HOLDER = IS_HOLDER;
        }

        public String getMEMBER_NUM() {
            return MEMBER_NUM;
        }

        public void setMEMBER_NUM(String MEMBER_NUM) {
            this.MEMBER_NUM = MEMBER_NUM;
        }

        public String getTYPE() {
            return TYPE;
        }

        public void setTYPE(String TYPE) {
            this.TYPE = TYPE;
        }
    }

}
