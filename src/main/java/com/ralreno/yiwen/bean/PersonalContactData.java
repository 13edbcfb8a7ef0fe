/*
 * Holds one contact from the phone's address-book backup as plain strings. Each setter stores its
 * value as given, and the matching getter returns it unchanged, with no checks, trimming or
 * defaults applied.
 */
package com.ralreno.yiwen.bean;

/**
 * A contact backed up from the phone's address book (personal_contact_backup columns).
 */
public class PersonalContactData {

    /**
     * Every field starts null and stays null until its setter runs, so code that reads a partly
     * filled contact must expect null for any value the backup did not supply.
     */
    private String name;
    /**
     * mphone1 and mphone2 are separate slots: nothing here orders them or moves a value into one
     * when the other is empty.
     */
    private String mphone1;
    private String mphone2;
    private String hphone;
    private String ofphone;
    private String fax;
    /**
     * The three email slots work the same way: each is independent, and setting one never changes
     * another.
     */
    private String email1;
    private String email2;
    private String email3;
    private String faddress;
    private String waddress;
    private String company;
    private String title;
    private String homepage;
    /**
     * uuid and contactId are kept as strings; nothing here checks their format or that they are
     * unique.
     */
    private String uuid;
    private String contactId;

    public String getName() {
        return name;
    }

    /**
     * An empty string is stored as given and stays distinct from null.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getMphone1() {
        return mphone1;
    }

    public void setMphone1(String mphone1) {
        this.mphone1 = mphone1;
    }

    public String getMphone2() {
        return mphone2;
    }

    public void setMphone2(String mphone2) {
        this.mphone2 = mphone2;
    }

    public String getHphone() {
        return hphone;
    }

    public void setHphone(String hphone) {
        this.hphone = hphone;
    }

    public String getOfphone() {
        return ofphone;
    }

    public void setOfphone(String ofphone) {
        this.ofphone = ofphone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail1() {
        return email1;
    }

    public void setEmail1(String email1) {
        this.email1 = email1;
    }

    public String getEmail2() {
        return email2;
    }

    public void setEmail2(String email2) {
        this.email2 = email2;
    }

    public String getEmail3() {
        return email3;
    }

    public void setEmail3(String email3) {
        this.email3 = email3;
    }

    public String getFaddress() {
        return faddress;
    }

    public void setFaddress(String faddress) {
        this.faddress = faddress;
    }

    public String getWaddress() {
        return waddress;
    }

    public void setWaddress(String waddress) {
        this.waddress = waddress;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }
}
