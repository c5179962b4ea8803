/*
 * Shows one of several fixed web pages inside a ProgressWebView, chosen by the "url_style" intent
 * extra. onCreate reads that extra, builds the delayed error runnable, then initTitleBar maps the
 * style to a title and URL before CheckUrl decides what to load. That order matters because
 * CheckUrl reads the url field that initTitleBar fills. loadPage is the single loading path: it
 * records the URL, adds a random cache-busting parameter, configures the WebView and installs a
 * client that keeps same-host links in the view and sends other hosts to an outside app. Back
 * presses step through the WebView history before closing.
 */
package com.belvaren.xmwb.activity.articleinfo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.util.AssetUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.NetworkUtil;
import com.belvaren.xmwb.common.util.SearchParams;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.listener.WebErrorJsBridge;
import com.belvaren.xmwb.view.ProgressWebView;
import com.belvaren.xmwb.view.TitleBar;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

@AILayout(R.layout.activity_zerodistance_webview)
public class ZeroDistanceActivity extends AIBaseActivity implements ProgressWebView.OnPageFinishedListener {

    @AIView(R.id.articleinfo_wapweb)
    private ProgressWebView webView;
    /**
     * Last address handed to loadPage, stored without the tt suffix; it stays empty when no style
     * matches, which CheckUrl treats as having no page.
     */
    private String url = "";
    private Handler handler;
    /**
     * Loads the bundled weberror page; it is posted with a 500 ms delay whenever page script calls
     * LoadWebError through the "android" bridge.
     */
    private Runnable reloadErrorRunnable;
    private String urlStyle;
    private String title  = "";


    @Override
    public String getPageName() {
        return ZeroDistanceActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before initTitleBar, whose switch uses it to pick the title and URL.
        urlStyle = getIntent().getStringExtra("url_style");

        handler = new Handler();
        createErrorRunnable();
        initTitleBar();
        // Must run after initTitleBar, which sets url and title.
        CheckUrl();
    }

    private void initTitleBar() {
        // A style that matches no case leaves title and url empty, so the bar shows no text and
        // CheckUrl shows the "暂无页面..." tip.
        switch (urlStyle){
            case "distance_url":
                title = "邻距离";
                url = SearchParams.getDistanceUrl();
                break;
            case "communitor_url":
                title = "社区联络员特权";
                url = SearchParams.getCommunicatorUrl();
                break;
            case "use_help_url":
                title = "使用帮助";
                url = SearchParams.getUseHelpUrl();
                break;
            case "communitor_declare":
                title = "新民社区联络员声明";
                url = SearchParams.getCommunicatorDeclareUrl();
                break;
            case "user_service_clause":
                title = "新民用户服务条款";
                url = SearchParams.getUserServiceClauseUrl();
                break;
        }
        new TitleBar(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return title;
            }

            @Override
            public void onTouchLeftButton() {
                // The left button behaves like the hardware back key: it goes back one page while
                // history exists and closes the activity only when there is none.
                if (webView.canGoBack()){
                    webView.goBack();
                }else {
                    finish();
                }
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }
        };
        webView.setOnPageFinishedListener(this);
    }

    public void CheckUrl() {
        // Three outcomes: no URL shows the "暂无页面..." tip, no network loads the bundled errors
        // page, and otherwise the real URL loads; an exception thrown while starting that load
        // shows the "加载出错！" tip instead.
        if (!"".equals(url) && url != null) {
            if (!NetworkUtil.isNetworkAvailable()) {
                loadPage("file:///android_asset/html/errors.html");
            } else {
                try {
                    loadPage(url);
                } catch (Exception e) {
                    SebWebViewContent("加载出错！");
                }
            }
        } else
            SebWebViewContent("暂无页面...");
    }

    private void createErrorRunnable() {
        reloadErrorRunnable = new Runnable() {
            @Override
            public void run() {
                loadPage("file:///android_asset/html/weberror.html");
                // Removing itself also drops any further pending posts, so repeated LoadWebError
                // calls within the 500 ms window do not load the error page again.
                handler.removeCallbacks(this);
            }
        };
    }

    @Override
    public void onPageFinished() {

    }

    /*** 网页错误时显示内容 */
    public void SebWebViewContent(String keyContent) {
        if (webView != null) {
            // The asset is used as a String.format template, so its first format specifier
            // receives keyContent; any literal percent sign in the asset would have to be written
            // as %%.
            String data = AssetUtil.readAsset("html/webtip.html", this);
            String html = String.format(data, keyContent);

            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    private void loadPage(String loadurl) {
        if (webView != null) {
            // url is overwritten before the tt suffix is added, so it always holds the clean
            // address, including the asset paths of the error pages.
            url = loadurl;
            final String pageHost = Uri.parse(loadurl).getHost();
            if (loadurl.indexOf("?") > 0)
                loadurl += "&tt=" + Math.random();
            else
                loadurl += "?tt=" + Math.random();
            webView.loadUrl(loadurl);

            // WebView默认是不支持JS脚本, 设置支持JS脚本
            webView.getSettings().setDomStorageEnabled(true);// 开启DomStorage缓存
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setUseWideViewPort(true);
            // Exposed to page script as "android"; each loadPage call registers a new bridge under
            // that same name.
            webView.addJavascriptInterface(new WebErrorJsBridge(this, webView) {
                @Override
                public void LoadWebError() {
                    handler.postDelayed(reloadErrorRunnable, 500);
                }
            }, "android");
            WebViewClient client = new WebViewClient() {
                /** 剥夺WebView点击链接生成新的intent的权利，变为自己加载url */
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtil.debug("zero_distance_url==" + url);
                    String host = Uri.parse(url).getHost();
                    if (host == null || host.equalsIgnoreCase(pageHost)) {
                        view.loadUrl(url);
                    } else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            LogUtil.debug("no activity for " + url);
                        }
                    }

                    // Returning true for every link tells the WebView that this client handled it,
                    // so the view never navigates on its own.
                    return true;
                }
            };
            // 设置web视图客户端
            webView.setWebViewClient(client);
        }
    }

    /**
     * 后退键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExit;
        // History is consumed before the key reaches the activity; returning true stops the
        // default back handling from finishing it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            isExit = true;
        } else {
            isExit = super.onKeyDown(keyCode, event);
        }
        return isExit;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The view is detached from its parent and destroyed before super.onDestroy runs.
            ViewGroup mWebViewContainer = (ViewGroup) webView.getParent();
            if (mWebViewContainer != null)
                mWebViewContainer.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
