// Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), which no registry serves: only the members this
// app calls. The search service cannot be had: requests are accepted and no result is delivered.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private final List<PoiInfo> poiList = new ArrayList<PoiInfo>();
    private String address;
    private LatLng location;

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    /**
     * Never set here, so always null, unlike the SDK.
     */
    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
