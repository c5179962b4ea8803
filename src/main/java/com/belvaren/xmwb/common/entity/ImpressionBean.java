/*
 * Mutable bean of twenty-one strings that describe one item, with a plain getter and setter for
 * each field and a toString that prints every field. Nothing is validated, converted or defaulted,
 * so getters return what was set, null included. The class does not implement Serializable, unlike
 * the home header entities.
 */
package com.belvaren.xmwb.common.entity;

//释评居实体
public class ImpressionBean {
    /**
     * image1 to image5 are independent slots, and no getter falls back from one image to another,
     * so a caller that wants a default must check for null itself.
     */
    private String image1;
    private String image1_square;
    private String image2;
    private String image3;
    private String image4;
    private String image5;
    /**
     * The rectangle and square variants of image1 are stored separately, and setting image1 fills
     * neither of them.
     */
    private String image1_rectangle;
    /**
     * Kept as its own string; getImage1 does not return this value when image1 is null.
     */
    private String defimage;
    private String description;
    /**
     * detaillink, link and staticlink are three separate strings, and this class gives none of
     * them precedence over the others.
     */
    private String detaillink;
    private String id;
    /**
     * Held as a plain string; nothing in this class branches on its value.
     */
    private String impressionType;
    private String link;
    /**
     * A raw string, so any sorting by it is lexical rather than chronological unless the caller
     * parses it first.
     */
    private String pubtime;
    private String releasePeople;
    /**
     * The name and the image of the releasing person are separate fields that are set and read
     * independently.
     */
    private String releasePeopleImg;
    /**
     * Any string is accepted here, not only a fixed set of values.
     */
    private String state;
    private String staticlink;
    private String subtitle;
    /**
     * title and subtitle are independent, and neither is derived from the other.
     */
    private String title;
    private String username;

    public String getDefimage() {
        return defimage;
    }

    public void setDefimage(String defimage) {
        this.defimage = defimage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetaillink() {
        return detaillink;
    }

    public void setDetaillink(String detaillink) {
        this.detaillink = detaillink;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage1_rectangle() {
        return image1_rectangle;
    }

    public void setImage1_rectangle(String image1_rectangle) {
        this.image1_rectangle = image1_rectangle;
    }

    public String getImage1_square() {
        return image1_square;
    }

    public void setImage1_square(String image1_square) {
        this.image1_square = image1_square;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public String getImage4() {
        return image4;
    }

    public void setImage4(String image4) {
        this.image4 = image4;
    }

    public String getImage5() {
        return image5;
    }

    public void setImage5(String image5) {
        this.image5 = image5;
    }

    public String getImpressionType() {
        return impressionType;
    }

    public void setImpressionType(String impressionType) {
        this.impressionType = impressionType;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getReleasePeople() {
        return releasePeople;
    }

    public void setReleasePeople(String releasePeople) {
        this.releasePeople = releasePeople;
    }

    public String getReleasePeopleImg() {
        return releasePeopleImg;
    }

    public void setReleasePeopleImg(String releasePeopleImg) {
        this.releasePeopleImg = releasePeopleImg;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStaticlink() {
        return staticlink;
    }

    public void setStaticlink(String staticlink) {
        this.staticlink = staticlink;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Lists all twenty-one fields in alphabetical order rather than declaration order, each in
     * quotes, and a null prints as 'null' inside the quotes. With only id set to 7, the text
     * begins ImpressionBean{defimage='null', description='null', detaillink='null', id='7', and
     * continues from there.
     */
    @Override
    public String toString() {
        return "ImpressionBean{" +
                "defimage='" + defimage + '\'' +
                ", description='" + description + '\'' +
                ", detaillink='" + detaillink + '\'' +
                ", id='" + id + '\'' +
                ", image1='" + image1 + '\'' +
                ", image1_rectangle='" + image1_rectangle + '\'' +
                ", image1_square='" + image1_square + '\'' +
                ", image2='" + image2 + '\'' +
                ", image3='" + image3 + '\'' +
                ", image4='" + image4 + '\'' +
                ", image5='" + image5 + '\'' +
                ", impressionType='" + impressionType + '\'' +
                ", link='" + link + '\'' +
                ", pubtime='" + pubtime + '\'' +
                ", releasePeople='" + releasePeople + '\'' +
                ", releasePeopleImg='" + releasePeopleImg + '\'' +
                ", state='" + state + '\'' +
                ", staticlink='" + staticlink + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", title='" + title + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
