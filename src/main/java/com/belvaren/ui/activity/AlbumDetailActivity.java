/*
 * Shows a news album in a WebView: onCreate reads a NewsBean from the intent, builds the views,
 * configures the WebView and loads the bean's link. A title-bar button opens a small menu popup
 * whose entries share the article or open a second popup that stores a text-size choice. A
 * JavaScript bridge lets the loaded page ask for the user's account fields, and it returns them
 * only while the current page's host matches the host of the intent's link. pageUrl is written on
 * the UI thread when a load starts and is read by the bridge, so it is volatile and each check
 * reads it once.
 */
package com.belvaren.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

import com.belvaren.modle.NewDetailOtherBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsDetailBean;
import com.belvaren.ui.App;
import com.belvaren.ui.view.ProgressWebView;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.MyLayoutAdapter;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.StringUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;

import java.util.List;

public class AlbumDetailActivity extends MBaseActivity implements View.OnClickListener {
    private LinearLayout root;
    private LinearLayout rootTitle;
    private LinearLayout mRoot;
    private RelativeLayout mRelativeLayoutTitleRoot;
    private LinearLayout newsdetails_title_comment;
    private TextView title;
    private TextView time;
    private LayoutInflater mLayoutInflater;
    private PopupWindow mPopupWindow;
    private ProgressWebView mWebView;
    private LinearLayout mBack;
    private LinearLayout mPinLun;
    private EditText newdetail_et_comm;
    private ImageView newdetail_iv_comm;
    private RelativeLayout mRelativeLayoutPopuSmaill, mRelativeLayoutPopuCenter, mRelativeLayoutPopuBig;
    private TextView newsdetails_title_num;
    private boolean mFlagPopuShow;
    private String tid;
    private WebSettings webSettings;
    public static NewsDetailBean mBean;
    private List<NewDetailOtherBean> listTemp;
    /**
     * Static, so all instances share it: opening another album replaces nb for every instance, and
     * the share action reads whichever bean was stored last.
     */
    public static NewsBean nb;
    private String rec, url;
    /**
     * Allows one automatic retry of a failed load; it is never reset, so only the first error in
     * this activity's lifetime is retried.
     */
    private boolean loadflag = true;
    private MyLayoutAdapter myLayoutAdapter;
    private String columntitle;
    /**
     * Holds the page currently loading or shown. It is written on the UI thread and read by the
     * JavaScript bridge on another thread, hence volatile.
     */
    private volatile String pageUrl;

    /**
     * Returns true only when both the current page and the intent's link are known and their hosts
     * match, ignoring case; a page with no host gives a null host and therefore false.
     */
    private boolean isTrustedPage() {
        // Read once into a local so that the null check and the host comparison see the same
        // value, even if onPageStarted replaces it in the meantime.
        String current = pageUrl;
        if (current == null || url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(current).getHost());
    }

