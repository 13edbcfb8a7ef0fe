/*
 * Holds a single certData string, which stays null until setCertData is called.
 */
package com.quanorex.bean;

public class SmsVerifyAndApplyCertBean {

    private String certData;

    public String getCertData () {
        return certData ;
    }

    public void setCertData ( String certData ) {
        this.certData = certData ;
    }
}
