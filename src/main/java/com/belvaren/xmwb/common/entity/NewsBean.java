/*
 * Carries one community item as a wide Serializable bean that every item kind shares, so most
 * fields stay unset for any one kind. Each field has a getter and setter that pass the value
 * straight through with no checks or derived values. The two boolean flags use is-style getters
 * named after the field (isvote(), iscollected()). Nested objects and the comment list are held by
 * reference. Counts, dates and yes/no flags are all strings, which callers must parse or compare
 * as text.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A community item (article, activity, topic, rebellion, html5 …) of the REST lists: the fields the screens read.
 */
public class NewsBean implements Serializable {
    private String type;
    private String id;
    private String title;
    private String titleimage;
    private String pubtime;
    /**
     * startdate and enddate are free text; the bean never parses them or checks their order.
     */
    private String startdate;
    /**
     * A primitive boolean, so an item that never had it set reads false; its getter is isvote(),
     * not a get-prefixed name.
     */
    private boolean isvote;
    /**
     * detaillink, staticlink, link, url and h5 are separate links; none is derived from another,
     * so a screen must choose which one to open.
     */
    private String detaillink;
    private String staticlink;
    private String categoryId;
    private String state;
    private String enddate;
    /**
     * vote_yes and vote_no are counts held as strings; summing or comparing them needs a parse
     * that can meet null or non-numeric text.
     */
    private String vote_yes;
    private String image;
    private String isPutOn;
    /**
     * The boolean iscollected and the string ifCollect below are independent fields; setting one
     * never updates the other.
     */
    private boolean iscollected;
    private String vote_no;
    private String description;
    private String link;
    /**
     * A count held as text, like the vote and thumb-up counts.
     */
    private String peoples;
    private String sourceType;
    /**
     * commentid, contentBodyId and contentIndexId are plain ids stored as given; contentBodyId and
     * contentIndexId share their names with fields of NewsBeanOld.
     */
    private String commentid;
    private String contentBodyId;
    private String contentIndexId;
    private String date;
    private String headphoto;
    /**
     * ifCollect, ifComment and ifShare are switches held as strings, so readers compare text; a
     * missing value stays null rather than reading as false.
     */
    private String ifCollect;
    private String ifComment;
    private String ifShare;
    /**
     * Holds a nested NewsBeanOld by reference, so changes made through the getter show up in this
     * bean too.
     */
    private NewsBeanOld newsBeanOld;
    private String address;
    private String creater;
    private String replys;
    private String url;
    /**
     * The list is kept as given, null included; its getter returns that same list, so adding or
     * removing items changes what this bean holds.
     */
    private List<HomeHeadCommentEntity> commentlist;
    private String contributor;
    private String defimage;
    private String OTO;
    private String contributorAddress;
    private String contributorDate;
    private String h5;
    /**
     * memberThumbUpNum and thumbUpNum are two separate counts held as text; neither is computed
     * from the other.
     */
    private String memberThumbUpNum;
    private String thumbUpNum;
    /**
     * Only text; reading it as an article needs a separate parse.
     */
    private String xinminContent;
    /**
     * thumbnail, image, titleimage and defimage are separate pictures; the bean never falls back
     * from one to another when one is empty.
     */
    private String thumbnail;
    private String typeId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleimage() {
        return titleimage;
    }

    public void setTitleimage(String titleimage) {
        this.titleimage = titleimage;
    }

    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    /**
     * Named after the field, so a caller looking for isIsvote or getIsvote will not find it.
     */
    public boolean isvote() {
        return isvote;
    }

    public void setIsvote(boolean isvote) {
        this.isvote = isvote;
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

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getVote_yes() {
        return vote_yes;
    }

    public void setVote_yes(String vote_yes) {
        this.vote_yes = vote_yes;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIsPutOn() {
        return isPutOn;
    }

    public void setIsPutOn(String isPutOn) {
        this.isPutOn = isPutOn;
    }

    /**
     * Same is-style naming as isvote(); it reads only the boolean, never ifCollect.
     */
    public boolean iscollected() {
        return iscollected;
    }

    public void setIscollected(boolean iscollected) {
        this.iscollected = iscollected;
    }

    public String getVote_no() {
        return vote_no;
    }

    public void setVote_no(String vote_no) {
        this.vote_no = vote_no;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPeoples() {
        return peoples;
    }

    public void setPeoples(String peoples) {
        this.peoples = peoples;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public String getContentBodyId() {
        return contentBodyId;
    }

    public void setContentBodyId(String contentBodyId) {
        this.contentBodyId = contentBodyId;
    }

    public String getContentIndexId() {
        return contentIndexId;
    }

    public void setContentIndexId(String contentIndexId) {
        this.contentIndexId = contentIndexId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    public String getIfCollect() {
        return ifCollect;
    }

    public void setIfCollect(String ifCollect) {
        this.ifCollect = ifCollect;
    }

    public String getIfComment() {
        return ifComment;
    }

    public void setIfComment(String ifComment) {
        this.ifComment = ifComment;
    }

    public String getIfShare() {
        return ifShare;
    }

    public void setIfShare(String ifShare) {
        this.ifShare = ifShare;
    }

    public NewsBeanOld getNewsBeanOld() {
        return newsBeanOld;
    }

    public void setNewsBeanOld(NewsBeanOld newsBeanOld) {
        this.newsBeanOld = newsBeanOld;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public String getReplys() {
        return replys;
    }

    public void setReplys(String replys) {
        this.replys = replys;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the live list, not a copy, and null when none was set.
     */
    public List<HomeHeadCommentEntity> getCommentlist() {
        return commentlist;
    }

    public void setCommentlist(List<HomeHeadCommentEntity> commentlist) {
        this.commentlist = commentlist;
    }

    public String getContributor() {
        return contributor;
    }

    public void setContributor(String contributor) {
        this.contributor = contributor;
    }

    public String getDefimage() {
        return defimage;
    }

    public void setDefimage(String defimage) {
        this.defimage = defimage;
    }

    public String getOTO() {
        return OTO;
    }

    public void setOTO(String OTO) {
        this.OTO = OTO;
    }

    public String getContributorAddress() {
        return contributorAddress;
    }

    public void setContributorAddress(String contributorAddress) {
        this.contributorAddress = contributorAddress;
    }

    public String getContributorDate() {
        return contributorDate;
    }

    public void setContributorDate(String contributorDate) {
        this.contributorDate = contributorDate;
    }

    public String getH5() {
        return h5;
    }

    public void setH5(String h5) {
        this.h5 = h5;
    }

    public String getMemberThumbUpNum() {
        return memberThumbUpNum;
    }

    public void setMemberThumbUpNum(String memberThumbUpNum) {
        this.memberThumbUpNum = memberThumbUpNum;
    }

    public String getThumbUpNum() {
        return thumbUpNum;
    }

    public void setThumbUpNum(String thumbUpNum) {
        this.thumbUpNum = thumbUpNum;
    }

    public String getXinminContent() {
        return xinminContent;
    }

    public void setXinminContent(String xinminContent) {
        this.xinminContent = xinminContent;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

}
