/*
 * Carries four upper-case text values (a description, a consigning value, a status and a status
 * description) with plain getters and setters and no checks.
 */
package com.ralreno.yiwen.bean.main;

public class ConsignBean {

    private String DESC;
    /**
     * Text rather than boolean, so callers compare its string value; null when never set.
     */
    private String IS_CONSIGNING;
    private String STATUS;
    private String STATUS_DESC;

    public String getDESC() {
        return DESC;
    }

    public void setDESC(String DESC) {
        this.DESC = DESC;
    }

    public String getIS_CONSIGNING() {
        return IS_CONSIGNING;
    }

    public void setIS_CONSIGNING(String IS_CONSIGNING) {
        this.IS_CONSIGNING = IS_CONSIGNING;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getSTATUS_DESC() {
        return STATUS_DESC;
    }

    public void setSTATUS_DESC(String STATUS_DESC) {
        this.STATUS_DESC = STATUS_DESC;
    }
}
