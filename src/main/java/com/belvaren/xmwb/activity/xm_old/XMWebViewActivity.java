/*
 * Shows an old-format article, received as the "Extra_Name_Info" extra, in a ProgressWebView with
 * a title bar and a footer comment toolbar. The title bar offers a close button and a three-step
 * font size. onCreate reads the extras, and initWebView builds the title bar and FootToolHelper.
 * CheckUrl then picks an inline error page, a direct load, an offline refresh panel or a network
 * load through loadPage. The font level is stored in PrefsUtil as "textsize", together with the
 * flags "showAdd" and "showPlus", which every title-bar callback reads and rewrites as a set.
 * Leaving may relaunch MainActivity, then returns the bean with result 900. A JavaScript bridge
 * gives page scripts user data only while the shown page is on the article's host.
 */
package com.belvaren.xmwb.activity.xm_old;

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
import com.belvaren.xmwb.activity.MainActivity;
import com.belvaren.xmwb.common.application.AppState;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.NewsBeanOld;
import com.belvaren.xmwb.common.entity.UserEntity;
import com.belvaren.xmwb.common.task.LaunchTask;
import com.belvaren.xmwb.common.util.AppInfoUtil;
import com.belvaren.xmwb.common.util.AssetUtil;
import com.belvaren.xmwb.common.util.DeviceUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.NetworkUtil;
import com.belvaren.xmwb.common.util.PrefsUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.view.FootToolHelper;
import com.belvaren.xmwb.view.ProgressWebView;
import com.belvaren.xmwb.view.TitleBar;
import com.mob.MobSDK;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

@AILayout(R.layout.activity_xm_webview)
public class XMWebViewActivity extends AIBaseActivity implements ProgressWebView.OnPageFinishedListener {

    private NewsBeanOld newsBean;// 新闻对象
    @AIView(R.id.articleinfo_wapweb)
    private ProgressWebView webView;
    @AIView(R.id.foot_tool_comment)
    private View footView;

    private String pageUrl;// 当前页面链接
    /**
     * Volatile because it is written on the UI thread by loadPage and onPageStarted, but read by
     * the JavaScript bridge, which WebView calls on a background thread.
     */
    private volatile String currentPageUrl;// WebView 正在显示的链接
    private WebSettings webSettings;
    private FootToolHelper footToolHelper;
    /**
     * Level 0 maps to NORMAL, 1 to LARGER and 2 to LARGEST, as in loadPage.
     */
    private int textSize;// 当前字体大小
    private String pageTitle;
    private String subType;
    private String pushFlag;
    private boolean linkedArticle;// 关联文章标识；

    @AIView(R.id.ll_webview)
    private LinearLayout webContainer;
    @AIView(R.id.rl_refresh)
    private RelativeLayout refreshLayout;

    @Override
    public String getPageName() {
        return XMWebViewActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings are fetched first because loadPage and the font callbacks all write through
        // webSettings.
        webSettings = webView.getSettings();
        MobSDK.init(this);
        newsBean = (NewsBeanOld) this.getIntent().getSerializableExtra("Extra_Name_Info");
        subType = getIntent().getStringExtra("xinminSubType");
        pushFlag = getIntent().getStringExtra("ispush");
        linkedArticle = getIntent().getBooleanExtra("linkedArticle", false);

        // A missing bean or an empty link ends the activity before any view setup. A null link
        // passes this check and reaches CheckUrl's null branch, which shows the inline error page.
        if (newsBean == null || "".equals(newsBean.getLink())) {
            ToastUtil.show(context, "无效文章",
                    R.mipmap.failed_alert);
            finish();
        } else {
            // The type is forced before the bean is handed to FootToolHelper and returned to the
            // caller.
            newsBean.setType("xinmin");
            initWebView();
            CheckUrl();
        }
    }

    @Override
    public void onPageFinished() {
        // Uses the same branch order as CheckUrl. The footer appears only for a network page
        // loaded while connected; empty URLs, local file pages and offline loads keep it hidden.
        if (pageUrl == null || "".equals(pageUrl)) {
            footView.setVisibility(View.GONE);
        } else if (pageUrl.indexOf("file:///") == 0) {
            footView.setVisibility(View.GONE);
        } else if (!NetworkUtil.isConnected()) {
            footView.setVisibility(View.GONE);
        } else {
            footView.setVisibility(View.VISIBLE);
        }

    }

