/*
 * Loads lists with a GET through HttpClient, always asking for the reply's "data" part, optionally
 * behind a loading toast. The subclass receives the result through HttpClient's onSuccess and
 * onFailure.
 */
package com.belvaren.xmwb.common.bll;

import android.app.Activity;

import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.util.HttpClient;
import com.loopj.android.http.RequestParams;

/**
 * Loads a list of the community REST service: onSuccess gets the reply's data part (code "1"), onFailure the
 * message.
 */
public abstract class bll_getlist extends HttpClient {
    protected final Activity activity;

    public bll_getlist(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    // onSuccess(String) / onFailure(String): HttpClient's (subclasses override them and may call super)

    public void getInfoList(String url, boolean showLoading) {
        getInfoList(url, new RequestParams(), showLoading);
    }

    public void getInfoList(String url, RequestParams params, boolean showLoading) {
        // The toast is shown on activity before the request starts; passing false for showLoading
        // runs the request with no toast.
        if (showLoading) {
            MyApplication.ToastMgr.builder.showToastLoading(activity, "正在请求...");
        }
        get(url, params, "data");
    }

    /** As getInfoList, without parameters (e.g. the weather). */
    public void getInfoList1(String url, boolean showLoading) {
        // Behaves exactly like getInfoList(url, showLoading): both send empty RequestParams.
        getInfoList(url, new RequestParams(), showLoading);
    }
}
