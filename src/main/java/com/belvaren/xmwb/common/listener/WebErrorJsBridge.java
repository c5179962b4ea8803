package com.belvaren.xmwb.common.listener;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.belvaren.xmwb.common.entity.LinHotBean;
import com.belvaren.xmwb.view.ProgressWebView;

/**
 * The JS bridge ("android") of the error page (assets html/webtip.html): its reload button calls LoadWebError.
 */
public abstract class WebErrorJsBridge {
    protected final Activity activity;
    protected final ProgressWebView webView;
    protected final LinHotBean item;

    public WebErrorJsBridge(Activity activity, ProgressWebView webView) {
        this(activity, webView, null);
    }

    public WebErrorJsBridge(Activity activity, ProgressWebView webView, LinHotBean item) {
        this.activity = activity;
        this.webView = webView;
        this.item = item;
    }

    @JavascriptInterface
    public abstract void LoadWebError();
}
