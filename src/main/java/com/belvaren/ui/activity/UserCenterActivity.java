/*
 * Shows the user-centre web page in a ProgressWebView, addressed by URL_USERCENTER with the device
 * id appended. onCreate sets the layout, then init wires the back, share and scroll-to-top
 * controls before setWebViewTextSize configures and loads the page. The WebViewClient shows the
 * share button only for marked URLs, holds back network images until a page finishes, and retries
 * a failed load once. The share popup passes the page title and URL to SharedUtil.showShares.
 * finish may open MainActivity and always clears App.mNewsDetailBean.
 */
package com.belvaren.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.SharedUtil;

import com.belvaren.modle.NewsDetailBean;
import com.belvaren.ui.App;
import com.belvaren.ui.view.ProgressWebView;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.StringUtil;
import com.belvaren.xmwb.R;

public class UserCenterActivity extends MBaseActivity implements
        OnClickListener {

    /**
     * 顶部变量
     */
    private LinearLayout mBack;
    /**
     * Share button: init hides it, and afterwards only onPageFinished changes its visibility.
     */
    private LinearLayout mPinLun;
    public static NewsDetailBean mBean;

    private WebSettings webSettings;
    private ProgressWebView mWebView;
    /**
     * When this holds a non-empty string, finish also starts MainActivity.
     */
    private String rec;
    private PopupWindow mPopupWindow;
    // 加载出错时只重试一次
    private boolean loadflag = true;

    /**
     * Runs before setWebViewTextSize assigns mWebView, which is why the scroll-to-top listener
     * checks for null when it is clicked.
     */
    private void init() {

        mBack = (LinearLayout) findViewById(R.id.news_detail_bak);
        mBack.setOnClickListener(this);

        mPinLun = (LinearLayout) findViewById(R.id.newsdetails_title_pl);
        mPinLun.setVisibility(View.GONE);
        mPinLun.setOnClickListener(this);
        TextView news_scroll_top = (TextView) findViewById(R.id.news_scroll_top);
        news_scroll_top.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mWebView != null) {
                    mWebView.scrollTo(0, 0);
                }
            }
        });
    }


    /**
     * init must come first, because the page load started in setWebViewTextSize triggers callbacks
     * that write mPinLun.
     */
    private void initNew() {
        init();
        setWebViewTextSize();

    }

    /**
     * 显示弹出框
     */
    private void popUpwindow() {
        // A new PopupWindow is built on every share click, so nothing carries over between
        // openings.
        final PopupWindow popupWindow = new PopupWindow(this);
        View popupView = LayoutInflater.from(this).inflate(
                R.layout.newsdetail_popupwindow_layout, null);
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);
        // A background drawable, here fully transparent, is what lets setOutsideTouchable dismiss
        // the popup on an outside touch.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        ImageView shareImage = (ImageView) popupView
                .findViewById(R.id.pop_fenxiang_img);
        shareImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();

                // path stays null, so no image path is passed to the share call.
                String path = null;
                String fxtitle = mWebView.getTitle();
                // An empty or missing page title falls back to a fixed default title.
                if (fxtitle == null || "".equals(fxtitle)) {
                    fxtitle = "今日资讯";
                }
                SharedUtil.showShares(true, path, fxtitle, mWebView.getUrl(),
                        UserCenterActivity.this, "");
            }
        });
        // Anchored below the share button and shifted 60 px left and 15 px up.
        popupWindow.showAsDropDown(mPinLun, -60, -15);
    }

    /**
     * 配置WebView并加载用户中心页面
     */
    @SuppressLint("NewApi")
    private void setWebViewTextSize() {
        mWebView = (ProgressWebView) findViewById(R.id.detailWebView);
        webSettings = mWebView.getSettings();
        // JavaScript is on and the cache is bypassed, so every load fetches fresh content. Network
        // images stay blocked so the page's text renders first.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Re-block images on each new page, because onPageFinished unblocked them for the
                // previous one.
                view.getSettings().setBlockNetworkImage(true);

            }

            @SuppressLint("NewApi")
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The share button appears only when the finished URL contains
                // "&shareActivityPageByApp", and it is hidden again on any other page.
                if (url != null && url.contains("&shareActivityPageByApp")) {
                    mPinLun.setVisibility(View.VISIBLE);
                } else {
                    mPinLun.setVisibility(View.GONE);
                }
                view.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // loadflag never returns to true, so only the first error in the activity's life
                // reloads failingUrl. Later errors, on any page, get only the default handling.
                if (loadflag) {
                    loadflag = false;
                    view.loadUrl(failingUrl);
                }
            }
        });

        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        TelephonyManager tm = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
        // The id is appended unencoded; a null result would be concatenated as the text "null".
        String deviceid = tm.getDeviceId();
        mWebView.loadUrl(AppConstant.URL_USERCENTER + deviceid);

    }

    @Override
    public void finish() {
        // rec is checked before super.finish so that MainActivity starts while this activity is
        // still finishing.
        if (!StringUtil.isEmptyString(rec)) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
        // Runs on every path that reaches finish, whether from the back control or from back
        // presses.
        App.mNewsDetailBean = null;
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_detail_bak:
                finish();
                break;
            case R.id.newsdetails_title_pl:
                popUpwindow();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page reloads every time the activity pauses, for example when the share sheet covers
        // it, so it shows fresh content when the user returns.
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
        // The layout must be set before initNew, because init and setWebViewTextSize look up their
        // views with findViewById.
        setContentView(R.layout.user_center_layout);
        initNew();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
