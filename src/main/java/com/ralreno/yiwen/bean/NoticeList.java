package com.ralreno.yiwen.bean;

/**
 * A notice of the notice list (filled field by field from ID, TITLE, NOTICE_CONTENT,
 * READ_STATUS and PUBLISH_TIME).
 */
public class NoticeList {

    public String id;
    public String title;
    public String content;
    public String status;
    public String publish_time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public String getPublish_time() {
        return publish_time;
    }
}
