/*
 * Holds one housing estate or property listing as twenty String fields: address, area, build time,
 * parking, developer, green rate, house info, introduction, name, nearby bus, hospital and trade
 * lines, picture url, plate, plot ratio, property company, fee and type, and an id. Each field has
 * only a plain getter and setter, and toString prints them all. The class is Serializable.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;

public class LiveNewBean implements Serializable {

    /**
     * Every field, numeric-looking ones included, is a String, so figures such as greenrate,
     * plotratio or propertyfee have to be parsed before they can be compared or computed.
     */
    private String address;
    private String area;
    private String buildtime;
    private String carplace;
    private String developer;
    private String greenrate;
    private String house;
    private String introduce;
    private String letrate;
    private String name;
    private String nearbybus;
    private String nearbyhospital;
    private String nearbytrade;
    /**
     * A plain string; nothing here loads or checks it.
     */
    private String picurl;
    private String plate;
    private String plotratio;
    private String propertycom;
    private String propertyfee;
    private String propertytype;
    /**
     * Declared last and printed last by toString.
     */
    private String id;

    /**
     * Each accessor pair reads or writes one field with no trimming or checking. A setter given
     * null stores null, and a getter on an unset field returns null.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBuildtime() {
        return buildtime;
    }

    public void setBuildtime(String buildtime) {
        this.buildtime = buildtime;
    }

    public String getCarplace() {
        return carplace;
    }

    public void setCarplace(String carplace) {
        this.carplace = carplace;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getGreenrate() {
        return greenrate;
    }

    public void setGreenrate(String greenrate) {
        this.greenrate = greenrate;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getLetrate() {
        return letrate;
    }

    public void setLetrate(String letrate) {
        this.letrate = letrate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNearbybus() {
        return nearbybus;
    }

    public void setNearbybus(String nearbybus) {
        this.nearbybus = nearbybus;
    }

    public String getNearbyhospital() {
        return nearbyhospital;
    }

    public void setNearbyhospital(String nearbyhospital) {
        this.nearbyhospital = nearbyhospital;
    }

    public String getNearbytrade() {
        return nearbytrade;
    }

    public void setNearbytrade(String nearbytrade) {
        this.nearbytrade = nearbytrade;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getPlotratio() {
        return plotratio;
    }

    public void setPlotratio(String plotratio) {
        this.plotratio = plotratio;
    }

    public String getPropertycom() {
        return propertycom;
    }

    public void setPropertycom(String propertycom) {
        this.propertycom = propertycom;
    }

    public String getPropertyfee() {
        return propertyfee;
    }

    public void setPropertyfee(String propertyfee) {
        this.propertyfee = propertyfee;
    }

    public String getPropertytype() {
        return propertytype;
    }

    public void setPropertytype(String propertytype) {
        this.propertytype = propertytype;
    }

    /**
     * The id is a String like the other fields; nothing here requires it to be set before the
     * others.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Wraps every field in single quotes in declaration order, null ones included. For example, a
     * bean with only name set to "A" prints LiveNewBean{address='null', area='null', ... name='A',
     * ... id='null'}.
     */
    @Override
    public String toString() {
        return "LiveNewBean{" +
                "address='" + address + '\'' +
                ", area='" + area + '\'' +
                ", buildtime='" + buildtime + '\'' +
                ", carplace='" + carplace + '\'' +
                ", developer='" + developer + '\'' +
                ", greenrate='" + greenrate + '\'' +
                ", house='" + house + '\'' +
                ", introduce='" + introduce + '\'' +
                ", letrate='" + letrate + '\'' +
                ", name='" + name + '\'' +
                ", nearbybus='" + nearbybus + '\'' +
                ", nearbyhospital='" + nearbyhospital + '\'' +
                ", nearbytrade='" + nearbytrade + '\'' +
                ", picurl='" + picurl + '\'' +
                ", plate='" + plate + '\'' +
                ", plotratio='" + plotratio + '\'' +
                ", propertycom='" + propertycom + '\'' +
                ", propertyfee='" + propertyfee + '\'' +
                ", propertytype='" + propertytype + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
