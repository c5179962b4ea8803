/*
 * Shows one item passed in the launching intent as a detail page inside a WebView, choosing the
 * page URL, title and comment hint from the item's type. onCreate reads the intent extras, arms
 * the error-page runnable, builds the title bar and footer in initView, and then CheckUrl decides
 * whether to load the URL, render a local tip page or show the offline refresh panel. BindWebView
 * configures the WebView, registers the "android" JavaScript bridge, keeps same-host links inside
 * the page and hands other hosts to the system. Results from child screens and from image picking
 * come back through onActivityResult, which calls page JavaScript functions to update reply counts
 * or report uploaded image URLs. The font size step (0 to 2) and its direction are kept in SPUtil
 * under "textsize" and "ShowImageSize"; the title button and BindWebView both read and write them.
 */
package com.belvaren.xmwb.activity.articleinfo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.MainActivity;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.bll.bll_common;
import com.belvaren.xmwb.common.bll.bll_user;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.listener.JsCallAndroidInterface;
import com.belvaren.xmwb.common.util.AppUtil;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.CompressUtil;
import com.belvaren.xmwb.common.util.ExtractPublicUtil;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.JsonHelper;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.NetUtil;
import com.belvaren.xmwb.common.util.SPUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.view.CommonTitleView;
import com.belvaren.xmwb.view.FootToolBarView;
import com.belvaren.xmwb.view.ProgressWebView;
import com.belvaren.xmwb.widget.PopWriteComment;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnPageFinishedListener so that ProgressWebView can call back into this activity to
 * re-evaluate the footer toolbar's visibility after each load.
 */
@AILayout(R.layout.activity_article_preview)
public class ArticleActivity extends AIBaseActivity implements ProgressWebView.OnPageFinishedListener {
    private Activity mActivity;
    @AIView(R.id.articleinfo_wapweb)
    private ProgressWebView webView;
    @AIView(R.id.ll_webview)
    private LinearLayout ll_webview;
    @AIView(R.id.rl_refresh)
    private RelativeLayout rl_refresh;
    @AIView(R.id.foot_tool_comment)
    private View foot_tool;
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the UI thread even
     * when posted from the JavaScript bridge thread; it stays null when onCreate finishes early
     * for a missing item.
     */
    private Handler handler;
    /**
     * Loads the bundled error page; it is posted 500 ms after the page's script reports
     * LoadWebError.
     */
    private Runnable runnable_cc;
    /**
     * Set by initView and overwritten by BindWebView with the URL before the cache-busting "tt"
     * parameter is added, so host comparisons and footer checks always see the plain URL.
     */
    private String webview_url;
    private String title;
    @Override
    public String getPageName() {
        return ArticleActivity.class.getSimpleName();
    }
    /**
     * Number of picked images still waiting for an upload result; it is set to the batch size and
     * decremented on every success or failure, and reaching 0 closes the batch.
     */
    private int maxImageNum = 0;
    private int click_count = 0;
    /**
     * Current font step: 0 is NORMAL, 1 is LARGER, 2 is LARGEST; getRightButtonRes reloads it from
     * SPUtil before the first tap.
     */
    private int textSizeInt;
    /**
     * Assigned only in BindWebView; the font-size handler writes through it, so a tap before any
     * page is bound has no settings object to use.
     */
    private WebSettings settings;
    /**
     * Written to "ShowImageSize"; true means the next tap of the font button shrinks the text.
     */
    private boolean IsSmall = false;
    /**
     * Direction of the font button: false grows the text by one step and true shrinks it by one
     * step.
     */
    private boolean showImageSize;
    /**
     * Holds the text "true" when the screen was opened from a notification; back navigation then
     * may open MainActivity.
     */
    private String isPush;
    private String bottomcommenttext;
    private FootToolBarView toolbar_view;
    private boolean linkedArticle;

    /**
     * URLs returned by successful uploads, in completion order; it is cleared at the start of each
     * batch and sent to the page as a JSON array.
     */
    private List<String> imageList = new ArrayList<>();

    private PhotoUploadTask imgUploadTask = null;
    private UploadManager mFileUploadManager = null;
    /**
     * Captured from the item's type before initView can rewrite that type (to "rebellion" or
     * "cmsH5Show"), so pvCollect branches on the type the screen was opened with.
     */
    private String articleType;
    /**
     * Sub-category text from the "articleHT" extra; for topic types pvCollect uses it to pick the
     * second identifier.
     */
    private String sub_HTType;
    private NewsBean news;


