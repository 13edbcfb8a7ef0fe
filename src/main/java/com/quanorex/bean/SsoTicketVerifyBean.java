package com.quanorex.bean;

/**
 * Holds the passport of a verified SSO ticket, null until set.
 */
public class SsoTicketVerifyBean {
    private String passport;

    public void setPassport(String passport) {
        this.passport = passport;
    }
}
