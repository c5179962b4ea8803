package com.belvaren.xmwb.common.helper;

import android.app.Activity;

import com.belvaren.xmwb.common.util.HttpClient;
import com.loopj.android.http.RequestParams;

/**
 * A form POST to the community REST service: onSuccess gets the reply's data part (code "1"), onFailure the message
 * (or the given hint).
 */
public abstract class HttpRequestTask extends HttpClient {

    public HttpRequestTask(Activity activity) {
        super(activity);
    }

    public abstract void onSuccess(String result);

    public abstract void onFailure(String msg);

    public void execute(String url, RequestParams params, String failHint) {
        post(url, params, failHint, "data");
    }
}
