/*
 * Loads a URL into a ButterKnife-bound progress WebView and hides a progress bar once the reported
 * progress reaches 100. The host sets url and title with setUrlAndTitle before initData runs, or
 * later with reloadUrl, and both paths go through loadContent. loadContent shows a tip, a bundled
 * error page when offline, or the remote page. loadWebView turns off caching, holds back network
 * images until each page finishes, and registers a JavaScript bridge that gives user details to
 * same-site pages and opens requested links in a new activity with this fragment's title.
 */
package com.belvaren.xmwb.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.entity.UserEntity;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;
import com.belvaren.xmwb.ui.base.BaseFragment;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.util.ActivityTransitions;
import com.belvaren.xmwb.util.AppUtils;
import com.belvaren.xmwb.util.FileCacheUtils;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.NetworkUtils;
import com.belvaren.xmwb.view.ProgressWebView;

public class WebViewFragment extends BaseFragment implements ProgressWebView.PageFinishedListener {
    private static final String TAG2 = WebViewFragment.class.getSimpleName();
    @BindView(R.id.webview_id)
    ProgressWebView mWebviewId;
    @BindView(R.id.szb_progressbar)
    ProgressBar mProgressBar;
    private String columnName;
    private String url;
    /**
     * Written on the UI thread and read by the JavaScript bridge thread in getUserInfo, which is
     * why it is volatile.
     */
    private volatile String currentPageUrl;
    private String title;
    private boolean loaded = false;

    @Override
    public String getPageName() {
        return WebViewFragment.class.getSimpleName();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_xm_webview;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        // The bar is shown before loading starts, and it is hidden either by onPageFullFinished at
        // 100 or by showTip.
        mProgressBar.setVisibility(View.VISIBLE);
        loadContent();
        // Registers this fragment so that onPageFullFinished receives progress values from the
        // WebView.
        mWebviewId.setOnPageFinishedListener(this);
    }

    private void loadWebView(String url) {
        if (mWebviewId == null) {
            return;
        }

        currentPageUrl = url;
        mWebviewId.loadUrl(url);
        WebSettings settings = mWebviewId.getSettings();
        settings.setJavaScriptEnabled(true);

        // Every load skips the cache, so the only offline content is the bundled error page chosen
        // in loadContent.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Page scripts reach WebViewJsBridge under this global name, and its calls run on a
        // background thread.
        mWebviewId.addJavascriptInterface(new WebViewJsBridge(), "xinminUserInterface");

        mWebviewId.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap favicon) {
                super.onPageStarted(webView, s, favicon);
                // Tracks redirects and navigation inside the view, so getUserInfo checks the page
                // actually shown.
                currentPageUrl = s;
                WebSettings ws = webView.getSettings();
                ws.setBlockNetworkImage(true);                    //把图片加载放在最后来加载渲染
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                WebSettings ws = webView.getSettings();
                // Turning the block off makes the WebView fetch the images held back since
                // onPageStarted.
                ws.setBlockNetworkImage(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL loads in this same view whatever its scheme, and returning true keeps
                // the WebView from handing it elsewhere.
                view.loadUrl(url);
                return true;
            }
        });
        mWebviewId.setVerticalScrollBarEnabled(true);
        mWebviewId.setHorizontalScrollBarEnabled(true);
    }

    public void showTip(String text) {
        // The bar is hidden before the null check, so it disappears even when there is no WebView
        // to show the tip.
        mProgressBar.setVisibility(View.GONE);
        if (mWebviewId == null)
            return;
        String data = FileCacheUtils.readAssetFile("html/webtip.html", getActivity());
        String formatHtml = String.format(data, text);
        mWebviewId.loadDataWithBaseURL(null, formatHtml, "text/html", "utf-8", null);
    }

    public void loadContent() {
        // When offline, the bundled error page is loaded into the WebView, and that page then
        // becomes currentPageUrl.
        if ("".equals(url)) {
            showTip("暂无页面...");
        } else if (!NetworkUtils.isNetworkAvailable()) {
            //无网络情况
            this.loadWebView("file:///android_asset/html/errors.html");
        } else {
            try {
                this.loadWebView(url);
            } catch (Exception e) {
                showTip("加载出错！");
            }
        }
    }

    @Override
    public void onPageFinished() {
    }

    @Override
    public void onPageFullFinished(int newProgress) {
        LogUtils.printAssert("progress==" + newProgress);
        // Progress values below 100 are only logged, and only exactly 100 hides the bar.
        if (newProgress == 100) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * Only stores the values; loading happens later, when initData or reloadUrl calls loadContent.
     */
    public void setUrlAndTitle(String url, String title) {
        this.url = url;
        this.title = title;
    }

    /**
     * Replaces url and title and loads at once, so goPage sends the title from the latest reload.
     */
    public void reloadUrl(String url, String title) {
        this.url = url;
        this.title = title;
        LogUtils.printTagged("rsurl", url);
        loadContent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    class WebViewJsBridge {

        /**
         * Time in milliseconds of the last accepted goPage; because it starts at 0, the first
         * request always passes.
         */
        private long lastClick = 0;

        @JavascriptInterface
        public String getUserInfo() {
            // Pages that do not count as the same site as url get an empty object instead of user
            // data.
            if (!NetworkUtils.isSameSite(url, currentPageUrl)) {
                return "{}";
            }
            String json = "";
            String deviceId = AppUtils.deviceUuid(getActivity());
            if (AppSession.isLoggedIn()) {
                UserEntity userBean = AppSession.getInstance().user;
                String uname = userBean.getXMWBApp_Uname();
                // Here the uid comes from AppSession.getUid() rather than from the user entity;
                // the password field stays empty.
                String uid = AppSession.getUid();
                json = "{\"XMWBApp_Uid\":\"" + uid
                        + "\",\"XMWBApp_Uname\":\"" + uname
                        + "\",\"XMWBApp_Unickname\":\"" + userBean.getXMWBApp_UnickName()
                        + "\",\"XMWBApp_Upasswd\":\"\",\"XMWBApp_UdeviceId\":\"" + deviceId + "\"}";
            } else {
                json = "{\"XMWBApp_Uid\":\"\",\"XMWBApp_Uname\":\"\",\"XMWBApp_Unickname\":\"\",\"XMWBApp_Upasswd\":\"\",\"XMWBApp_UdeviceId\":\"" + deviceId + "\"}";
            }
            return json;
        }

        @JavascriptInterface
        public void goPage(final String url) {
            // Posted to the UI thread, where the activity is started and the lastClick debounce is
            // kept.
            mWebviewId.post(new Runnable() {

                @Override
                public void run() {
                    // Drops requests within 1500 ms of the last accepted one; for example, 1600 ms
                    // after the last one passes.
                    if (System.currentTimeMillis() - lastClick > 1500) {
                        lastClick = System.currentTimeMillis();
                        Intent intent = new Intent(getActivity(), XMH5WebActivity.class);
                        // Sends this fragment's title and the digitle flag, where
                        // ColumnWebFragment sends an empty title and not_detail_news.
                        intent.putExtra("title", title);
                        intent.putExtra("not_detail_url", url);
                        intent.putExtra("digitle", true);
                        LogUtils.printTagged("szb_url", url);
                        getActivity().startActivity(intent);
                        ActivityTransitions.applyForwardTransition(getActivity());
                    }
                }

            });
        }

    }


}
