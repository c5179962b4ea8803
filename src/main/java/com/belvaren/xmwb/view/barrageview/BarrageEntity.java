/*
 * Holds one barrage comment as a serializable value: avatar, text, comment id, item state, show
 * time and vertical position. Both constructors set the vertical position to -1, so a new entity
 * carries -1 until setVerticalPos is called. The text and avatar getters return an empty string in
 * place of null.
 */
package com.belvaren.xmwb.view.barrageview;

import java.io.Serializable;

public class BarrageEntity implements Serializable {
    private String head_logo; // 头像
    private String value;// 消息内容
    private String id;// 评论id
    /**
     * Starts at 0 unless the second constructor supplies a value.
     */
    private int state = 0;//item状态
    private long showtime;
    private int verticalPos;//弹幕位置
    public BarrageEntity(String head_logo, String value) {
        this.head_logo = head_logo;
        this.value = value;
        verticalPos =-1;
    }

    public BarrageEntity(String value, int state) {
        this.value = value;
        this.state = state;
        verticalPos =-1;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns "" for a null value, so callers can use the text without a null check.
     */
    public String getValue() {
        return value ==null?"":value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getHead_logo() {
        return head_logo ==null?"":head_logo;
    }

    public void setHead_logo(String head_logo) {
        this.head_logo = head_logo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getVerticalPos() {
        return verticalPos;
    }

    public void setVerticalPos(int verticalPos) {
        this.verticalPos = verticalPos;
    }

    public long getShowtime() {
        return showtime;
    }

    public void setShowtime(long showtime) {
        this.showtime = showtime;
    }
}
