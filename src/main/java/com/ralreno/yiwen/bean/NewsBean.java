/*
 * Serializable record of one news message: a type, id, name, brief, full URL and image URL, plus
 * receive time, an extra count, a message id and a list of extra items. The package-private fields
 * are filled through setters or the eight-argument constructor. The public onconId, nickname, time
 * and title fields are assigned directly instead.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;
import java.util.List;

public class NewsBean implements Serializable {
    /**
     * Fixed stream id; changing it makes instances serialized before the change unreadable.
     */
    private static final long serialVersionUID = -5041946394492382772L;
    String type;
    String id;
    String name;
    String briefBig;
    String wholeUrlBig;
    String imageUrlBig;

    /**
     * Both receiveTime and extraCount are kept as strings, and nothing in this class parses them.
     */
    String receiveTime;
    String extraCount;
    String msgId;
    /**
     * Stays null until setExtraList is called; neither constructor creates an empty list.
     */
    List<ExtraNews> extraList;
    public String onconId;
    public String nickname;
    public long time;

    public String title;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public List<ExtraNews> getExtraList() {
        return extraList;
    }

    public void setExtraList(List<ExtraNews> extraList) {
        this.extraList = extraList;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBriefBig() {
        return briefBig;
    }

    public void setBriefBig(String briefBig) {
        this.briefBig = briefBig;
    }

    public String getWholeUrlBig() {
        return wholeUrlBig;
    }

    public void setWholeUrlBig(String wholeUrlBig) {
        this.wholeUrlBig = wholeUrlBig;
    }

    public String getImageUrlBig() {
        return imageUrlBig;
    }

    public void setImageUrlBig(String imageUrlBig) {
        this.imageUrlBig = imageUrlBig;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getExtraCount() {
        return extraCount;
    }

    public void setExtraCount(String extraCount) {
        this.extraCount = extraCount;
    }

    /**
     * Takes receiveTime first, ahead of type, unlike the field order; msgId, extraList and the
     * public fields are left unset.
     */
    public NewsBean(String receiveTime, String type, String id, String name,
                    String briefBig, String wholeUrlBig, String imageUrlBig, String extraCount) {
        super();
        this.receiveTime = receiveTime;
        this.type = type;
        this.id = id;
        this.name = name;
        this.briefBig = briefBig;
        this.wholeUrlBig = wholeUrlBig;
        this.imageUrlBig = imageUrlBig;
        this.extraCount = extraCount;
    }

    public NewsBean() {
        super();
    }

    @Override
    public String toString() {
        // Leaves out onconId, nickname, time and title.
        return "NewsBean [type=" + type + ", id=" + id + ", name=" + name
                + ", briefBig=" + briefBig + ", wholeUrlBig=" + wholeUrlBig
                + ", imageUrlBig=" + imageUrlBig + ", receiveTime="
                + receiveTime + ", extraCount=" + extraCount + ", msgId="
                + msgId + ", extraList=" + extraList + "]";
    }
}
