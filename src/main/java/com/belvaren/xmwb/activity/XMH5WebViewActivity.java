/*
 * Shows a page whose address arrives in the starting Intent, inside a ProgressWebView under a
 * title bar; the title-bar back button and the system back key both close the screen. onCreate
 * copies the extras into fields, builds the title bar, then CheckUrl chooses between an inline tip
 * page, a direct load, or an offline panel with settings and retry buttons. BindWebView issues the
 * load, then configures settings, registers the JS bridge and installs a WebViewClient that
 * records each starting page in currentUrl. The bridge's getUserInfo compares currentUrl with the
 * starting url to decide whether to expose account details.
 */
package com.belvaren.xmwb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserLoginActivity;
import com.belvaren.xmwb.common.helper.LoginStateHelper;
import com.belvaren.xmwb.common.application.AppState;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.JsonUtil;
import com.belvaren.xmwb.common.util.AssetUtil;
import com.belvaren.xmwb.common.util.DeviceUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.NetworkUtil;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.UserEntity;
import com.belvaren.xmwb.view.ProgressWebView;
import com.belvaren.xmwb.view.TitleBar;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import zhangphil.iosdialog.widget.AlertDialog;

/**
 * onCreate relies on the layout and the AIView fields below being in place once super.onCreate
 * returns, because initView and CheckUrl use them right after.
 */
@AILayout(R.layout.activity_webview)
public class XMH5WebViewActivity extends AIBaseActivity {
	@AIView(R.id.articleinfo_wapweb)
	private ProgressWebView webView;
	@AIView(R.id.ll_webview)
	private LinearLayout ll_webview;
    @AIView(R.id.rl_refresh)
    private RelativeLayout rl_refresh;
	private String title;
	private String szbpv;
	private String url;
	/**
	 * Written by onPageStarted on the UI thread and read by getUserInfo, which the WebView calls
	 * on its own bridge thread; volatile makes the latest page visible there.
	 */
	private volatile String currentUrl;

	// 广告标识
	private int adTag;
	/**
	 * Compared only with the literal "true"; null, when the extra is absent, counts as not opened
	 * from a push.
	 */
	private String isPush;

	@Override
	public String getPageName() {
		return XMH5WebViewActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		szbpv = intent.getStringExtra("szbpv");
		// Defaults to 0 when the extra is missing; only the value 1 sends the user to MainActivity
		// on exit.
		adTag = intent.getIntExtra("ad_tag", 0);
		isPush = intent.getStringExtra("ispush");
		initView();
		CheckUrl();
	}

	private void initView() {
		new TitleBar(XMH5WebViewActivity.this,
				findViewById(R.id.commonTitle)) {

			@Override
			public boolean hasBottomLine() {
				return true;
			}

			@Override
			public String getTitleText() {
				return title;
			}

			@Override
			public void onTouchLeftButton() {
				// When opened from a push while AppState.isAppLaunched is false, it runs autoLogin
				// and brings MainActivity forward before finishing, so closing this screen lands
				// on MainActivity.
				if ("true".equals(isPush) && !AppState.isAppLaunched) {
					new LoginStateHelper(XMH5WebViewActivity.this).autoLogin();

					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.setClass(XMH5WebViewActivity.this,
							MainActivity.class);
					startActivity(intent);

				}
				if (adTag == 1) {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.setClass(XMH5WebViewActivity.this, MainActivity.class);
					startActivity(intent);
				}
				finish();
			}
		};

	}

