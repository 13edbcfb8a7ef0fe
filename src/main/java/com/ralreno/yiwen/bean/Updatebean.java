package com.ralreno.yiwen.bean;

/**
 * The answer to the version check: whether to update, and the province / city whose address
 * the app switches to when released.
 */
public class Updatebean {

    private String isupdate;
    private String isrelease;
    private String province;
    private String city;

    public String getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(String isupdate) {
        this.isupdate = isupdate;
    }

    public void setIsrelease(String isrelease) {
        this.isrelease = isrelease;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
