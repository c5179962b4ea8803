/*
 * Shows one column's web page in a WebView that is inflated by hand and reused across view
 * recreations. setColumn supplies the URL, and onCreateView calls loadContent, which picks one of
 * four outcomes: a tip page, a direct load of a local file URL, an offline panel with settings and
 * retry buttons, or a normal network load. loadWebView configures the WebView and registers a
 * JavaScript bridge. The bridge uses the stored column URL and the tracked page URL to decide
 * whether to give user details to the page, and it opens links the page requests in a new
 * activity.
 */
package com.belvaren.xmwb.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.bean.Column;
import com.belvaren.xmwb.model.entity.UserEntity;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;
import com.belvaren.xmwb.ui.base.BaseFragment;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.util.ActivityTransitions;
import com.belvaren.xmwb.util.AppUtils;
import com.belvaren.xmwb.util.FileCacheUtils;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.NetworkUtils;
import com.belvaren.xmwb.util.UiUtils;
import com.belvaren.xmwb.view.ProgressWebView;

public class ColumnWebFragment extends BaseFragment {
    private static final String TAG3 = ColumnWebFragment.class.getSimpleName();

    /**
     * Kept across onCreateView calls, so the same inflated layout and WebView are reused instead
     * of being inflated again.
     */
    private View rootView3;
    private Column column;
    private ProgressWebView webView;
    /**
     * Starts empty, so loadContent shows the tip page when setColumn was never called or was given
     * null.
     */
    private String url = "";
    /**
     * Written on the UI thread by loadWebView and onPageStarted and read by getUserInfo on the
     * JavaScript bridge thread, which is why it is volatile.
     */
    private volatile String currentPageUrl;
    private boolean loaded = false;
    RelativeLayout refreshLayout;

    @Override
    public String getPageName() {
        return TAG3;
    }

    @Override
    protected void loadData() {

    }

    /**
     * Returns 0 because the layout is inflated directly in onCreateView below.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once, and later calls reuse the cached view together with
        // its WebView.
        if (rootView3 == null) {
            rootView3 = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_xm_webview, null);
        }
        // A cached view may still be attached to an earlier container, and Android throws if a
        // view that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView3.getParent();
        if (parent != null) {
            parent.removeView(rootView3);
        }

        webView = rootView3.findViewById(R.id.webview_id);
        refreshLayout = rootView3.findViewById(R.id.rl_refresh);
        // Every view creation starts a load, so coming back to this fragment loads the column page
        // again.
        loadContent();
        return rootView3;
    }

    /**
     * Must be called before the view is created, because onCreateView reads url through
     * loadContent; a null column leaves url unchanged.
     */
    public void setColumn(Column column) {
        this.column = column;
        if (column != null) {
            url = column.getUrl();
        }
    }

