/*
 * Wraps HttpClient requests for forms and single values, optionally showing a loading toast first.
 * The subclass must implement onSuccess and onFailure, which receive the reply part named by each
 * call's data argument. Forms use post, getDataInfo uses getdata, and the other calls use get.
 */
package com.belvaren.xmwb.common.bll;

import android.app.Activity;

import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.util.HttpClient;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.loopj.android.http.RequestParams;

/**
 * Form submissions and lookups of the community REST service: onSuccess gets the named part of a reply with code
 * "1", onFailure the message.
 */
public abstract class bll_common extends HttpClient {
    protected final Activity activity;

    public bll_common(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /** From a non-activity context (e.g. an adapter): no sign-in prompt on a signed-out reply. */
    public bll_common(android.content.Context context) {
        super(context);
        // A context that is not an Activity leaves activity null, and that null is then what the
        // loading toasts below receive.
        this.activity = context instanceof Activity ? (Activity) context : null;
    }

    public abstract void onSuccess(String json);

    public abstract void onFailure(String msg);

    /** Posts a form; onSuccess gets the reply's field named by data (e.g. "code", "count"). */
    public void saveUserSubmitInfo(String url, RequestParams params, String failHint, String data) {
        // The toast is shown before the post starts, so it stays up while the request runs.
        MyApplication.ToastMgr.builder.showToastLoading(activity, "正在请求...");
        post(url, params, failHint, data);
    }

    /** The address of a position (lng, lat). */
    public void getCurLocation(String lng, String lat) {
        get(UrlUtility.getUserLocationtUrl(lng, lat), new RequestParams(), "data");
    }

    /** A field of a reply without code check ("sign", "result"), or of one with code "1". */
    public void getDataInfo(String url, String data, String failHint, boolean showLoading) {
        if (showLoading) {
            MyApplication.ToastMgr.builder.showToastLoading(activity, "正在请求...");
        }
        // getdata, unlike the get used in getDataInfo2, also takes failHint; the two methods
        // otherwise share the optional loading toast.
        getdata(url, failHint, data);
    }

    /** A field of a reply with code "1". */
    public void getDataInfo2(String url, String data, String failHint, boolean showLoading) {
        if (showLoading) {
            MyApplication.ToastMgr.builder.showToastLoading(activity, "正在请求...");
        }
        get(url, data);
    }
}
