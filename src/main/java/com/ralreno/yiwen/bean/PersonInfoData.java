package com.ralreno.yiwen.bean;

/**
 * A row of the per_info table: a person's tags and the timestamp of the head picture held locally.
 */
public class PersonInfoData {

    private String mobile;
    private String tags;
    private String timestamp;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
