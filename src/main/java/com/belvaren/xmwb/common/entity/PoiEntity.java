/*
 * Carries one point of interest as a Serializable bean. The four-argument constructor fills the
 * identity and text fields but not the position, which the setters add later. Every accessor
 * passes its value straight through with no checks.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A point of interest found around a place (uid, name, address, position, marker picture).
 */
public class PoiEntity implements Serializable {
    private String address;
    private String name;
    private double lat;
    private double lng;
    /**
     * An int with no default set, so an entity that was never given one reads 0.
     */
    private int resid;
    private String uid;

    public PoiEntity() {
    }

    /**
     * Sets uid, name, address and resid only; lat and lng stay 0.0 until setLat and setLng are
     * called.
     */
    public PoiEntity(String uid, String name, String address, int resid) {
        this.uid = uid;
        this.name = name;
        this.address = address;
        this.resid = resid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getResid() {
        return resid;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
