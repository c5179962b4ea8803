// Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), which no registry serves: only the members this
// app calls. The search service cannot be had: requests are accepted and no result is delivered.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> pois = new ArrayList<PoiInfo>();

    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
