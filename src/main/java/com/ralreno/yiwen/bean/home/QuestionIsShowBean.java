/*
 * Wraps the status, desc and data object of the reply that lists which question fields are shown.
 */
package com.ralreno.yiwen.bean.home;

import java.io.Serializable;

/**
 * The reply that says which fields the question screens show (fastjson).
 */
public class QuestionIsShowBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Raw status text of the reply; this bean does not interpret it.
     */
    private String status;
    private String desc;
    /**
     * Nested payload; fastjson leaves it null when the reply has no data object, so check it
     * before reading fields.
     */
    private QuestionIsShowBeanData data;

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

    public QuestionIsShowBeanData getData() {
        return data;
    }

    public void setData(QuestionIsShowBeanData data) {
        this.data = data;
    }
}
