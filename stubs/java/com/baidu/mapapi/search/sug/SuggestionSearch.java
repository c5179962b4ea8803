// Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), which no registry serves: only the members this
// app calls. The search service cannot be had: requests are accepted and no result is delivered.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        return option != null && option.keyword != null;
    }

    public void destroy() {
        listener = null;
    }
}
