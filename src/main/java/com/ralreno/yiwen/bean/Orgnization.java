package com.ralreno.yiwen.bean;

/**
 * A row of the org table: an enterprise of the org chart.
 */
public class Orgnization {

    private long id;
    private String enter_code;
    private String enter_name;
    private String real_name;
    private String additional;
    private String count;

    /** The additional value of the user's real enterprise (a null additional means the same). */
    public static final String ADDITIONAL_REAL_ENT = "0";

    public void setId(long id) {
        this.id = id;
    }

    public String getEnter_code() {
        return enter_code;
    }

    public void setEnter_code(String enter_code) {
        this.enter_code = enter_code;
    }

    public String getEnter_name() {
        return enter_name;
    }

    public void setEnter_name(String enter_name) {
        this.enter_name = enter_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