    /**
     * Resets mFlagPopuShow only when the popup was actually showing.
     */
    private void dissmissPopupWindows() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mFlagPopuShow = false;
        }
    }

    /**
     * Configures the WebView and starts loading it before revealing the content root and the
     * WebView.
     */
    private void getNewsDetails() {
        setWebViewTextSize();
        mRoot.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Requires a serializable NewsBean under the "bean" extra, since getLink throws without one; a
     * missing "title" extra leaves columntitle null.
     */
    private void getThisIntent() {
        Intent intent = AlbumDetailActivity.this.getIntent();
        nb = (NewsBean) intent.getSerializableExtra("bean");
        url = nb.getLink();

        columntitle = intent.getStringExtra("title");
    }

    /**
     * newInstance must run first because initRootParams and initRootTitle configure the layouts it
     * creates; the findViewById calls need setContentView to have run already.
     */
    private void init() {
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
        mWebView = (ProgressWebView) findViewById(R.id.detail_webview);
        mPinLun.setOnClickListener(this);

        initPopu();
    }

    /**
     * Runs init, wires the comment controls, then calls getNewsDetails last so that the WebView
     * found in init exists before it is configured. initPopu runs here a second time, replacing
     * the popup and adapter built in init.
     */
    private void initNew() {
        init();
        newdetail_et_comm = (EditText) findViewById(R.id.newdetail_et_comm);
        newdetail_iv_comm = (ImageView) findViewById(R.id.newdetail_iv_comm);
        newsdetails_title_comment = (LinearLayout) findViewById(R.id.newsdetails_title_comment);
        newdetail_iv_comm.setOnClickListener(this);
        newsdetails_title_comment.setOnClickListener(this);
        initPopu();
        getNewsDetails();
    }

    /**
     * Builds the text-size popup; each of its three rows goes through onClick, which saves a size
     * and dismisses the popup.
     */
    private void initPopu() {
        myLayoutAdapter = new MyLayoutAdapter(this);
        View view = LayoutInflater.from(this).inflate(R.layout.text_size_popu_layout, null);
        mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Transparent background; on older Android versions a PopupWindow needs a background
        // drawable before outside touches can dismiss it.
        ColorDrawable dw = new ColorDrawable(0);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOutsideTouchable(true);
        mRelativeLayoutPopuBig = (RelativeLayout) view.findViewById(R.id.news_textsize_big_id);
        mRelativeLayoutPopuCenter = (RelativeLayout) view.findViewById(R.id.text_size_popu_center_root_id);
        mRelativeLayoutPopuSmaill = (RelativeLayout) view.findViewById(R.id.text_size_popu_smail_root_id);
        mRelativeLayoutPopuBig.setOnClickListener(this);
        mRelativeLayoutPopuCenter.setOnClickListener(this);
        mRelativeLayoutPopuSmaill.setOnClickListener(this);
    }

    /**
     * Padding is in pixels: 20 left, 20 top, 19 right, 10 bottom.
     */
    private void initRootParams() {
        LinearLayout.LayoutParams parmms = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(parmms);
        root.setPadding(20, 20, 19, 10);
    }

    private void initRootTitle() {
        LinearLayout.LayoutParams parmms = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        rootTitle.setOrientation(LinearLayout.VERTICAL);
        rootTitle.setLayoutParams(parmms);
        rootTitle.setPadding(10, 0, 10, 0);
    }

    private void initTextViewContent() {
        title = new TextView(this);
        time = new TextView(this);
        // setTextSize(float) takes scaled pixels, so the title is 24sp and the time 16sp.
        title.setTextSize(24);
        title.setTextColor(getResources().getColor(R.color.gray_bg));
        time.setTextSize(16);
        time.setTextColor(getResources().getColor(R.color.grey21));
        time.setGravity(Gravity.CENTER);
        title.setGravity(Gravity.CENTER);
    }

    private void newInstance() {
        root = new LinearLayout(this);
        rootTitle = new LinearLayout(this);
        mLayoutInflater = LayoutInflater.from(this);
    }

    /**
     * Builds a fresh menu popup on every tap of the comment-bar button and shows it under mPinLun,
     * shifted 60 pixels left and 15 up.
     */
    private void popUpwindow() {
        final PopupWindow PopupWindowOne = new PopupWindow(this);
        View popupView = LayoutInflater.from(this).inflate(R.layout.newsdetail_popupwindow_layout, null);
        PopupWindowOne.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        PopupWindowOne.setContentView(popupView);
        PopupWindowOne.setBackgroundDrawable(new ColorDrawable(0));
        PopupWindowOne.setOutsideTouchable(true);
        ImageView img_zhuti = (ImageView) popupView.findViewById(R.id.pop_fenxiang_img);
        ImageView img_shoucang = (ImageView) popupView.findViewById(R.id.pop_shoucang_img);
        ImageView img_ziti = (ImageView) popupView.findViewById(R.id.pop_ziti_img);
        ImageView pop_xiazai_iv = (ImageView) popupView.findViewById(R.id.pop_xiazai_iv);
        pop_xiazai_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowOne.dismiss();
            }
        });
        img_zhuti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowOne.dismiss();
                // Reads the static nb, so it shares whichever bean the most recently opened
                // AlbumDetailActivity stored.
                SharedUtil.showShares(true, null, nb.getTitle(), nb.getLink(), AlbumDetailActivity.this,
                        nb.getImage());
            }
        });
        img_shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowOne.dismiss();
            }
        });
        img_ziti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowOne.dismiss();
                // mFlagPopuShow tracks whether the text-size popup is open; the flag is flipped
                // after either branch.
                if (mFlagPopuShow) {
                    dissmissPopupWindows();
                } else {
                    // Placed 30 pixels left of and 15 pixels above mPinLun's lower-left corner.
                    mPopupWindow.showAsDropDown(mPinLun, -30, -15);
                }
                mFlagPopuShow = !mFlagPopuShow;
            }
        });
        PopupWindowOne.showAsDropDown(mPinLun, -60, -15);
    }

    /**
     * pageUrl is set before loadUrl so the bridge has the intended page to compare against even
     * before onPageStarted fires.
     */
    private void setContentData() {
        pageUrl = url;
        mWebView.loadUrl(url);
    }

    /**
     * Order matters: the settings and client are installed and the bridge is added before loadUrl,
     * so the first load runs with JavaScript on, URL tracking active and xinminUserInterface
     * visible to the page's scripts.
     */
    private void setWebViewTextSize() {
        webViewChangeProgress(mWebView);
        mWebView.addJavascriptInterface(new XinminUserInterface(), "xinminUserInterface");
        setContentData();
    }

    private void webViewChangeProgress(WebView webView) {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置是否使用js脚本
        webSettings.setCacheMode(webSettings.LOAD_NO_CACHE);// 设置不使用缓存
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Records every navigation, including redirects and links followed inside the
                // page, so isTrustedPage checks the page that is actually loading.
                pageUrl = url;
                // Network images are held back until onPageFinished, which lets the text render
                // first.
                view.getSettings().setBlockNetworkImage(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Retries the failing URL once; any later error in this activity is left to the
                // WebView's default handling.
                if (loadflag) {
                    loadflag = false;
                    view.loadUrl(failingUrl);
                }
            }
        });
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);// 设置不显示水平滚动条

    }

    @Override
    public void finish() {

        // When rec holds text, MainActivity is started before this activity closes;
        // App.mNewsDetailBean is cleared in every case.
        if (!StringUtil.isEmptyString(rec)) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
        App.mNewsDetailBean = null;
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reloads the page each time the activity pauses, so any in-page state is lost whenever it
        // goes to the background.
        mWebView.reload();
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
            case R.id.newdetail_iv_comm:
                // spu comes from MBaseActivity. A logged-out user gets a prompt and
                // AAnim.ActivityStartAnimation; a logged-in user with blank input gets an error
                // toast, and non-blank input takes no further action here.
                if (!spu.getIsLogin()) {
                    T.toast("请登录");
                    AAnim.ActivityStartAnimation(this);
                } else {
                    String content = newdetail_et_comm.getText().toString();
                    if (StringUtil.isEmptyString(content)) {
                        T.toast("输入的内容不能为空");
                    }
                }
                break;
            case R.id.news_textsize_big_id:
                // Text-size codes saved: 2 for big, 1 for centre, 0 for small.
                SPUtil.getInstance(this).setTextSize(2);
                dissmissPopupWindows();
                break;
            case R.id.text_size_popu_center_root_id:
                SPUtil.getInstance(this).setTextSize(1);
                dissmissPopupWindows();
                break;
            case R.id.text_size_popu_smail_root_id:
                SPUtil.getInstance(this).setTextSize(0);
                dissmissPopupWindows();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_details_layout);
        // Must run before initNew, which loads url, and before columntitle is shown just below.
        getThisIntent();

        // Hides the image header and shows the column title from the intent in its place.
        findViewById(R.id.imagetitle).setVisibility(View.GONE);
        TextView tview = (TextView) findViewById(R.id.news_detail_title_content);
        tview.setVisibility(View.VISIBLE);
        tview.setText(columntitle);

        initNew();

    }

    /**
     * Exposed to page scripts as xinminUserInterface; calls arrive on a WebView background thread,
     * which is why isTrustedPage relies on the volatile pageUrl.
     */
    class XinminUserInterface {
        public String getUserInfo() {
            String str = "";
            TelephonyManager tm = (TelephonyManager) AlbumDetailActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
            // The device id goes into the result in both branches, whatever the trust or login
            // state.
            String DeviceId = tm.getDeviceId();

            // Account fields are returned only when the current page's host matches the intent
            // link's host and the user is logged in; the values are concatenated unchanged into a
            // JSON object string.
            if (isTrustedPage() && SPUtil.getInstance(AlbumDetailActivity.this.getApplicationContext()).getIsLogin()) {
                String uid = SPUtil.getInstance(AlbumDetailActivity.this.getApplicationContext()).getPuid();
                String username = SPUtil.getInstance(AlbumDetailActivity.this.getApplicationContext()).getPusername();
                String nickname = SPUtil.getInstance(AlbumDetailActivity.this.getApplicationContext()).getPnickname();
                String password = SPUtil.getInstance(AlbumDetailActivity.this.getApplicationContext()).getPidkey();
                str = "{\"XMWBApp_Uid\":\"" + uid + "\",\"XMWBApp_Uname\":\"" + username + "\",\"XMWBApp_Unickname\":\""
                        + nickname + "\",\"XMWBApp_Upasswd\":\"" + password + "\",\"XMWBApp_UdeviceId\":\"" + DeviceId + "\"}";
            } else {
                // Uses the same keys with empty values, so page scripts parse a single shape
                // either way.
                str = "{\"XMWBApp_Uid\":\"\",\"XMWBApp_Uname\":\"\",\"XMWBApp_Unickname\":\"\",\"XMWBApp_Upasswd\":\"\",\"XMWBApp_UdeviceId\":\"" + DeviceId + "\"}";
            }
            return str;

        }

    }

}
