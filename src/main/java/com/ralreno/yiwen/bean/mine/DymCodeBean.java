/*
 * Holds a captcha reply's status, message and picture.
 */
package com.ralreno.yiwen.bean.mine;

/**
 * The reply to a captcha request (fastjson): base64img is the captcha picture.
 */
public class DymCodeBean {

    private String status;
    private String desc;
    /**
     * Base64 text of the picture; decoding it into an image is left to the caller.
     */
    private String base64img;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBase64img() {
        return base64img;
    }

    public void setBase64img(String base64img) {
        this.base64img = base64img;
    }
}
