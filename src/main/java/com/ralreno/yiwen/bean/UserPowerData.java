/*
 * Holds the ids and the name of one power as strings, set through setters. Serializable lets
 * instances be written with Java serialization.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

/**
 * One power granted to the user's role.
 */
public class UserPowerData implements Serializable {

    /**
     * Fixed at 1L, so serialized instances stay readable as long as the serialized fields do not
     * change.
     */
    private static final long serialVersionUID = 1L;

    private String data_id;
    private String power_id;
    private String power_name;

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public void setPower_id(String power_id) {
        this.power_id = power_id;
    }

    public void setPower_name(String power_name) {
        this.power_name = power_name;
    }
}
