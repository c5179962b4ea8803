/*
 * Lets scripts in a ProgressWebView page call native code: the constructor keeps the host activity
 * and the web view, and each @JavascriptInterface method can be called from the page.
 */
package com.belvaren.xmwb.listener;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.belvaren.xmwb.view.ProgressWebView;

public class JsInterface {
    private ProgressWebView webView;
    private Activity activity;

    public JsInterface(Activity activity, ProgressWebView webView) {
        super();
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void jumpLive() {
    }

    @JavascriptInterface
    public void H5setlog(final String value, final String value1, final String value2) {
        // Bridge methods run on a background thread, so work that touches the web view is posted
        // to its UI thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public void LoadWebError() {
    }


}
