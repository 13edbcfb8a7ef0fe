/*
 * Serializable record of a group member, holding every field as a string, including an online flag
 * of "1" or "0".
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

public class IctGroupMember  implements Serializable{
    private static final long serialVersionUID = 1L;
    public String STAFF_ID;
    public String ROLE;
    public String SPECIAL;
    public String IM_PHONE_NO;
    public String REAL_PHONE_NO;
    public String LOGIN_NAME;
    public String POSITION;
    public String DEPT;
    public String IS_ONLINE;  //1 在线  0离线

    @Override
    public String toString() {
        // Prints each field as NAME='value'; a null field shows as 'null', for example
        // STAFF_ID='null'.
        return "IctGroupMember{" +
                "STAFF_ID='" + STAFF_ID + '\'' +
                ", ROLE='" + ROLE + '\'' +
                ", SPECIAL='" + SPECIAL + '\'' +
                ", IM_PHONE_NO='" + IM_PHONE_NO + '\'' +
                ", REAL_PHONE_NO='" + REAL_PHONE_NO + '\'' +
                ", LOGIN_NAME='" + LOGIN_NAME + '\'' +
                ", POSITION='" + POSITION + '\'' +
                ", DEPT='" + DEPT + '\'' +
                ", IS_ONLINE='" + IS_ONLINE + '\'' +
                '}';
    }
}
