// Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), which no registry serves: only the members this
// app calls. A suggestion (place-name) search asks the server stand-in (host from the system property "xmwb.host"),
// GET baidumap/suggestion?query=&region= -> {status: 0, result: [{name, city, district, lat, lng}]}, and hands the
// result to the listener on the main looper, as the SDK does.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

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

    public boolean requestSuggestion(final SuggestionSearchOption option) {
        if (option == null || option.keyword == null) {
            return false;
        }
        // No key or SDK initialisation is asked for here, unlike the Baidu SDK, which needs both
        // before any search can run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SuggestionResult result = new SuggestionResult();
                try {
                    String host = System.getProperty("xmwb.host", "http://app.newsapp.example/");
                    if (!host.endsWith("/")) {
                        host = host + "/";
                    }
                    InputStream in = new URL(host + "baidumap/suggestion?query=" + URLEncoder.encode(option.keyword,
                            "UTF-8") + "&region=" + URLEncoder.encode(option.city == null ? "" : option.city, "UTF-8"))
                            .openStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    JSONObject reply = new JSONObject(new String(out.toByteArray(), "UTF-8"));
                    JSONArray found = reply.optInt("status", -1) == 0 ? reply.optJSONArray("result") : null;
                    for (int i = 0; found != null && i < found.length(); i++) {
                        JSONObject p = found.getJSONObject(i);
                        SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                        info.key = p.optString("name");
                        info.city = p.optString("city");
                        info.district = p.optString("district");
                        info.pt = new LatLng(p.optDouble("lat"), p.optDouble("lng"));
                        result.getAllSuggestions().add(info);
                    }
                    result.error = result.getAllSuggestions().isEmpty()
                            ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
                } catch (Exception e) {
                    result.error = SearchResult.ERRORNO.NETWORK_ERROR;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetSuggestionResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
