package com.belvaren.xmwb.common.net;

import android.content.Context;

import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.common.application.AppConstant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Sends the user's current position (from the location client) to the community service. Callers
 * override onSuccess / onFailure; the reply follows the {code, message} envelope, code "1" being
 * success.
 */
public abstract class LocationReporter {
    private static AsyncHttpClient client;
    private Context context;

    public LocationReporter(Context context) {
        this.context = context;
        if (client == null) {
            client = new AsyncHttpClient();
            client.setTimeout(AppConstant.Request_Time_Out);
        }
    }

    public static String getReportUrl() {
        return AppConstant.HOST_URL + "member/reportLocation.json";
    }

    public void report(String lat, String lng) {
        RequestParams params = new RequestParams();
        params.put("uid", AppSession.getUid());
        params.put("lat", lat);
        params.put("lng", lng);
        client.post(context, getReportUrl(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String message = "";
                try {
                    JSONObject json = new JSONObject(new String(responseBody, "UTF-8"));
                    message = json.optString("message");
                    if ("1".equals(json.optString("code"))) {
                        LocationReporter.this.onSuccess(message);
                        return;
                    }
                } catch (Exception e) {
                    message = "位置上报失败";
                }
                LocationReporter.this.onFailure(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LocationReporter.this.onFailure("位置上报失败:" + statusCode);
            }
        });
    }

    public abstract void onSuccess(String result);

    public abstract void onFailure(String key);
}
