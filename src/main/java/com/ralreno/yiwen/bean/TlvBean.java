/*
 * Holds one tag-length-value field with all three parts as strings, stored as given; length is
 * never compared with the actual length of value.
 */
package com.ralreno.yiwen.bean;

/**
 * A tag-length-value field of a response message.
 */
public class TlvBean {

    private String tag;
    private String length;
    private String value;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
