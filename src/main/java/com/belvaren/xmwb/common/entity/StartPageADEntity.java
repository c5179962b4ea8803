/*
 * Holds one start-page ad: id strings, image, link and link type, share image, show time, show
 * type, title, type, a unix-time string, a version string, and a savePath. Each field has a plain
 * getter and setter. The header comment lists sample values but leaves out adImage and savePath.
 */
package com.belvaren.xmwb.common.entity;

public class StartPageADEntity {

    /**
     * adBodyid : 26
     * adId : 2
     * adLink : http://www.baidu.com
     * adLinkType : 1
     * adShareImage :
     * adShowTime : 6
     * adShowType : 2
     * adTitle :
     * adType : 1
     * adUnixtime : 1478145945
     * adVersion : 1478145945
     */

    private String adBodyid;
    private String adId;
    private String adImage;
    private String adLink;
    /**
     * Because ints start at 0, an ad whose link type was never set counts as native.
     */
    private int adLinkType;//0为原生 1为H5 2为大图
    private String adShareImage;
    /**
     * Int fields start at 0 when never set; no unit is stated here.
     */
    private int adShowTime;
    private int adShowType;
    private String adTitle;
    private int adType;
    /**
     * adUnixtime and adVersion are Strings, so comparing them as times or versions needs parsing.
     * In the sample above both hold the same value.
     */
    private String adUnixtime;
    private String adVersion;
    /**
     * Appears in no sample entry and is not printed by toString.
     */
    private String savePath;

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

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
     * Prints the int fields unquoted and the string fields in single quotes, and omits savePath.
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
