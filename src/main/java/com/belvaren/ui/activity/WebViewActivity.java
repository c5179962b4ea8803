/*
 * Shows a web page in a WebView, taking the page URL and header title from the launching intent,
 * and lets the page's scripts ask for user info through a JavaScript bridge. onCreate reads the
 * extras and then calls initNew, which wires the back button, configures the WebView and starts
 * the load. The WebViewClient records each page URL as it starts loading. The bridge compares that
 * URL's host with the launch URL's host to decide whether to include member fields.
 */
package com.belvaren.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belvaren.ui.view.ProgressWebView;
import com.belvaren.utils.SPUtil;
import com.belvaren.xmwb.R;

public class WebViewActivity extends MBaseActivity implements View.OnClickListener {
    private String url;
    private String title;
    private WebSettings webSettings;
    private ProgressWebView mWebView;
    /**
     * Written by the WebViewClient callbacks and read by bridge calls, which WebView runs on a
     * thread other than the UI thread, hence volatile.
     */
    private volatile String pageUrl;

    /**
     * Returns true only when both URLs are set and their hosts match, ignoring case; a URL without
     * a host gives null and so false.
     */
    private boolean isTrustedPage() {
        String current = pageUrl;
        if (current == null || url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(current).getHost());
    }

    /**
     * 设置返回按钮的点击监听
     */
    private void init() {
        findViewById(R.id.backbutton).setOnClickListener(this);
    }

    private void initNew() {
        init();
        setWebViewTextSize();
    }

    @SuppressWarnings("deprecation")
    private void setWebViewTextSize() {

        mWebView = (ProgressWebView) findViewById(R.id.detailWebView);
        webSettings = this.mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Images stay blocked until onPageFinished, so text loads first.
        webSettings.setBlockNetworkImage(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Scripts in the page reach getUserInfo through the global name xinminUserInterface.
        mWebView.addJavascriptInterface(new XinminUserInterface(), "xinminUserInterface");
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bridge uses this to check the page that is now loading, including pages
                // reached by redirects or links.
                pageUrl = url;
                view.getSettings().setBlockNetworkImage(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        mWebView.setVerticalScrollBarEnabled(true);//设定滚动条------竖
        mWebView.setHorizontalScrollBarEnabled(false);//设定滚动条------横
        // The client is set before this call, so the first page's onPageStarted already records
        // pageUrl.
        mWebView.loadUrl(url);
        //页眉显示
        TextView titleview = (TextView) findViewById(R.id.common_head_titleview);
        titleview.setText(title);
    }


    /**
     * Both branches return the same five JSON keys, and the device id is always filled. The member
     * fields are filled only for a matching host while the stored login flag is set.
     */
    class XinminUserInterface {
        /**
         * 如果没有会员信息则只有设备id
         */
        public String getUserInfo() {
            TelephonyManager tm = (TelephonyManager) WebViewActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
            String appDeviceId = tm.getDeviceId();
            String userInfo = "";
            if (isTrustedPage() && SPUtil.getInstance(getApplicationContext()).getIsLogin()) {
                String puid = SPUtil.getInstance(getApplicationContext()).getPuid();
                String pusername = SPUtil.getInstance(getApplicationContext()).getPusername();
                String pnickname = SPUtil.getInstance(getApplicationContext()).getPnickname();
                String pidkey = SPUtil.getInstance(getApplicationContext()).getPidkey();
                userInfo = "{\"XMWBApp_Uid\":\"" + puid +
                        "\",\"XMWBApp_Uname\":\"" + pusername +
                        "\",\"XMWBApp_Unickname\":\"" + pnickname + "\"," +
                        "\"XMWBApp_Upasswd\":\"" + pidkey + "\"," +
                        "\"XMWBApp_UdeviceId\":\"" + appDeviceId + "\"}";
            } else {
                // Member fields are empty strings here rather than missing, so scripts can read
                // every key either way.
                userInfo = "{\"XMWBApp_Uid\":\"\",\"XMWBApp_Uname\":\"\",\"XMWBApp_Unickname\":\"\",\"XMWBApp_Upasswd\":\"\",\"XMWBApp_UdeviceId\":\"" + appDeviceId + "\"}";
            }
            return userInfo;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.backbutton:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reloading restarts the page load, so onPageStarted blocks images again and resets
        // pageUrl.
        mWebView.reload();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        title = getIntent().getStringExtra("title");
        // Must be read before initNew, which loads this URL and whose host isTrustedPage compares
        // against.
        url = getIntent().getStringExtra("url");
        this.initNew();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
