/*
 * Only getters are declared: no constructor or setter here assigns mobile or contactName, so both
 * start null.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

/**
 * A contact of the phone's address book.
 */
public class FriendData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mobile;
    private String contactName;

    public String getMobile() {
        return mobile;
    }

    public String getContactName() {
        return contactName;
    }
}
