/*
 * Serializable weather reading made of strings and ints. Six of the string getters return empty
 * text instead of null, while getCwd and getCw pass null through. Callers can therefore append
 * most of the strings without null checks but must guard those two.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;

public class WeatherEntity implements Serializable {
    private String w;//当天天气
    private int airp;//气压
    private int wdg;//风向
    private int aqi;//空气指数
    private int rh;//湿度
    /**
     * The explicit 0 matches Java's default for an int, as it does for airp, wdg, aqi and rh, so
     * an unset reading cannot be told apart from a real 0.
     */
    private int tmp = 0;//获取当前温度
    private String tip_aqi;//aqi描述
    private String cwd;//当日体感提示
    private String cw;//当日穿衣提示
    private int st = 0;//体感温度st温度
    private String wd;// 风向 2
    /**
     * weatherImg and img are separate fields; neither getter falls back to the other, and both
     * give "" when unset.
     */
    private String weatherImg;
    private String img;
    private String district;

    public String getW() {
        // For example, after setW(null) this returns "", while the stored field stays null.
        return null == w ? "" : w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public int getAirp() {
        return airp;
    }

    public void setAirp(int airp) {
        this.airp = airp;
    }

    public int getWdg() {
        return wdg;
    }

    public void setWdg(int wdg) {
        this.wdg = wdg;
    }

    public int getAqi() {
        return aqi;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    public int getRh() {
        return rh;
    }

    public void setRh(int rh) {
        this.rh = rh;
    }

    public int getTmp() {
        return tmp;
    }

    public void setTmp(int tmp) {
        this.tmp = tmp;
    }

    public String getTip_aqi() {
        return null == tip_aqi ? "" : tip_aqi;
    }

    public void setTip_aqi(String tip_aqi) {
        this.tip_aqi = tip_aqi;
    }

    public String getCwd() {
        // There is no null guard here or in getCw, unlike the other string getters.
        return cwd;
    }

    public void setCwd(String cwd) {
        this.cwd = cwd;
    }

    public String getCw() {
        return cw;
    }

    public void setCw(String cw) {
        this.cw = cw;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public String getWd() {
        return null == wd ? "" : wd;
    }

    public void setWd(String wd) {
        this.wd = wd;
    }

    public String getWeatherImg() {
        return null == weatherImg ? "" : weatherImg;
    }

    public void setWeatherImg(String weatherImg) {
        this.weatherImg = weatherImg;
    }

    public String getImg() {
        return null == img ? "" : img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDistrict() {
        return null == district ? "" : district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
