/*
 * Holds one collected message in String fields: sender and group, send and collect times, a
 * content type, and text, image, location and voice parts. Every value, numbers and times
 * included, is stored as text and passed through without checks or conversion.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

/**
 * A collected message: a row of the mycoll table.
 */
public class MyCollData implements Serializable {

    /**
     * Pinned at 1 so items serialized earlier still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String msg_from;
    /**
     * Nothing here ties contentType to the content fields below. Fields for other kinds of content
     * may be set or left null alongside it.
     */
    private String contentType;
    private String from;
    private String groupName;
    /**
     * time and collTime are never parsed here, so their format is whatever the setter was given.
     */
    private String time;
    private String textContent;
    private String thumbnailPath;
    private String imagePath;
    private String imageFileId;
    private String locLong;
    private String locLan;
    private String locInfo;
    /**
     * Voice content has both a path and a file id, like the image fields, and nothing requires
     * either one to be present with the other.
     */
    private String voicePath;
    private String voiceFileId;
    private String voiceTime;
    private String collTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMsg_from(String msg_from) {
        this.msg_from = msg_from;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageFileId(String imageFileId) {
        this.imageFileId = imageFileId;
    }

    public void setLocLong(String locLong) {
        this.locLong = locLong;
    }

    public void setLocLan(String locLan) {
        this.locLan = locLan;
    }

    public void setLocInfo(String locInfo) {
        this.locInfo = locInfo;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public String getVoiceFileId() {
        return voiceFileId;
    }

    public void setVoiceFileId(String voiceFileId) {
        this.voiceFileId = voiceFileId;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getCollTime() {
        return collTime;
    }

    public void setCollTime(String collTime) {
        this.collTime = collTime;
    }
}
