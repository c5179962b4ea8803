/*
 * Carries one news item through lists, the collect list, push messages and screen changes as a
 * single Serializable object. Most values are kept as the text received, so numbers such as
 * upvotenum and unixtime need parsing before use. The column the item belongs to is the nested
 * AppType, which getAppType creates on demand, so callers always get an object to read from.
 */
package com.belvaren.xmwb.model.bean;

import java.io.Serializable;

/*
 * ClassName:NewsBeanOld
 * Description:新闻 (getContentList, getCollectList, 推送, lsapp 链接); passed between screens
 * as an intent extra.
 * contentIndexId 文章索引id
 * contentBodyId 文章正文id (bodyid in the collect list)
 * title 标题  link 文章页面地址  image 图片  thumbnail 分享缩略图
 * description 摘要  date 显示日期  unixtime 发布时间 (秒)
 * pictype 列表样式 1 大图, 2 小图, 3 纯文字, 4/5 视频
 * upvotenum 点赞数  video 视频地址
 * isLiveFlag "1" 直播  liveUrl 直播地址
 * appType 所属栏目 {channel, name, style}
 */
public class NewsBeanOld implements Serializable {
    /**
     * contentBodyId and bodyid are separate fields, and the header names bodyid for the collect
     * list, so code that needs a body id has to read the field its source fills.
     */
    private String contentIndexId;
    private String contentBodyId;
    private String bodyid;
    private String title;
    private String link;
    private String image;
    private String thumbnail;
    private String description;
    private String date;
    /**
     * Seconds as text; multiply by 1000 to get a millisecond time, so "90" gives 90000L.
     */
    private String unixtime;
    /**
     * An int, so a missing pictype reads as 0, which is none of the listed styles 1 to 5.
     */
    private int pictype;
    /**
     * Text, so a count must be parsed before it is raised: "12" becomes 13. A null or non-numeric
     * value makes Integer.parseInt throw.
     */
    private String upvotenum;
    private String video;
    /**
     * A string flag where only the text "1" means live, so test it with "1".equals(isLiveFlag).
     */
    private String isLiveFlag;
    private String liveUrl;
    private AppType appType;
    /**
     * Whether the current user has collected this article, kept on the client only.
     */
    private boolean iscollected;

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

    public String getBodyid() {
        return bodyid;
    }

    public void setBodyid(String bodyid) {
        this.bodyid = bodyid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUnixtime() {
        return unixtime;
    }

    public void setUnixtime(String unixtime) {
        this.unixtime = unixtime;
    }

    public int getPictype() {
        return pictype;
    }

    public void setPictype(int pictype) {
        this.pictype = pictype;
    }

    public String getUpvotenum() {
        return upvotenum;
    }

    public void setUpvotenum(String upvotenum) {
        this.upvotenum = upvotenum;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getIsLiveFlag() {
        return isLiveFlag;
    }

    public void setIsLiveFlag(String isLiveFlag) {
        this.isLiveFlag = isLiveFlag;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    /**
     * Never null: an article without column gives an AppType whose fields are all "".
     */
    public AppType getAppType() {
        // The new AppType is stored in the field, so values set on the returned object stay with
        // this article.
        if (appType == null) {
            appType = new AppType();
        }
        return appType;
    }

    public void setAppType(AppType appType) {
        this.appType = appType;
    }

    public boolean iscollected() {
        return iscollected;
    }

    public void setIscollected(boolean iscollected) {
        this.iscollected = iscollected;
    }

    /**
     * 文章所属栏目. The getters give "" in place of null.
     */
    public static class AppType implements Serializable {
        /**
         * AppType is Serializable too; otherwise serializing a NewsBeanOld with an appType set
         * would throw NotSerializableException.
         */
        private String channel;
        private String name;
        private String style;

        public String getChannel() {
            // Returning "" for null lets callers call equals or length on the result without
            // checking it first.
            return channel == null ? "" : channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * style is text here while Column.style is an int, so an article's column style compares
         * as "3", not 3.
         */
        public String getStyle() {
            return style == null ? "" : style;
        }

        public void setStyle(String style) {
            this.style = style;
        }
    }
}
