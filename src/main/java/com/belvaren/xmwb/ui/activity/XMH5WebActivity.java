/*
 * Shows a web page in a ProgressWebView, with a title bar, an optional live-video player above it
 * and an optional comment toolbar below it. initView reads the intent extras to choose the URL and
 * the mode flags (detail news, non-detail page, digital edition), then builds the title bar and
 * the player. initData calls loadContent, which shows an inline error page, shows an offline retry
 * panel, or calls loadPage. loadPage adds a random query parameter to the URL, configures
 * WebSettings and registers a JavaScript bridge that answers only while the current page is on the
 * same site as the starting URL. The text size is kept in PrefsHelper as a level plus two button
 * flags, and background Jsoup threads fill the title fields that the share popup reads later.
 */
package com.belvaren.xmwb.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.listener.VideoCallbackListener;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.model.entity.SharePlatfrom;
import com.belvaren.xmwb.model.entity.UserEntity;
import com.belvaren.xmwb.ui.base.BaseActivity;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.userCenter.ThirdLoginSync;
import com.belvaren.xmwb.util.AppUtils;
import com.belvaren.xmwb.util.FileCacheUtils;
import com.belvaren.xmwb.util.ImageLoader;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.NetworkUtils;
import com.belvaren.xmwb.util.PrefsHelper;
import com.belvaren.xmwb.util.ShareHelper;
import com.belvaren.xmwb.util.UiUtils;
import com.belvaren.xmwb.view.ArticleFootToolbar;
import com.belvaren.xmwb.view.ProgressWebView;
import com.belvaren.xmwb.view.SharePopupWindow;
import com.belvaren.xmwb.view.TitleBar;
import com.mob.MobSDK;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.b_2;
import com.shuyu.gsyvideoplayer.c.f;
import com.shuyu.gsyvideoplayer.video.NormalGSYWebVideoPlayer;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * The page-finished callbacks arrive only when initView registers this activity as the listener,
 * which happens only when the comment toolbar is created.
 */
public class XMH5WebActivity extends BaseActivity implements ProgressWebView.PageFinishedListener {

    @Override
    public String getPageName() {
        return XMH5WebActivity.class.getSimpleName();
    }

    /**
     * Starting URL: the news link for detail pages, otherwise the "not_detail_url" extra.
     * getUserInfo also uses it as the reference site for its same-site check.
     */
    private String url;
    /**
     * Assigned at the start of initView; loadPage and the font buttons dereference it, so initView
     * must run before either of them.
     */
    private WebSettings webSettings;
    @BindView(R.id.articleinfo_wapweb)
    ProgressWebView mArticleinfoWapweb;
    @BindView(R.id.tv_refresh)
    TextView mTvRefresh;
    @BindView(R.id.rl_refresh)
    RelativeLayout mRlRefresh;
    @BindView(R.id.ll_seting)
    LinearLayout mLlSeting;
    @BindView(R.id.ll_webview)
    LinearLayout mLlWebview;
    @BindView(R.id.xm_web_player)
    NormalGSYWebVideoPlayer mWebPlayer;
    @BindView(R.id.web_top_layout_video)
    RelativeLayout mWebTopLayoutVideo;
    @BindView(R.id.commonTitle)
    View common_title;

    /**
     * pageTitle also selects a mode: share text and title scraping branch on whether it exactly
     * equals the 数字报 or the 海报 string.
     */
    private String pageTitle, newsType, pushFlag;
    /**
     * Holds -1 when the extra is absent. A value of 1 suppresses the comment toolbar and makes
     * exitPage bring MainActivity to the front.
     */
    private int adTag;
    /**
     * Scratch copy only; every font hook rereads the "textsize" preference before using it.
     */
    private int textSizeLevel;
    private boolean notDetailNews;
    private NewsBeanOld newsInfo;
    private boolean linkedArticle;
    private ArticleFootToolbar commentBar;
    @BindView(R.id.foot_tool_comment)
    View foot_tool;

