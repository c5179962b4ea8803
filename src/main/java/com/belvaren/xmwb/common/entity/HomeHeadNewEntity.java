/*
 * Serializable home header built from sections. Activity, article, impression and topic each use
 * HomeHeadListEntity, while complainSelect uses HomeHeadHotLineEntity, which adds three single
 * recommend slots. It also carries a timestamp, a header image, weather and a single NewsBean
 * notice. All accessors store and return references directly.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;

public class HomeHeadNewEntity implements Serializable {
    /**
     * A long that stays 0 until it is set, so a header that never received a time reads as 0
     * rather than failing.
     */
    private long current_time;
    private String headimage;
    private HomeHeadListEntity activity;
    private HomeHeadListEntity article;
    private HomeHeadHotLineEntity complainSelect;
    private HomeHeadListEntity impression;
    private HomeHeadListEntity topic;
    private WeatherEntity weather;
    /**
     * A single NewsBean rather than a list or a NoticeEntity, so only one notice fits here.
     */
    private NewsBean notice;

    public long getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(long current_time) {
        this.current_time = current_time;
    }
    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public HomeHeadListEntity getActivity() {
        return activity;
    }

    public void setActivity(HomeHeadListEntity activity) {
        this.activity = activity;
    }

    public HomeHeadListEntity getArticle() {
        return article;
    }

    public void setArticle(HomeHeadListEntity article) {
        this.article = article;
    }

    public HomeHeadHotLineEntity getComplainSelect() {
        return complainSelect;
    }

    public void setComplainSelect(HomeHeadHotLineEntity complainSelect) {
        this.complainSelect = complainSelect;
    }

    public HomeHeadListEntity getImpression() {
        return impression;
    }

    public void setImpression(HomeHeadListEntity impression) {
        this.impression = impression;
    }

    public HomeHeadListEntity getTopic() {
        return topic;
    }

    public void setTopic(HomeHeadListEntity topic) {
        this.topic = topic;
    }

    public WeatherEntity getWeather() {
        return weather;
    }

    public void setWeather(WeatherEntity weather) {
        this.weather = weather;
    }

    public NewsBean getNotice() {
        return notice;
    }

    public void setNotice(NewsBean notice) {
        this.notice = notice;
    }
}
