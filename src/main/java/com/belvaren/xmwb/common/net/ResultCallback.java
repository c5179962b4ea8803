package com.belvaren.xmwb.common.net;

import android.app.Activity;

import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.util.HttpClient;

/**
 * One call of the community service whose outcome the screen handles (common.util.HttpClient): post(url, params,
 * failHint, field) gives onSuccess the field of a reply with code "1", else onFailure the message.
 */
public abstract class ResultCallback extends HttpClient {

    private final Activity activity;

    public ResultCallback(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /** GET url: onSuccess gets the reply's field ("sign" straight from the reply), else onFailure. */
    public void request(String url, String field, String failHint, boolean showLoading) {
        if (showLoading) {
            MyApplication.ToastMgr.builder.showToastLoading(activity, "正在请求...");
        }
        getdata(url, failHint, field);
    }

    @Override
    public abstract void onSuccess(String str);

    @Override
    public abstract void onFailure(String str);
}
