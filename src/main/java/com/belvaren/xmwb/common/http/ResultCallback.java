package com.belvaren.xmwb.common.http;

import android.content.Context;

import com.belvaren.xmwb.common.util.HttpClient;

/**
 * One GET of the community service for a view (built with a Context, so a logged-out reply goes
 * to onFailure): request(url, field, failHint, showLoading) gives onSuccess the field of a reply
 * with code "1", else onFailure the message or failHint.
 */
public abstract class ResultCallback extends HttpClient {

    public ResultCallback(Context context) {
        super(context);
    }

    /**
     * showLoading asks for a loading hint; a call made for a view has no screen of its own to
     * show it on.
     */
    public void request(String url, String field, String failHint, boolean showLoading) {
        getdata(url, failHint, field);
    }

    @Override
    public abstract void onSuccess(String json);

    @Override
    public abstract void onFailure(String msg);
}
