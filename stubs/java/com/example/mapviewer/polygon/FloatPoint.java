// Stand-in for the polygon helper (com.example.mapviewer.polygon), which no registry serves: only the members this
// app calls.
package com.example.mapviewer.polygon;

public class FloatPoint {

    public float x;
    public float y;

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
