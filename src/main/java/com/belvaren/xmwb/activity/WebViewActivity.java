/*
 * Shows a web page in an embedded WebView with a title bar and a share popup, starting from the
 * "title" and "url" extras. onCreate builds the title bar, then CheckUrl either shows an offline
 * panel or calls loadPage, and finally builds the share popup. loadPage loads the page with a
 * random cache-busting query and installs a JavaScript bridge and a WebViewClient. Background
 * threads fetch the same page with Jsoup to fill the title and description fields that the share
 * click later reads. When the "title" extra is "数字报" or "海报", it picks both the scraping path and
 * the share content. Back navigation may bring MainActivity to the front before the activity
 * finishes.
 */
package com.belvaren.xmwb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.helper.LoginStateHelper;
import com.belvaren.xmwb.common.application.AppState;
import com.belvaren.xmwb.common.util.AssetUtil;
import com.belvaren.xmwb.common.util.DeviceUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.NetworkUtil;
import com.belvaren.xmwb.common.util.ShareUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.LinHotBean;
import com.belvaren.xmwb.common.entity.SharePlatfrom;
import com.belvaren.xmwb.common.entity.UserEntity;
import com.belvaren.xmwb.view.ProgressWebView;
import com.belvaren.xmwb.view.TitleBar;
import com.belvaren.xmwb.widget.SharePopupWindow;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

@AILayout(R.layout.activity_webview)
public class WebViewActivity extends AIBaseActivity {
    /**
     * Used for three things: the header text, the choice of scrape path in loadPage, and the
     * choice of share content in initShare. Only the exact strings "数字报" and "海报" get special
     * handling.
     */
    private String title;
    /**
     * The launch URL as passed in, without the "tt" parameter. It is the share link and the
     * reference origin for UserInfoJsBridge.isOriginPage.
     */
    private String url;
    /**
     * Read as a string, so only the exact text "true" enables the push-style return to
     * MainActivity.
     */
    private String pushFlag;
    @AIView(R.id.articleinfo_wapweb)
    private ProgressWebView webView;
    @AIView(R.id.ll_webview)
    private LinearLayout webContainer;
    @AIView(R.id.rl_refresh)
    private RelativeLayout refreshLayout;
    private SharePopupWindow shareDialog;
    /**
     * Comes from the "ad_tag" extra with a default of 0. Only the value 1 changes behaviour: the
     * share icon is hidden and back navigation brings MainActivity to the front.
     */
    private int adTag;
    /**
     * Set by the loadPage scraper thread only for "数字报" pages. The share click reads it, so it
     * stays null until that fetch succeeds.
     */
    private String digitalTitle;
    /**
     * Set for "海报" pages, both on the first load and on every in-page navigation. It therefore
     * holds the title of the most recently scraped page.
     */
    private String posterTitle;
    private String digitalDescription;
    private String posterDescription;
    private LinHotBean shareBean;//static_link,artile_title,desription,title_image
    /**
     * When true, back navigation refreshes the login state and brings MainActivity to the front.
     */
    private boolean linkedArticle;
    /**
     * Volatile because onPageStarted writes it on the UI thread while the JavaScript bridge reads
     * it on the WebView's bridge thread.
     */
    private volatile String currentPageUrl;

    @Override
    public String getPageName() {
        return WebViewActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        adTag = intent.getIntExtra("ad_tag", 0); //判断是否是加载网络广告页，如果是，则不显示分享按钮
        pushFlag = intent.getStringExtra("ispush");
        linkedArticle = intent.getBooleanExtra("linkedArticle", false);
        // The title bar is built before CheckUrl because the offline refresh handler calls
        // initTitleBar again. initShare runs last because it needs only the title and url fields
        // set above.
        initTitleBar();
        CheckUrl();
        initShare();
    }

