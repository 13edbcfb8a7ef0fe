package com.ralreno.yiwen.bean;

/**
 * An attachment of a question request (type "image" / "video"); Gson writes the field names.
 */
public class QuestionReqImageListData {

    private String type;
    private String value;

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
