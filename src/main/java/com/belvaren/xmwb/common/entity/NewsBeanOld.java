/*
 * Reads a news item from list data into a Serializable bean. Plain fields are read by name.
 * appType goes through the nested AppTypeName adapter, which accepts either an object or a plain
 * value and always yields a String. Getters and setters pass values straight through. The two
 * booleans default to false and use is-style getters.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A news item of the xinmin PHPRPC lists (getContentList), as the middle version reads it.
 */
public class NewsBeanOld implements Serializable {
    private String title;
    private String contentIndexId;
    private String contentBodyId;
    private String image;
    private String date;
    private String link;
    private String description;
    private String appIcon;
    /**
     * The adapter is bound to this field only; every other field keeps Gson's default handling.
     */
    @com.google.gson.annotations.JsonAdapter(AppTypeName.class)
    private String appType;
    private String bodyid;
    private String type;
    /**
     * Primitive, so it reads false unless set; the getter is iscollected().
     */
    private boolean iscollected;
    /**
     * commentnum and unixtime are numbers held as strings, so callers must parse them and handle
     * null.
     */
    private String commentnum;
    private String thumbnail;
    private String unixtime;
    /**
     * Primitive, so it reads false when absent; the accessors are isGG() and setIsGG().
     */
    private boolean isGG;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentIndexId() {
        return contentIndexId;
    }

    public void setContentIndexId(String contentIndexId) {
        this.contentIndexId = contentIndexId;
    }

    public String getContentBodyId() {
        return contentBodyId;
    }

    public void setContentBodyId(String contentBodyId) {
        this.contentBodyId = contentBodyId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getBodyid() {
        return bodyid;
    }

    public void setBodyid(String bodyid) {
        this.bodyid = bodyid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean iscollected() {
        return iscollected;
    }

    public void setIscollected(boolean iscollected) {
        this.iscollected = iscollected;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUnixtime() {
        return unixtime;
    }

    public void setUnixtime(String unixtime) {
        this.unixtime = unixtime;
    }

    public boolean isGG() {
        return isGG;
    }

    public void setIsGG(boolean isGG) {
        this.isGG = isGG;
    }

    /** appType as the server sends it ({channel, name, style}) is read as its name; a plain name is kept. */
    static class AppTypeName extends com.google.gson.TypeAdapter<String> {
        @Override
        public void write(com.google.gson.stream.JsonWriter out, String value) throws java.io.IOException {
            // Writes the plain string back, so after a read and a write an object form comes out
            // as just its name; a null value goes out as JSON null.
            out.value(value);
        }

        @Override
        public String read(com.google.gson.stream.JsonReader in) throws java.io.IOException {
            // Parses the whole next value whatever its shape, so the reader always moves past it,
            // even when it is an object with extra members.
            com.google.gson.JsonElement e = new com.google.gson.JsonParser().parse(in);
            if (e.isJsonObject()) {
                com.google.gson.JsonElement name = e.getAsJsonObject().get("name");
                // An object yields its name member as a string; an object with no name, or with
                // name set to null, yields the empty string rather than null.
                return name == null || name.isJsonNull() ? "" : name.getAsString();
            }
            // JSON null yields null, and a primitive such as 3 yields "3"; an array only gets
            // through getAsString when it holds exactly one element, and otherwise that call
            // throws.
            return e.isJsonNull() ? null : e.getAsString();
        }
    }
}