	/**
	 * Callers must pass a non-null url, since indexOf is called on it; CheckUrl filters out null
	 * and empty values first.
	 */
	private void BindWebView(final String url) {
		if (webView == null) {
			return;
		}
		LogUtil.debug("raoweburl", url);
		String _url = "";
		// 附加随机参数，避免命中旧页面
		if (url.indexOf("?") > 0) {
			_url = url + "&tt=" + Math.random();
		} else {
			_url = url + "?tt=" + Math.random();
		}
		webView.loadUrl(_url);

		LogUtil.debug("kuaijie", _url);

		WebSettings webSettings = webView.getSettings();
		String ua = webSettings.getUserAgentString();
		// No separator is added, so the marker and the version name are appended directly to the
		// end of the default user agent string.
		ua += "xinmin_app_android" + JsonUtil.getVersionName(context);
		webSettings.setUserAgentString(ua);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setBuiltInZoomControls(false);

		// Offline, cached copies are used even when stale, falling back to the network; online,
		// normal cache rules apply.
		if (!NetworkUtil.isConnected()) {
			 // 设置webview缓存模式
	        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}else {
			 webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}

		// 添加js接口
		webView.addJavascriptInterface(new WebJsInterface(), "xinminUserInterface");

		// Every link is loaded in this same WebView, and onPageStarted updates currentUrl for each
		// navigation and redirect, so the bridge checks the page actually shown.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				currentUrl = url;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The page area is swapped for the refresh panel; tv_refresh is hidden on this
				// path, leaving the settings shortcut and back navigation as the ways out.
				super.onReceivedError(view, errorCode, description, failingUrl);
				ToastUtil.showToast(XMH5WebViewActivity.this.context,
						"当前网络信号差,请检查网络设置", R.mipmap.failed_alert);
				ll_webview.setVisibility(View.GONE);
				rl_refresh.setVisibility(View.VISIBLE);
				findViewById(R.id.ll_seting).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								android.provider.Settings.ACTION_SETTINGS);
						startActivity(intent);
					}
				});
				findViewById(R.id.tv_refresh).setVisibility(View.INVISIBLE);
			}
		});
	}

	private void showIsLoginDialog() {
		// Not cancelable, so the user must pick a button. Confirm stores isLoginFromSZB in the
		// SZBCOOKIES preferences with commit, which writes synchronously before the login screen
		// starts, passes the starting url as LAST_URL, and finishes this screen; cancel only
		// finishes.
		new AlertDialog(this).builder().setTitle("提示").setMsg("您尚未登录，是否现在登录？")
				.setCancelable(false)
				.setPositiveButton("确定", new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Intent it = new Intent(XMH5WebViewActivity.this,
									UserLoginActivity.class);
							it.putExtra("ISACTIVE", true);
							it.putExtra("LAST_URL", url);
							SharedPreferences prefs = getSharedPreferences(
									"SZBCOOKIES", Context.MODE_PRIVATE);
							Editor prefseditor = prefs.edit();
							prefseditor.putBoolean("isLoginFromSZB", true);
							prefseditor.commit();
							startActivity(it);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				}).show();
	}

	// 显示提醒页面
	public void SebWebViewContent(String message) {
		if (webView == null) {
			return;
		}
		// The asset is used as a String.format pattern: its placeholder receives message, and any
		// literal percent sign in it must be written as %%.
		String html = String.format(

				AssetUtil.readAsset("html/webtip.html", this), message);

		// A null base URL loads the tip as plain data with no page address.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	public void CheckUrl() {
		if (url == null || "".equals(url)) {
			SebWebViewContent("页面加载出错啦...");
		} else {
			if (url.indexOf("file:///") == 0) {
				BindWebView(url);
			} else {
				if (!NetworkUtil.isConnected()) {
					ll_webview.setVisibility(View.GONE);
					rl_refresh.setVisibility(View.VISIBLE);
					findViewById(R.id.ll_seting).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									android.provider.Settings.ACTION_SETTINGS);
							startActivity(intent);
						}
					});
					// Retry checks the network again; when connected it rebuilds the title bar,
					// rebinds the page and swaps the panels back.
					findViewById(R.id.tv_refresh).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!NetworkUtil.isConnected()) {
								ll_webview.setVisibility(View.GONE);
								rl_refresh.setVisibility(View.VISIBLE);
								ToastUtil.showToast(XMH5WebViewActivity.this.context,
										"当前网络信号差,请检查网络设置", R.mipmap.failed_alert);
							} else {
								initView();
								BindWebView(url);
								ll_webview.setVisibility(View.VISIBLE);
								rl_refresh.setVisibility(View.GONE);
							}
						}
					});
				} else {
					try {
						// The catch covers only exceptions thrown synchronously; load failures
						// reported later reach onReceivedError instead.
						BindWebView(url);
					} catch (Exception e) {
						SebWebViewContent("加载出错！");
					}
				}
			}
		}
	}

	@Override
	@AIClick({R.id.cm_backto})
	public void onClickCallbackSample(View view) {
		view.getId();
	}

	@Override
	public void onDestroy() {
		// The WebView is detached from its parent and its children removed before destroy, so no
		// view hierarchy still holds it when destroyed.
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

		// Same exit handling as the title bar's left button.
		if ("true".equals(isPush)) {
			LogUtil.debug("打开ArticleActivity：" + AppState.isAppLaunched);
			if (!AppState.isAppLaunched) {
				new LoginStateHelper(this).autoLogin();

				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
			}
		}
		if (adTag == 1) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.setClass(XMH5WebViewActivity.this, MainActivity.class);
			startActivity(intent);
		}
		finish();
		super.onBackPressed();
	}

	private boolean isSameOrigin(String a, String b) {
		if (a == null || b == null) {
			return false;
		}
		Uri ua = Uri.parse(a);
		Uri ub = Uri.parse(b);
		return TextUtils.equals(ua.getScheme(), ub.getScheme())
				&& TextUtils.equals(ua.getHost(), ub.getHost());
	}

	/* 供网页调用的 JS 接口 */
	class WebJsInterface {
		@JavascriptInterface
		public String getUserInfo(){
			// On mismatch even the device id is blank in the returned JSON.
			if (!isSameOrigin(currentUrl, url)) {
				return "{\"XMWBApp_Uid\":\"\",\"XMWBApp_Uname\":\"\",\"XMWBApp_Unickname\":\"\",\"XMWBApp_Upasswd\":\"\",\"XMWBApp_UdeviceId\":\"\"}";
			}
			String userInfo = "";
			String deviceIMEI = DeviceUtil.getDeviceId(XMH5WebViewActivity.this);
			if (AppState.isLogin()) {
				UserEntity userEntity = AppState.getInstance().userEntity;
				// Uid comes from AppState.userId and Uname from the user entity; the nickname is a
				// fixed string and the password field is always empty.
				userInfo = "{\"XMWBApp_Uid\":\"" + AppState.getInstance().userId + "\",\"XMWBApp_Uname\":\"" + userEntity.getUsername() + "\",\"XMWBApp_Unickname\":\"报纸用户\",\"XMWBApp_Upasswd\":\"\",\"XMWBApp_UdeviceId\":\""+deviceIMEI+"\"}";
			}else{
				userInfo =  "{\"XMWBApp_Uid\":\"\",\"XMWBApp_Uname\":\"\",\"XMWBApp_Unickname\":\"\",\"XMWBApp_Upasswd\":\"\",\"XMWBApp_UdeviceId\":\""+deviceIMEI+"\"}";
			}
			return userInfo;
		}
	}
}