    private void loadWebView(String url) {
        if (webView == null) {
            return;
        }

        currentPageUrl = url;
        webView.loadUrl(url);
        WebSettings settings = webView.getSettings();
        // Appends an app marker and the version name to the default agent string with no
        // separator, so pages can tell they are running inside the app.
        settings.setUserAgentString(settings.getUserAgentString() + "xinmin_app_android"
                + UiUtils.getVersionName(UiUtils.getAppContext()));
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setBuiltInZoomControls(false);
        // When offline, cached copies are used even if stale; when online, normal HTTP caching
        // rules apply.
        if (!NetworkUtils.isNetworkAvailable()) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        // Makes ColumnJsBridge visible to page scripts under this global name; its methods run on
        // a WebView background thread, not the UI thread.
        webView.addJavascriptInterface(new ColumnJsBridge(), "xinminUserInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                // Tracks redirects and navigation inside the view, so getUserInfo checks the page
                // actually shown and not only the one first requested.
                currentPageUrl = pageUrl;
                super.onPageStarted(view, pageUrl, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.printTagged("testurl", url);
                // Any link starting with http loads in this same WebView, while other schemes are
                // dropped because true is returned in every case.
                if (url.startsWith("https") || url.startsWith("http")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    public void showTip(String text) {
        if (webView == null)
            return;
        // The asset is used as a String.format template, so the text fills its format specifier
        // and any literal percent sign in it must be written as %%.
        String data = FileCacheUtils.readAssetFile("html/webtip.html", getActivity());
        String formatHtml = String.format(data, text);
        webView.loadDataWithBaseURL(null, formatHtml, "text/html", "utf-8", null);
    }

    public void loadContent() {
        // Cases are checked in order: an empty url shows a tip, a file URL loads with no network
        // check, no network shows the retry panel, and otherwise the page loads over the network.
        if ("".equals(url)) {
            showTip("暂无页面...");
            return;
        } else if (url.indexOf("file:///") == 0) {
            loadWebView(url);
            return;
        } else if (!NetworkUtils.isNetworkAvailable()) {
            //无网络情况
            refreshLayout.setVisibility(View.VISIBLE);

            // Opens the system settings screen so the user can turn on a connection.
            rootView3.findViewById(R.id.ll_seting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });

            rootView3.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry checks the network again; while offline it stays on the panel, and it
                    // hides the panel only after the load has started.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        webView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);

                    } else {
                        loadWebView(url);
                        webView.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                }
            });

        } else {
            // An exception thrown while configuring or starting the load is replaced by an error
            // tip page.
            try {
                this.loadWebView(url);
            } catch (Exception e) {
                showTip("加载出错！");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class ColumnJsBridge {

        /**
         * Time in milliseconds of the last accepted goPage; because it starts at 0, the first
         * request always passes.
         */
        private long lastClick = 0;

        @JavascriptInterface
        public String getUserInfo() {
            // User data is returned only while the current page counts as the same site as the
            // column URL; otherwise the page gets an empty object.
            if (!NetworkUtils.isSameSite(url, currentPageUrl)) {
                return "{}";
            }
            String json = "";
            String deviceId = AppUtils.deviceUuid(getActivity());
            if (AppSession.isLoggedIn()) {
                UserEntity userBean = AppSession.getInstance().user;
                String uname = userBean.getXMWBApp_Uname();
                String uid = userBean.getXMWBApp_Uid();
                // The JSON is built by concatenation, and the password field is always empty.
                json = "{\"XMWBApp_Uid\":\"" + uid
                        + "\",\"XMWBApp_Uname\":\"" + uname
                        + "\",\"XMWBApp_Unickname\":\"" + userBean.getXMWBApp_UnickName()
                        + "\",\"XMWBApp_Upasswd\":\"\",\"XMWBApp_UdeviceId\":\"" + deviceId + "\"}";
            } else {
                // The device id is still sent when no user is logged in.
                json = "{\"XMWBApp_Uid\":\"\",\"XMWBApp_Uname\":\"\",\"XMWBApp_Unickname\":\"\",\"XMWBApp_Upasswd\":\"\",\"XMWBApp_UdeviceId\":\"" + deviceId + "\"}";
            }

            return json;
        }

        @JavascriptInterface
        public void goPage(final String url) {
            // Bridge calls arrive on a background thread, so the work is posted to the UI thread,
            // where the activity is started and lastClick is read and written.
            webView.post(new Runnable() {

                @Override
                public void run() {
                    // Requests within 1500 ms of the last accepted one are dropped: with lastClick
                    // at 10000, a call at 11200 is dropped (1200) and one at 11600 passes (1600).
                    if (System.currentTimeMillis() - lastClick > 1500) {
                        lastClick = System.currentTimeMillis();
                        Intent intent = new Intent(getActivity(), XMH5WebActivity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("not_detail_url", url);
                        intent.putExtra("not_detail_news", true);
                        getActivity().startActivity(intent);
                        ActivityTransitions.applyForwardTransition(getActivity());
                    }
                }

            });
        }

    }

}
