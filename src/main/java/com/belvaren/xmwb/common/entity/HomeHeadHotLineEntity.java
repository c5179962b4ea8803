/*
 * Serializable group of NewsBean items: two lists, ordinary and recommend, three single recommend
 * slots and an img string. The class keeps no link between the recommend list and the numbered
 * slots, and each value is set and read on its own.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;
import java.util.List;

public class HomeHeadHotLineEntity implements Serializable {
    private List<NewsBean> ordinary;
    private List<NewsBean> recommend;
    /**
     * Slots 1 to 3 are separate fields, so an item can sit here without being in the recommend
     * list, and a null slot does not affect the others.
     */
    private NewsBean recommend_1;
    private NewsBean recommend_2;
    private NewsBean recommend_3;

    private String img;

    public NewsBean getRecommend_1() {
        return recommend_1;
    }

    public void setRecommend_1(NewsBean recommend_1) {
        this.recommend_1 = recommend_1;
    }

    public NewsBean getRecommend_2() {
        return recommend_2;
    }

    public void setRecommend_2(NewsBean recommend_2) {
        this.recommend_2 = recommend_2;
    }

    public NewsBean getRecommend_3() {
        return recommend_3;
    }

    public void setRecommend_3(NewsBean recommend_3) {
        this.recommend_3 = recommend_3;
    }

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
