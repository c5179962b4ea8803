/*
 * Serializable snapshot of a home header: one headimage string, four NewsBean lists, a
 * WeatherEntity and a NoticeEntity. Every accessor is a direct field read or write, so the lists
 * are shared by reference and any part is null until its setter runs.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;
import java.util.List;

public class HomeHeadEntity implements Serializable {
    private String headimage;
    private List<NewsBean> activitylist;
    private List<NewsBean> articlelist;
    private List<NewsBean> heattopic;
    private List<NewsBean> xmlist;
    /**
     * The string getters of WeatherEntity return empty text instead of null, but the reference
     * held here can itself still be null.
     */
    private WeatherEntity weather;
    /**
     * Typed as NoticeEntity, whereas the notice in HomeHeadNewEntity is a NewsBean, so the two
     * header shapes cannot be swapped for each other.
     */
    private NoticeEntity notice;

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public List<NewsBean> getActivitylist() {
        return activitylist;
    }

    public void setActivitylist(List<NewsBean> activitylist) {
        this.activitylist = activitylist;
    }

    public List<NewsBean> getArticlelist() {
        return articlelist;
    }

    public void setArticlelist(List<NewsBean> articlelist) {
        this.articlelist = articlelist;
    }

    public List<NewsBean> getHeattopic() {
        return heattopic;
    }

    public void setHeattopic(List<NewsBean> heattopic) {
        this.heattopic = heattopic;
    }

    public List<NewsBean> getXmlist() {
        return xmlist;
    }

    public void setXmlist(List<NewsBean> xmlist) {
        this.xmlist = xmlist;
    }

    public WeatherEntity getWeather() {
        return weather;
    }

    public void setWeather(WeatherEntity weather) {
        this.weather = weather;
    }

    public NoticeEntity getNotice() {
        return notice;
    }

    public void setNotice(NoticeEntity notice) {
        this.notice = notice;
    }
}
