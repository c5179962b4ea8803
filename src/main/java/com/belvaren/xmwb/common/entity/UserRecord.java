package com.belvaren.xmwb.common.entity;

import java.io.Serializable;

/**
 * A record of the user centre (a comment, tip-off or favourite of the user) with the item it belongs to.
 */
public class UserRecord implements Serializable {
    private String primaryId;
    private String primaryType;
    private String type;
    private String title;
    private String xinminContent;
    private String detaillink;
    private String recordTime;

    public String getPrimaryId() {
        return primaryId;
    }

    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }

    public String getPrimaryType() {
        return primaryType;
    }

    public void setPrimaryType(String primaryType) {
        this.primaryType = primaryType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getXinminContent() {
        return xinminContent;
    }

    public void setXinminContent(String xinminContent) {
        this.xinminContent = xinminContent;
    }

    public String getDetaillink() {
        return detaillink;
    }

    public void setDetaillink(String detaillink) {
        this.detaillink = detaillink;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }
}
