/*
 * Shows an article's detail page in a web view, picking its URL from the LinHotBean passed in the
 * launching intent. onCreate reads the extras and builds the title bar, whose font buttons keep a
 * 0–2 level in preferences, and the comment toolbar. CheckUrl then shows an inline error, shows
 * the offline refresh panel, or calls loadPage. loadPage configures the WebView, keeps same-host
 * links inside it, sends other links to external apps, and registers a JS bridge that can swap in
 * a bundled error page through the shared handler and errorRunnable. Results from child screens
 * are pushed back into the page by calling its JavaScript functions with escaped arguments.
 */
package com.belvaren.xmwb.activity.articleinfo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.MainActivity;
import com.belvaren.xmwb.common.application.AppState;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.LinHotBean;
import com.belvaren.xmwb.common.helper.LoginStateHelper;
import com.belvaren.xmwb.common.listener.WebErrorJsBridge;
import com.belvaren.xmwb.common.util.AssetUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.NetworkUtil;
import com.belvaren.xmwb.common.util.PreferenceHelper;
import com.belvaren.xmwb.common.util.SearchParams;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.WebViewHelper;
import com.belvaren.xmwb.view.CommentToolBar;
import com.belvaren.xmwb.view.ProgressWebView;
import com.belvaren.xmwb.view.TitleBar;
import com.belvaren.xmwb.widget.SharePopupWindow;
import com.mob.MobSDK;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文章详细页面
 */
@AILayout(R.layout.activity_article_preview)
public class ArticleActivity_new extends AIBaseActivity implements ProgressWebView.OnPageFinishedListener {

    @AIView(R.id.articleinfo_wapweb)
    private ProgressWebView webView;
    @AIView(R.id.foot_tool_comment)
    private View commentFootView;
    /**
     * Article read from "Extra_Name_Info". Its type selects the URL and the comment hint, and it
     * is handed back to the caller with result code 900 on exit.
     */
    private LinHotBean articleInfo;

    private String titleText;
    private String editCommentText;
    private String webUrl;
    private CommentToolBar commentTool;
    private String articleHtTag;

    /**
     * 奖品获得列表
     */
    private String awardListTag;

    /**
     * Value of the "ispush" extra; only the exact string "true" makes the exit paths start
     * MainActivity when the app has not been launched.
     */
    private String pushFlag;
    /**
     * Created in onCreate only when an article is present, so the delayed runnables and the JS
     * bridge depend on that path having run.
     */
    private Handler handler;
    /**
     * Built in hideCommentAfterDelay; the JS bridge posts it with a 500 ms delay to replace the
     * page with the bundled error HTML.
     */
    private Runnable errorRunnable;
    private WebSettings webSettings;
    /**
     * Font level from preference "textsize": 0 is NORMAL, 1 LARGER and anything else LARGEST, as
     * mapped in loadPage.
     */
    private int textSize;
    private SharePopupWindow sizedDialog;
    @AIView(R.id.ll_webview)
    private LinearLayout webContainer;
    @AIView(R.id.rl_refresh)
    private RelativeLayout refreshLayout;
    private int spareCounter = 0;
    private int textSizeTarget = 0;//本地存储，点击字体切换时使用
    private boolean spareFlag = false;
    private List<String> urlList = new ArrayList<>();

    // 相关稿件
    private boolean linkedArticle;

    @Override
    public String getPageName() {
        return ArticleActivity_new.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // webSettings must be taken before setupArticleView and CheckUrl run, since the font
        // handlers and loadPage write to it.
        webSettings = webView.getSettings();
        MobSDK.init(this);
        articleInfo = (LinHotBean) getIntent().getSerializableExtra("Extra_Name_Info");

        // A non-empty type sign on the article's type overrides the bean's own type, so the switch
        // in setupArticleView and the checks in onActivityResult see it.
        if (articleInfo != null
                && articleInfo.getArticleType() != null
                && articleInfo.getArticleType().getArticleTypeSign() != null
                && !articleInfo.getArticleType().getArticleTypeSign().equals("")) {
            articleInfo.setType(articleInfo.getArticleType().getArticleTypeSign());
        }
        articleHtTag = getIntent().getStringExtra("articleHT");

        awardListTag = getIntent().getStringExtra("AwardList_tag");

        pushFlag = getIntent().getStringExtra("ispush");

        linkedArticle = getIntent().getBooleanExtra("linkedArticle", false);
        LogUtil.log("linkedArticle===" + linkedArticle);
        // Without an article the screen only toasts and finishes, leaving handler, commentTool and
        // webUrl unset.
        if (articleInfo == null) {
            ToastUtil.show(context, "无效专题", R.mipmap.failed_alert);
            finish();
        } else {
            // Order matters: the handler must exist before hideCommentAfterDelay posts to it,
            // sizedDialog before setupArticleView passes it to CommentToolBar, and webUrl must be
            // set before CheckUrl reads it.
            handler = new Handler();
            hideCommentAfterDelay();
            sizedDialog = new SharePopupWindow(this, 0.7f);
            setupArticleView();
            CheckUrl();
        }
    }

