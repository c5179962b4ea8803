// Stand-in for the Baidu Location SDK's BDLocation (com.baidu.location), which no registry serves:
// only the obfuscated members this app calls (b() = longitude, c() = latitude).
package com.baidu.location;

public class BDLocation {

    private double longitude;
    private double latitude;

    public BDLocation() {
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
