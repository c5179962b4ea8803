/*
 * Plain serializable bean for one home-list topic: title, text, image and specialType strings, a
 * current_time value, and the list of NewsBean items the topic groups.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A topic (special) of the home list with its items.
 */
public class HomeZTNewsBean implements Serializable {
    /**
     * A primitive long, so it reads 0 when never set, unlike the String fields, which stay null.
     */
    private long current_time;
    private String image;
    /**
     * Serializing a topic also serializes every NewsBean in this list, so each NewsBean must be
     * serializable or writing the topic fails. The list is null until set.
     */
    private List<NewsBean> list;
    private String specialType;
    private String text;
    private String title;

    public long getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(long current_time) {
        this.current_time = current_time;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<NewsBean> getList() {
        return list;
    }

    public void setList(List<NewsBean> list) {
        this.list = list;
    }

    public String getSpecialType() {
        return specialType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