    /**
     * The popup is created once. Each click builds a fresh LinHotBean, so nothing from an earlier
     * share carries over.
     */
    private void initShare() {
        shareDialog = new SharePopupWindow(this, 0.7f);
        shareDialog.setOnShareItemClickListener(new SharePopupWindow.ShareItemClickListener() {
            @Override
            public void onShareItemClick(int position, Object object) {
                SharePlatfrom selectedPlatfrom = (SharePlatfrom) object;
                shareBean = new LinHotBean();
                // Title, description and link are filled only for the two special titles. For any
                // other title the bean is shared with its fields left unset.
                if ("数字报".equals(title)) {
                    //数字报分享
                    shareBean.setArticleTitle(digitalTitle);
                    // These are whatever values the background Jsoup fetch has stored by the time
                    // of the click. If the fetch has not finished, or failed, they are null.
                    shareBean.setDescription(digitalDescription);
                    shareBean.setTitleImage("");
                    shareBean.setStaticlink(url);
                } else if ("海报".equals(title)) {
                    shareBean.setArticleTitle(posterTitle);
                    shareBean.setDescription(posterDescription);
                    shareBean.setTitleImage("");
                    shareBean.setStaticlink(url);
                }
                // A null platform object is passed to ShareUtil as a null platform name instead of
                // being dereferenced.
                if (selectedPlatfrom != null) {
                    ShareUtil.share(WebViewActivity.this, selectedPlatfrom.getPlatformName(), shareBean, "isXM", null, null);
                } else {
                    ShareUtil.share(WebViewActivity.this, null, shareBean, "isXM", null, null);
                }
            }
        });
    }

