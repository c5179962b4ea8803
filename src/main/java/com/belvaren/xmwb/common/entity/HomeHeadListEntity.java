/*
 * Serializable section shape made of an img string and two NewsBean lists, ordinary and recommend;
 * HomeHeadNewEntity uses it for four of its sections. Accessors pass values through unchanged,
 * null included.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;
import java.util.List;

public class HomeHeadListEntity implements Serializable {
    private String img;
    private List<NewsBean> ordinary;
    private List<NewsBean> recommend;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<NewsBean> getOrdinary() {
        return ordinary;
    }

    public void setOrdinary(List<NewsBean> ordinary) {
        this.ordinary = ordinary;
    }

    public List<NewsBean> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<NewsBean> recommend) {
        this.recommend = recommend;
    }
}
