/*
 * Hosts a digital newspaper screen: a WebView showing one edition page, a left menu listing
 * editions and a right button for a second page. A click on an edition or the right layout updates
 * the tab highlight, reports a page view, replaces pageUrl and pageTitle, then calls
 * loadCurrentUrl, which picks a tip page, a direct load or a bundled error page. loadUrl registers
 * the JS bridge and a client whose onPageStarted sets bridgeTrusted by comparing the page host
 * with pageUrl's host; the bridge's getUserInfo reads that flag. goPage lets page script open a
 * link in WebViewActivity, with a short throttle against repeated taps.
 */
package com.belvaren.xmwb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.AppState;
import com.belvaren.xmwb.common.util.ApiRequest;
import com.belvaren.xmwb.common.util.AssetUtil;
import com.belvaren.xmwb.common.util.DeviceUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.NetworkUtil;
import com.belvaren.xmwb.common.util.ActivityAnimUtil;
import com.belvaren.xmwb.common.entity.UserEntity;
import com.belvaren.xmwb.view.ProgressWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 数字版
 */
public class XMSZBActivity extends Activity implements View.OnClickListener {
    private static final String TAG = XMSZBActivity.class.getSimpleName();
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private TextView bgView;
    private ImageButton leftBackButton;
    private ProgressBar szbProgressBar;
    private TextView szbxTextView;
    private TextView xmhcTextView;
    private ProgressWebView webView;
    private LinearLayout xmbxLayout;
    private TextView actionTitleText;

    /**
     * Tab 1 or 2 is the highlighted label. The right layout calls selectTab(3), which matches
     * neither branch so both labels end black, and then sets tabIndex to 2 directly.
     */
    private int tabIndex = 1;
    /**
     * Loaded by onCreate and restored whenever the daily edition item is chosen; loadCurrentUrl
     * requires it non-null because it calls indexOf on it.
     */
    private String pageUrl = "http://paper.news.example/daily/h5";
    private String pageTitle = "数字报";
    /**
     * Written on the UI thread by onPageStarted and read on the WebView bridge thread by
     * getUserInfo; starts false, so getUserInfo returns an empty string until a matching page
     * starts.
     */
    private volatile boolean bridgeTrusted = false;

