/*
 * Groups an account name, its password and an auth ticket for a user-verification request. The
 * fields are filled either by the three-argument constructor or by setters, and none is checked or
 * transformed.
 */
package com.quanorex.bean;

public class UserVerifyBean {
    /**
     * 用户名
     */
    private String businessAccountName;

    /**
     * 用户密码
     */
    private String businessAccountPwd;

    /**
     * 认证请求key
     */
    private String authTicket;

    /**
     * Leaves all three fields null.
     */
    public UserVerifyBean(){}

    /**
     * Arguments are taken in the order name, password, ticket. Since all three are Strings,
     * swapped arguments still compile.
     */
    public UserVerifyBean(String businessAccountName, String businessAccountPwd, String authTicket) {
        this.businessAccountName = businessAccountName;
        this.businessAccountPwd = businessAccountPwd;
        this.authTicket = authTicket;
    }

    public String getAuthTicket() {
        return authTicket;
    }

    public void setAuthTicket(String authTicket) {
        this.authTicket = authTicket;
    }

    public String getBusinessAccountName() {
        return businessAccountName;
    }

    public void setBusinessAccountName(String businessAccountName) {
        this.businessAccountName = businessAccountName;
    }

    public String getBusinessAccountPwd() {
        return businessAccountPwd;
    }

    public void setBusinessAccountPwd(String businessAccountPwd) {
        this.businessAccountPwd = businessAccountPwd;
    }
}
