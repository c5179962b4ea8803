// Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), which no registry serves: only the members this
// app calls. A reverse geocode asks the server stand-in (host from the system property "xmwb.host") for the places
// near the point, GET baidumap/reverse_geocoding?lat=&lng= -> {status: 0, pois: [{uid, name, address, city, lat,
// lng}]}, and hands the result to the listener on the main looper, as the SDK does. Geocoding an address is not
// served: it is accepted and no result is delivered.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final LatLng point = option.location;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                try {
                    String host = System.getProperty("xmwb.host", "http://app.newsapp.example/");
                    if (!host.endsWith("/")) {
                        host = host + "/";
                    }
                    HttpURLConnection c = (HttpURLConnection) new URL(host + "baidumap/reverse_geocoding?lat="
                            + point.latitude + "&lng=" + point.longitude).openConnection();
                    InputStream in = c.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    JSONObject reply = new JSONObject(new String(out.toByteArray(), "UTF-8"));
                    if (reply.optInt("status", -1) == 0) {
                        JSONArray pois = reply.optJSONArray("pois");
                        for (int i = 0; pois != null && i < pois.length(); i++) {
                            JSONObject p = pois.getJSONObject(i);
                            PoiInfo info = new PoiInfo();
                            info.uid = p.optString("uid");
                            info.name = p.optString("name");
                            info.address = p.optString("address");
                            info.city = p.optString("city");
                            info.location = new LatLng(p.optDouble("lat"), p.optDouble("lng"));
                            result.getPoiList().add(info);
                        }
                        result.error = result.getPoiList().isEmpty()
                                ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
                    }
                } catch (Exception e) {
                    result.error = SearchResult.ERRORNO.NETWORK_ERROR;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    public boolean geocode(GeoCodeOption option) {
        return option != null && option.address != null;
    }

    public void destroy() {
        listener = null;
    }
}