    /**
     * 设置文章的标题栏和评论工具条.
     */
    private void setupArticleView() {
        webUrl = articleInfo.getDetaillink();
        // The flag is appended with a bare "?", so a detail link "x/a.html" becomes
        // "x/a.html?isWinning=yes".
        if (!TextUtils.isEmpty(awardListTag) && awardListTag.equals("award")) {
            webUrl = articleInfo.getDetaillink() + "?isWinning=yes";
        }

        // getType() must be non-null here, because a switch on a null String throws
        // NullPointerException.
        switch (articleInfo.getType()) {
            case "comment":
                titleText = "";
                editCommentText = "写回复...";
                // A comment with no detail link falls back to a URL built from its comment id.
                if (TextUtils.isEmpty(webUrl)) {
                    webUrl = SearchParams.buildCommentUrl(articleInfo.getCommentid());
                }
                break;
            case "t_vote":
                titleText = "";
                editCommentText = "写评论...";
                // Vote pages get extra parameters appended; the same step is repeated when result
                // 805 reloads the page.
                webUrl = SearchParams.appendParams(webUrl, getApplication());
                LogUtil.logWithTag("webview_url_vote=", webUrl);
                break;
            default:
                titleText = "";
                editCommentText = "写评论...";
                break;
        }
        LogUtil.log("webview_url--->" + webUrl);
        // The anonymous TitleBar supplies the title, the font-button icons and the click handlers;
        // every icon getter re-reads the preferences, so the icons follow the stored level.
        new TitleBar(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return titleText;
            }

            @Override
            public boolean hasRightButton() {
                // The font buttons are hidden while offline.
                if (!NetworkUtil.isConnected()) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public int getRightMiddleFontRes() {
                if (!NetworkUtil.isConnected()) {
                    return -1;
                } else {
                    return R.mipmap.font_btn;
                }

            }

            @Override
            public int getRightButtonRes() {
                int resId = R.mipmap.font_size_bigger;
                boolean showAdd = PreferenceHelper.getInstance().getBoolean("showAdd", true);
                boolean showPlus = PreferenceHelper.getInstance().getBoolean("showPlus", false);
                textSize = PreferenceHelper.getInstance().getInt("textsize");
                // The enlarge icon shows its active form only while showAdd is set and the level
                // is 0 or 1; at level 2 showAdd is false, so the dimmed form shows.
                if (showAdd && (textSize == 1 || textSize == 0)) {
                    resId = R.mipmap.font_size_bigger;
                } else {
                    resId = R.mipmap.font_size_bigger_nor;
                }
                return resId;
            }

            @Override
            public int getRightSmallFontRes() {
                int resId = R.mipmap.font_size_smaller;
                boolean showAdd = PreferenceHelper.getInstance().getBoolean("showAdd", true);
                boolean showPlus = PreferenceHelper.getInstance().getBoolean("showPlus", false);
                textSize = PreferenceHelper.getInstance().getInt("textsize");

                // The shrink icon is removed (-1) while offline and shows its selected form when
                // showPlus is set and the level is 1 or 2.
                if (!NetworkUtil.isConnected()) {
                    resId = -1;
                } else {
                    if (showPlus && (textSize == 2 || textSize == 1)) {
                        resId = R.mipmap.font_size_smaller_sel;
                    } else {
                        resId = R.mipmap.font_size_smaller;
                    }
                }
                return resId;
            }


            @Override
            public void onTouchLeftButton() {
                Intent intent = new Intent();
                // Runs the same exit logic as onBackPressed. A pushed article opened before the
                // app launched resets the login state and brings MainActivity forward, so the user
                // lands on the home screen.
                if ("true".equals(pushFlag)) {
                    LogUtil.log("打开ArticleActivity：" + AppState.isAppLaunched);
                    if (!AppState.isAppLaunched) {
                        //重置状态
                        new LoginStateHelper(ArticleActivity_new.this).resetState();

                        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        intent.setClass(ArticleActivity_new.this, MainActivity.class);
                        startActivity(intent);
                    }
                }
                //如果是相关稿件进来，按返回直接到首页
                if (linkedArticle) {
                    new LoginStateHelper(ArticleActivity_new.this).resetState();
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    LogUtil.log("linkedArticle===进来了。。。。。。");
                    intent.setClass(ArticleActivity_new.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                intent.putExtra("Extra_Name_Info", articleInfo);
                setResult(900, intent);
                finish();
            }

            // Steps the level down only while showPlus is set. For example, from level 2 it drops
            // to 1, applies LARGER and leaves both buttons enabled; from 1 it drops to 0, applies
            // NORMAL and clears showPlus, so a further press does nothing.
            @Override
            public void onTouchSmallFontButton() {
                boolean showAdd = PreferenceHelper.getInstance().getBoolean("showAdd", true);
                boolean showPlus = PreferenceHelper.getInstance().getBoolean("showPlus", false);
                textSize = PreferenceHelper.getInstance().getInt("textsize");
                if (showPlus) {
                    textSize--;
                    textSizeTarget = textSize;
                    if (textSizeTarget == 1) {

                        webSettings.setTextSize(WebSettings.TextSize.LARGER);
                        PreferenceHelper.getInstance().putInt("textsize", textSizeTarget).commit();
                        showRightButton(R.mipmap.font_size_bigger);
                        ShowRightSmallFontButton(R.mipmap.font_size_smaller_sel);
                        PreferenceHelper.getInstance().putBoolean("showAdd", true).commit();
                        PreferenceHelper.getInstance().putBoolean("showPlus", true).commit();
                    } else if (textSizeTarget == 0) {
                        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
                        PreferenceHelper.getInstance().putInt("textsize", textSizeTarget).commit();
                        showRightButton(R.mipmap.font_size_bigger);
                        ShowRightSmallFontButton(R.mipmap.font_size_smaller);
                        PreferenceHelper.getInstance().putBoolean("showAdd", true).commit();
                        PreferenceHelper.getInstance().putBoolean("showPlus", false).commit();
                    }
                }
            }

            // Steps the level up only while showAdd is set. From 0 it goes to 1 and applies
            // LARGER; from 1 it goes to 2, applies LARGEST and clears showAdd, so the level stays
            // in the range 0..2. The committed value is reread by loadPage on later pages.
            @Override
            public void onTouchRightButton() {
                boolean showAdd = PreferenceHelper.getInstance().getBoolean("showAdd", true);
                boolean showPlus = PreferenceHelper.getInstance().getBoolean("showPlus", false);
                textSize = PreferenceHelper.getInstance().getInt("textsize");
                if (showAdd) {
                    textSize++;
                    textSizeTarget = textSize;
                    if (textSizeTarget == 1) {
                        webSettings.setTextSize(WebSettings.TextSize.LARGER);
                        PreferenceHelper.getInstance().putInt("textsize", textSizeTarget).commit();
                        showRightButton(R.mipmap.font_size_bigger);
                        ShowRightSmallFontButton(R.mipmap.font_size_smaller_sel);
                        PreferenceHelper.getInstance().putBoolean("showAdd", true).commit();
                        PreferenceHelper.getInstance().putBoolean("showPlus", true).commit();
                    } else if (textSizeTarget == 2) {
                        webSettings.setTextSize(WebSettings.TextSize.LARGEST);
                        PreferenceHelper.getInstance().putInt("textsize", textSizeTarget).commit();
                        showRightButton(R.mipmap.font_size_bigger_nor);
                        ShowRightSmallFontButton(R.mipmap.font_size_smaller_sel);
                        PreferenceHelper.getInstance().putBoolean("showAdd", false).commit();
                        PreferenceHelper.getInstance().putBoolean("showPlus", true).commit();
                    }
                }
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }
        };

        // Only a URL equal to "" skips the toolbar; a null webUrl still passes this test.
        if (!"".equals(webUrl)) {
            // 创建评论工具条
            commentTool = new CommentToolBar(this, findViewById(R.id.foot_tool_comment), webView, articleInfo, sizedDialog) {
                @Override
                public String getEditCommentText() {
                    return editCommentText;
                }
            };
            webView.setOnPageFinishedListener(this);
        }
    }


    @Override
    public void onPageFinished() {
        // The toolbar shows only for a remote page while the device is connected; empty, local or
        // offline pages keep it hidden.
        if (webUrl == null || "".equals(webUrl)) {
            commentFootView.setVisibility(View.GONE);
            return;
        }
        if (webUrl.indexOf("file:///") == 0) {
            //无论是否有网络，都不显示评论工具条
            commentFootView.setVisibility(View.GONE);
        } else {
            if (!NetworkUtil.isConnected()) {
                commentFootView.setVisibility(View.GONE);
            } else {
                commentFootView.setVisibility(View.VISIBLE);
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result 1000 comes from the comment writer. For a reply, the returned "count" is stored
        // on the article and pushed into the page through BindReplys on a comment page or
        // SetReplys otherwise; any other written comment calls WriteCommentSuccess.
        if (resultCode == 1000) {
            LinHotBean item = (LinHotBean) intent.getSerializableExtra("Extra_Name_Info");
            if ("comment".equals(item.getType())) {
                String currentReply = intent.getStringExtra("count");
                articleInfo.setReplys(currentReply);
                if ("comment".equals(articleInfo.getType())) {
                    // Both arguments go through toJsString/toJsValue, so the comment id and count
                    // cannot break out of the JavaScript call.
                    webView.loadUrl(String.format("javascript:BindReplys(%s,%s)", toJsString(item.getCommentid()), toJsValue(currentReply)));
                } else {
                    webView.loadUrl(String.format("javascript:SetReplys(%s,%s)", toJsString(item.getCommentid()), toJsValue(currentReply)));
                }
            } else {
                webView.loadUrl("javascript:WriteCommentSuccess()");
            }
        } else if (resultCode == 805) {
            // Result 805 refreshes the collect and admire state, and a vote page is reloaded with
            // freshly appended parameters.
            if (commentTool != null) {
                commentTool.initCollectButton();
                commentTool.initAdmireCount();
            }
            if (articleInfo.getType().equals("t_vote")) {
                webUrl = articleInfo.getDetaillink();
                webUrl = SearchParams.appendParams(webUrl, getApplication());
                LogUtil.logWithTag("webview_url_vote=", webUrl);
                loadPage(webUrl);
            }
        } else if (resultCode == 900) {
            // Result 900 comes back from a nested article; if that item carries a reply count,
            // this page's own comment id and count are resent to SetReplys.
            LinHotBean item = (LinHotBean) intent.getSerializableExtra("Extra_Name_Info");
            if (item != null && item.getReplys() != null && !"".equals(item.getReplys())) {
                webView.loadUrl(String.format("javascript:SetReplys(%s,%s)", toJsString(articleInfo.getCommentid()), toJsValue(articleInfo.getReplys())));
            }

        } else if (resultCode == RESULT_OK && requestCode == 66) {
            new WebViewHelper(context, webView)
                    .handleActivityResult(intent);
        }
    }

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '-' || c == '.' || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    /**
     * Numeric text is passed through unquoted after trimming (" 12 " becomes 12, "-3.5" stays
     * -3.5), and null becomes the JavaScript null. Anything else is quoted from the untrimmed
     * value.
     */
    private static String toJsValue(String value) {
        if (value == null) {
            return "null";
        }
        String trimmed = value.trim();
        if (trimmed.matches("-?\\d+(\\.\\d+)?")) {
            return trimmed;
        }
        return toJsString(value);
    }

    private void loadPage(String url) {
        if (webView != null) {
            // Records the URL actually requested, so onPageFinished and the error runnable see the
            // current page; pageHost is captured for routing links.
            webUrl = url;
            final String pageHost = Uri.parse(url).getHost();
            // 加随机参数避免缓存
            String pageUrl;
            if (url.indexOf("?") > 0) {
                pageUrl = url + "&tt=" + Math.random();
            } else {
                pageUrl = url + "?tt=" + Math.random();
            }
            webView.loadUrl(pageUrl);
            //控制WEBVIEW字体
            int ff = PreferenceHelper.getInstance().getInt("textsize");
            if (ff == 0) {
                webSettings.setTextSize(WebSettings.TextSize.NORMAL);
            } else if (ff == 1) {
                webSettings.setTextSize(WebSettings.TextSize.LARGER);
            } else {
                webSettings.setTextSize(WebSettings.TextSize.LARGEST);
            }
            // 开启 DOM storage API 功能
            webSettings.setDomStorageEnabled(true);
            //开启 JavaScript 功能
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setBuiltInZoomControls(false);
            webSettings.setAllowFileAccess(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  //always no cache
            //启用支持viewport
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // Each call registers a fresh bridge named "android". Its LoadWebError posts
            // errorRunnable after 500 ms, which reloads through this method with the bundled error
            // page.
            webView.addJavascriptInterface(new WebErrorJsBridge(this, webView, articleInfo) {
                @Override
                public void LoadWebError() {
                    ArticleActivity_new.this.handler.postDelayed(ArticleActivity_new.this.errorRunnable, 500);
                }
            }, "android");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    LogUtil.log("20170122==" + url);
                    // After every finished load, a script built from the loaded URL is run in the
                    // page.
                    String s = WebViewHelper.buildPageScript(url);
                    LogUtil.log("20170122==" + s);
                    view.loadUrl(s);
                    LogUtil.log("20170122==01");
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    String host = Uri.parse(url).getHost();
                    if (host == null || host.equalsIgnoreCase(pageHost)) {
                        view.loadUrl(url);
                    } else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            LogUtil.log("no activity for " + url);
                        }
                    }
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // A load error replaces the web container with the refresh panel and its
                    // settings link; the refresh text is hidden here, unlike the offline path in
                    // CheckUrl.
                    ToastUtil.show(context, "当前网络信号差,请检查网络设置", R.mipmap.failed_alert);
                    webContainer.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_seting).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    findViewById(R.id.tv_refresh).setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * 延迟隐藏评论工具条
     */
    private void hideCommentAfterDelay() {
        // Besides hiding the toolbar, this prepares errorRunnable; removeCallbacks(this) drops any
        // other queued copies so the error page loads once per batch of reports.
        errorRunnable = new Runnable() {
            @Override
            public void run() {
                loadPage("file:///android_asset/html/weberror.html");
                handler.removeCallbacks(this);
            }
        };

        // The 50 ms post runs after CheckUrl has shown the toolbar, so the toolbar stays hidden
        // until onPageFinished decides.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                commentFootView.setVisibility(View.GONE);
            }
        }, 50);
    }

    /**
     * 错误提示
     */

    public void SebWebViewContent(String errorInfo) {
        if (webView != null) {
            commentFootView.setVisibility(View.GONE);
            // The asset text is used as a format string with errorInfo as its argument, so any
            // literal percent sign in it must be written %%. It is loaded with a null base URL.
            String weberrorhtml = String.format(AssetUtil.readAsset("html/webtip.html", this), errorInfo);
            webView.loadDataWithBaseURL(null, weberrorhtml, "text/html", "utf-8", null);
        }
    }

    /**
     * Hides the toolbar first, then takes one of three paths: an inline message for a missing URL,
     * a direct load for local files, or a network check for remote pages.
     */
    public void CheckUrl() {
        commentFootView.setVisibility(View.GONE);
        if (webUrl == null || "".equals(webUrl)) {
            SebWebViewContent("不知道的详情页面...");
        } else if (webUrl.indexOf("file:///") == 0) {
            loadPage(webUrl);
        } else {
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
                // The refresh button rechecks connectivity; once online it reruns
                // setupArticleView, which rebuilds the title bar, the comment toolbar and webUrl,
                // before loading the page.
                findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetworkUtil.isConnected()) {
                            webContainer.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                            ToastUtil.show(context, "当前网络信号差,请检查网络设置", R.mipmap.failed_alert);
                        } else {
                            setupArticleView();
                            loadPage(webUrl);
                            webContainer.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // Any exception thrown while loading falls back to an inline error message.
                try {
                    commentFootView.setVisibility(View.VISIBLE);
                    loadPage(webUrl);
                } catch (Exception e) {
                    SebWebViewContent("加载出错！");
                }
            }
        }
    }


    @Override
    @AIClick({R.id.commonTitle_back, R.id.commonTitle, R.id.ll_network_refresh, R.id.rl_pagefianl_refresh})
    public void onClickCallbackSample(View v) {
        switch (v.getId()) {
            case R.id.commonTitle_back:
            case R.id.commonTitle:

                break;
            case R.id.ll_network_refresh:

                break;
            case R.id.rl_pagefianl_refresh:
                break;
        }
    }

    @Override
    public void onDestroy() {
        //销毁网页
        if (webView != null) {
            // The WebView is detached from its parent before destroy() so no layout still holds
            // it.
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
        Intent intent = new Intent();
        if ("true".equals(pushFlag)) {
            LogUtil.log("打开ArticleActivity：" + AppState.isAppLaunched);
            if (!AppState.isAppLaunched) {
                //重置状态
                new LoginStateHelper(this).resetState();

                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            }
        }
        //如果是相关稿件进来，按返回直接到首页
        if (linkedArticle) {
            new LoginStateHelper(this).resetState();
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
        intent.putExtra("Extra_Name_Info", articleInfo);
        setResult(900, intent);
        finish();
    }
}
