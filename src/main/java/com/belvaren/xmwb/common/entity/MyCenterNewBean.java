/*
 * Carries one entry of the user centre's record list as a Serializable bean whose fields are all
 * strings. Dates, counts and links therefore arrive and leave as text, with no parsing or checks.
 * Getters and setters pass values straight through. The class does not enforce which fields belong
 * with which primaryType; that pairing is left to the code that fills and reads it.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;

/**
 * One record of the user centre's dynamic list (member/getDynamicRecord2), grouped by date: the item it points at
 * (primaryType, primaryId and its title, picture, time, links; activities also dates, place and number of people;
 * xinminContent = a stored xinmin article as NewsBeanOld JSON).
 */
public class MyCenterNewBean implements Serializable {
    /**
     * primaryType and primaryId together name the item the record points at; they are kept as two
     * independent strings, and nothing checks that both are set.
     */
    private String primaryType;
    private String primaryId;
    private String impression;
    private String title;
    private String pubtime;
    private String titleimage;
    /**
     * startdate and enddate are free text; no order between them is checked.
     */
    private String startdate;
    private String enddate;
    private String address;
    /**
     * A count held as a string, so callers must parse it themselves and handle null or non-numeric
     * text.
     */
    private String peoples;
    /**
     * Only the text is held; turning it into a NewsBeanOld takes a separate parse, and nothing
     * here checks that the text is valid.
     */
    private String xinminContent;
    /**
     * detaillink and staticlink are stored side by side; the bean never picks one or falls back
     * from one to the other.
     */
    private String detaillink;
    private String staticlink;

    public String getPrimaryType() {
        return primaryType;
    }

    public void setPrimaryType(String primaryType) {
        this.primaryType = primaryType;
    }

    public String getPrimaryId() {
        return primaryId;
    }

    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }

    public String getImpression() {
        return impression;
    }

    public void setImpression(String impression) {
        this.impression = impression;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getTitleimage() {
        return titleimage;
    }

    public void setTitleimage(String titleimage) {
        this.titleimage = titleimage;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPeoples() {
        return peoples;
    }

    public void setPeoples(String peoples) {
        this.peoples = peoples;
    }

    public String getXinminContent() {
        return xinminContent;
    }

    public void setXinminContent(String xinminContent) {
        this.xinminContent = xinminContent;
    }

    public String getDetaillink() {
        return detaillink;
    }

    public void setDetaillink(String detaillink) {
        this.detaillink = detaillink;
    }

    public String getStaticlink() {
        return staticlink;
    }

    public void setStaticlink(String staticlink) {
        this.staticlink = staticlink;
    }
}
