/*
 * Holds one inbox message as a Serializable bean of strings that the getters and setters pass
 * through unchanged. Fields describing the message itself (id, type, title, content, date, name,
 * photo) sit beside the primary_ fields, which describe the item the message is about. Nothing
 * here links the two groups or checks that either is complete.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A message of the user inbox, with the item it is about (primary_*).
 */
public class UserMsg implements Serializable {
    private String content;
    private String title;
    /**
     * primary_id, primary_title and primary_type name the item the message is about, which is a
     * different thing from the message's own id and type.
     */
    private String primary_id;
    /**
     * The message's own kind, stored apart from primary_type; the two need not match.
     */
    private String type;
    private String primary_title;
    private String date;
    private String name;
    private String photo;
    private String primary_type;
    private String titleimage;
    private String detaillink;
    /**
     * The message's own id, separate from primary_id.
     */
    private String id;
    /**
     * A second text field beside content; neither is derived from the other, so a screen must
     * choose which one to show.
     */
    private String mcontent;
    private String staticlink;
    /**
     * A string rather than a boolean, so callers compare its text, and an unset value is null.
     */
    private String isRead;
    /**
     * Stored as given, with no link to content or mcontent.
     */
    private String reply;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrimary_id() {
        return primary_id;
    }

    public void setPrimary_id(String primary_id) {
        this.primary_id = primary_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrimary_title() {
        return primary_title;
    }

    public void setPrimary_title(String primary_title) {
        this.primary_title = primary_title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPrimary_type() {
        return primary_type;
    }

    public void setPrimary_type(String primary_type) {
        this.primary_type = primary_type;
    }

    public String getTitleimage() {
        return titleimage;
    }

    public void setTitleimage(String titleimage) {
        this.titleimage = titleimage;
    }

    public String getDetaillink() {
        return detaillink;
    }

    public void setDetaillink(String detaillink) {
        this.detaillink = detaillink;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMcontent() {
        return mcontent;
    }

    public void setMcontent(String mcontent) {
        this.mcontent = mcontent;
    }

    public String getStaticlink() {
        return staticlink;
    }

    public void setStaticlink(String staticlink) {
        this.staticlink = staticlink;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

}