    /**
     * Order matters here: the item must be read first, the handler must exist before InitRunnable
     * posts to it, and settingPop must exist before initView passes it to the footer toolbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this);
        // The same "Extra_Name_Info" key carries the item back to callers in the results this
        // screen sets and receives.
        news = (NewsBean) getIntent().getSerializableExtra("Extra_Name_Info");
        sub_HTType = (String) getIntent().getStringExtra("articleHT");
        if(news!=null) {
            //表示详情类型，如：article，topicCommon，topicPK
            articleType = news.getType();
        }
        //isPush用于标注是来自通知的跳转，可以用于退出时跳转首页
        isPush = getIntent().getStringExtra("ispush");
        //用于标注是否是通过点击联系文章进入的新闻详情
        linkedArticle = getIntent().getBooleanExtra("linkedArticle",false);
        LogUtil.a("linkedArticle==="+linkedArticle);

        // Without an item the activity finishes; the else branch skips all view setup because
        // every later method dereferences news.
        if (news == null) {
            ToastUtil.showToast_new(context, "无效专题", R.mipmap.failed_alert);
            finish();
        } else {
            handler = new Handler();
            InitRunnable();
            settingPop = new PopWriteComment(ArticleActivity.this, 0.7f);
            initView();
            // CheckUrl depends on webview_url, which initView has just resolved.
            CheckUrl();
            boolean bool = AppUtil.timeOut(this);
            if (bool) {
                AppUtil.QuestMethod(this);
            }
        }
    }

    /**
     * The footer appears only for a remote URL while the network is connected, and never for an
     * "advertising" item whose comment, collect and share flags are all "0". For example, an ad
     * with flags "0","0","1" still shows the footer. The check reads the possibly rewritten type,
     * not articleType.
     */
    @Override
    public void onPageFinished() {
        if (webview_url == null || "".equals(webview_url)) {
            foot_tool.setVisibility(View.GONE);
        } else {
            if (webview_url.indexOf("file:///") == 0) {
                foot_tool.setVisibility(View.GONE);
            } else if (!NetUtil.isNetworkConnected()) {
                foot_tool.setVisibility(View.GONE);
            } else if ("advertising".equals(news.getType())&&news.getIfComment()!=null&&news.getIfComment().equals("0")
                    &&news.getIfCollect()!=null&&news.getIfCollect().equals("0")
                    &&news.getIfShare()!=null&&news.getIfShare().equals("0")){
                //如果是广告并且是none的话则不进行显示
                foot_tool.setVisibility(View.GONE);
            }else {
                foot_tool.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resolves the title, comment hint and URL from the item's type; CheckUrl's refresh button
     * calls it again before rebinding. The switch requires a non-null type, because switching on a
     * null String throws NullPointerException.
     */
    private void initView() {
        // A "rebellion" source type replaces the item's type, so the switch below takes the
        // "rebellion" branch.
        if ("rebellion".equals(news.getSourceType())) {
            news.setType(news.getSourceType());
        }
        // The item's detail link is the default; most cases build a URL from the item id only when
        // this link is empty.
        webview_url = news.getDetaillink();
        switch (news.getType()) {
            case "article"://  社区
                title = "社区详情";
                bottomcommenttext = "写评论...";
                if (TextUtils.isEmpty(webview_url)) {
                    webview_url = UrlUtility.getDataInfoUrl(news.getId(), "zxdetail", "article");
                }
                break;
            case "rebellion"://  事件
                title = "社区详情";
                bottomcommenttext = "写评论...";
                if (TextUtils.isEmpty(webview_url)) {
                    webview_url = UrlUtility.getDataInfoUrl(news.getId(), "providedetail", "article");
                }
                break;
            case "topicPk"://  观点-pk
                title = "话题详情";
                bottomcommenttext = "写评论...";
                if (TextUtils.isEmpty(webview_url)) {
                    webview_url = UrlUtility.getDataInfoUrl(news.getId(), "pkdetail", "topicPk");
                }
                break;
            case "topicCommon"://  观点-讨论
                title = "话题详情";
                bottomcommenttext = "写评论...";
                if (TextUtils.isEmpty(webview_url)) {
                    webview_url = UrlUtility.getDataInfoUrl(news.getId(), "ptdetail", "topicCommon");
                }
                break;
            case "topicLive"://  观点-直播
                title = "话题详情";
                bottomcommenttext = "写评论...";
                if (TextUtils.isEmpty(webview_url)) {
                    webview_url = UrlUtility.getDataInfoUrl(news.getId(), "livedetail", "topicLive");
                }
                break;
            case "topicQa": //问答
                title = "话题详情";
                bottomcommenttext = "写提问...";
                if (TextUtils.isEmpty(webview_url)) {
                    webview_url = UrlUtility.getDataInfoUrl(news.getId(), "qadetail", "topicQa");
                }
                break;
            case "activity"://    活动
                title = "活动详情";
                bottomcommenttext = "写评论...";
                if (TextUtils.isEmpty(webview_url)) {
                    webview_url = UrlUtility.getDataInfoUrl(news.getId(), "activedetail", "activity");
                }
                break;
            // A comment detail builds its URL from the item id, the comment id and two intent
            // extras, the list type and the return flag. It also records a page view with codes
            // 1006/10009 and an identifier pair chosen by the list type; other list types record
            // nothing.
            case "comment"://     邻声评论
                title = "评论详情";
                bottomcommenttext = "写回复...";
                Intent intent = getIntent();
                String list_type = intent.getStringExtra("Extra_Info_Type");
                String isreturn = intent.getStringExtra("Extra_Return");
                if (TextUtils.isEmpty(webview_url)) {
                    webview_url = UrlUtility.getReplyInfoUrl(news.getId(), news.getCommentid(), list_type, isreturn);
                }
                if ("topicLive".equals(list_type) || "topicCommon".equals(list_type)
                        || "topicVote".equals(list_type)) {
                    CollectReadNumUtil.PVcollect(this, news.getType(), news.getId(), 1006 + "", 10009 + "",
                            "ffbcbf47ba9547debcccc3650201b395",
                            "ffbcbf47ba9547debcccc3650201b395", "");
                } else if ("article".equals(list_type)) {
                    CollectReadNumUtil.PVcollect(this, news.getType(), news.getId(), 1006 + "", 10009 + "",
                            "8867d2e281de4143a5b82c6bf9966c82",
                            "8867d2e281de4143a5b82c6bf9966c82", "");
                } else if ("activity".equals(list_type)) {
                    CollectReadNumUtil.PVcollect(this, news.getType(), news.getId(), 1006 + "", 10009 + "",
                            "19653c077ab74a6fa5e8ab62b8a443c9",
                            "19653c077ab74a6fa5e8ab62b8a443c9", "");
                } else if ("complain_select".equals(list_type)) {
                    CollectReadNumUtil.PVcollect(this, news.getType(), news.getId(), 1006 + "", 10009 + "",
                            "7af3970566474046933221252158bfb0",
                            "7af3970566474046933221252158bfb0", "");
                }
                break;
            case "topicVote"://  话题-投票
                title = "投票评选";
                bottomcommenttext = "写评论...";
                // A detail link without "?" is used as is, and one with a query is passed through
                // UrlUtility.getVoteUrl. This case calls getDetaillink().indexOf directly, so it
                // requires a non-null link.
                if (news.getDetaillink().indexOf("?") == -1) {
                    webview_url = news.getDetaillink();
                } else {
                    webview_url = UrlUtility.getVoteUrl(news.getDetaillink());
                }
                LogUtil.a("webview_url=", webview_url);
                break;
            case "complain_select"://    邻声热线
                title = "邻声热线";
                bottomcommenttext = "写评论...";
                if (TextUtils.isEmpty(webview_url)) {
                    webview_url = UrlUtility.getDetailCaseUrl(news.getId());
                }
                break;
            case "cmsH5Show"://    快讯-H5
                title = "新民邻声";
                bottomcommenttext = "写评论...";
                if (TextUtils.isEmpty(webview_url)) {
                    webview_url = news.getUrl();
                }
                break;
            // The "notice" case keeps the detail link unchanged, even when it is empty.
            case "notice"://  邻声日报
                title = "邻声日报";
                bottomcommenttext = "写评论...";
                break;
            case "advertising":
                title = "广告详情";
                bottomcommenttext = "写评论...";
                // For ads the item's link always replaces the detail link, even when the detail
                // link is set.
                webview_url = news.getLink();
                break;
            default:
                title = "详情页面";
                bottomcommenttext = "写评论...";
                break;
        }
        //h5链接类型的可以直接设置链接
        if ("cmsH5Show".equals(news.getH5())&&!TextUtils.isEmpty(news.getUrl())){
            webview_url = news.getUrl();
            news.setType("cmsH5Show");
        }
        LogUtil.a("webview_url--->"+webview_url);
        // 初始化标题栏相关内容
        new CommonTitleView(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return ArticleActivity.this.title;
            }

            @Override
            public boolean hasRightButton() {
                return NetUtil.isNetworkConnected();
            }

            @Override
            public int getRightButtonRes() {
                int buttonValue = R.mipmap.news_font_size_up;
                // Besides choosing the icon, this reloads showImageSize and textSizeInt from
                // SPUtil, and the tap handler relies on those values. The icon is "down" when the
                // shrink direction is set and step 1 or 2 is stored; otherwise it is "up". For
                // example, true with step 2 gives "down".
                showImageSize = SPUtil.getInstance().getBoolean("ShowImageSize", false);
                textSizeInt = SPUtil.getInstance().getInt("textsize");
                if (showImageSize) {
                    if (textSizeInt == 1) {
                        buttonValue = R.mipmap.news_font_size_down;
                    } else {
                        if (textSizeInt == 2) {
                            buttonValue = R.mipmap.news_font_size_down;
                        }
                    }
                } else {
                    if (textSizeInt == 1) {
                        buttonValue = R.mipmap.news_font_size_up;
                    } else {
                        if (textSizeInt == 0) {
                            buttonValue = R.mipmap.news_font_size_up;
                        }
                    }
                }
                return buttonValue;
            }

            @Override
            public void onTouchLeftButton() {

                if ("topicLive".equals(news.getType())) {
                    webView.loadUrl("javascript:timeOut()");
                }
                Intent intent = new Intent();
                if ("true".equals(isPush)) {
                    LogUtil.a("打开ArticleActivity：" + XmBellApp.isOpen);
                    // A notification launch opens MainActivity only when XmBellApp.isOpen is
                    // false, after starting an auto login.
                    if (!XmBellApp.isOpen) {
                        //如果没有打开的话，先自动登录，再跳转首页
                        (new bll_user(ArticleActivity.this)).userAutoLoginSubmit();
                        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        intent.setClass(ArticleActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }
                // A linked-article launch always auto-logs in and brings MainActivity to the
                // front, whatever the isOpen flag says.
                if (linkedArticle){
                    //如果是点击联系文章进入的新闻详情，则需要自动登录并进入首页
                    (new bll_user(ArticleActivity.this)).userAutoLoginSubmit();
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    LogUtil.a("linkedArticle===进来了。。。。。。");
                    intent.setClass(ArticleActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                intent.putExtra("Extra_Name_Info", news);
                setResult(900, intent);
                finish();

            }

            @Override
            public void onTouchRightButton() {
                if (!showImageSize) {
                    // The page-view record for this tap is sent only for a remote URL while
                    // connected; empty and local file URLs skip it.
                    if (webview_url == null || "".equals(webview_url)) {

                    } else {
                        if (webview_url.indexOf("file:///") == 0) {

                        } else if (!NetUtil.isNetworkConnected()) {

                        } else {
                            //记录点击次数
                            pvCollect(articleType, sub_HTType, 1002 + "", 10004 + "");
                        }
                    }
                    //记录点击评论按钮次数

                    commentPVCollect();

                    click_count += 1;
                    textSizeInt += 1;
                    // click_count always ends up equal to the new step, whatever it held before,
                    // so only textSizeInt carries state between taps.
                    click_count = textSizeInt;
                    if (click_count == 1) {
                        // Growing from step 1 keeps the grow direction, so the next tap reaches
                        // step 2.
                        settings.setTextSize(WebSettings.TextSize.LARGER);
                        SPUtil.getInstance().putInt("textsize", click_count).commit();
                        IsSmall = false;
                        SPUtil.getInstance().putBoolean("ShowImageSize", IsSmall);
                    } else if (click_count == 2) {
                        settings.setTextSize(WebSettings.TextSize.LARGEST);
                        SPUtil.getInstance().putInt("textsize", click_count).commit();
                        // At the largest step the icon and direction switch to shrinking.
                        showRightButton(R.mipmap.news_font_size_down);// 切换图标
                        IsSmall = true;
                        showImageSize = IsSmall;
                        SPUtil.getInstance().putBoolean("ShowImageSize", IsSmall);
                    }
                } else {
                    //记录点击次数
                    if (webview_url == null || "".equals(webview_url)) {

                    } else {
                        if (webview_url.indexOf("file:///") == 0) {

                        } else if (!NetUtil.isNetworkConnected()) {

                        } else {
                            pvCollect(articleType, sub_HTType, 1002 + "", 10004 + "");
                        }
                    }
                    //记录点击评论按钮次数
                    commentPVCollect();
                    click_count -= 1;
                    textSizeInt -= 1;
                    click_count = textSizeInt;
                    // Shrinking to step 1 keeps the shrink direction stored so the next tap
                    // reaches 0.
                    if (click_count == 1) {
                        settings.setTextSize(WebSettings.TextSize.LARGER);
                        IsSmall = true;
                        SPUtil.getInstance().putBoolean("ShowImageSize", IsSmall);
                        SPUtil.getInstance().putInt("textsize", click_count).commit();
                    } else if (click_count == 0) {
                        IsSmall = false;
                        showImageSize = IsSmall;
                        settings.setTextSize(WebSettings.TextSize.NORMAL);
                        SPUtil.getInstance().putInt("textsize", click_count).commit();
                        SPUtil.getInstance().putBoolean("ShowImageSize", IsSmall);
                        showRightButton(R.mipmap.news_font_size_up);// 切换图标
                    }
                }
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }
        };
        // The footer toolbar is built only when the URL is not the empty string; a null URL still
        // passes this check. toolbar_view stays null otherwise, which onActivityResult checks for
        // code 805.
        if (!"".equals(webview_url)) {
            toolbar_view = new FootToolBarView(this, findViewById(R.id.foot_tool_comment), webView, news, settingPop) {
                @Override
                public String getEditCommentText() {
                    return ArticleActivity.this.bottomcommenttext;
                }
            };

            // Registering here means onPageFinished only ever runs when the toolbar exists.
            webView.setOnPageFinishedListener(this);
        }
    }
    /**
     * Comment-writing popup created in onCreate with the value 0.7f and handed to the footer
     * toolbar.
     */
    private PopWriteComment settingPop;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 设置 评论 数量
        if (resultCode == 1000) {
            // For code 1000 both the result intent and its item are dereferenced without checks,
            // so the child must always attach them.
            NewsBean en = (NewsBean) data.getSerializableExtra("Extra_Name_Info");
            if ("comment".equals(en.getType())) {
                String count = data.getStringExtra("count");

                news.setReplys(count);
                if ("comment".equals(news.getType())) {
                    // The count is inserted without quotes, so it must be numeric text. For
                    // example, comment id "c1" and count "5" give javascript:SetReplys('c1',5); a
                    // comment-detail page uses BindReplys instead.
                    webView.loadUrl(String.format("javascript:BindReplys('%s',%s)", en.getCommentid(), count));
                } else {
                    webView.loadUrl(String.format("javascript:SetReplys('%s',%s)", en.getCommentid(), count));
                }
            } else {
                webView.loadUrl("javascript:WriteCommentSuccess()");
            }
        } else if (resultCode == 805) {
            if (toolbar_view != null) {
                toolbar_view.initCollectButton();
            }
        } else if (resultCode == 900) {
            NewsBean en = (NewsBean) data.getSerializableExtra("Extra_Name_Info");
            // Nothing is sent when the returned item has no reply count. The call uses this
            // screen's own item, whose count code 1000 may have updated.
            if (en == null || en.getReplys() == null || "".equals(en.getReplys())) {
                return;
            }
            webView.loadUrl(String.format("javascript:SetReplys('%s',%s)", news.getCommentid(), news.getReplys()));
        } else if (resultCode == RESULT_OK && requestCode == 66) {    //图片上传
            getSelectedImage(data);
        }
    }


    //获取从系统相册选择的图片列表
    private void getSelectedImage(Intent data) {
        getUploadImageSign(false);
        mFileUploadManager = new UploadManager(ArticleActivity.this, "YOUR_TENCENT_APP_ID", Const.FileType.Photo, "persistenceId");
        // The picker returns its paths as a serializable list under "outputList"; an empty list
        // does nothing and shows no loading toast.
        List<String> pathList = (ArrayList) data.getSerializableExtra("outputList");
        maxImageNum = pathList.size();
        LogUtil.a("选择图片数=", "" + maxImageNum);
        if (maxImageNum > 0) {
            LogUtil.a("getImgUploadSign:", XmBellApp.getImgUploadSign());
            imageList.clear();
            // This loading toast is hidden when the counter reaches 0, whether the last upload
            // succeeded or failed.
            MyApplication.ToastMgr.builder.showToastLoading(this, "正在上传...");
            for (String path : pathList) {
                LogUtil.a("ImagePathList:", path);
                CompressJpeg(path);
            }
        }
    }

    private void CompressJpeg(final String path) {
        // Compression runs off the main thread, and the upload is submitted from the same
        // background thread once the compressed file path is known.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.a("原文件Path=", path);
                String Url = CompressUtil.imageCompressBitmap(path,50);
                LogUtil.a("压缩文件=", Url);
                upLoadImage(path, Url);
            }
        }).start();
    }

    /**
     * Synchronized on the activity, so compression threads that finish at the same time build and
     * submit their tasks one at a time through the shared imgUploadTask field.
     */
    private synchronized void upLoadImage(String original_url, String compress_url) {

        imgUploadTask = new PhotoUploadTask(compress_url, new IUploadTaskListener() {
            @Override
            public void onUploadSucceed(FileInfo result) {
                LogUtil.a("腾讯云文件Path=", result.url);
                // Each success adds its URL to the list. When the last result of the batch
                // arrives, the URLs gathered so far go to the page. For example, with two images
                // where the first fails and the second succeeds, the page receives a one-element
                // array.
                maxImageNum--;
                imageList.add(result.url);
                LogUtil.a("devlog20161108444444444444");
                if (maxImageNum == 0) {
                    MyApplication.ToastMgr.builder.hideToastLoading();
                    String json = JsonHelper.toJSON(imageList);
                    LogUtil.a("devlog201611085555555");
                    //直接调用loadUrl是不可以的。必须使用post在主UI线程来调用
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The JSON array is embedded inside single quotes as a string argument
                            // to the page's H5UploadImgResult function.
                            webView.loadUrl("javascript:H5UploadImgResult('" + json + "')");
                        }
                    });
                    LogUtil.a("devlog20161108666666666");
                }
            }

            @Override
            public void onUploadStateChange(ITask.TaskState taskState) {
            }

            @Override
            public void onUploadProgress(long totalSize, long sendSize) {
                // Multiplying by 1.0f forces floating-point division before truncating to a
                // percentage. For example, 950 of 1000 bytes gives 95, which is logged; values of
                // 90 and below are not logged.
                long p = (long) (100L * sendSize / (totalSize * 1.0f));
                if (p > 90) {
                    LogUtil.a("Demo", "上传进度: " + p + "%");
                }
            }

            @Override
            public void onUploadFailed(int errorCode, String errorMsg) {
                maxImageNum--;
                LogUtil.a(errorMsg);
                ToastUtil.showToast_new(ArticleActivity.this.context, "上传图片到云服务器失败", R.mipmap.failed_alert);
                // When the last result of the batch is a failure, the sign check runs again with a
                // toast and starts a new fetch if no sign is cached.
                if (maxImageNum == 0) {
                    getUploadImageSign(true);
                    MyApplication.ToastMgr.builder.hideToastLoading();
                }
            }
        });
        imgUploadTask.setBucket("xmbell");
        LogUtil.a("devlog20161108000000000");
        // The sign cached in XmBellApp authorises the upload; a fetch started in getSelectedImage
        // may not have finished yet for this batch.
        imgUploadTask.setAuth(XmBellApp.getImgUploadSign());
        LogUtil.a("devlog20161108111111111");
        mFileUploadManager.upload(imgUploadTask);
        LogUtil.a("devlog201611082222222222");
    }

    /**
     * Returns true when a sign is already cached. Otherwise it returns false, optionally hides the
     * loading toast and warns the user, and starts an asynchronous fetch that stores the sign on
     * success and shows the error message on failure; the current caller does not wait for it.
     */
    private boolean getUploadImageSign(Boolean isToast) {
        boolean result = true;

        if ("".equals(XmBellApp.getImgUploadSign())) {
            result = false;
            if (isToast) {
                MyApplication.ToastMgr.builder.hideToastLoading();
                ToastUtil.showToast_new(context, "图片暂时不能上传，请稍等...", R.mipmap.failed_alert);
            }
            new bll_common(this) {

                @Override
                public void onSuccess(String sign) {
                    XmBellApp.setImgUploadSign(sign);
                }

                @Override
                public void onFailure(String msg) {
                    MyApplication.ToastMgr.builder.hideToastLoading();
                    ToastUtil.showToast_new(ArticleActivity.this.context, msg, R.mipmap.failed_alert);
                }

            }.getDataInfo(UrlUtility.getSignUrl(), "sign", "获取Sign失败，图片暂时不能上传！", false);
        }
        return result;
    }

    private void BindWebView(String webUrl) {
        if (webView != null) {
            webview_url = webUrl;
            if (webUrl.indexOf("?") > 0)
                webUrl = webUrl + "&tt=" + Math.random();
            else
                webUrl = webUrl + "?tt=" + Math.random();
            webView.loadUrl(webUrl);
            settings = webView.getSettings();
            // The stored step maps 0 to NORMAL and 1 to LARGER; any other value, including one out
            // of range, gives LARGEST.
            int textSizeValue = SPUtil.getInstance().getInt("textsize");
            if (textSizeValue == 0) {
                settings.setTextSize(WebSettings.TextSize.NORMAL);
            } else if (textSizeValue == 1) {
                settings.setTextSize(WebSettings.TextSize.LARGER);
            } else {
                settings.setTextSize(WebSettings.TextSize.LARGEST);
            }
            settings.setDomStorageEnabled(true);
            //noinspection SetJavaScriptEnabled
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setBuiltInZoomControls(false);
            settings.setAllowFileAccess(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setLoadWithOverviewMode(true);    // 将图片调整到适合webview的大小
            settings.setUseWideViewPort(true); // 缩放至屏幕的大小
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            // The bridge is exposed to page script as "android". Its callbacks arrive on a WebView
            // background thread, so LoadWebError hands the error-page load to the main-thread
            // handler with a 500 ms delay.
            webView.addJavascriptInterface(new JsCallAndroidInterface(this, webView, news) {

                @Override
                public void LoadWebError() {
                    ArticleActivity.this.handler.postDelayed(ArticleActivity.this.runnable_cc, 500);
                }

            }, "android");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    LogUtil.a("20170122==" + url);
                    // After every finished page, including redirects and the error page, a script
                    // chosen by ExtractPublicUtil for that URL is injected through a javascript:
                    // URL.
                    String js = ExtractPublicUtil.getJs(url);
                    LogUtil.a("20170122==" + js);
                    view.loadUrl(js);//注入js的方法
                    LogUtil.a("20170122==01");
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A link whose host differs from the recorded page's host opens in an external
                    // app, and a missing handler is only logged; same-host and host-less links
                    // load in place. After the local error page is bound, the recorded URL has no
                    // host, so every link with a host goes external.
                    String host = Uri.parse(url).getHost();
                    if (host != null && !host.equalsIgnoreCase(Uri.parse(webview_url).getHost())) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            LogUtil.a("no activity for " + url);
                        }
                        return true;
                    }
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);

                    ToastUtil.showToast_new(context, "当前网络信号差,请检查网络设置", R.mipmap.failed_alert);
                    ll_webview.setVisibility(View.GONE);
                    rl_refresh.setVisibility(View.VISIBLE);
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
    /**
     * Builds the error-page runnable. removeCallbacks drops any further copies still queued by
     * repeated LoadWebError reports. The footer is also hidden 50 ms after setup, after CheckUrl
     * may have shown it, until onPageFinished decides again.
     */
    private void InitRunnable() {
        runnable_cc = new Runnable() {
            @Override
            public void run() {
                BindWebView("file:///android_asset/html/weberror.html");
                handler.removeCallbacks(this);
            }
        };


        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                foot_tool.setVisibility(View.GONE);
            }
        }, 50);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history; only with no history left does the key reach the
        // default handling, which leads to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills the bundled webtip.html template with String.format, so the template must hold one %s
     * for the message. It is loaded with a null base URL, and the footer is hidden because there
     * is nothing to comment on.
     */
    public void SebWebViewContent(String Content) {
        if (webView != null) {
            foot_tool.setVisibility(View.GONE);
            String html = FileUtil.getStringFromAssetFile("html/webtip.html", this);
            String web_Content = String.format(html, Content);
            webView.loadDataWithBaseURL(null, web_Content, "text/html", "utf-8", null);
        }

    }

    /**
     * The footer starts hidden and is shown only on the connected remote branch; onPageFinished
     * re-evaluates it once the page loads.
     */
    public void CheckUrl() {
        foot_tool.setVisibility(View.GONE);
        if (webview_url == null || "".equals(webview_url)) {
            SebWebViewContent("不知道的详情页面...");

        } else if (webview_url.indexOf("file:///") == 0) {
            BindWebView(webview_url);
        } else if (NetUtil.isNetworkConnected()) {
            // Only exceptions thrown directly from BindWebView land here; load failures arrive
            // later through onReceivedError.
            try {
                foot_tool.setVisibility(View.VISIBLE);
                BindWebView(webview_url);
            } catch (Exception ex) {
                SebWebViewContent("加载出错！");
            }

        } else {
            // Offline, the refresh panel replaces the web content, and the refresh button checks
            // the connection again each time it is tapped.
            ll_webview.setVisibility(View.GONE);
            rl_refresh.setVisibility(View.VISIBLE);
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
                    if (!NetUtil.isNetworkConnected()) {
                        ll_webview.setVisibility(View.GONE);
                        rl_refresh.setVisibility(View.VISIBLE);
                        ToastUtil.showToast_new(context, "当前网络信号差,请检查网络设置", R.mipmap.failed_alert);
                    } else {
                        // Refreshing re-runs initView, which rebuilds the title bar and footer
                        // toolbar and resolves the URL again before binding it.
                        initView();
                        BindWebView(webview_url);
                        ll_webview.setVisibility(View.VISIBLE);
                        rl_refresh.setVisibility(View.GONE);
                    }

                }

            });

        }
    }

    @Override
    @AIClick({R.id.tv_refresh, R.id.ll_seting, R.id.articleinfo_wapweb, R.id.iv_left})
    public void onClickCallbackSample(View v) {
        switch (v.getId()) {
            case R.id.tv_refresh:
                break;
            case R.id.ll_seting:
                break;
            case R.id.articleinfo_wapweb:
                break;
            case R.id.iv_left:
                break;
        }
    }

    @Override
    public void onDestroy() {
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
        if ("true".equals(isPush)) {
            LogUtil.a("打开ArticleActivity：" + XmBellApp.isOpen);
            if (!XmBellApp.isOpen) {
                //如果没有打开的话，先自动登录，再跳转首页
                (new bll_user(ArticleActivity.this)).userAutoLoginSubmit();
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.setClass(ArticleActivity.this, MainActivity.class);
                startActivity(intent);
            }
        }
        if (linkedArticle){
            //如果是点击联系文章进入的新闻详情，则需要自动登录并进入首页
            (new bll_user(ArticleActivity.this)).userAutoLoginSubmit();
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.setClass(ArticleActivity.this, MainActivity.class);
            startActivity(intent);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * @param articleType         文章类型
     * @param sub_HTType          文章下面类型，如话题下面的直播等
     * @param actionprimaryType   primary_type  主分类
     * @param actionType          action_type   行为类型
     */
    private void pvCollect(String articleType, String sub_HTType, String actionprimaryType, String actionType) {
        // Sends the action codes for the current item with an identifier pair chosen by the
        // opening type and, for topic types, by the sub-category; types or sub-categories not
        // listed send nothing. The first boolean tells the collector whether a user is logged in,
        // and the else branch repeats the same table with false.
        if (XmBellApp.isUserLogin()) {
            if ("topicLive".equals(articleType) || "topicCommon".equals(articleType)
                    || "topicVote".equals(articleType)) {
                if ("E讲".equals(sub_HTType)) {
                    CollectReadNumUtil.collectUserReadNumNew(this,
                            true, news.getType(), news.getId(),
                            actionprimaryType, actionType,
                            "ffbcbf47ba9547debcccc3650201b395",
                            "3e1cdeea445a490caefc83e97da220e4", "");
                } else if ("议见".equals(sub_HTType)) {
                    CollectReadNumUtil.collectUserReadNumNew(this,
                            true, news.getType(), news.getId(),
                            actionprimaryType, actionType,
                            "ffbcbf47ba9547debcccc3650201b395",
                            "a4cad6eb580e416e94a522d56dec7660", "");
                } else if ("艺评".equals(sub_HTType)) {
                    CollectReadNumUtil.collectUserReadNumNew(this,
                            true, news.getType(), news.getId(),
                            actionprimaryType, actionType,
                            "ffbcbf47ba9547debcccc3650201b395",
                            "02833256a5994d49af5358c101f15129", "");
                } else if ("直播".equals(sub_HTType)) {
                    CollectReadNumUtil.collectUserReadNumNew(this,
                            true, news.getType(), news.getId(),
                            actionprimaryType, actionType,
                            "ffbcbf47ba9547debcccc3650201b395",
                            "681b2b58e6204ac1bcb4e320ec537aa6", "");
                } else if ("投票".equals(sub_HTType)) {
                    CollectReadNumUtil.collectUserReadNumNew(this,
                            true, news.getType(), news.getId(),
                            actionprimaryType, actionType,
                            "ffbcbf47ba9547debcccc3650201b395",
                            "b36414847c9346da87e7e8bffbdbbec2", "");
                } else if ("印象".equals(sub_HTType)) {
                    CollectReadNumUtil.collectUserReadNumNew(this,
                            true, news.getType(), news.getId(),
                            actionprimaryType, actionType,
                            "ffbcbf47ba9547debcccc3650201b395",
                            "d7cc117689084895add80797d970a24f", "");
                }
            } else if ("article".equals(articleType)) {
                CollectReadNumUtil.collectUserReadNumNew(this,
                        true, news.getType(), news.getId(),
                        actionprimaryType, actionType,
                        "8867d2e281de4143a5b82c6bf9966c82",
                        "8867d2e281de4143a5b82c6bf9966c82", "");
            } else if ("activity".equals(articleType)) {
                CollectReadNumUtil.collectUserReadNumNew(this,
                        true, news.getType(), news.getId(),
                        actionprimaryType, actionType,
                        "19653c077ab74a6fa5e8ab62b8a443c9",
                        "19653c077ab74a6fa5e8ab62b8a443c9", "");
            } else if ("complain_select".equals(articleType)) {
                CollectReadNumUtil.collectUserReadNumNew(this,
                        true, news.getType(), news.getId(),
                        actionprimaryType, actionType,
                        "7af3970566474046933221252158bfb0",
                        "7af3970566474046933221252158bfb0", "");
            }
        } else {
            // Same identifier table as the logged-in branch, sent with the login flag false.
            if ("topicLive".equals(articleType) || "topicCommon".equals(articleType)
                    || "topicVote".equals(articleType)) {
                if ("E讲".equals(sub_HTType)) {
                    CollectReadNumUtil.collectUserReadNumNew(this,
                            false, news.getType(), news.getId(),
                            actionprimaryType, actionType,
                            "ffbcbf47ba9547debcccc3650201b395",
                            "3e1cdeea445a490caefc83e97da220e4", "");
                } else if ("议见".equals(sub_HTType)) {
                    CollectReadNumUtil.collectUserReadNumNew(this,
                            false, news.getType(), news.getId(),
                            actionprimaryType, actionType,
                            "ffbcbf47ba9547debcccc3650201b395",
                            "a4cad6eb580e416e94a522d56dec7660", "");
                } else if ("艺评".equals(sub_HTType)) {
                    CollectReadNumUtil.collectUserReadNumNew(this,
                            false, news.getType(), news.getId(),
                            actionprimaryType, actionType,
                            "ffbcbf47ba9547debcccc3650201b395",
                            "02833256a5994d49af5358c101f15129", "");
                } else if ("直播".equals(sub_HTType)) {
                    CollectReadNumUtil.collectUserReadNumNew(this,
                            false, news.getType(), news.getId(),
                            actionprimaryType, actionType,
                            "ffbcbf47ba9547debcccc3650201b395",
                            "681b2b58e6204ac1bcb4e320ec537aa6", "");
                } else if ("投票".equals(sub_HTType)) {
                    CollectReadNumUtil.collectUserReadNumNew(this,
                            false, news.getType(), news.getId(),
                            actionprimaryType, actionType,
                            "ffbcbf47ba9547debcccc3650201b395",
                            "b36414847c9346da87e7e8bffbdbbec2", "");
                } else if ("印象".equals(sub_HTType)) {
                    CollectReadNumUtil.collectUserReadNumNew(this,
                            false, news.getType(), news.getId(),
                            actionprimaryType, actionType,
                            "ffbcbf47ba9547debcccc3650201b395",
                            "d7cc117689084895add80797d970a24f", "");
                }
            } else if ("article".equals(articleType)) {
                CollectReadNumUtil.collectUserReadNumNew(this,
                        false, news.getType(), news.getId(),
                        actionprimaryType, actionType,
                        "8867d2e281de4143a5b82c6bf9966c82",
                        "8867d2e281de4143a5b82c6bf9966c82", "");
            } else if ("activity".equals(articleType)) {
                CollectReadNumUtil.collectUserReadNumNew(this,
                        false, news.getType(), news.getId(),
                        actionprimaryType, actionType,
                        "19653c077ab74a6fa5e8ab62b8a443c9",
                        "19653c077ab74a6fa5e8ab62b8a443c9", "");
            } else if ("complain_select".equals(articleType)) {
                CollectReadNumUtil.collectUserReadNumNew(this,
                        false, news.getType(), news.getId(),
                        actionprimaryType, actionType,
                        "7af3970566474046933221252158bfb0",
                        "7af3970566474046933221252158bfb0", "");
            }
        }
    }

    /**
     * pv点击评论按钮的方法
     */
    private void commentPVCollect() {
        // Branches on the intent's "Extra_Info_Type" rather than articleType. Topic lists go
        // through PVcollect; the other listed types go through collectUserReadNumNew with the
        // login flag always true. All calls use the application context and codes 1002/10004.
        String list_type = getIntent().getStringExtra("Extra_Info_Type");
        if ("topicLive".equals(list_type) || "topicCommon".equals(list_type)
                || "topicVote".equals(list_type)) {
            CollectReadNumUtil.PVcollect(this.getApplication(), news.getType(), news.getId(), 1002 + "", 10004 + "",
                    "ffbcbf47ba9547debcccc3650201b395",
                    "ffbcbf47ba9547debcccc3650201b395", "");
        } else if ("article".equals(list_type)) {
            CollectReadNumUtil.collectUserReadNumNew(this.getApplication(),
                    true, news.getType(), news.getId(),
                    1002 + "", 10004 + "",
                    "8867d2e281de4143a5b82c6bf9966c82",
                    "8867d2e281de4143a5b82c6bf9966c82", "");
        } else if ("activity".equals(list_type)) {
            CollectReadNumUtil.collectUserReadNumNew(this.getApplication(),
                    true, news.getType(), news.getId(),
                    1002 + "", 10004 + "",
                    "19653c077ab74a6fa5e8ab62b8a443c9",
                    "19653c077ab74a6fa5e8ab62b8a443c9", "");
        } else if ("complain_select".equals(list_type)) {
            CollectReadNumUtil.collectUserReadNumNew(this.getApplication(),
                    true, news.getType(), news.getId(),
                    1002 + "", 10004 + "",
                    "7af3970566474046933221252158bfb0",
                    "7af3970566474046933221252158bfb0", "");
        }
    }
}
