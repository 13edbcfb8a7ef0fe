/*
 * Plain mutable holder for the fields of one request. Nothing is checked or converted. Each setter
 * stores the value as given, null included, and each getter returns exactly what was last set, or
 * null if never set. Callers must fill in every field the request needs before sending it.
 */
package com.quanorex.bean;

/**
 * Fields of the AuthPwdAndReqSMSCode request; all null until set.
 */
public class SendDynCodeBean {
    /**
     * Every field is a String, including flag-like ones such as existCertificate and accountType.
     * Callers pass them as text.
     */
    private String appCode;
    private String account;
    /**
     * Kept exactly as set, in plain text, for as long as the bean lives. The class never clears
     * it.
     */
    private String password;
    private String machineCode;
    private String existCertificate;
    private String originalAccount;
    private String appKey;
    private String accountType;
    private String idCardNo;
    private String personName;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMachineCode() {
        return machineCode;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    public String getExistCertificate() {
        return existCertificate;
    }

    public void setExistCertificate(String existCertificate) {
        this.existCertificate = existCertificate;
    }

    public String getOriginalAccount() {
        return originalAccount;
    }

    public void setOriginalAccount(String originalAccount) {
        this.originalAccount = originalAccount;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }
}
