package com.belvaren.xmwb.common.http;

import android.app.Activity;

import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.util.HttpClient;

/**
 * A GET to the search service (AppConstant.SEARCH_URL): onSuccess gets the reply's data part (code "1"), onFailure
 * the message.
 */
public abstract class SearchCallback extends HttpClient {
    private final Activity activity;

    public SearchCallback(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public abstract void onSuccess(String result);

    public abstract void onFailure(String msg);

    public void request(String url, boolean showLoading) {
        if (showLoading) {
            MyApplication.ToastMgr.builder.showToastLoading(activity, "正在搜索...");
        }
        get(url, "data");
    }
}
