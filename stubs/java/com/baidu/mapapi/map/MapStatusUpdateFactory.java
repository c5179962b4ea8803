// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: only the members this app calls.
// The map is a renderer: a plain view that keeps the map state (location data, status, overlays, listeners).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate(latLng, -1f);
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(null, zoom);
    }
}
