/*
 * Holds one favourite news item as plain fields and has no database access of its own. Every field
 * may be null. The no-argument constructor leaves all fields null, and the full constructor sets
 * them in the declared order, so a caller building one from a row must pass the values in that
 * order. pubtime is kept as the text received, while updatetime is a java.util.Date.
 */
package com.belvaren.xmwb.greendao.entity;

import java.util.Date;

/**
 * A news item kept as a local favourite.
 */
public class TB_Article {
    /**
     * The key is a String, unlike the Long ids of TB_UserLocation and TB_SystemMsg, so it cannot
     * come from an SQLite integer row id and the caller has to supply it.
     */
    private String id;
    private String type;
    private String title;
    private String pubtime;
    private String image;
    private String creater;
    private String headphoto;
    private String peoples;
    /**
     * This can be null, for example after the no-argument constructor, so code reading it must
     * check before calling getTime().
     */
    private Date updatetime;

    public TB_Article() {
    }

    public TB_Article(String id, String type, String title, String pubtime, String image, String creater, String headphoto, String peoples, Date updatetime) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.pubtime = pubtime;
        this.image = image;
        this.creater = creater;
        this.headphoto = headphoto;
        this.peoples = peoples;
        this.updatetime = updatetime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    public String getPeoples() {
        return peoples;
    }

    public void setPeoples(String peoples) {
        this.peoples = peoples;
    }

    public Date getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(Date updatetime) {
        this.updatetime = updatetime;
    }
}
