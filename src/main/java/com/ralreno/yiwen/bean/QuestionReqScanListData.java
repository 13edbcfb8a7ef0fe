package com.ralreno.yiwen.bean;

/**
 * A scanned code of a question request (type "text"); Gson writes the field names.
 */
public class QuestionReqScanListData {

    private String type;
    private String value;

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
