package com.belvaren.xmwb.common.task;

import android.app.Activity;

import com.belvaren.xmwb.common.util.HttpClient;
import com.loopj.android.http.RequestParams;

/**
 * One POST of a form whose outcome the screen handles (common.util.HttpClient): request(url, params, failHint, field)
 * gives onSuccess the field of a reply with code "1", else onFailure the message (failHint when unreadable).
 */
public abstract class RequestTask extends HttpClient {

    public RequestTask(Activity activity) {
        super(activity);
    }

    public void request(String url, RequestParams params, String failHint, String field) {
        post(url, params, failHint, field);
    }

    @Override
    public abstract void onSuccess(String result);

    @Override
    public abstract void onFailure(String msg);
}