    /**
     * Read from the "digitle" extra. It turns on the share button and share popup, and makes
     * loadPage start the title-scraping thread.
     */
    private boolean digitalNews;
    /**
     * Written by the thread in fetchArticleTitles and read on the UI thread when a share item is
     * clicked, so it stays null until that fetch succeeds.
     */
    private String digitalTitle;
    private String digitalDescription;
    //海报标题、副标题
    private String posterTitle;
    private String posterSubTitle;
    private SharePopupWindow sharePopup;

    /**
     * Assigned only in setupLivePlayer, so it stays null on pages without live video; the null
     * checks below depend on this.
     */
    private f fullScreenHelper;

    /**
     * Set in onPrepared. It keeps onConfigurationChanged away from the player until playback is
     * ready, and on pages without a live player it never becomes true.
     */
    private boolean videoPrepared;

    /**
     * Volatile because it is written on the UI thread (loadPage, onPageStarted) and read in
     * getUserInfo, which WebView runs on its own JavaScript bridge thread.
     */
    private volatile String currentPageUrl;

    @Override
    protected BasePresenter createPresenter() {
        // The page has no presenter; it returns null.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView() {
        webSettings = mArticleinfoWapweb.getSettings();
        // The share SDK is initialised here so that a later share from the popup can use it.
        MobSDK.init(this);
        Intent intent = getIntent();
        pageTitle = intent.getStringExtra("title");
        newsType = intent.getStringExtra("szbpv");
        adTag = intent.getIntExtra("ad_tag", -1);
        pushFlag = intent.getStringExtra("ispush");
        notDetailNews = intent.getBooleanExtra("not_detail_news", false);
        // The result may be null when the caller passes no Extra_Name_Info.
        newsInfo = (NewsBeanOld) getIntent().getSerializableExtra("Extra_Name_Info");
        linkedArticle = getIntent().getBooleanExtra("linkedArticle", false);
        digitalNews = getIntent().getBooleanExtra("digitle", false);

        // In detail mode newsInfo is dereferenced here, so callers that set neither
        // not_detail_news nor digitle must pass Extra_Name_Info.
        if (!notDetailNews && !digitalNews)
            url = newsInfo.getLink();
        else
            url = intent.getStringExtra("not_detail_url");

        // Only digital pages get a popup; on other pages sharePopup stays null and showSharePopup
        // does nothing.
        if (digitalNews)
            initSharePopup();


        // The live player appears only when the live flag is exactly "1" and a live URL is
        // present. This check is also the precondition that setupLivePlayer relies on.
        if (newsInfo != null && !TextUtils.isEmpty(newsInfo.getIsLiveFlag()) && newsInfo.getIsLiveFlag().equals("1") && !TextUtils.isEmpty(newsInfo.getLiveUrl())) {
            mWebTopLayoutVideo.setVisibility(View.VISIBLE);
            setupLivePlayer();
        } else
            mWebTopLayoutVideo.setVisibility(View.GONE);

        // TitleBar hooks return -1 wherever no icon is wanted, so an offline page or a non-detail
        // page hides the close and font buttons.
        new TitleBar(common_title) {

            @Override
            public String getTitleText() {
                // Only non-detail pages show the caller's title; detail articles show an empty
                // title.
                return notDetailNews ? pageTitle : "";
            }

            // 左按钮
            @Override
            public int getLeftButtonRes() {
                if (!NetworkUtils.isNetworkAvailable()) {
                    return -1;
                }
                return R.mipmap.close_btn;
            }

            @Override
            public void onTouchLeftButton() {
                exitPage();
            }

            // 右按钮
            @Override
            public int getRightButtonRes() {
                return digitalNews ? R.mipmap.szb_share_icon : -1;
            }

            @Override
            public void onTouchRightButton(View v) {
                if (digitalNews) showSharePopup(v);
            }

            // 字体变大缩小
            @Override
            public int getRightSmallFontRes() {
                // Minus icon: the highlighted "_sel" variant appears only when showPlus is set and
                // the level is 1 or 2. For example, level 0 with showPlus false gives
                // font_size_smaller.
                int showImage = R.mipmap.font_size_smaller;
                boolean showSmallFlag = PrefsHelper.getInstance().getBoolean("showPlus", false);
                textSizeLevel = PrefsHelper.getInstance().getInt("textsize");
                if (!NetworkUtils.isNetworkAvailable()) {
                    return -1;
                }
                if (notDetailNews || digitalNews) {
                    showImage = -1;
                } else {
                    if (showSmallFlag) {
                        if (textSizeLevel == 2 || textSizeLevel == 1) {
                            showImage = R.mipmap.font_size_smaller_sel;
                        }
                    }
                }
                return showImage;
            }

            @Override
            public int getRightPlusFontRes() {
                // Plus icon: the bright variant appears when showAdd is set and the level is 0 or
                // 1. At level 2 showAdd is false, so the dimmed "_nor" icon shows.
                int showImage = R.mipmap.font_size_bigger_nor;
                boolean showBigFlag = PrefsHelper.getInstance().getBoolean("showAdd", true);
                textSizeLevel = PrefsHelper.getInstance().getInt("textsize");
                if (!NetworkUtils.isNetworkAvailable()) {
                    return -1;
                }
                if (notDetailNews || digitalNews) {
                    showImage = -1;
                } else {
                    if (showBigFlag) {
                        if (textSizeLevel == 1 || textSizeLevel == 0) {
                            showImage = R.mipmap.font_size_bigger;
                        }
                    }
                }
                return showImage;
            }

            @Override
            public int getRightMiddleFontRes() {
                if (!NetworkUtils.isNetworkAvailable() || notDetailNews || digitalNews) {
                    return -1;
                }
                return R.mipmap.font_btn;
            }

            @Override
            public void onTouchBigFontButton() {
                boolean showBigFlag = PrefsHelper.getInstance().getBoolean("showAdd", true);
                boolean showSmallFlag = PrefsHelper.getInstance().getBoolean("showPlus", false);
                textSizeLevel = PrefsHelper.getInstance().getInt("textsize");
                // Steps up from the stored level. 0 becomes 1: LARGER is applied, level 1 is saved
                // and both flags are set. 1 becomes 2: LARGEST is applied and showAdd is cleared,
                // so later presses do nothing. Any other result changes nothing.
                if (showBigFlag) {
                    textSizeLevel += 1;
                    // newTextSize is the field declared further down, near onPageFinished.
                    newTextSize = textSizeLevel;
                    if (newTextSize == 1) {
                        webSettings.setTextSize(WebSettings.TextSize.LARGER);
                        PrefsHelper.getInstance().putInt("textsize", newTextSize).commit();
                        showRightPlusButton(R.mipmap.font_size_bigger);
                        ShowRightSmallFontButton(R.mipmap.font_size_smaller_sel);
                        PrefsHelper.getInstance().putBoolean("showAdd", true).commit();
                        PrefsHelper.getInstance().putBoolean("showPlus", true).commit();
                    } else if (newTextSize == 2) {
                        webSettings.setTextSize(WebSettings.TextSize.LARGEST);
                        PrefsHelper.getInstance().putInt("textsize", newTextSize).commit();
                        showRightPlusButton(R.mipmap.font_size_bigger_nor);
                        ShowRightSmallFontButton(R.mipmap.font_size_smaller_sel);
                        PrefsHelper.getInstance().putBoolean("showAdd", false).commit();
                        PrefsHelper.getInstance().putBoolean("showPlus", true).commit();
                    }
                }
            }

            @Override
            public void onTouchSmallFontButon() {
                boolean showBigFlag = PrefsHelper.getInstance().getBoolean("showAdd", true);
                boolean showSmallFlag = PrefsHelper.getInstance().getBoolean("showPlus", false);
                textSizeLevel = PrefsHelper.getInstance().getInt("textsize");
                // Mirror of the plus button: 2 becomes 1 (LARGER, both flags set) and 1 becomes 0
                // (NORMAL, showPlus cleared, so the minus button stops working at 0).
                if (showSmallFlag) {
                    textSizeLevel -= 1;
                    newTextSize = textSizeLevel;
                    if (newTextSize == 1) {
                        webSettings.setTextSize(WebSettings.TextSize.LARGER);
                        PrefsHelper.getInstance().putInt("textsize", newTextSize).commit();
                        showRightPlusButton(R.mipmap.font_size_bigger);
                        ShowRightSmallFontButton(R.mipmap.font_size_smaller_sel);
                        PrefsHelper.getInstance().putBoolean("showAdd", true).commit();
                        PrefsHelper.getInstance().putBoolean("showPlus", true).commit();
                    } else if (newTextSize == 0) {
                        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
                        PrefsHelper.getInstance().putInt("textsize", newTextSize).commit();
                        showRightPlusButton(R.mipmap.font_size_bigger);
                        ShowRightSmallFontButton(R.mipmap.font_size_smaller);
                        PrefsHelper.getInstance().putBoolean("showAdd", true).commit();
                        PrefsHelper.getInstance().putBoolean("showPlus", false).commit();
                    }
                }
            }

            // 底边线
            @Override
            public boolean hasBottomLine() {
                return true;
            }

            //title 显示图片
            @Override
            public boolean hasShowTitleImage() {
                return false;
            }
        };

        // The comment toolbar and the page-finished listener are created only for detail news
        // whose url is not the empty string and whose ad tag is not 1.
        if (!"".equals(url) && !notDetailNews && !digitalNews && adTag != 1) {
            commentBar = new ArticleFootToolbar(this, findViewById(R.id.foot_tool_comment), mArticleinfoWapweb, newsInfo);
            mArticleinfoWapweb.setOnPageFinishedListener(this);
        }
        // The footer starts hidden; onPageFinished decides whether to reveal it after the page
        // loads.
        foot_tool.setVisibility(View.GONE);
    }

