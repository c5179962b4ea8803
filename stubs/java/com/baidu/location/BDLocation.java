// Stand-in for the Baidu Location SDK's BDLocation (com.baidu.location), which no registry serves:
// only the members this app calls (readable getters, and the obfuscated b() = longitude, c() = latitude), and the
// constructor LocationClient builds its fix with.
package com.baidu.location;

public class BDLocation {

    private double longitude;
    private double latitude;

    public BDLocation() {
    }

    BDLocation(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    private float radius;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    /** Longitude. */
    public double b() {
        return longitude;
    }

    /** Latitude. */
    public double c() {
        return latitude;
    }
}
