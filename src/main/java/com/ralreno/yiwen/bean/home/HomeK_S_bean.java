/*
 * Holds one search hit as text fields: id, title, content, time, URL and the user's rating, and
 * can be serialized to pass between screens.
 */
package com.ralreno.yiwen.bean.home;

/**
 * A knowledge-search hit (fastjson); evaluate is the user's rating of it, "" when not rated.
 */
public class HomeK_S_bean implements java.io.Serializable {

    private String knowledgeId;
    private String knowledgeTitle;
    private String knowledgeContent;
    /**
     * Kept as the raw text from the reply; no date parsing happens in this bean.
     */
    private String knowledgeTime;
    /**
     * Address of the hit as text; nothing here checks or opens it.
     */
    private String knowledgeUrl;
    /**
     * A String, so "not rated" is the empty string rather than a missing number; fastjson leaves
     * it null if the reply omits the field, so callers may see null as well as "".
     */
    private String evaluate;

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getKnowledgeTitle() {
        return knowledgeTitle;
    }

    public void setKnowledgeTitle(String knowledgeTitle) {
        this.knowledgeTitle = knowledgeTitle;
    }

    public String getKnowledgeContent() {
        return knowledgeContent;
    }

    public void setKnowledgeContent(String knowledgeContent) {
        this.knowledgeContent = knowledgeContent;
    }

    public String getKnowledgeTime() {
        return knowledgeTime;
    }

    public void setKnowledgeTime(String knowledgeTime) {
        this.knowledgeTime = knowledgeTime;
    }

    public String getKnowledgeUrl() {
        return knowledgeUrl;
    }

    public void setKnowledgeUrl(String knowledgeUrl) {
        this.knowledgeUrl = knowledgeUrl;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }
}
