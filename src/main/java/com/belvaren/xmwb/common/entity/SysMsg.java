/*
 * Holds one system message as a Serializable bean of four strings that pass through their getters
 * and setters unchanged.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;

/**
 * A system message of the inbox (InboxBean.sysMsg).
 */
public class SysMsg implements Serializable {
    private String title;
    private String content;
    /**
     * A date kept as text; sorting or comparing needs a parse.
     */
    private String createDate;
    /**
     * A string, not a boolean, so readers compare its text, and a missing value stays null.
     */
    private String isRead;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
