/*
 * Holds one feed or article item under a broad set of fields: ids, review and publish status,
 * links, dates, author and editor, titles and images, counters, labels, an image list, user info,
 * nested ArticleType, ArticleActivity, Vote and StartPageEntityNew objects, and several like and
 * collect flags. Every member is a plain getter and setter, and nothing is checked or derived, so
 * any field can be null at the same time as any other. The class is Serializable, and its nested
 * objects are stored by reference.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class LinHotBean implements  Serializable{

    private String id;
    private String checkStatus;
    private String communityLiaisonId;
    private String communityLiaisonName;
    private String detaillink;
    private String displayType;

    /**
     * Fields are declared between the accessors, for example author after getAuthor. Java lets a
     * method use a field declared later in the class, so this order has no effect.
     */
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    private String author;
    /**
     * This is a separate String from isAdmire below. Setting one leaves the other unchanged, so
     * code that reads like state must use the same field the writer used.
     */
    private String ifAssists;//是否点过赞

    public String getIfAssists() {
        return ifAssists;
    }

    public void setIfAssists(String ifAssists) {
        this.ifAssists = ifAssists;
    }

    private String editor;
    private String isPutOn;
    private String link;
    private String newsDate;
    private String recommend;
    private String source;
    private String staticlink;
    private String titleImage;
    /**
     * weight and the count fields that follow are Strings, so a value such as "12" must be parsed
     * before any arithmetic or numeric sort. Sorting the strings as text puts "12" before "9".
     */
    private String weight;
    private String favsCount;
    private String viewCount;
    private String commentsCount;
    /**
     * Stored by reference with no copying, so a caller that changes the returned ArticleType,
     * ArticleActivity or Vote also changes this bean.
     */
    private ArticleType articleType;
    private ArticleActivity articleActivity;
    private Vote vote;
    /**
     * This primitive boolean starts false, and it is separate from the String isCollected declared
     * further down.
     */
    private boolean iscollected;
    /**
     * Arrays.toString in toString prints these elements; the getter returns the array itself, not
     * a copy.
     */
    private String[] labels;
    private String description;//千拍详情描述
    private String imgCount;//千拍图片数量
    private String userName;//用户名称
    private String userPhoto;//用户头像
    /**
     * Holds instances of the inner class Img; null until setImgs is called.
     */
    private ArrayList<Img> imgs;//图片集合
    private String activityName;//社区活动标题

    private String content;//内容
    private String updateDate;//时间

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    private String createDate;//时间
    /**
     * Free-form String; no code here limits it to the values listed in its comment.
     */
    private String type;//啦文章 or 啦直播 or 啦文章详情

    public StartPageEntityNew getAdvertising() {
        return advertising;
    }

    public void setAdvertising(StartPageEntityNew advertising) {
        this.advertising = advertising;
    }

    /**
     * Nested object of a type not declared in this class, held by reference like the other nested
     * beans.
     */
    private StartPageEntityNew advertising;//啦文章广告

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String isAdmire;//点赞状态
    /**
     * String flag, independent of the boolean iscollected; the two can disagree.
     */
    private String isCollected;//管家状态

    public String getIsAdmire() {
        return isAdmire;
    }

    public void setIsAdmire(String isAdmire) {
        this.isAdmire = isAdmire;
    }

    public String getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(String isCollected) {
        this.isCollected = isCollected;
    }

    /**
     * Img is an inner, non-static class, so each instance holds a reference to its enclosing
     * LinHotBean and has to be created through one, for example bean.new Img(). Serializing an Img
     * therefore also writes out that enclosing bean.
     */
    public class Img implements Serializable {
        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }

    /**
     * Counter stored as text, like the other counts in this class.
     */
    private String assistsCount;//连拍数量

    public String getAssistsCount() {
        return assistsCount;
    }

    public void setAssistsCount(String assistsCount) {
        this.assistsCount = assistsCount;
    }

    private String commentid;//评论ID

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public String getImgCount() {
        return imgCount;
    }

    public void setImgCount(String imgCount) {
        this.imgCount = imgCount;
    }

    private String replys;//评论数（千拍）

    public String getReplys() {
        return replys;
    }

    public void setReplys(String replys) {
        this.replys = replys;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Plain strings with no link to the other content or id fields.
     */
    private String xinminId;
    private String xinminContent;
    private String place;

    public String getXinminContent() {
        return xinminContent;
    }

    public void setXinminContent(String xinminContent) {
        this.xinminContent = xinminContent;
    }

    public String getXinminId() {
        return xinminId;
    }

    public void setXinminId(String xinminId) {
        this.xinminId = xinminId;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    /**
     * The getter for the boolean iscollected is named iscollected(), not isIscollected or
     * getIscollected, so code that looks accessors up by bean naming will not match it.
     */
    public boolean iscollected() {
        return iscollected;
    }

    public void setIscollected(boolean iscollected) {
        this.iscollected = iscollected;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this bean.
     */
    public ArrayList<Img> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<Img> imgs) {
        this.imgs = imgs;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public Vote getVote() {
        return vote;
    }

    public void setVote(Vote vote) {
        this.vote = vote;
    }

    public ArticleActivity getArticleActivity() {
        return articleActivity;
    }

    public void setArticleActivity(ArticleActivity articleActivity) {
        this.articleActivity = articleActivity;
    }

    public String getFavsCount() {
        return favsCount;
    }

    public void setFavsCount(String favsCount) {
        this.favsCount = favsCount;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(String commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    private String articleTitle;

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public ArticleType getArticleType() {
        return articleType;
    }

    public void setArticleType(ArticleType articleType) {
        this.articleType = articleType;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getCommunityLiaisonId() {
        return communityLiaisonId;
    }

    public void setCommunityLiaisonId(String communityLiaisonId) {
        this.communityLiaisonId = communityLiaisonId;
    }

    public String getCommunityLiaisonName() {
        return communityLiaisonName;
    }

    public void setCommunityLiaisonName(String communityLiaisonName) {
        this.communityLiaisonName = communityLiaisonName;
    }


    public String getDetaillink() {
        return detaillink;
    }

    public void setDetaillink(String detaillink) {
        this.detaillink = detaillink;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsPutOn() {
        return isPutOn;
    }

    public void setIsPutOn(String isPutOn) {
        this.isPutOn = isPutOn;
    }

    /**
     * Returns the same array reference that setLabels stored; writing into its elements changes
     * the bean.
     */
    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getNewsDate() {
        return newsDate;
    }

    public void setNewsDate(String newsDate) {
        this.newsDate = newsDate;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStaticlink() {
        return staticlink;
    }

    public void setStaticlink(String staticlink) {
        this.staticlink = staticlink;
    }

    public String getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Lists only the article fields, the three nested objects through their own toString, and
     * labels through Arrays.toString so that elements appear rather than the array identity.
     * Fields such as content, imgs, userName, type and the like and collect flags are not printed.
     */
    @Override
    public String toString() {
        return "LinHotBean{" +
                "articleTitle='" + articleTitle + '\'' +
                ", articleType=" + articleType +
                ", author='" + author + '\'' +
                ", checkStatus='" + checkStatus + '\'' +
                ", communityLiaisonId='" + communityLiaisonId + '\'' +
                ", communityLiaisonName='" + communityLiaisonName + '\'' +
                ", detaillink='" + detaillink + '\'' +
                ", displayType='" + displayType + '\'' +
                ", editor='" + editor + '\'' +
                ", id='" + id + '\'' +
                ", isPutOn='" + isPutOn + '\'' +
                ", labels=" + Arrays.toString(labels) +
                ", link='" + link + '\'' +
                ", newsDate='" + newsDate + '\'' +
                ", recommend='" + recommend + '\'' +
                ", source='" + source + '\'' +
                ", staticlink='" + staticlink + '\'' +
                ", titleImage='" + titleImage + '\'' +
                ", weight='" + weight + '\'' +
                ", favsCount='" + favsCount + '\'' +
                ", viewCount='" + viewCount + '\'' +
                ", commentsCount='" + commentsCount + '\'' +
                ", articleActivity=" + articleActivity +
                ", vote=" + vote +
                '}';
    }
}
