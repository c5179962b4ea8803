/*
 * Carries one start-up page as a Serializable bean of strings that the getters and setters pass
 * through unchanged. The page's remote fields and the local savePath sit side by side, and nothing
 * keeps them consistent.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A start-up page of the app guide (picture, link, type) and where its picture was saved.
 */
public class StartPageEntity implements Serializable {
    private String titleImage;
    /**
     * Set separately from titleImage; the bean never checks that a file exists at this path or
     * that it matches the picture.
     */
    private String savePath;
    /**
     * staticLink and detailLink are camel-cased here, unlike staticlink and detaillink in the
     * other beans, so any mapping by field name needs these exact keys.
     */
    private String staticLink;
    private String type;
    private String typeId;
    private String detailLink;
    private String title;

    public String getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getStaticLink() {
        return staticLink;
    }

    public void setStaticLink(String staticLink) {
        this.staticLink = staticLink;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getDetailLink() {
        return detailLink;
    }

    public void setDetailLink(String detailLink) {
        this.detailLink = detailLink;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
