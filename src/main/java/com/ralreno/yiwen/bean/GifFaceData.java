package com.ralreno.yiwen.bean;

/**
 * An emoticon: a row of the gifface table. isdefault is "0" for a face shipped with the app and
 * "1" for one fetched from the server; isclassImage is "1" for a class icon, "2" for its selected
 * icon and "0" for a face of the class.
 */
public class GifFaceData {

    private String image_name;
    private String isdefault;
    private String image_des;
    private String class_name;
    private String isclassImage;
    private String extension_name;
    private String suburl;
    private String display;

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    public String getImage_des() {
        return image_des;
    }

    public void setImage_des(String image_des) {
        this.image_des = image_des;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getIsclassImage() {
        return isclassImage;
    }

    public void setIsclassImage(String isclassImage) {
        this.isclassImage = isclassImage;
    }

    public String getExtension_name() {
        return extension_name;
    }

    public void setExtension_name(String extension_name) {
        this.extension_name = extension_name;
    }

    public String getSuburl() {
        return suburl;
    }

    public void setSuburl(String suburl) {
        this.suburl = suburl;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }
}
