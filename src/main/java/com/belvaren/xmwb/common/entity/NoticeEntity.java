/*
 * Holds one notice as a Serializable bean of two strings that the getters and setters pass through
 * unchanged; nothing checks that the link is present or well formed.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;

/**
 * A notice of the community home head (title and its static page).
 */
public class NoticeEntity implements Serializable {
    private String title;
    private String staticlink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStaticlink() {
        return staticlink;
    }

    public void setStaticlink(String staticlink) {
        this.staticlink = staticlink;
    }
}
