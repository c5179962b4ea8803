/*
 * Holds one stored place of a user: an optional numeric id, the user id, latitude and longitude as
 * text, and an address string.
 */
package com.belvaren.xmwb.greendao.entity;

import java.util.Date;

/**
 * A place the user keeps (latitude, longitude, address text).
 */
public class TB_UserLocation {
    /**
     * Stays null until the row is inserted; TB_UserLocationDao then sets it from the SQLite row
     * id.
     */
    private Long id;
    private String userid;
    /**
     * The coordinates are strings, so they must be parsed before any arithmetic, as in
     * Double.parseDouble("31.2"). Comparing them as text does not follow numeric order: "9.5"
     * sorts after "10.1".
     */
    private String lat;
    private String lng;
    private String location;

    public TB_UserLocation() {
    }

    /**
     * The argument order matches the column order used by TB_UserLocationDao.readEntity.
     */
    public TB_UserLocation(Long id, String userid, String lat, String lng, String location) {
        this.id = id;
        this.userid = userid;
        this.lat = lat;
        this.lng = lng;
        this.location = location;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