    private void setupLivePlayer() {
        // Called only after the live checks in initView, so newsInfo and its live URL are non-null
        // here.
        String sourcURL = newsInfo.getLiveUrl();
        mWebPlayer.a(sourcURL, false, null, "");
        // The thumbnail is a fresh ImageView filled with the news image and stretched to fit the
        // player with FIT_XY.
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.loadImage(getApplicationContext(), newsInfo.getImage(), imageView);
        mWebPlayer.setThumbImageView(imageView);


// 配置直播标题样式
        configureLiveTitle();
        fullScreenHelper = new f(this, mWebPlayer);

        fullScreenHelper.a(false);

// 播放器功能配置
        mWebPlayer.setIsTouchWiget(true);
        mWebPlayer.setRotateViewAuto(false);
        mWebPlayer.setLockLand(false);
        mWebPlayer.setShowFullAnimation(false);
        mWebPlayer.setNeedLockFull(true);

// 全屏按钮
        mWebPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenHelper.a();
                mWebPlayer.a(XMH5WebActivity.this, true, true);
            }
        });


// 视频状态回调监听
        mWebPlayer.setStandardVideoAllCallBack(new VideoCallbackListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                // The helper call and the videoPrepared flag make later rotation changes go
                // through onConfigurationChanged.
                fullScreenHelper.a(true);
                videoPrepared = true;
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
            }
            @Override
            public void onClickStartError(String url, Object... objects) {
                super.onClickStartError(url, objects);
            }
            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);

                // The helper is non-null here in practice, because this listener is set up right
                // after it is created.
                if (fullScreenHelper != null) {
                    fullScreenHelper.b();
                }
            }
        });

        mWebPlayer.setLockClickListener(new com.shuyu.gsyvideoplayer.a.b() {
            @Override
            public void onClick(View view, boolean lock) {
                // The helper receives the inverse of the lock state reported by the player.
                if (fullScreenHelper != null) {
                    fullScreenHelper.a(!lock);
                }
            }
        });
    }

    /**
     * The title text is set but stays hidden, and the back button is hidden as well.
     */
    private void configureLiveTitle() {
        mWebPlayer.getTitleTextView().setVisibility(View.GONE);
        mWebPlayer.getTitleTextView().setText("直播中");
        mWebPlayer.getBackButton().setVisibility(View.GONE);
    }

    private void initSharePopup() {
        sharePopup = new SharePopupWindow(this, 0.7F);
        sharePopup.setShareListener(new SharePopupWindow.OnShareItemClickListener() {
            @Override
            public void onShareItemClick(int position, Object value) {
                // Each share click replaces newsInfo with a new bean, so exitPage later returns
                // this bean rather than the one the page was opened with. When the title matches
                // neither label, the bean stays empty.
                newsInfo = new NewsBeanOld();
                if ("数字报".equals(pageTitle)) {
                    // digitalTitle and digitalDescription may still be null if the background
                    // fetch has not finished or has failed.
                    newsInfo.setTitle(digitalTitle);
                    newsInfo.setDescription(digitalDescription);
                    newsInfo.setImage("");
                    newsInfo.setLink(url);
                } else if ("海报".equals(pageTitle)) {
                    newsInfo.setTitle(posterTitle);
                    newsInfo.setDescription(posterSubTitle);
                    newsInfo.setImage("");
                    newsInfo.setLink(url);
                }
                // A null platform is passed through to ShareHelper as a null platform name.
                SharePlatfrom sharePlatform = (SharePlatfrom) value;
                if (sharePlatform != null) {
                    ShareHelper.share(XMH5WebActivity.this, sharePlatform.getPlatformName(), newsInfo);
                } else {
                    ShareHelper.share(XMH5WebActivity.this, null, newsInfo);
                }
            }
        });
    }

    private void showSharePopup(View shareBtn) {
        if (sharePopup != null) {
            sharePopup.showShareMenu(this, shareBtn);
        }
    }

    private void exitPage() {
        // A push-opened page (pushFlag "true" outside debug mode) or a linked article syncs the
        // third-party login flag and brings MainActivity to the front. Ad tag 1 only brings
        // MainActivity to the front.
        if ((("true").equals(pushFlag) && !AppSession.debugMode) || linkedArticle) {
            Intent in = new Intent();
            new ThirdLoginSync().syncThirdLoginFlag();
            in.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            in.setClass(this, MainActivity.class);
            startActivity(in);
            in.putExtra("Extra_Name_Info", newsInfo);
            this.setResult(900, in);
        } else if (adTag == 1) {
            Intent in = new Intent();
            in.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            in.setClass(this, MainActivity.class);
            startActivity(in);
        }
        // Every path ends here, so the caller always receives result 900 with newsInfo under
        // Extra_Name_Info, and the page finishes.
        Intent in = new Intent();
        in.putExtra("Extra_Name_Info", newsInfo);
        this.setResult(900, in);
        this.finish();
    }

    @Override
    public void initData() {
        loadContent();
    }

    private void loadContent() {
        if (TextUtils.isEmpty(url)) {
            SetWebViewContent("页面加载出错啦...");
        } else if (url.indexOf("file:///") == 0) {
            loadPage(url);
        } else if (!NetworkUtils.isNetworkAvailable()) {
            mLlWebview.setVisibility(View.GONE);
            mRlRefresh.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_seting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
            findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        mLlWebview.setVisibility(View.GONE);
                        mRlRefresh.setVisibility(View.VISIBLE);
                    } else {
                        // initView runs again before loading so that the network-dependent
                        // title-bar icons are rebuilt and the intent extras are read again.
                        initView();
                        loadPage(url);
                        mLlWebview.setVisibility(View.VISIBLE);
                        mRlRefresh.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            try {
                loadPage(url);
            } catch (Exception e) {
                SetWebViewContent("加载出错！");
            }
        }
    }


    private void loadPage(String url) {
        if (mArticleinfoWapweb != null) {
            if (digitalNews) {
                fetchArticleTitles(url);
            }
            String webUrl;
            if (url.indexOf("?") > 0) {
                webUrl = url + "&tt=" + Math.random();
            } else {
                webUrl = url + "?tt=" + Math.random();
            }
            // Set before loadUrl, so the bridge's same-site check has a value even before
            // onPageStarted fires.
            currentPageUrl = webUrl;
            mArticleinfoWapweb.loadUrl(webUrl);

            String ua = webSettings.getUserAgentString();
            // The app tag and version name are appended directly to the current user-agent string
            // with no separator.
            webSettings.setUserAgentString(ua + "xinmin_app_android" + UiUtils.getVersionName(UiUtils.getAppContext()));
            // The stored level maps to a text size: 0 gives NORMAL, 1 gives LARGER, and any other
            // value gives LARGEST.
            int temSize = PrefsHelper.getInstance().getInt("textsize");
            if (temSize == 0) {
                webSettings.setTextSize(WebSettings.TextSize.NORMAL);
            } else if (temSize == 1) {
                webSettings.setTextSize(WebSettings.TextSize.LARGER);
            } else {
                webSettings.setTextSize(WebSettings.TextSize.LARGEST);
            }
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setBuiltInZoomControls(false);

            // 设置 缓存模式
            if (NetworkUtils.isNetworkAvailable()) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }
            // Page scripts reach getUserInfo through the object named xinminUserInterface.
            mArticleinfoWapweb.addJavascriptInterface(new UserInfoInterface(), "xinminUserInterface");
            mArticleinfoWapweb.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                    // This runs on every navigation, so the bridge's same-site check compares the
                    // starting URL with the page that is actually showing.
                    currentPageUrl = pageUrl;
                    super.onPageStarted(view, pageUrl, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    // Every link loads inside this same WebView, and returning true stops the
                    // default handling from loading it a second time.
                    view.loadUrl(url);

                    // 子线程中抓取海报标题
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                // Only 海报 pages scrape the linked URL, in a separate Jsoup
                                // request. The element with id main-title gives the title and
                                // sub-title gives the subtitle, and each falls back to the
                                // document's title.
                                if ("海报".equals(pageTitle)) {
                                    if (!TextUtils.isEmpty(url)) {
                                        Document doc = Jsoup.connect(url).get();
                                        if (doc.getElementById("main-title") != null) {
                                            posterTitle = doc.getElementById("main-title").text();
                                            LogUtils.printTagged("posterweburl", "动态模板--有" + url);
                                            LogUtils.printTagged("posterweburl", "动态模板--有" + posterTitle);
                                        } else {
                                            posterTitle = doc.title();
                                            LogUtils.printTagged("posterweburl", "动态模板--无" + url);
                                            LogUtils.printTagged("posterweburl", "动态模板--无" + posterTitle);
                                        }
                                        if (doc.getElementById("sub-title") != null) {
                                            posterSubTitle = doc.getElementById("sub-title").text();
                                        } else {
                                            posterSubTitle = doc.title();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Failures are only printed, and the poster fields keep whatever
                                // they held before.
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    mLlWebview.setVisibility(View.GONE);
                    mRlRefresh.setVisibility(View.VISIBLE);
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
     * Started from loadPage with the URL before the tt parameter is added. The 数字报 branch has no
     * fallback, so a page missing main-title or sub-title ends in the catch block and the digital
     * fields stay unset. The 海报 branch falls back to the document title.
     */
    private void fetchArticleTitles(final String finalWebUrl) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    if ("数字报".equals(pageTitle)) {
                        Document doc = Jsoup.connect(finalWebUrl).get();
                        digitalTitle = doc.getElementById("main-title").text();
                        digitalDescription = doc.getElementById("sub-title").text();
                    } else if ("海报".equals(pageTitle)) {
                        Document doc = Jsoup.connect(finalWebUrl).get();
                        if (doc.getElementById("main-title") != null) {
                            posterTitle = doc.getElementById("main-title").text();
                            LogUtils.printTagged("posterweburl", "静态模板--有" + posterTitle);
                        } else {
                            posterTitle = doc.title();
                            LogUtils.printTagged("posterweburl", "静态模板--无" + posterTitle);
                        }
                        if (doc.getElementById("sub-title") != null) {
                            posterSubTitle = doc.getElementById("sub-title").text();
                        } else {
                            posterSubTitle = doc.title();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Last level computed by the title-bar font buttons.
     */
    private int newTextSize = 0;

    @Override
    public void onPageFinished() {

        // The footer shows only for non-file URLs while the network is available and the page is
        // not a non-detail page; otherwise it is hidden.
        if (!TextUtils.isEmpty(url) && url.indexOf("file:///") != 0 &&
                NetworkUtils.isNetworkAvailable() &&
                !notDetailNews) {
            foot_tool.setVisibility(View.VISIBLE);
        } else {
            foot_tool.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPageFullFinished(int progress) {

    }

    /**
     * Loads the asset html/webtip.html and substitutes msg into it with String.format, so the
     * template's placeholders must match a single string argument. It does nothing once the
     * WebView has been destroyed.
     */
    public void SetWebViewContent(String msg) {
        if (null != mArticleinfoWapweb) {
            String htmlTemplate = FileCacheUtils.readAssetFile("html/webtip.html", this);
            String htmlData = String.format(htmlTemplate, msg);
            mArticleinfoWapweb.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        b_2.g();
    }


    @Override
    protected void onPause() {
        super.onPause();
        b_2.f();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent, cleared and destroyed, then the field is nulled
        // so that the null checks in loadPage and SetWebViewContent skip it.
        if (mArticleinfoWapweb != null) {
            ViewGroup parent = (ViewGroup) mArticleinfoWapweb.getParent();
            if (parent != null) {
                parent.removeView(mArticleinfoWapweb);
            }
            mArticleinfoWapweb.removeAllViews();
            //使WebView完全退出程序
            mArticleinfoWapweb.clearHistory();
            mArticleinfoWapweb.clearCache(true);
            mArticleinfoWapweb.clearView();
            mArticleinfoWapweb.destroy();
            mArticleinfoWapweb = null;
        }
        super.onDestroy();
        GSYVideoPlayer.z();
        if (fullScreenHelper != null) {
            fullScreenHelper.c();
        }
    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (fullScreenHelper != null) {
            // The helper is called first, before the back press is handled.
            fullScreenHelper.b();
        }
        // When StandardGSYVideoPlayer.b(this) returns true, the press stops here and the page
        // stays open; otherwise exitPage sets the result and finishes.
        if (!StandardGSYVideoPlayer.b(this)) {
            exitPage();
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation is ignored until the video is prepared. Landscape calls the player's a(...)
        // when G() is false; portrait calls StandardGSYVideoPlayer.b when G() is true, then calls
        // the helper.
        if (videoPrepared) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!mWebPlayer.G()) {
                    mWebPlayer.a(this, true, true);
                }
            } else {
                if (mWebPlayer.G()) {
                    StandardGSYVideoPlayer.b(this);
                }
                if (fullScreenHelper != null) {
                    fullScreenHelper.a(true);
                }
            }
        }
    }

    /**
     * Bridge object exposed to page JavaScript. Its single method returns a hand-built JSON
     * string, or "{}" when the current page is not on the same site as url.
     */
    class UserInfoInterface {
        @JavascriptInterface
        public String getUserInfo() {
            if (!NetworkUtils.isSameSite(url, currentPageUrl)) {
                return "{}";
            }
            // The device id is included whether or not a user is logged in. The password field is
            // always the empty string, and logged-out users also get empty id and name fields.
            String id = AppUtils.deviceUuid(XMH5WebActivity.this);
            String json;
            if (AppSession.isLoggedIn()) {
                UserEntity u = AppSession.getInstance().user;
                // Values are concatenated without escaping, so a quote inside a user name or
                // nickname would end up in the JSON text as it stands.
                json = "{\"XMWBApp_Uid\":\"" + u.getXMWBApp_Uid() +
                        "\",\"XMWBApp_Uname\":\"" + u.getXMWBApp_Uname() +
                        "\",\"XMWBApp_Unickname\":\"" + u.getXMWBApp_UnickName() +
                        "\",\"XMWBApp_Upasswd\":\"" + "" +
                        "\",\"XMWBApp_UdeviceId\":\"" + id +
                        "\"}";
            } else {
                json = "{\"XMWBApp_Uid\":\"" + "" +
                        "\",\"XMWBApp_Uname\":\"" + "" +
                        "\",\"XMWBApp_Unickname\":\"" + "" +
                        "\",\"XMWBApp_Upasswd\":\"" + "" +
                        "\",\"XMWBApp_UdeviceId\":\"" + id +
                        "\"}";
            }
            return json;
        }
    }
}
