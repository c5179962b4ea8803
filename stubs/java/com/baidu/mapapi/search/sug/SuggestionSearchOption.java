// Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), which no registry serves: only the members this
// app calls. The search service cannot be had: requests are accepted and no result is delivered.
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {
    String keyword;
    String city;

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }
}
