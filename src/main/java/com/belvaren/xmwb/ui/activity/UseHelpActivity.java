/*
 * Shows one of three web pages, picked by the "url_style" intent extra, in a ProgressWebView under
 * a matching action-bar title. onCreate binds views, prepares the error-page runnable, resolves
 * title and url, then loads the content. loadWebUrl both loads a page and reapplies the WebView
 * settings, a JavaScript bridge and a WebViewClient. The bridge's LoadWebError callback goes
 * through the shared handler, which swaps in a local error page.
 */
package com.belvaren.xmwb.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.api.HelpUrls;
import com.belvaren.xmwb.listener.JsInterface;
import com.belvaren.xmwb.util.FileCacheUtils;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.NetworkUtils;
import com.belvaren.xmwb.view.ProgressWebView;
import com.tendcloud.tenddata.TCAgent;

/**
 * 使用帮助
 *
 */

public class UseHelpActivity extends Activity implements ProgressWebView.PageFinishedListener{

    /**
     * Read once in onCreate and used only by initTitleAndUrl to pick the page.
     */
    private String urlStyle;

    private String title;
    /**
     * loadWebUrl overwrites this with whatever it last loaded, including local asset pages.
     */
    private String url;
    private Unbinder unbinder;
    @BindView(R.id.articleinfo_wapweb)
    ProgressWebView mWebView;
    @BindView(R.id.actionbar_common_left_ibtn)
    ImageButton mActionbarCommonLeftIbtn;
    @BindView(R.id.actionbar_common_title)
    TextView mActionbarCommonTitle;
    @BindView(R.id.actionbar_bottom_line_vi)
    View mActionbarBottomLineVi;
    @BindView(R.id.szb_progressbar)
    ProgressBar mSzbProgressbar;
    /**
     * Created in onCreate and shared with the JavaScript bridge, which posts errorPageRunnable on
     * it.
     */
    private Handler handler;
    private Runnable errorPageRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_help);
        unbinder = ButterKnife.bind(this);
        mSzbProgressbar.setVisibility(View.VISIBLE);

        urlStyle = getIntent().getStringExtra("url_style");
        handler = new Handler();
        initErrorPageRunnable();
        initTitleAndUrl();
        loadContent();

    }
    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this,UseHelpActivity.class.getSimpleName());

    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this,UseHelpActivity.class.getSimpleName());
    }

    private void initTitleAndUrl() {
        // A value matching none of the cases leaves title and url null, so loadContent then shows
        // the "暂无页面..." tip.
        switch (urlStyle){
            case "use_help_url":
                title = "使用帮助";
                url = HelpUrls.getHelpUrl();
                break;
            case "user_notice":
                title = "用户服务条款";
                url = HelpUrls.getInstructionsUrl();
                break;
            case "sale_url":
                title = "数字报";
                url = ApiUrls.goodsDetailUrl;
                break;
        }
        mActionbarCommonTitle.setText(title);
        mActionbarBottomLineVi.setVisibility(View.VISIBLE);
        mWebView.setOnPageFinishedListener(this);
    }

    // ---------------------------------视图加载显示进度条及错误异常
    public void loadContent() {
        // Null or empty url shows a tip page. With no network the bundled errors page replaces the
        // remote one, and any exception from loading becomes a "加载出错！" tip.
        if (!"".equals(url) && url != null) {
            if (!NetworkUtils.isNetworkAvailable()) {
                // 没有网络时显示本地错误页
                loadWebUrl("file:///android_asset/html/errors.html");

            } else {
                try {
                    loadWebUrl(url);
                } catch (Exception e) {
                    showTip("加载出错！");
                }
            }
        } else {
            showTip("暂无页面...");
        }

    }
    public void showTip(String info) {
        if (mWebView != null) {
            // The asset serves as a format template: String.format puts info into it, and the
            // result is loaded as inline HTML with no base URL.
            String content = FileCacheUtils.readAssetFile("html/webtip.html", this);
            content = String.format(content, info);
            mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }
    private void initErrorPageRunnable() {
        errorPageRunnable = new Runnable() {
            @Override
            public void run() {
                loadWebUrl("file:///android_asset/html/weberror.html");
                // If LoadWebError fired several times within the 500 ms delay, all those posts
                // share this runnable, so the first run removes the rest and the error page loads
                // once.
                handler.removeCallbacks(this);
            }
        };
    }
    private void loadWebUrl(String loadUrl) {
        if (mWebView != null) {
            // url keeps the address without the cache-busting suffix added next.
            url = loadUrl;
            // A random tt parameter makes every load a distinct URL: "a.html?id=3" becomes
            // "a.html?id=3&tt=0.41…" and "a.html" becomes "a.html?tt=0.41…". A "?" at index 0
            // takes the second branch.
            if (loadUrl.indexOf("?") > 0) {
                loadUrl += "&tt=" + Math.random();
            } else {
                loadUrl += "?tt=" + Math.random();
            }
            mWebView.loadUrl(loadUrl);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("UTF-8");// 设置编码格式
            webSettings.setBuiltInZoomControls(false);// 不显示缩放按钮
            webSettings.setAllowFileAccess(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 根据cache-control获取数据。
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS自动打开窗口
            webSettings.setLoadsImagesAutomatically(true);// 图片加载方式
            webSettings.setUseWideViewPort(true); // 支持viewport
            // Exposes the bridge to page scripts under the name android. Its LoadWebError override
            // delays the error page by 500 ms through the shared handler.
            mWebView.addJavascriptInterface(new JsInterface(this, mWebView) {
                        @Override
                        public void LoadWebError() {
                            handler.postDelayed(errorPageRunnable, 500);

                        }
                    }

                    , "android");
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtils.printAssert("zero_distance_url==" + url);
                    // Loading the link in the same view and returning true keeps every navigation
                    // inside this WebView.
                    view.loadUrl(url);
                    return true;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The WebView is detached from its parent and emptied before destroy(). All of this
            // runs before unbinding, which nulls mWebView.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }

        super.onDestroy();
        if(unbinder!=null){
            unbinder.unbind();
        }
    }


    @Override
    public void onPageFinished() {

    }

    @Override
    public void onPageFullFinished(int newProgress) {
        // Only a full 100 hides the bar, and only onCreate makes it visible.
        if (newProgress == 100) {
            mSzbProgressbar.setVisibility(View.GONE);
        }


    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through WebView history. The default handling closes the activity only
        // when no history is left.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&& mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }




    @OnClick(R.id.actionbar_common_left_ibtn)
    public void onViewClicked() {

        // Same rule as the back key, except that with no history the activity finishes directly.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
