/*
 * Shows one channel as a web page inside a tab. setStaticParsedHead stores the channel URL before
 * the view exists; onCreateView inflates the layout once, reuses it and then lets CheckUrl choose
 * what to load: a placeholder message, a local file, an offline error page or the channel URL.
 * BindWebView configures the WebView, keeps every link inside it, records each page's host and
 * registers a JavaScript bridge. The bridge returns user and device details only while that
 * recorded host matches the channel URL's host, and opens links in a separate web activity at most
 * once per 1.5 seconds.
 */
package com.belvaren.xmwb.fragment.fragment_tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.WebViewActivity;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.Column;
import com.belvaren.xmwb.common.entity.UserEntity;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.NetUtil;
import com.belvaren.xmwb.view.ProgressWebView;

public class FragmentSub_DGW extends BaseFragment {
	private static final String TAG = FragmentSub_DGW.class.getSimpleName();
	private ProgressWebView webView;
	/**
	 * Kept across onCreateView calls so the loaded page is not rebuilt from scratch each time the
	 * tab is recreated.
	 */
	private View view;
	private String url = "";
	private Column headentity;

	private boolean loadflag = false;
	/**
	 * Written on the UI thread in onPageStarted and read by bridge calls, which WebView runs on a
	 * background thread, hence volatile.
	 */
	private volatile String pageHost;

	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.fragment_xm_webview, null);
		}
		// A reused view can still be attached to its previous container, and adding a view that
		// already has a parent throws IllegalStateException.
		ViewGroup viewGroup = (ViewGroup) view.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(view);
		}
		webView = (ProgressWebView)view.findViewById(R.id.webview_id);
		// Runs on every view creation, so the page reloads each time.
		CheckUrl();
		return view;
	}

	/**
	 * Must be called before the view is created; a null column leaves url empty, which shows the
	 * placeholder.
	 */
	public void setStaticParsedHead(Column headentity) {
		this.headentity = headentity;
		if (headentity != null) {
			url = headentity.getUrl();
		}
	}

	private void BindWebView(String weburl) {
		if (webView != null) {
			webView.loadUrl(weburl);
			WebSettings settings = webView.getSettings();
			settings.setDomStorageEnabled(true);
			settings.setJavaScriptEnabled(true);
			settings.setDefaultTextEncodingName("UTF-8");
			settings.setBuiltInZoomControls(false);
			// When offline, a cached copy is used if one exists.
			if (NetUtil.isNetworkConnected() == false){
				settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}else{
				settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			}
			webView.addJavascriptInterface(new XinminUserInterface(),
					"xinminUserInterface");
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// Updated on every navigation, so the bridge's host check follows the page
					// actually shown.
					pageHost = url == null ? null : Uri.parse(url).getHost();
					super.onPageStarted(view, url, favicon);
				}
			});
		}
	}

	/**
	 * Hosts are compared ignoring letter case, so hosts that differ only in case match; two null
	 * hosts also count as a match.
	 */
	private boolean isChannelPage() {
		String current = pageHost;
		String expected = url == null ? null : Uri.parse(url).getHost();
		return current == null ? expected == null : current.equalsIgnoreCase(expected);
	}

	/**
	 * The asset template is passed to String.format as the format string, with Content filling its
	 * placeholder.
	 */
	public void SebWebViewContent(String Content) {
		if (webView != null) {
			String strhtml = FileUtil.getStringFromAssetFile(
					"html/webtip.html", getActivity());
			String webContent = String.format(strhtml, Content);
			webView.loadDataWithBaseURL(null, webContent, "text/html", "utf-8",
					null);
		}
	}

	public void CheckUrl() {
		if ("".equals(url)) {
			SebWebViewContent("暂无页面...");
		} else {
			// Local file pages load even without a network.
			if (url.indexOf("file:///") == 0) {
				BindWebView(url);
			} else {
				if (!NetUtil.isNetworkConnected()) {
					BindWebView("file:///android_asset/html/errors.html");
				} else {
					// Only exceptions thrown synchronously while binding reach this catch; page
					// load errors are not caught here.
					try {
						BindWebView(url);
					} catch (Exception e) {
						SebWebViewContent("加载出错！");
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	class XinminUserInterface {
		/**
		 * Starts at 0, so the first goPage call always passes the time check.
		 */
		private long before_open_Time = 0L;

		@JavascriptInterface
		public String getUserInfo() {
			TelephonyManager telephonemanager = (TelephonyManager) getActivity()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Off the channel's own host, the device id and every user field are returned empty.
			boolean channelPage = isChannelPage();
			String AppDeviceId = channelPage ? telephonemanager.getDeviceId() : "";
			String tjson = "";
			// A logged-in user on the channel page gets the real id and username, a fixed nickname
			// and an empty key field; both branches produce the same five keys.
			if (channelPage && XmBellApp.isUserLogin()) {
				UserEntity userEntity = XmBellApp.getInstence().userEntity;
				String puid = XmBellApp.getInstence().xm_user_id;
				String pusername = userEntity.getUsername();
				String pnickname = "邻声用户";
				String pidkey = "";
				tjson = "{\"XMWBApp_Uid\":\"" + puid
						+ "\",\"XMWBApp_Uname\":\"" + pusername
						+ "\",\"XMWBApp_Unickname\":\"" + pnickname
						+ "\",\"XMWBApp_Upasswd\":\"" + pidkey + "\",\"XMWBApp_UdeviceId\":\"" + AppDeviceId + "\"}";
			} else {
				String puid = "";
				String pusername = "";
				String pnickname = "";
				String pidkey = "";
				tjson = "{\"XMWBApp_Uid\":\"" + puid
						+ "\",\"XMWBApp_Uname\":\"" + pusername
						+ "\",\"XMWBApp_Unickname\":\"" + pnickname
						+ "\",\"XMWBApp_Upasswd\":\"" + pidkey + "\",\"XMWBApp_UdeviceId\":\"" + AppDeviceId + "\"}";
			}
			return tjson;
		}

		@JavascriptInterface
		public void goPage(final String mUrl) {
			// Bridge calls arrive off the main thread, so the activity is started from the view's
			// UI-thread queue.
			webView.post(new Runnable() {
				@Override
				public void run() {
					long nsTime = System.currentTimeMillis();// 记录当前点击时间
					// Debounces repeated calls: calls at 0 ms and 1000 ms open one page, and a
					// call at 1600 ms opens another.
					if (nsTime - before_open_Time > 1500) {// 超过1.5秒
						before_open_Time = System.currentTimeMillis();// 重新记录点击时间
						Intent intent = new Intent(getActivity(),WebViewActivity.class);
						intent.putExtra("title", "大购网");
						intent.putExtra("url", mUrl);
						getActivity().startActivity(intent);
						AAnim.ActivityStartAnimation(getActivity());
					}
				}
			});
		}
	}

}
