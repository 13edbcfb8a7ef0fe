/*
 * Holds one operation outcome: an MsaError code, its description, and on success a string payload.
 */
package com.quanorex.msasdk;

public final class MsaResult {
    public int errorId = MsaError.E_OK;
    /**
     * Field initializers run in order, so errorId is already E_OK when EDesc is read.
     */
    public String errorDesc = MsaError.EDesc[errorId];
    public String strValue = "";

    public MsaResult() {

    }

    public MsaResult(int eid) {
        this.errorId = eid;
        this.errorDesc = MsaError.EDesc[errorId];
    }

    public MsaResult(String value) {
        this.strValue = value;
        this.errorId = MsaError.E_OK;
        this.errorDesc = MsaError.EDesc[errorId];
    }

    /**
     * The caller's description replaces the EDesc text, and the payload is cleared as in the other
     * overload.
     */
    public void setError(int eid, String desc) {
        this.errorId = eid;
        this.errorDesc = desc;
        this.strValue = "";
    }

    public void setError(int eid) {
        this.errorId = eid;
        this.errorDesc = MsaError.EDesc[errorId];
        this.strValue = "";
    }

    public void setOK(String value) {
        this.errorId = MsaError.E_OK;
        this.errorDesc = MsaError.EDesc[errorId];
        this.strValue = value;
    }
}
