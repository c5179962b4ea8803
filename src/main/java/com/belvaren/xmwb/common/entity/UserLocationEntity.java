/*
 * Holds one kept place as a Serializable bean. The two-argument constructor starts it with only a
 * type, a picture id and an empty address. Setters later fill the position and subdistrict.
 * getEntityString turns the whole object into JSON text for storage.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A place the user keeps (home, work, other): address, position, subdistrict and its marker picture.
 */
public class UserLocationEntity implements Serializable {
    private String type;
    private String address;
    private double lat;
    private double lng;
    /**
     * An int, so a place made by the no-argument constructor reads 0.
     */
    private int img_resid;
    private String subdistrict;

    public UserLocationEntity() {
    }

    /**
     * Leaves lat and lng at 0.0 and subdistrict null until the setters run.
     */
    public UserLocationEntity(String type, int img_resid) {
        this.type = type;
        this.img_resid = img_resid;
        this.address = ""; // a place not set yet (the picker's rows compare it with "")
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getImg_resid() {
        return img_resid;
    }

    public void setImg_resid(int img_resid) {
        this.img_resid = img_resid;
    }

    public String getSubdistrict() {
        return subdistrict;
    }

    public void setSubdistrict(String subdistrict) {
        this.subdistrict = subdistrict;
    }

    /** The place as JSON text (as it is kept in the preferences). */
    public String getEntityString() {
        // Builds a new Gson on each call and writes every field. For example, a place made by the
        // two-argument constructor gives lat and lng of 0.0 and an empty address, while
        // subdistrict is left out because Gson skips nulls by default.
        return new com.google.gson.Gson().toJson(this);
    }

}
