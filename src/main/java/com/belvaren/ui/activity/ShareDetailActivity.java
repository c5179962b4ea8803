/*
 * Shows one news item, received as a NewsBean in the "newbean" intent extra, by loading its link
 * in a ProgressWebView. Around the page it offers a menu for sharing, favourites and text size,
 * plus comment posting and a comment list. onCreate reads the extra and builds the views and
 * popups in init and initPopu. getNewsDetails then configures the WebView settings and loads the
 * link; the settings object kept in web is what applyTextSize later changes. The chosen text size
 * is stored through SPUtil as index 0, 1 or 2 and read back on each apply. Leaving by the back
 * key, the back button or finish records the display metrics in App.dm and starts MainActivity.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.SharedUtil;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.custorm.VerticalSlideScrollView;
import com.belvaren.db.DBManager;
import com.belvaren.modle.NewDetailOtherBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsDetailBean;
import com.belvaren.ui.App;
import com.belvaren.ui.view.ProgressWebView;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.MyLayoutAdapter;
import com.belvaren.utils.NetManagerUtil;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.StringUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class ShareDetailActivity extends MBaseActivity implements OnClickListener {

    private String rec;
    /**
     * Settings of the detail WebView, captured in webViewChangeProgress; applyTextSize writes the
     * zoom through it, so it must be set before any text-size change is applied.
     */
    private WebSettings web;

    private TextView title;
    private TextView time;
    private RelativeLayout mRelativeLayoutTitleRoot;

    private LinearLayout mRoot;
    private LinearLayout root;
    private LinearLayout rootTitle;
    private VerticalSlideScrollView mLayoutRoot; //滚动布局
    private LayoutInflater mLayoutInflater; //动态加载布局
    private float XX;
    private float YY;
    private String detailPathRoot;
    /**
     * Related-news list filled by setDetailOther; MyOtherClickListener indexes into it when a row
     * is clicked, not when the row is built.
     */
    private List<NewDetailOtherBean> listTemp;
    private LinearLayout mBack;
    private CustomProgressDialog dialog;
    /**
     * Static, so one value is shared by every instance of this activity; nothing in this class
     * assigns it, while setDetailOther, setDayColor and setNightColor read it.
     */
    public static NewsDetailBean mBean;
    private MyLayoutAdapter myLayoutAdapter;
    private PopupWindow mPopupWindow;
    private LinearLayout mPinLun;
    private LinearLayout mButtomLayout;
    private RelativeLayout mRelativeLayoutPopuBig;
    private RelativeLayout mRelativeLayoutPopuCenter;
    private RelativeLayout mRelativeLayoutPopuSmaill;
    private ImageView mImageViewBack;
    private ImageView mImageViewPl;
    /**
     * True while the text-size popup is taken to be open; flipped by the menu's font button and
     * cleared by dissmissPopupWindows when it actually closes the popup.
     */
    private boolean mFlagPopuShow;
    private TextView newsdetails_title_num;

    private LinearLayout newsdetails_title_comment;
    private EditText newdetail_et_comm;
    private ImageView newdetail_iv_comm;

    /**
     * News item from the intent; its link, id, image and content index id drive loading, sharing,
     * favourites and comments.
     */
    private NewsBean nb;
    private ProgressWebView mWebView;

    @Override
    public void finish() {
        // Records the current display metrics in App.dm and starts MainActivity before finishing;
        // if anything in the try throws, the trace is printed and super.finish() is not reached.
        try {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = getWindowManager().getDefaultDisplay();
            display.getMetrics(dm);
            App.dm = dm;
            startActivity(new Intent(this, MainActivity.class));
            super.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Stores the current display metrics in App.dm, then brings MainActivity to the front with
        // the start animation and closes this screen.
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        App.dm = dm;
        Intent mIntent = new Intent();
        mIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        mIntent.setClass(ShareDetailActivity.this, MainActivity.class);
        startActivity(mIntent);
        AAnim.ActivityStartAnimation(ShareDetailActivity.this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_details_layout);
        // The extra must be read before initNew, because getNewsDetails at the end of it loads
        // nb's link.
        getThisIntent();
        initNew();
    }

    private void getThisIntent() {
        nb = (NewsBean) getIntent().getSerializableExtra("newbean");
    }

    private void initNew() {

        // init assigns mRoot, mLayoutRoot and mPinLun, which getNewsDetails and the popups use, so
        // it has to run first.
        init();

        newdetail_et_comm = (EditText) findViewById(R.id.newdetail_et_comm);
        newdetail_iv_comm = (ImageView) findViewById(R.id.newdetail_iv_comm);

        newsdetails_title_comment = (LinearLayout) findViewById(R.id.newsdetails_title_comment);

        newdetail_iv_comm.setOnClickListener(this);
        newsdetails_title_comment.setOnClickListener(this);

        // initPopu already ran at the end of init; this call builds a new popup and adapter and
        // replaces those fields, so the size rows that are bound belong to the newest popup.
        initPopu();

        mButtomLayout = (LinearLayout) findViewById(R.id.news_detail_linearlayout);

        getNewsDetails();
    }

    /**
     * Given to the scroll view in init; handleMessage is empty, so any message the scroll view
     * posts is dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private void getNewsDetails() {

        // Sets up the WebView and starts loading the link before the content roots are made
        // visible.
        setWebViewTextSize();

        mRoot.setVisibility(View.VISIBLE);
        mLayoutRoot.setVisibility(View.VISIBLE);

    }

    private void init() {
        // newInstance must come first: initRootParams and initRootTitle configure the root and
        // rootTitle containers it creates.
        newInstance();
        initRootParams();
        initRootTitle();
        initTextViewContent();
        mRelativeLayoutTitleRoot = (RelativeLayout) findViewById(R.id.news_detail_layout);
        mBack = (LinearLayout) findViewById(R.id.news_detail_bak);
        mBack.setOnClickListener(this);
        mRoot = (LinearLayout) findViewById(R.id.news_detail_main_root_id);
        mPinLun = (LinearLayout) findViewById(R.id.newsdetails_title_pl);
        newsdetails_title_num = (TextView) findViewById(R.id.newsdetails_title_num);
        mLayoutRoot = (VerticalSlideScrollView) findViewById(R.id.news_detail_root_id);
        mImageViewBack = (ImageView) findViewById(R.id.news_detail_bak_img);
        mImageViewPl = (ImageView) findViewById(R.id.newsdetails_title_pl_img);
        mPinLun.setOnClickListener(this);

        mLayoutRoot.setVerticalScrollBarEnabled(false);
        mLayoutRoot.setHorizontalScrollBarEnabled(false);

        mLayoutRoot.setHandler(handler);
        TextView news_scroll_top = (TextView) findViewById(R.id.news_scroll_top);
        news_scroll_top.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Scrolls the WebView itself to the top, not the outer scroll view; the null check
                // covers a tap before getNewsDetails assigns mWebView.
                if (mWebView != null) {
                    mWebView.scrollTo(0, 0);
                }
            }
        });
        initPopu();
    }

    private void initPopu() {
        // Builds the text-size popup; its three size rows are bound to this activity's onClick,
        // which saves the index, applies it and closes the popup.
        myLayoutAdapter = new MyLayoutAdapter(ShareDetailActivity.this);
        LayoutInflater inflater = LayoutInflater.from(ShareDetailActivity.this);
        View popopview = inflater.inflate(R.layout.text_size_popu_layout, null);
        mPopupWindow = new PopupWindow(popopview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 0x000000 has an alpha of zero, so the popup background is fully transparent.
        ColorDrawable cd = new ColorDrawable(0x000000);
        mPopupWindow.setBackgroundDrawable(cd);
        mPopupWindow.setOutsideTouchable(true);

        mRelativeLayoutPopuBig = (RelativeLayout) popopview.findViewById(R.id.news_textsize_big_id);
        mRelativeLayoutPopuCenter = (RelativeLayout) popopview.findViewById(R.id.text_size_popu_center_root_id);
        mRelativeLayoutPopuSmaill = (RelativeLayout) popopview.findViewById(R.id.text_size_popu_smail_root_id);
        mRelativeLayoutPopuBig.setOnClickListener(this);
        mRelativeLayoutPopuCenter.setOnClickListener(this);
        mRelativeLayoutPopuSmaill.setOnClickListener(this);
    }

    private void newInstance() {
        root = new LinearLayout(this);
        rootTitle = new LinearLayout(this);
        mLayoutInflater = LayoutInflater.from(this);
    }

    private void initRootTitle() {
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rootTitle.setOrientation(LinearLayout.VERTICAL);
        rootTitle.setLayoutParams(mParams);
        rootTitle.setPadding(10, 0, 10, 0);

    }

    /**
     * 初始化根容器其余属性
     */
    private void initRootParams() {
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(mParams);
        root.setPadding(20, 20, 19, 10);
    }

    /**
     * 初始化滚动容器
     */
    private void initScroolParams() {
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Gives the outer scroll view full width and wrap-content height; it relies on init having
        // found mLayoutRoot.
        mLayoutRoot.setLayoutParams(mParams);
    }

    /**
     * 初始化内容布局
     */
    private void initTextViewContent() {
        this.title = new TextView(this);
        this.time = new TextView(this);
        title.setTextSize(24.0f);
        title.setTextColor(getResources().getColor(R.color.gray_bg));
        time.setTextSize(16.0f);
        time.setTextColor(getResources().getColor(R.color.grey21));
        time.setGravity(Gravity.CENTER);
        title.setGravity(Gravity.CENTER);
    }

    /**
     * 在webview中加载新闻链接
     */
    private void setContentData() {
        // nb must be non-null here: it comes only from the "newbean" extra read in getThisIntent.
        mWebView.loadUrl(nb.getLink());
    }

    private void setOtherNews() {
        // The anonymous Handler binds to the calling thread's looper, so setDetailOther runs on
        // that thread about 1000 ms later.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setDetailOther();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 填充相关新闻
     */
    private void setDetailOther() {
        // mBean must be set before this runs; a null or empty relation list skips the heading and
        // rows but the bottom spacer is still added.
        listTemp = mBean.getRealtion();
        if (listTemp != null && listTemp.size() > 0) {
            TextView textView = new TextView(this);
            textView.setText("   相关新闻");
            textView.setTextSize(22);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(mParams);
            root.addView(textView);
            for (int i = 0; i < listTemp.size(); i++) {
                View view = mLayoutInflater.inflate(R.layout.news_detail_other_layout, null);
                TextView textView1 = (TextView) view.findViewById(R.id.news_detail_other_title_id);
                LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.news_detail_other_title_root);
                textView1.setText(listTemp.get(i).getTitle());
                // Each row's listener keeps only its index i and looks the entry up when clicked.
                mLinearLayout.setOnClickListener(new MyOtherClickListener(i));
                root.addView(view);
            }
        }

        // The cast applies to the ratio alone, so it is truncated before multiplying: a ratio of
        // 2.75 gives 2 * 50 = 100 pixels.
        int density = (int) myLayoutAdapter.getDensityRatio() * 50; //底部留白高度，按屏幕密度换算为像素

        // The spacer is created with the application context and is full width and density pixels
        // tall.
        View viewTemp = new View(App.getInstance());
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, density);
        viewTemp.setLayoutParams(mParams);

        root.addView(viewTemp);

    }

    /**
     * Click handler for one related-news row, remembering the row's position in listTemp.
     */
    class MyOtherClickListener implements OnClickListener {

        private int position;

        public MyOtherClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Opens another instance of this activity with the related item's nid and type "1" in
            // the extras; listTemp is read at click time, so a replaced list changes which item
            // opens.
            bundle.putString("nid", listTemp.get(position).getNid());
            bundle.putString("type","1");
            intent.putExtras(bundle);
            intent.setClass(ShareDetailActivity.this, ShareDetailActivity.class);
            startActivity(intent);
            AAnim.ActivityStartAnimation(ShareDetailActivity.this);
        }

    }


    /**
     * 初始化webview并加载内容
     */
    private void setWebViewTextSize() {
        // Settings and the WebViewClient are applied before setContentData starts the load, so the
        // first page load already uses them.
        mWebView = (ProgressWebView) findViewById(R.id.detailWebView);
        webViewChangeProgress(mWebView);
        initScroolParams();
        setContentData();
    }

    @SuppressWarnings("deprecation")
    private void webViewChangeProgress(WebView webView) {
        // Kept in web so later text-size clicks can change the zoom without fetching the settings
        // again.
        web = webView.getSettings();

        web.setJavaScriptEnabled(true);

        web.setBlockNetworkImage(true); // 把图片加载放在最后来加载渲染
        // LOAD_NO_CACHE makes every load, including the reload in onPause, fetch from the network
        // rather than the cache.
        web.setCacheMode(WebSettings.LOAD_NO_CACHE);
        applyTextSize();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Images are blocked again at the start of each page, including links followed
                // inside the WebView, and released in onPageFinished, so text renders before
                // images download.
                view.getSettings().setBlockNetworkImage(true);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.getSettings().setBlockNetworkImage(false);
            }

        });

        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);

    }

    @Override
    public void onClick(View v) {
        // One handler serves the back button, menu, comment list, send button and the three
        // text-size rows, switching on the view id.
        switch (v.getId()) {
            case R.id.news_detail_bak:
                // Same return path as onBackPressed: metrics into App.dm, MainActivity brought to
                // the front, animation, then finish().
                DisplayMetrics dm = new DisplayMetrics();
                Display display = getWindowManager().getDefaultDisplay();
                display.getMetrics(dm);
                App.dm = dm;
                Intent mIntent = new Intent();
                mIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                mIntent.setClass(ShareDetailActivity.this, MainActivity.class);
                startActivity(mIntent);
                AAnim.ActivityStartAnimation(ShareDetailActivity.this);
                finish();
                break;
            case R.id.newsdetails_title_pl: //点击弹出菜单
                popUpwindow();
                break;
            case R.id.newsdetails_title_comment: // 点击进入评论列表

                // Needs a network connection; the comment list is opened for nb's id with the
                // category "News".
                if ( !NetManagerUtil.isNetworkConnected()) {
                    T.toast("请检查网络");
                } else {
                    Intent intent = new Intent(this, CheckCommentActivity.class);
                    intent.putExtra("id", nb.getNid());
                    intent.putExtra("mNewtype", "News");//评论类别为news
                    LogUtils.i("nit-->" + nb.getNid() + "  link-->" + nb.getLink());
                    startActivity(intent);
                    AAnim.ActivityStartAnimation(this);
                }

                break;
            case R.id.newdetail_iv_comm://发送评论
                // A logged-out user only gets a prompt and the animation call; no comment is sent
                // and the typed text is kept.
                if (!spu.getIsLogin()) {
                    T.toast("请登录");
                    AAnim.ActivityStartAnimation(this);

                } else {
                    String comment = newdetail_et_comm.getText().toString();
                    // Input that StringUtil treats as empty is rejected here, so sendComment never
                    // posts it.
                    if (StringUtil.isEmptyString(comment)) {
                        T.toast("输入的内容不能为空");
                    } else {
                        sendComment(comment);
                    }
                }
                break;
            case R.id.news_textsize_big_id:
                // Text size indices are 0 small, 1 medium and 2 large. The choice is stored, applied
                // to the page and the popup closed.
                SPUtil.getInstance(this).setTextSize(2);
                applyTextSize();
                dissmissPopupWindows();
                break;

            case R.id.text_size_popu_center_root_id:
                SPUtil.getInstance(this).setTextSize(1);
                applyTextSize();
                dissmissPopupWindows();
                break;

            case R.id.text_size_popu_smail_root_id:
                SPUtil.getInstance(this).setTextSize(0);
                applyTextSize();
                dissmissPopupWindows();
                break;
            default:
                break;
        }

    }

    private void dissmissPopupWindows() {
        // Resets the flag only when the popup was actually showing; a popup closed by an outside
        // touch leaves mFlagPopuShow unchanged.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mFlagPopuShow = false;
        }
    }

    /** 字号 0 小、1 中、2 大：网页文字按 setDayColor 的 16/20/28px 缩放，中号为 100%。 */
    private void applyTextSize() {
        // The stored index selects the zoom: 0 gives 80%, 1 gives 100% and 2 gives 140%; any other
        // stored value throws ArrayIndexOutOfBoundsException. It reads web, so
        // webViewChangeProgress must have run.
        web.setTextZoom(new int[]{80, 100, 140}[SPUtil.getInstance(this).getTextSize()]);
    }

    /**
     * 改变日夜间色调
     *
     * @param fontSizeIndex 0-小号 1-中号 2-大号
     */
    private String setDayColor(String html, int fontSizeIndex) {
        String temp = "";
        // Returns "" when mBean is null or the html is empty, whatever the size index.
        if (mBean == null || StringUtil.isEmptyString(html)) {
            return "";
        } else {
            // replaceAll treats "<p>" as a regex that matches only the exact lowercase tag without
            // attributes; any other paragraph tags keep their own style.
            switch (fontSizeIndex) {
                case 0:
                    // 小号字体
                    temp = html.replaceAll("<p>", "<p style=\"color:#444;font-size:16px;"
                            + "text-indent: 0.8em;line-height: 1.45em;margin-bottom: 0.5em;letter-spacing:0.05em\">");

                    break;
                case 1:
                    // 中号字体
                    temp = html.replaceAll("<p>", "<p style=\"color:#444;font-size:20px;"
                            + "text-indent: 0.8em;line-height: 1.45em;margin-bottom: 0.5em;letter-spacing:0.05em\">");

                    break;
                case 2:
                    // 大号字体
                    temp = html.replaceAll("<p>", "<p style=\"color:#444;font-size:28px;"
                            + "text-indent: 0.8em;line-height: 1.45em;margin-bottom: 0.5em;letter-spacing:0.05em\">");

                    break;

                // An index outside 0 to 2 leaves temp as "", so the image step runs on an empty
                // string and "" is returned.
                default:
                    break;
            }
        }

        // The non-greedy pattern removes each src="..." attribute on its own, e.g. <img
        // src="a.jpg" alt="x"> becomes <img  alt="x">, so no image can load.
        if (!SPUtil.getInstance(App.getInstance().getApplicationContext()).getOffDownImg()) {
            // 未开启图片下载时去掉图片地址
            temp = temp.replaceAll("src=\"(.*?)\"", "");
        }

        return temp;
    }


    /**
     * Night variant: same null, empty and index rules as setDayColor, but each plain <p> gets only
     * colour and font size, and image sources are never stripped.
     */
    private String setNightColor(String html, int fontSizeIndex) {
        String temp = "";
        if (mBean == null || StringUtil.isEmptyString(html)) {
            return "";
        } else {
            html.toLowerCase();

            switch (fontSizeIndex) {
                case 0:
                    // 小号字体
                    temp = html.replaceAll("<p>", "<p style=\"color:#444;font-size:16px;\">");

                    break;
                case 1:
                    // 中号字体
                    temp = html.replaceAll("<p>", "<p style=\"color:#444;font-size:20px;\">");

                    break;
                case 2:
                    // 大号字体
                    temp = html.replaceAll("<p>", "<p style=\"color:#444;font-size:28px;\">");

                    break;

                default:
                    break;
            }
        }
        return temp;

    }

    private void sendComment(final String comment) {

        if (!NetManagerUtil.isNetworkConnected()) {
            T.toast("请检查网络");
        } else {
            // The send button stays unclickable until one of the callbacks runs, which blocks a
            // second post while one is pending; both callbacks re-enable it.
            newdetail_iv_comm.setClickable(false);
            RequestParams params = new RequestParams();
            // Body fields: user id, category "News", the item's nid, the comment text and site id
            // "10".
            params.addBodyParameter("uid", spu.getUserId());
            params.addBodyParameter("type", "News");
            params.addBodyParameter("nid", nb.getNid());
            params.addBodyParameter("content", comment);
            params.addBodyParameter("siteid", "10");
            LogUtils.i("type-->" + nb.getType() + "  nid-->" + nb.getNid());
            // Posted to the base address from AppConstant.url with "/Comment/setComment" appended.
            httpUtils.send(HttpRequest.HttpMethod.POST, AppConstant.url("http://comments.example/api.php?s=", AppConstant.HOST_URL_API) + "/Comment/setComment", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException e, String arg1) {
                            LogUtils.i("arg1-->" + arg1);
                            newdetail_iv_comm.setClickable(true);
                            T.toast("服务器未响应！");
                        }

                        @Override
                        public void onSuccess(ResponseInfo arg0) {
                            LogUtils.i("news-comment-->" + ((String) arg0.result));
                            // Re-enabled before parsing, so a body that makes the try throw still
                            // leaves the button usable; that case shows no message.
                            newdetail_iv_comm.setClickable(true);
                            try {
                                JSONObject json = JSONObject.parseObject(((String) arg0.result));
                                // Only code 200 counts as success: the server's msg is shown and
                                // the input cleared; any other code keeps the text so the user can
                                // retry.
                                if (200 == json.getIntValue("code")) {
                                    T.toast(json.getString("msg"));
                                    newdetail_et_comm.setText("");
                                } else {
                                    T.toast("评论失败！");
                                }
                            } catch (Exception e) {
                                return;
                            }
                        }
                    });

        }

    }

    private void popUpwindow() {
        // A new menu popup is built on every tap, and each of its four buttons dismisses it first.
        PopupWindow popup = new PopupWindow(ShareDetailActivity.this);
        View popopview = LayoutInflater.from(ShareDetailActivity.this).inflate(R.layout.newsdetail_popupwindow_layout,
                null);
        popup.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popup.setContentView(popopview);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOutsideTouchable(true);

        final ImageView pop_fenxiang = (ImageView) popopview.findViewById(R.id.pop_fenxiang_img);
        final ImageView pop_shoucang = (ImageView) popopview.findViewById(R.id.pop_shoucang_img);
        final ImageView pop_ziti = (ImageView) popopview.findViewById(R.id.pop_ziti_img);
        final ImageView pop_xiazai_btn = (ImageView) popopview.findViewById(R.id.pop_xiazai_iv);

        pop_xiazai_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        pop_fenxiang.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
                // Shares the title currently loaded in the WebView, together with nb's link and
                // image.
                SharedUtil.showShares(true, null, mWebView.getTitle(), nb.getLink(), ShareDetailActivity.this, nb.getImage());
            }
        });

        pop_shoucang.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
                // 收藏进本地收藏表，右侧菜单的收藏（StoreListActivity）列出并打开它
                if (DBManager.getInstance().checkstore(nb.getContentIndexId())) {
                    T.toast("已收藏");
                } else if (DBManager.getInstance().addStore(nb)) {
                    T.toast("收藏成功");
                }
            }
        });

        pop_ziti.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
                // Toggles the text-size popup under the menu anchor; mFlagPopuShow then records
                // the state it should now be in.
                if (mFlagPopuShow) {
                    dissmissPopupWindows();
                } else {
                    mPopupWindow.showAsDropDown(mPinLun, -30, -15);
                }
                mFlagPopuShow = !mFlagPopuShow;
            }
        });

        // Shown under the menu anchor, shifted 60 px left and 15 px up; the size popup uses 30 px
        // left instead.
        popup.showAsDropDown(mPinLun, -60, -15);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause reloads the page, so returning to the screen shows a fresh load rather than
        // the page as it was left.
        mWebView.reload();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
