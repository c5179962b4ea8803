// Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), which no registry serves: only the members this
// app calls. A reverse geocode asks the server stand-in (host from the system property "xmwb.host") for the places
// near the point, GET baidumap/reverse_geocoding?lat=&lng= -> {status: 0, pois: [{uid, name, address, city, lat,
// lng}]}, and hands the result to the listener on the main looper, as the SDK does. Geocoding an address asks it
// likewise, GET baidumap/geocoding?address=&city= -> {status: 0, result: {lat, lng, address}} (the place of that
// address or name; status 1 when there is none).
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
import java.net.URLEncoder;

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
                    JSONObject reply = ask("baidumap/reverse_geocoding?lat=" + point.latitude + "&lng=" + point.longitude);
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
        if (option == null || option.address == null) {
            return false;
        }
        final String address = option.address;
        final String city = option.city == null ? "" : option.city;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GeoCodeResult result = new GeoCodeResult();
                try {
                    JSONObject reply = ask("baidumap/geocoding?address=" + URLEncoder.encode(address, "UTF-8")
                            + "&city=" + URLEncoder.encode(city, "UTF-8"));
                    JSONObject place = reply.optJSONObject("result");
                    if (reply.optInt("status", -1) == 0 && place != null) {
                        result.location = new LatLng(place.optDouble("lat"), place.optDouble("lng"));
                        result.address = place.optString("address");
                        result.error = SearchResult.ERRORNO.NO_ERROR;
                    }
                } catch (Exception e) {
                    result.error = SearchResult.ERRORNO.NETWORK_ERROR;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetGeoCodeResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    /** The server stand-in's JSON reply to a GET of the path (host from the system property "xmwb.host"). */
    private static JSONObject ask(String path) throws Exception {
        String host = System.getProperty("xmwb.host", "http://app.newsapp.example/");
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        HttpURLConnection c = (HttpURLConnection) new URL(host + path).openConnection();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return new JSONObject(new String(out.toByteArray(), "UTF-8"));
    }

    public void destroy() {
        listener = null;
    }
}