    private void initWebView() {
        pageTitle = "新民头条";
        pageUrl = newsBean.getLink();
        // Each callback re-reads the stored level and flags rather than caching them, so the icons
        // always reflect the last saved font state.
        new TitleBar(XMWebViewActivity.this, findViewById(R.id.commonTitle)) {
            @Override
            public boolean hasShowTitleImage() {
                return false;
            }

            @Override
            public String getTitleText() {
                return "";
            }

            @Override
            public void onTouchLeftButton() {
                Intent intent = new Intent();
                if ("true".equals(pushFlag) && !AppState.mainActivityAlive) {
                    new LaunchTask(XMWebViewActivity.this).execute();
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.setClass(XMWebViewActivity.this, MainActivity.class);
                    XMWebViewActivity.this.startActivity(intent);
                }

                if (linkedArticle) {
                    new LaunchTask(XMWebViewActivity.this).execute();
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    LogUtil.debug("linkedArticle===进来了。。。。。。");
                    intent.setClass(XMWebViewActivity.this, MainActivity.class);
                    XMWebViewActivity.this.startActivity(intent);
                }
                intent.putExtra("Extra_Name_Info", newsBean);
                XMWebViewActivity.this.setResult(900, intent);
                XMWebViewActivity.this.finish();
            }

            @Override
            public int getLeftButtonRes() {

                // When offline, the left button gets -1 instead of the close icon, and the right
                // buttons are likewise disabled through hasRightButton and the -1 returns below.
                return !NetworkUtil.isConnected() ? -1 : R.mipmap.close_btn;
            }

            @Override
            public boolean hasRightButton() {

                return NetworkUtil.isConnected();
            }

            @Override
            public int getRightButtonRes() {
                int flag = R.mipmap.font_size_bigger;
                boolean showAdd = PrefsUtil.getInstance().getBoolean("showAdd", true);
                boolean showPlus = PrefsUtil.getInstance().getBoolean("showPlus", false);
                XMWebViewActivity.this.textSize = PrefsUtil.getInstance().getInt("textsize");
                // The bigger icon is dimmed once showAdd is false, which is set only on reaching
                // level 2. Otherwise it is active at levels 0 and 1; for example, level 2 with
                // showAdd still true also gives the dimmed icon.
                if (!showAdd) {
                    flag = R.mipmap.font_size_bigger_nor;
                } else if ((XMWebViewActivity.this.textSize == 1 || XMWebViewActivity.this.textSize == 0)) {
                    flag = R.mipmap.font_size_bigger;
                } else {
                    flag = R.mipmap.font_size_bigger_nor;
                }
                return flag;
            }

            @Override
            public boolean hasBottomLine() {

                return true;
            }

            @Override
            public int getRightMiddleFontRes() {
                return !NetworkUtil.isConnected() ? -1 : R.mipmap.font_btn;
            }

            @Override
            public int getRightSmallFontRes() {
                int flag = R.mipmap.font_size_smaller;

                boolean showAdd = PrefsUtil.getInstance().getBoolean("showAdd", true);
                boolean showPlus = PrefsUtil.getInstance().getBoolean("showPlus", false);
                XMWebViewActivity.this.textSize = PrefsUtil.getInstance().getInt("textsize");
                // The smaller icon is -1 offline. It is highlighted only when showPlus is set and
                // the level is 1 or 2; level 0 keeps the plain icon.
                if (!NetworkUtil.isConnected()) {
                    flag = -1;
                } else if (showPlus && (XMWebViewActivity.this.textSize == 2 || XMWebViewActivity.this.textSize == 1)) {
                    flag = R.mipmap.font_size_smaller_sel;
                }
                return flag;
            }

            @Override
            public void onTouchSmallFontButton() {
                boolean showAdd = PrefsUtil.getInstance().getBoolean("showAdd", true);
                boolean showPlus = PrefsUtil.getInstance().getBoolean("showPlus", false);
                XMWebViewActivity.this.textSize = PrefsUtil.getInstance().getInt("textsize");
                // Shrinking works only while showPlus is set. 2 goes to 1 (LARGER, showAdd
                // re-enabled), and 1 goes to 0 (NORMAL, showPlus cleared), so a further tap at 0
                // does nothing. Any other result matches no branch, and nothing is saved.
                if (showPlus) {
                    XMWebViewActivity.this.textSize--;
                    fontLevel = XMWebViewActivity.this.textSize;
                    if (fontLevel == 1) {
                        webSettings.setTextSize(WebSettings.TextSize.LARGER);
                        PrefsUtil.getInstance().putInt("textsize", fontLevel).commit();
                        showRightButton(R.mipmap.font_size_bigger);
                        ShowRightSmallFontButton(R.mipmap.font_size_smaller_sel);
                        PrefsUtil.getInstance().putBoolean("showAdd", true).commit();
                        PrefsUtil.getInstance().putBoolean("showPlus", true).commit();
                    } else if (fontLevel == 0) {
                        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
                        PrefsUtil.getInstance().putInt("textsize", fontLevel).commit();
                        showRightButton(R.mipmap.font_size_bigger);
                        ShowRightSmallFontButton(R.mipmap.font_size_smaller);
                        PrefsUtil.getInstance().putBoolean("showAdd", true).commit();
                        PrefsUtil.getInstance().putBoolean("showPlus", false).commit();
                    }

                }
            }

            @Override
            public void onTouchRightButton() {
                boolean showAdd = PrefsUtil.getInstance().getBoolean("showAdd", true);
                boolean showPlus = PrefsUtil.getInstance().getBoolean("showPlus", false);
                XMWebViewActivity.this.textSize = PrefsUtil.getInstance().getInt("textsize");
                // This mirrors shrinking: 0 goes to 1 (LARGER), and 1 goes to 2 (LARGEST, showAdd
                // cleared), so a third tap is ignored because showAdd is now false.
                if (showAdd) {
                    XMWebViewActivity.this.textSize++;
                    fontLevel = XMWebViewActivity.this.textSize;
                    if (fontLevel == 1) {
                        webSettings.setTextSize(WebSettings.TextSize.LARGER);
                        PrefsUtil.getInstance().putInt("textsize", fontLevel).commit();
                        showRightButton(R.mipmap.font_size_bigger);
                        ShowRightSmallFontButton(R.mipmap.font_size_smaller_sel);
                        PrefsUtil.getInstance().putBoolean("showAdd", true).commit();
                        PrefsUtil.getInstance().putBoolean("showPlus", true).commit();
                    } else if (fontLevel == 2) {
                        webSettings.setTextSize(WebSettings.TextSize.LARGEST);
                        PrefsUtil.getInstance().putInt("textsize", fontLevel).commit();
                        showRightButton(R.mipmap.font_size_bigger_nor);
                        ShowRightSmallFontButton(R.mipmap.font_size_smaller_sel);
                        PrefsUtil.getInstance().putBoolean("showAdd", false).commit();
                        PrefsUtil.getInstance().putBoolean("showPlus", true).commit();
                    }
                }
            }

        };
        LogUtil.debug("webview_url--->" + pageUrl);
        // The footer helper and the page-finished listener are created only for a non-empty link.
        // The footer starts hidden until onPageFinished decides its visibility.
        if (!"".equals(pageUrl)) {
            footToolHelper = new FootToolHelper(this, findViewById(R.id.foot_tool_comment), webView, newsBean);
            webView.setOnPageFinishedListener(this);
        }
        footView.setVisibility(View.GONE);
    }

