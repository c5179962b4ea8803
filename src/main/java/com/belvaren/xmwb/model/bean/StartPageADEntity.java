/*
 * Serializable holder for one start-page advertisement. It has plain fields with matching getters
 * and setters and no logic between them, plus livePic, isLiveFlag, liveUrl and savePath, which are
 * declared among the accessors. toString reports only the ad-prefixed fields and adBodyid.
 */
package com.belvaren.xmwb.model.bean;

import java.io.Serializable;

/*
 * ClassName:StartPageADEntity
 * Description:启动界面广告
 * adVersion广告版本
 * adId 广告id
 * adTitle广告标题 String
 * adImage广告图片 String
 * adLink 链接 String
 * adShowTime 广告显示时间
 * adLinkType 链接类型 int
 * adShareImage分享时用到的图片
 * adBodyid文章id
 */
public class StartPageADEntity implements Serializable {
    private String adVersion;
    private String adId;
    private String adTitle;
    private String adImage;
    private String adLink;
    private String adShareImage;
    /**
     * The int fields read as 0 until set, so a zero link type, show time, show type or ad type
     * cannot be told apart from a value that was never set.
     */
    private int adLinkType;
    private int adShowTime;
    private String adBodyid;
    private int adShowType;
    private int adType;

    public String getLivePic() {
        return livePic;
    }

    public void setLivePic(String livePic) {
        this.livePic = livePic;
    }

    /**
     * Field declarations are interleaved with the accessors; where a field is placed has no effect
     * on serialization or behavior.
     */
    private String livePic;

    public String getIsLiveFlag() {
        return isLiveFlag;
    }

    public void setIsLiveFlag(String isLiveFlag) {
        this.isLiveFlag = isLiveFlag;
    }

    /**
     * isLiveFlag is held as a String, not a boolean, so any check of it compares text.
     */
    private String isLiveFlag;

    private String liveUrl;

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /**
     * savePath and the live fields are serialized with the rest, because none of them is
     * transient.
     */
    private String savePath;

    /**
     * adUnixtime is kept as text and is not parsed or checked here.
     */
    private String adUnixtime;

    public String getAdBodyid() {
        return adBodyid;
    }

    public void setAdBodyid(String adBodyid) {
        this.adBodyid = adBodyid;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdImage() {
        return adImage;
    }

    public void setAdImage(String adImage) {
        this.adImage = adImage;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public int getAdLinkType() {
        return adLinkType;
    }

    public void setAdLinkType(int adLinkType) {
        this.adLinkType = adLinkType;
    }

    public String getAdShareImage() {
        return adShareImage;
    }

    public void setAdShareImage(String adShareImage) {
        this.adShareImage = adShareImage;
    }

    public int getAdShowTime() {
        return adShowTime;
    }

    public void setAdShowTime(int adShowTime) {
        this.adShowTime = adShowTime;
    }

    public int getAdShowType() {
        return adShowType;
    }

    public void setAdShowType(int adShowType) {
        this.adShowType = adShowType;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAdUnixtime() {
        return adUnixtime;
    }

    public void setAdUnixtime(String adUnixtime) {
        this.adUnixtime = adUnixtime;
    }

    public String getAdVersion() {
        return adVersion;
    }

    public void setAdVersion(String adVersion) {
        this.adVersion = adVersion;
    }

    /**
     * Lists twelve fields in alphabetical order, with string values in single quotes and ints
     * bare; a null string prints as 'null'. livePic, isLiveFlag, liveUrl and savePath are left
     * out, so logs of this entity do not show them.
     */
    @Override
    public String toString() {
        return "StartPageADEntity{" +
                "adBodyid='" + adBodyid + '\'' +
                ", adId='" + adId + '\'' +
                ", adImage='" + adImage + '\'' +
                ", adLink='" + adLink + '\'' +
                ", adLinkType=" + adLinkType +
                ", adShareImage='" + adShareImage + '\'' +
                ", adShowTime=" + adShowTime +
                ", adShowType=" + adShowType +
                ", adTitle='" + adTitle + '\'' +
                ", adType=" + adType +
                ", adUnixtime='" + adUnixtime + '\'' +
                ", adVersion='" + adVersion + '\'' +
                '}';
    }
}
