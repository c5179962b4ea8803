/*
 * Wraps a ProgressWebView that loads the address stored through setUrl or resetUrl. CheckUrl
 * chooses between a local file, a bundled error page when offline, the remote page, and a message
 * built from a template when no address is set. The page gets a JavaScript bridge: getUserInfo
 * returns login fields only while the loading page's host matches the configured address's host,
 * and goPage opens an address in WebViewActivity no more than once per 1.5 seconds. pageHost is
 * written by the WebViewClient and read from the bridge.
 */
package com.belvaren.xmwb.fragment.fragment_tt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.belvaren.xmwb.activity.user_login.UserLoginActivity;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.entity.UserEntity;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.NetUtil;
import com.belvaren.xmwb.view.ProgressWebView;

import zhangphil.iosdialog.widget.AlertDialog;

public class WebViewFragment extends Fragment {
	private static final String TAG = FragmentSub_DGW.class.getSimpleName();

	private ProgressWebView webView;
	private View view;
	private String url;
	/**
	 * Written on the UI thread in onPageStarted and read by bridge methods, which WebView calls on
	 * a separate thread; volatile makes the newest host visible to them.
	 */
	private volatile String pageHost;
	private String articleTitle;//文章标题，打开页面时传给WebViewActivity

	private boolean loadflag = false;
	private String title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new WebView comes with each view, so onViewCreated's CheckUrl loads the page again
		// whenever the view is recreated.
		view = inflater.inflate(R.layout.fragment_xm_webview, null);
		webView = (ProgressWebView) view.findViewById(R.id.webview_id);
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void BindWebView(String webUrl) {
		if (webView != null) {
			webView.loadUrl(webUrl);
            WebSettings  settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.addJavascriptInterface(
					new XinminUserInterface(), "xinminUserInterface");

			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// Stores the host of the page now loading, so isChannelPage checks where the
					// page actually is. After a link leaves the configured host, getUserInfo
					// returns empty fields.
					pageHost = url == null ? null : Uri.parse(url).getHost();
					super.onPageStarted(view, url, favicon);
					view.getSettings().setBlockNetworkImage(true);//加载开始时先不加载网络图片
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					view.getSettings().setBlockNetworkImage(false);//加载完成后再加载网络图片

				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Keeps every link inside this WebView instead of handing it to another app.
					view.loadUrl(url);
					return true;
				}
			});

			webView.setVerticalScrollBarEnabled(true);
			webView.setHorizontalScrollBarEnabled(true);
		}
	}

	class XinminUserInterface {

		/**
		 * Timestamp of the last opened page. Each BindWebView call makes a new bridge object, so
		 * the wait starts over after a reload.
		 */
		private long before_open_Time= 0;
		/**
		 * 个人详细信息
		 */
		@JavascriptInterface
		public String getUserInfo() {
			TelephonyManager tm = (TelephonyManager) getActivity()
					.getSystemService(Context.TELEPHONY_SERVICE);
			boolean channelPage = isChannelPage();
			// The device id is only given to pages on the configured host; other pages get an
			// empty value.
			String appDeviceId = channelPage ? tm.getDeviceId() : "";
			String userInfo;
			// Both branches return the same five keys, so the page can read them the same way. A
			// logged-out user and a page on another host get empty values.
			if(channelPage && XmBellApp.isUserLogin()){

				UserEntity user = XmBellApp.getInstence().userEntity;
		    	String puid = XmBellApp.getInstence().xm_user_id;
		    	String pusername = user.getUsername();
		    	String pnickname = "邻声用户";
		    	String pidkey ="";
				userInfo = "{\"XMWBApp_Uid\":\"" + puid + "\","
						+ "\"XMWBApp_Uname\":\"" + pusername + "\","
						+ "\"XMWBApp_Unickname\":\"" + pnickname+ "\","
                        + "\"XMWBApp_Upasswd\":\"" + pidkey + "\","
						+ "\"XMWBApp_UdeviceId\":\"" + appDeviceId + "\"}";
			}
			else {
				userInfo ="{\"XMWBApp_Uid\":\"" + ""+ "\","
						+ "\"XMWBApp_Uname\":\"" + ""+ "\","
						+ "\"XMWBApp_Unickname\":\"" + ""+ "\","
                        + "\"XMWBApp_Upasswd\":\"" + "" + "\","
						+ "\"XMWBApp_UdeviceId\":\"" + appDeviceId + "\"}";
			}

			return userInfo;
		}

		@JavascriptInterface
		public void goPage(final String url) {
			// Bridge calls arrive off the UI thread, so the activity start is posted to the
			// WebView's thread.
			webView.post(new Runnable() {
				@Override
				public void run() {
					long currentTime = System.currentTimeMillis();
					// A page view is counted on every call, including calls the time check below
					// skips.
					CollectReadNumUtil.PVcollect(getContext(),"xinmin","","1001","10001","xinmin","shuzibao","");

					// With a 1500 ms gap: the first call opens, because before_open_Time starts at
					// 0; a call 1000 ms later is skipped; a call at 1600 ms opens again.
					if (currentTime - before_open_Time > 1500) {
						before_open_Time = System.currentTimeMillis();
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("title",articleTitle);
						intent.putExtra("url", url);
						LogUtil.a("poster_url",url);
						intent.putExtra("szbpv","szbpv");
						getActivity().startActivity(intent);
						AAnim.ActivityStartAnimation(getActivity());
					}
				}
			});

		}
	}


	/**
	 * 提示登录，确认后跳转登录界面
	 */
	private void showIsLoginDialog() {
		String Title = "提示";
		String Msg = "您尚未登录，是否现在登录？";

		AlertDialog alertDialog = new AlertDialog(getActivity()).builder()
                  .setTitle(Title).setMsg(Msg)
                  .setCancelable(false)
                  .setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(getActivity(), UserLoginActivity.class);
						intent.putExtra("ISACTIVE", true);
						intent.putExtra("LAST_URL",url);
						SharedPreferences sp  = getActivity().getSharedPreferences("SZBCOOKIES", 0);
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("isLoginFromSZB",true);
						editor.commit();
						startActivity(intent);
					}catch (Exception e){
						e.printStackTrace();
					}

				}
			}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

		alertDialog.show();
	}
		

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		CheckUrl();
	}

	/**
	 * Reads the bundled template and passes Content to String.format as its single argument, then
	 * loads the result as HTML. It does nothing while webView is null.
	 */
	public void SebWebViewContent(String Content) {
		if (webView != null) {
			String html = FileUtil.getStringFromAssetFile("html/webtip.html",
					getActivity());
			String webContent = String.format(html, Content);
			webView.loadDataWithBaseURL(null, webContent, "text/html", "utf-8",
					null);
		}
	}

	/**
	 * Compares the hosts ignoring case, and counts both being null as a match. For example, a
	 * configured address on one host with a page loaded from another host returns false.
	 */
	private boolean isChannelPage() {
		String current = pageHost;
		String expected = url == null ? null : Uri.parse(url).getHost();
		return current == null ? expected == null : current.equalsIgnoreCase(expected);
	}

	public void CheckUrl() {
		if (url == null || "".equals(url)) {
			SebWebViewContent("暂无页面...");
		} else {
			if (url.indexOf("file:///") == 0) {
				BindWebView(url);
			} else {
				if (!NetUtil.isNetworkConnected()) {
					BindWebView("file:///android_asset/html/errors.html");
				} else {
					try {
						BindWebView(url);
					} catch (Exception e) {
						SebWebViewContent("加载出错！");
					}
				}
			}
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Only stores the values and loads nothing; used before the view exists, so onViewCreated does
	 * the load.
	 */
	public void setUrl(String url,String articleTitle) {
		this.url = url;
		this.articleTitle = articleTitle;
		
	}

	/**
	 * Unlike setUrl, this loads at once when the WebView exists; otherwise the load waits for
	 * onViewCreated.
	 */
	public void resetUrl(String rsurl,String articleTitle) {
		this.url = rsurl;
		this.articleTitle=articleTitle;
		LogUtil.a("rsurl", url);
		CheckUrl();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