    /**
     * This is shared by the title-bar callbacks as the level just applied.
     */
    private int fontLevel = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 805 from a screen opened by the footer triggers a refresh. The null check is
        // needed because the helper is not created for an empty link.
        if (resultCode == 805 && footToolHelper != null) {
            footToolHelper.refresh();
        }
    }

    private void loadPage(String url) {
        if (webView != null) {
            // This is set before loadUrl, so the bridge already compares against the requested URL
            // before onPageStarted fires.
            currentPageUrl = url;
            webView.loadUrl(url);
            String user_agent = webSettings.getUserAgentString();// 取得默认userAgent信息；
            // The app marker and version name are appended to whatever user-agent string the
            // settings currently hold.
            webSettings.setUserAgentString(user_agent + "xinmin_app_android" + AppInfoUtil.getVersionName(context));
            // A stored 0 gives NORMAL, 1 gives LARGER, and any other value, including 2, gives
            // LARGEST.
            int textsize = PrefsUtil.getInstance().getInt("textsize");
            if (textsize == 0) {
                webSettings.setTextSize(WebSettings.TextSize.NORMAL);
            } else if (textsize == 1) {
                webSettings.setTextSize(WebSettings.TextSize.LARGER);
            } else {
                webSettings.setTextSize(WebSettings.TextSize.LARGEST);
            }
            // 设置DOM storage已启用
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("UTF-8");// 设置网页默认编码
            webSettings.setBuiltInZoomControls(false);

            //监听是否有网络（有网络加载网络，没网加载缓存文件）
            if (!NetworkUtil.isConnected()) {//没网络
                // When offline, cached content is preferred and the network is tried only on a
                // cache miss.
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }

            // 添加一个对象, 让JS可以访问Android functions
            webView.addJavascriptInterface(new JsUserInfoBridge(), "xinminUserInterface");
            // onPageStarted keeps currentPageUrl on the page actually being shown, including
            // redirects and followed links, so the bridge's host check tracks navigation. Every
            // link is loaded inside this same WebView.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    currentPageUrl = url;
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // On a load error the web container is swapped for the refresh panel, and its
                    // settings button opens the system settings. Here the refresh button is
                    // hidden, unlike the offline path in CheckUrl, where it retries.
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    ToastUtil.show(context, "当前网络信号差,请检查网络设置",
                            R.mipmap.failed_alert);
                    webContainer.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_seting).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    findViewById(R.id.tv_refresh).setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    public void SebWebViewContent(String content) {
        if (webView != null) {
            // The asset template goes through String.format, so the message fills its format
            // placeholder; a null base URL loads it with no origin.
            String html = String.format(AssetUtil.readText("html/webtip.html", this), content);
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    public void CheckUrl() {
        if (pageUrl == null || "".equals(pageUrl)) {
            SebWebViewContent("页面加载出错啦...");
        } else if (pageUrl.indexOf("file:///") == 0) {
            loadPage(pageUrl);
        } else if (!NetworkUtil.isConnected()) {
            webContainer.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_seting).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
            findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Refresh re-checks connectivity. When online, it rebuilds the title bar and
                    // footer helper through initWebView before loading, and initWebView also
                    // re-registers the page-finished listener.
                    if (!NetworkUtil.isConnected()) {
                        webContainer.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        ToastUtil.show(context, "当前网络信号差,请检查网络设置",
                                R.mipmap.failed_alert);
                    } else {
                        initWebView();
                        loadPage(pageUrl);
                        webContainer.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }

                }
            });
        } else {
            try {
                // Any exception thrown while configuring or starting the load is replaced by an
                // inline error page.
                loadPage(pageUrl);
            } catch (Exception e) {
                SebWebViewContent("加载出错！");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The view is detached from its parent and its history and cache are cleared before
            // destroy(). Nulling the field makes later loadPage and SebWebViewContent calls do
            // nothing.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearView();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();

        // This follows the same exit path as the title bar's close button: MainActivity is started
        // when the page came from a push and no main activity is alive, or when it is a linked
        // article.
        if ("true".equals(pushFlag) && !AppState.mainActivityAlive) {
            new LaunchTask(this).execute();
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }

        if (linkedArticle) {
            new LaunchTask(this).execute();
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            LogUtil.debug("linkedArticle===进来了。。。。。。");
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }

        intent.putExtra("Extra_Name_Info", newsBean);
        // The result and bean are set before finishing, so the caller receives result 900
        // whichever exit path was taken.
        XMWebViewActivity.this.setResult(900, intent);
        XMWebViewActivity.this.finish();
        super.onBackPressed();
    }

    private boolean isArticleSite(String url) {
        // Returns false whenever either URL is null, so the bridge then returns only empty fields.
        if (url == null || pageUrl == null) {
            return false;
        }
        Uri current = Uri.parse(url);
        Uri article = Uri.parse(pageUrl);
        String currentHost = current.getHost();
        String articleHost = article.getHost();
        // A link without a host, such as a file URL, matches only pages that also lack a host and
        // share its scheme case-insensitively. Otherwise hosts are compared ignoring case, so two
        // URLs differing only in host letter case match.
        if (TextUtils.isEmpty(articleHost)) {
            return TextUtils.isEmpty(currentHost) && current.getScheme() != null
                    && current.getScheme().equalsIgnoreCase(article.getScheme());
        }
        return articleHost.equalsIgnoreCase(currentHost);
    }

    class JsUserInfoBridge {
        @JavascriptInterface
        public String getUserInfo() {
            String json;
            // Off the article host, every field is empty. On it, the device id is always filled;
            // uid and username only when logged in. The nickname is the fixed "新民用户", and the
            // password field is always empty.
            if (!isArticleSite(currentPageUrl)) {
                return "{\"XMWBApp_Uid\":\"\"," + "\"XMWBApp_Uname\":\"\"," + "\"XMWBApp_Unickname\":\"\"," + "\"XMWBApp_Upasswd\":\"\"," +
                        "\"XMWBApp_UdeviceId\":\"\"}";
            }
            String deviceID = DeviceUtil.getDeviceId(XMWebViewActivity.this);
            if (AppState.isLoggedIn()) {
                UserEntity user = AppState.getInstance().user;
                json = "{\"XMWBApp_Uid\":\"" + AppState.getInstance().userId + "\","
                        + "\"XMWBApp_Uname\":\"" + user.getUsername() + "\"," + "\"XMWBApp_Unickname\":\"新民用户\"," + "\"XMWBApp_Upasswd\":\"\","
                        + "\"XMWBApp_UdeviceId\":\"" + deviceID + "\"" +
                        "}";
            } else {
                json = "{\"XMWBApp_Uid\":\"\"," + "\"XMWBApp_Uname\":\"\"," + "\"XMWBApp_Unickname\":\"\"," + "\"XMWBApp_Upasswd\":\"\"," +
                        "\"XMWBApp_UdeviceId\":\"" + deviceID + "\"}";
            }
            return json;
        }
    }
}
