/*
 * Holds the hang-up time reply as four text fields, filled by fastjson through the matching
 * setters. No value is parsed or checked, so callers must turn NORMAL_DATE and SERVICE_DATE into
 * numbers themselves.
 */
package com.ralreno;

/**
 * The hang-up time limits (fastjson): NORMAL_DATE and SERVICE_DATE are numbers in text.
 */
public class HangupTimeBean {

    /**
     * The upper-case names must match the reply's keys for fastjson to fill the field. Every field
     * is null until set.
     */
    private String STATUS;
    private String DESC;
    private String NORMAL_DATE;
    private String SERVICE_DATE;

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getDESC() {
        return DESC;
    }

    public void setDESC(String DESC) {
        this.DESC = DESC;
    }

    public String getNORMAL_DATE() {
        return NORMAL_DATE;
    }

    public void setNORMAL_DATE(String NORMAL_DATE) {
        this.NORMAL_DATE = NORMAL_DATE;
    }

    public String getSERVICE_DATE() {
        return SERVICE_DATE;
    }

    public void setSERVICE_DATE(String SERVICE_DATE) {
        this.SERVICE_DATE = SERVICE_DATE;
    }
}