    /**
     * An anonymous TitleBar subclass supplies the text, the right-hand share action and the
     * left-button handling. Its left-button logic matches onBackPressed.
     */
    private void initTitleBar() {
        new TitleBar(WebViewActivity.this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return title;
            }

            @Override
            public void onTouchLeftButton() {
                // The three conditions are checked independently, so one press can start
                // MainActivity more than once. The activity is always finished at the end.
                if ("true".equals(pushFlag)) {
                    // A push-opened page refreshes the login state and opens MainActivity only
                    // when the main screen was never launched in this process.
                    if (!AppState.mainLaunched) {
                        LoginStateHelper helper = new LoginStateHelper(WebViewActivity.this);
                        helper.update();

                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        intent.setClass(WebViewActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }

                if (adTag == 1) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.setClass(WebViewActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                if (linkedArticle) {
                    Intent intent = new Intent();
                    LoginStateHelper helper = new LoginStateHelper(WebViewActivity.this);
                    helper.update();
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    LogUtil.debug("linkedArticle===进来了。。。。。。");
                    intent.setClass(WebViewActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                WebViewActivity.this.finish();
            }

            @Override
            public boolean hasActionShow() {
                return true;
            }

            @Override
            protected void onTouchRightShowButton(View view) {
                showShareMenu(view);
            }

            @Override
            public int getRightSingleImageView() {
                // Ad pages return 0 in place of the share icon resource.
                return adTag == 1 ? 0 : R.mipmap.szb_share_icon;
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }
        };
    }

    private void showShareMenu(View parent) {
        if (shareDialog != null) {
            shareDialog.show(WebViewActivity.this, parent);
        }
    }

    /**
     * Starts a Jsoup fetch of the same URL on a new thread to get share metadata. Meanwhile it
     * loads the page in the WebView, sets up settings, the JS bridge and the client. Does nothing
     * when the WebView was not injected.
     */
    private void loadPage(final String url) {
        if (webView != null) {
            LogUtil.debug("raoweburl", url);
            // The fetch runs off the UI thread because Jsoup's get() blocks on the network. Any
            // failure is printed and leaves the share fields unchanged.
            new Thread() {
                public void run() {
                    super.run();
                    try {
                        if ("数字报".equals(title)) {
                            Document document = Jsoup.connect(url).get();
                            // The element ids "main-title" and "sub-title" are looked up without a
                            // null check here. A missing element raises an exception, which the
                            // catch below absorbs.
                            digitalTitle = document.getElementById("main-title").text();
                            digitalDescription = document.getElementById("sub-title").text();
                            LogUtil.debug("raoweburl", digitalTitle + "--" + digitalDescription);
                        } else if ("海报".equals(title)) {
                            Document document = Jsoup.connect(url).get();
                            // Poster pages fall back to the document's title when either id is
                            // missing. So the description can end up equal to the title.
                            if (document.getElementById("main-title") != null) {
                                posterTitle = document.getElementById("main-title").text();
                                LogUtil.debug("raoweburl", "静态模板--有" + WebViewActivity.this.url);
                                LogUtil.debug("raoweburl", "静态模板--有" + posterTitle);
                            } else {
                                posterTitle = document.title();
                                LogUtil.debug("raoweburl", "静态模板--无" + WebViewActivity.this.url);
                                LogUtil.debug("raoweburl", "静态模板--无" + posterTitle);
                            }
                            if (document.getElementById("sub-title") != null) {
                                posterDescription = document.getElementById("sub-title").text();
                            } else {
                                posterDescription = document.title();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            String finalWebUrl;
            if (url.indexOf("?") > 0) {
                finalWebUrl = url + "&tt=" + Math.random();
            } else {
                finalWebUrl = url + "?tt=" + Math.random();
            }
            webView.loadUrl(finalWebUrl);
            LogUtil.debug("kuaijie", finalWebUrl);
            // Settings are applied after loadUrl has been called, on the same WebView instance.
            WebSettings settings = webView.getSettings();
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setBuiltInZoomControls(false);

            // When offline, cached content is preferred even if it is stale. When online, normal
            // cache rules apply.
            if (!NetworkUtil.isConnected()) {
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } else {
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }

            //js 监听对象
            webView.addJavascriptInterface(new UserInfoJsBridge(), "xinminUserInterface");
            // The client keeps navigation inside this WebView, records the current URL for the
            // bridge, and swaps to the offline panel on errors.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    // Loading the URL here and returning true keeps every link inside this
                    // WebView. It also re-scrapes poster metadata so a later share describes the
                    // page now shown.
                    view.loadUrl(url);
                    new Thread() {
                        public void run() {
                            super.run();
                            try {
                                if ("海报".equals(title)) {
                                    // Only poster pages re-scrape on navigation. Other titles keep
                                    // the metadata from the first load.
                                    if (!TextUtils.isEmpty(url)) {
                                        Document document = Jsoup.connect(url).get();
                                        if (document.getElementById("main-title") != null) {
                                            posterTitle = document.getElementById("main-title").text();
                                            LogUtil.debug("raoweburl", "动态模板--有" + url);
                                            LogUtil.debug("raoweburl", "动态模板--有" + posterTitle);
                                        } else {
                                            posterTitle = document.title();
                                            LogUtil.debug("raoweburl", "动态模板--无" + url);
                                            LogUtil.debug("raoweburl", "动态模板--无" + posterTitle);
                                        }
                                        if (document.getElementById("sub-title") != null) {
                                            posterDescription = document.getElementById("sub-title").text();
                                        } else {
                                            posterDescription = document.title();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Tracks the page being loaded so getUserInfo can compare its origin with the
                    // launch URL.
                    currentPageUrl = url;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Any load error hides the page and shows the refresh panel. The refresh text
                    // is made invisible, so only the system-settings link stays usable.
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    ToastUtil.show(context, "当前网络信号差,请检查网络设置", R.mipmap.failed_alert);
                    webContainer.setVisibility(View.GONE);
                    findViewById(R.id.ll_seting).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    refreshLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_refresh).setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * 根据设置的内容，以提醒用户的方式显示
     */
    public void SebWebViewContent(String content) {
        // Renders an error message instead of a URL. The asset template is used as a format string
        // with the message as its single argument.
        if (webView != null) {
            String body = String.format(AssetUtil.readText("html/webtip.html", this), content);
            // A null base URL means the message page has no origin of its own.
            webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
        }
    }

    /**
     * Decides how to start: an empty or null URL shows an error message, a local file URL loads
     * without a network check, and a network URL loads only when connected.
     */
    public void CheckUrl() {

        if (url != null && !"".equals(url)) {
            if (url.indexOf("file:///") == 0) {
                loadPage(url);
            } else {
                // When offline, the offline panel is shown and loadPage is not called until the
                // user taps refresh while connected.
                if (!NetworkUtil.isConnected()) {
                    webContainer.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_seting).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    // On refresh it checks the connection again. Once online it rebuilds the title
                    // bar, loads the page and swaps the panels back.
                    findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!NetworkUtil.isConnected()) {
                                webContainer.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                                ToastUtil.show(context, "当前网络信号差,请检查网络设置", R.mipmap.failed_alert);
                            } else {
                                initTitleBar();
                                loadPage(url);
                                webContainer.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    // Only catches exceptions thrown synchronously by loadPage's setup. Failures
                    // in its background thread or in the page load are handled elsewhere.
                    try {
                        loadPage(url);
                    } catch (Exception e) {
                        String errorMessage = "加载出错！";
                        SebWebViewContent(errorMessage);
                    }
                }
            }
        } else {
            SebWebViewContent("页面加载出错啦...");
        }

    }


    @Override
    @AIClick(R.id.commonleft)
    public void onClickCallbackSample(View view) {
        switch (view.getId()) {
            case R.id.commonleft:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent before destroy() so it is no longer part of the
        // view hierarchy when released.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Same push, ad and linked-article rules as the title bar's left button. finish() is
        // called before the default back handling.
        if ("true".equals(pushFlag)) {
            LogUtil.debug("打开ArticleActivity：" + AppState.mainLaunched);
            if (!AppState.mainLaunched) {
                LoginStateHelper helper = new LoginStateHelper(WebViewActivity.this);
                helper.update();

                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            }
        }

        if (adTag == 1) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
        if (linkedArticle) {
            Intent intent = new Intent();
            LoginStateHelper helper = new LoginStateHelper(WebViewActivity.this);
            helper.update();
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            LogUtil.debug("linkedArticle===进来了。。。。。。");
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * An inner class, so it reads the activity's url and currentPageUrl fields directly. Its
     * methods run on the WebView's JavaScript bridge thread, not on the UI thread.
     */
    class UserInfoJsBridge {
        @JavascriptInterface
        public String getUserInfo() {
            // A page whose origin differs from the launch URL gets a JSON object with every field
            // empty, including the device id.
            if (!isOriginPage()) {
                return "{\"XMWBApp_Uid\":\"\",\"XMWBApp_Uname\":\"\",\"XMWBApp_Unickname\":\"\",\"XMWBApp_Upasswd\":\"\",\"XMWBApp_UdeviceId\":\"\"}";
            }
            String userInfoJsonStr = "";
            // The device id is included both for logged-in users and for anonymous ones.
            String deviceId = DeviceUtil.getDeviceId(WebViewActivity.this);
            // A logged-in user gets the uid, username, a fixed nickname and an empty password
            // field. The values are joined into the JSON string as they are.
            if (AppState.isLoggedIn()) {
                UserEntity user = AppState.getInstance().user;
                StringBuilder obj = new StringBuilder();
                obj.append("{\"XMWBApp_Uid\":\"");
                obj.append(AppState.getInstance().userId);
                obj.append("\",\"XMWBApp_Uname\":\"");
                obj.append(user.getUsername());
                obj.append("\"");
                obj.append(",\"XMWBApp_Unickname\":\"");
                obj.append("新民用户");
                obj.append("\",\"XMWBApp_Upasswd\":\"");
                obj.append("");
                obj.append("\",\"XMWBApp_UdeviceId\":\"");
                obj.append(deviceId);
                obj.append("\"}");
                userInfoJsonStr = obj.toString();
            } else {
                // A logged-out user on the original origin gets only the device id filled in.
                userInfoJsonStr = "{\"XMWBApp_Uid\":\"\",\"XMWBApp_Uname\":\"\",\"XMWBApp_Unickname\":\"\",\"XMWBApp_Upasswd\":\"\",\"XMWBApp_UdeviceId\":\"" + deviceId
                        + "\"}";
            }
            return userInfoJsonStr;
        }

        private boolean isOriginPage() {
            // Copies the volatile field once, so the null check and the parse use the same value
            // even if a navigation starts in between.
            String pageUrl = currentPageUrl;
            // Before the first onPageStarted the current URL is null, so the bridge returns the
            // empty record.
            if (pageUrl == null || url == null) {
                return false;
            }
            Uri page = Uri.parse(pageUrl);
            Uri origin = Uri.parse(url);
            return TextUtils.equals(page.getScheme(), origin.getScheme())
                    && TextUtils.equals(page.getHost(), origin.getHost());
        }
    }

}
