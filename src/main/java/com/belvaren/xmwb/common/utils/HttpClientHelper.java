/*
 * One shared helper that wraps each GET in a new anonymous HttpClient. The client's two callbacks
 * forward straight to the caller's Callback.
 */
package com.belvaren.xmwb.common.utils;

import com.belvaren.xmwb.common.util.HttpClient;

/**
 * Plain GET calls of the community service (common.util.HttpClient): the callback gets the named field of a reply
 * with code "1", or the failure message.
 */
public class HttpClientHelper {

    public interface Callback {
        void onSuccess(String str);

        void onFailure(String str);
    }

    private static final HttpClientHelper INSTANCE = new HttpClientHelper();

    public static HttpClientHelper getInstance() {
        return INSTANCE;
    }

    public void get(String url, String data, final Callback callback) {
        // callback must not be null, because both forwards call it without a check.
        new HttpClient((android.app.Activity) null) {
            @Override
            public void onSuccess(String json) {
                callback.onSuccess(json);
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure(msg);
            }
        }.get(url, data);
    }
}
