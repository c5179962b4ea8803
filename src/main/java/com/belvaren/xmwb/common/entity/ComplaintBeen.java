/*
 * Plain serializable record of one complaint, filled field by field through its setters and read
 * back through the getters; it holds no logic of its own. Every value, including dates and yes/no
 * style flags, is kept as a String, and a field that is never set stays null.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A complaint (hotline appeal): what was filed and how it was handled.
 */
public class ComplaintBeen implements Serializable {
    /**
     * state and status are separate fields, each with its own getter and setter, and nothing here
     * keeps them in step.
     */
    private String state;
    private String title;
    private String location;
    /**
     * imagurl and imageUrl are two different properties that differ only in spelling. Each is set
     * and read on its own, so setting one leaves the other unchanged.
     */
    private String imagurl;
    private String content;
    private String id;
    private String appealType;
    /**
     * Holds ImageBeen elements (declared below). It is null when never set, not an empty list, so
     * readers check for null before iterating.
     */
    private List<ImageBeen> imageList;
    private String status;
    /**
     * updateDate and incidentDate are plain strings with no parsing or format check here, so
     * ordering complaints by time needs a parse first.
     */
    private String updateDate;
    private String incidentDate;
    /**
     * isPublic, isAnonymous, isReply and isCompInte hold text rather than booleans. Compare them
     * with equals on the String value after a null check, because an unset value reads back as
     * null.
     */
    private String isPublic;
    private String bjStatus;
    private String detaillink;
    private String isCompInte;
    private String reContent;
    private String staticlink;
    private String isAnonymous;
    private String isReply;
    private String address;
    private String email;
    private String imageUrl;
    private String name;
    private String phone;
    private String sex;
    /**
     * tokencode and uid are written out with the rest of the complaint whenever it is serialized,
     * like every other field here.
     */
    private String tokencode;
    private String uid;
    private String zipCode;
    private String complainType;
    private String bjName;
    private String yjComm;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getImagurl() {
        return imagurl;
    }

    public void setImagurl(String imagurl) {
        this.imagurl = imagurl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppealType() {
        return appealType;
    }

    public void setAppealType(String appealType) {
        this.appealType = appealType;
    }

    public List<ImageBeen> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageBeen> imageList) {
        this.imageList = imageList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getIncidentDate() {
        return incidentDate;
    }

    public void setIncidentDate(String incidentDate) {
        this.incidentDate = incidentDate;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public String getBjStatus() {
        return bjStatus;
    }

    public void setBjStatus(String bjStatus) {
        this.bjStatus = bjStatus;
    }

    public String getDetaillink() {
        return detaillink;
    }

    public void setDetaillink(String detaillink) {
        this.detaillink = detaillink;
    }

    public String getIsCompInte() {
        return isCompInte;
    }

    public void setIsCompInte(String isCompInte) {
        this.isCompInte = isCompInte;
    }

    public String getReContent() {
        return reContent;
    }

    public void setReContent(String reContent) {
        this.reContent = reContent;
    }

    public String getStaticlink() {
        return staticlink;
    }

    public void setStaticlink(String staticlink) {
        this.staticlink = staticlink;
    }

    public String getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(String isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public String getIsReply() {
        return isReply;
    }

    public void setIsReply(String isReply) {
        this.isReply = isReply;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTokencode() {
        return tokencode;
    }

    public void setTokencode(String tokencode) {
        this.tokencode = tokencode;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getComplainType() {
        return complainType;
    }

    public void setComplainType(String complainType) {
        this.complainType = complainType;
    }

    public String getBjName() {
        return bjName;
    }

    public void setBjName(String bjName) {
        this.bjName = bjName;
    }

    public String getYjComm() {
        return yjComm;
    }

    public void setYjComm(String yjComm) {
        this.yjComm = yjComm;
    }

    /** A photo of a complaint. */
    public static class ImageBeen implements Serializable {
        /**
         * ImageBeen is Serializable because writing a ComplaintBeen also writes every element of
         * imageList; a non-serializable element would make that write fail with
         * NotSerializableException. fileurl and fileid are independent strings, and nothing checks
         * that they belong together.
         */
        private String fileurl;
        private String fileid;

        public String getFileurl() {
            return fileurl;
        }

        public void setFileurl(String fileurl) {
            this.fileurl = fileurl;
        }

        public String getFileid() {
            return fileid;
        }

        public void setFileid(String fileid) {
            this.fileid = fileid;
        }
    }
}
