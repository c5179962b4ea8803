/*
 * Caches one channel's news list as raw JSON together with the time it was stored. It is a LitePal
 * model, so its save and query calls come from DataSupport.
 */
package com.belvaren.xmwb.model.bean;

import org.litepal.crud.DataSupport;

/*
 * ClassName:NewsRecord
 * Description:某一频道新闻列表的本地缓存 (sqlite, one row per channel)
 * channel 频道
 * json 列表数据
 * time 缓存时间
 */
public class NewsRecord extends DataSupport {
    private String channel;
    private String json;
    /**
     * A primitive long, so it reads as 0 until it is set.
     */
    private long time;

    /**
     * LitePal builds instances through this no-argument constructor when it reads rows, so the
     * constructor has to stay.
     */
    public NewsRecord() {
    }

    public NewsRecord(String channel, String json, long time) {
        this.channel = channel;
        this.json = json;
        this.time = time;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
