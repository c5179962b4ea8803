/*
 * Carries one map mark as a Serializable bean. The five-argument constructor fills every field at
 * once; the no-argument one leaves the strings null and both coordinates at 0.0 until the setters
 * run.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A place marked on the map (name, address, phone, position).
 */
public class MapMarkEntity implements Serializable {
    private String address;
    private String name;
    /**
     * Latitude and longitude are plain doubles with no range check, and an unset one reads 0.0.
     */
    private double lat;
    private double lng;
    private String tel;

    public MapMarkEntity() {
    }

    /**
     * Arguments come in the order name, address, tel, then lat before lng; swapping the two
     * doubles still compiles but moves the mark.
     */
    public MapMarkEntity(String name, String address, String tel, double lat, double lng) {
        this.name = name;
        this.address = address;
        this.tel = tel;
        this.lat = lat;
        this.lng = lng;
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

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

}
