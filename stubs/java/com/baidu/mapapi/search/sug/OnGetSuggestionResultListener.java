// Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), which no registry serves: only the members this
// app calls. The search service cannot be had: requests are accepted and no result is delivered.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