    private TextView szbxmzkView;
    private TextView szbxmwbView;
    private TextView szbjtzkView;
    private TextView szbyzzkView;
    private TextView szbdxsbView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xm_szb);
        initViews();
        loadCurrentUrl();
    }

    private void initViews() {
        szbxTextView = (TextView) findViewById(R.id.szbx_textView);
        xmhcTextView = (TextView) findViewById(R.id.xmhc_textView);
        leftLayout = (RelativeLayout) findViewById(R.id.leftlayout);
        rightLayout = (RelativeLayout) findViewById(R.id.rightlayout);
        bgView = (TextView) findViewById(R.id.bg_view);
        szbProgressBar = (ProgressBar) findViewById(R.id.szb_progressbar);
        webView = (ProgressWebView) findViewById(R.id.webview_id);
        leftBackButton= (ImageButton) findViewById(R.id.actionbar_common_left_ibtn);
        actionTitleText = (TextView) findViewById(R.id.action_title_tv);
        szbxmzkView = (TextView) findViewById(R.id.szbxmzkView);
        szbxmwbView = (TextView) findViewById(R.id.szbxmwbView);
        szbjtzkView = (TextView) findViewById(R.id.szbjtzkView);
        szbyzzkView = (TextView) findViewById(R.id.szbyzzkView);
        szbdxsbView = (TextView) findViewById(R.id.szbdxsbView);
        xmbxLayout = (LinearLayout) findViewById(R.id.szb_xmbxLayout);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);

        szbxmzkView.setOnClickListener(this);
        szbxmwbView.setOnClickListener(this);
        szbjtzkView.setOnClickListener(this);
        szbyzzkView.setOnClickListener(this);
        szbdxsbView.setOnClickListener(this);
        bgView.setOnClickListener(this);
        leftBackButton.setOnClickListener(this);

        // createFromAsset throws if the font asset is missing, which would abort onCreate.
        Typeface fromAsset = Typeface.createFromAsset(getAssets(), "fonts/FZS3JW.ttf");
        actionTitleText.setTypeface(fromAsset);
        actionTitleText.setTextSize(23);
    }

    @Override
    public void onClick(View v) {
        // The edition menu is hidden on every click first, so only the leftlayout case shows it
        // again.
        xmbxLayout.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.actionbar_common_left_ibtn:
                finish();
                break;
            case R.id.leftlayout:
                // bgView covers the page while the menu is open; tapping it hides the overlay, and
                // the menu is already gone through the first line of onClick.
                xmbxLayout.setVisibility(View.VISIBLE);
                bgView.setVisibility(View.VISIBLE);
                break;
            case R.id.rightlayout:
                // The view is reported before pageUrl changes, naming the section by its label.
                reportPageView("海报");
                selectTab(3);
                tabIndex = 2;
                pageUrl = "http://city.news.example/XC/";
                pageTitle = "海报";
                loadCurrentUrl();
                break;
            case R.id.bg_view:
                bgView.setVisibility(View.GONE);
            break;
            case R.id.szbxmwbView:
                selectTab(1);
                bgView.setVisibility(View.GONE);
                reportPageView("新民晚报");
                pageUrl = "http://paper.news.example/daily/h5";
                pageTitle = "数字报";
                loadCurrentUrl();
                break;
            case R.id.szbxmzkView:
                selectTab(1);
                bgView.setVisibility(View.GONE);
                reportPageView("新民周刊");
                pageUrl = "http://weekly.news.example/h5";
                pageTitle = "数字报";
                loadCurrentUrl();
                break;
            case R.id.szbjtzkView:
                selectTab(1);
                bgView.setVisibility(View.GONE);
                reportPageView("家庭周刊");
                pageUrl = "http://paper.news.example/home/h5";
                pageTitle = "数字报";
                loadCurrentUrl();
                break;
            case R.id.szbyzzkView:
                selectTab(1);
                bgView.setVisibility(View.GONE);
                reportPageView("业主周刊");
                pageUrl = "http://paper.news.example/zone/h5";
                pageTitle = "数字报";
                loadCurrentUrl();
                break;
            case R.id.szbdxsbView:
                selectTab(1);
                bgView.setVisibility(View.GONE);
                reportPageView("大学生版");
                pageUrl = "http://paper.news.example/campus/h5";
                pageTitle = "数字报";
                loadCurrentUrl();
                break;
        }
    }

    /**
     * Both labels are reset to black with an empty tag, then the selected one gets red text and
     * the tag "RED"; any index other than 1 or 2 leaves both unselected.
     */
    private void selectTab(int index) {
        szbxTextView.setTextColor(Color.BLACK);
        xmhcTextView.setTextColor(Color.BLACK);
        szbxTextView.setTag("");
        xmhcTextView.setTag("");
        tabIndex = index;
        if (tabIndex == 1) {
            szbxTextView.setTag("RED");
            szbxTextView.setTextColor(Color.RED);
        } else if (tabIndex == 2) {
            xmhcTextView.setTag("RED");
            xmhcTextView.setTextColor(Color.RED);
        }
    }

    public void loadCurrentUrl() {
        if ("".equals(pageUrl)) {
            showHtmlTip("暂无页面...");
        } else if (pageUrl.indexOf("file:///") == 0) {
            loadUrl(pageUrl);
        } else {
            if (!NetworkUtil.isConnected()) {
                loadUrl("file:///android_asset/html/errors.html");
            } else {
                try {
                    // Only exceptions thrown while starting the load are caught here; later page
                    // errors are not seen.
                    loadUrl(pageUrl);
                } catch (Exception e) {
                    showHtmlTip("加载出错！");
                }
            }
        }
    }

    public void showHtmlTip(String message) {
        if (webView == null) {
            return;
        }
        // The asset serves as a String.format pattern, so its placeholder takes message and any
        // literal percent sign must be written as %%.
        String html = String.format(AssetUtil.readAsset("html/webtip.html", this), message);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    private void loadUrl(String _url) {
        if (webView == null) {
            return;
        }
        // Every call reapplies settings, registers a new bridge object and replaces the
        // WebViewClient; LOAD_NO_CACHE makes each load go to the network.
        webView.loadUrl(_url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 添加js接口
        webView.addJavascriptInterface(new SzbJsInterface(), "xinminUserInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The comparison ignores case, scheme, port and path; a url with no host, or a
                // null url, makes the flag false. Example: any page on pageUrl's host sets it
                // true, while a link to another host sets it false until a matching page starts
                // again.
                String host = url == null ? null : Uri.parse(url).getHost();
                bridgeTrusted = host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
                // Network images are held back while the page loads and re-enabled in
                // onPageFinished.
                view.getSettings().setBlockNetworkImage(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
    }

    /**
     * 统计版面的打开
     */
    public void reportPageView(String pageNanem) {
        // The body is JSON built from a map holding the device id, the section name and the
        // current user id, with the remaining keys empty; it is sent as addViewLog, and the
        // outcome is only logged.
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        map.put("XMWBApp_UdeviceId", DeviceUtil.getDeviceId(this));
        map.put("appnodeName", pageNanem);
        map.put("XMWBApp_Uid", AppState.getInstance().userId);
        map.put("contentIndexId", "");
        map.put("appViewPage", "");
        map.put("title", "");
        new ApiRequest(this) {
            @Override
            public void onSuccess(String s) {
                LogUtil.debug("旧版打开统计提交", s);
            }

            @Override
            public void onFailure(String s) {
                LogUtil.debug("旧版打开统计提交失败", s);
            }
        }.request(AppConstant.XM_NEWS_Static, gson.toJson(map), "addViewLog", "");
    }


    /* 供网页调用的 JS 接口 */
    class SzbJsInterface {
        //防止重复提交的时间戳
        private long lastGoPageTime = 0;

        @JavascriptInterface
        public String getUserInfo() {
            String userInfo = "";
            // Returns an empty string, not a JSON object, when the current page's host does not
            // match, so page script must handle both forms.
            if (!bridgeTrusted) {
                return userInfo;
            }
            String deviceIMEI = DeviceUtil.getDeviceId(XMSZBActivity.this);
            if (AppState.isLogin()) {
                UserEntity userEntity = AppState.getInstance().userEntity;
                // Same layout as the other screen's bridge: Uid from AppState, Uname from the user
                // entity, fixed nickname, empty password, device id last.
                userInfo = "{\"XMWBApp_Uid\":\"" + AppState.getInstance().userId + "\",\"XMWBApp_Uname\":\"" + userEntity.getUsername() + "\",\"XMWBApp_Unickname\":\"报纸用户\",\"XMWBApp_Upasswd\":\"\",\"XMWBApp_UdeviceId\":\"" + deviceIMEI + "\"}";
            } else {
                userInfo = "{\"XMWBApp_Uid\":\"\",\"XMWBApp_Uname\":\"\",\"XMWBApp_Unickname\":\"\",\"XMWBApp_Upasswd\":\"\",\"XMWBApp_UdeviceId\":\"" + deviceIMEI + "\"}";
            }
            return userInfo;
        }

        @JavascriptInterface
        public void goPage(final String url) {
            // goPage is called on the bridge thread; posting to the WebView moves the throttle
            // check and the activity start onto the UI thread, so lastGoPageTime is touched only
            // there. Example: calls at 0 ms and 1000 ms open once; a third at 1600 ms opens again.
            // Its initial value of 0 lets the first call through.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    //防止重复点击
                    if (System.currentTimeMillis() - lastGoPageTime > 1500) {
                        lastGoPageTime = System.currentTimeMillis();
                        Intent intent = new Intent(XMSZBActivity.this, WebViewActivity.class);
                        // The new screen receives the current pageTitle, the address supplied by
                        // the page and a fixed szbpv marker.
                        intent.putExtra("title", pageTitle);
                        intent.putExtra("url", url);
                        intent.putExtra("szbpv", "szbpv");
                        LogUtil.debug("szb_url", url);
                        XMSZBActivity.this.startActivity(intent);
                        ActivityAnimUtil.playOpenAnimation(XMSZBActivity.this);
                    }
                }
            });

        }
    }
}
