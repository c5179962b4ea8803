/*
 * Hosts a ProgressWebView that loads the URL given through setUrl, under a title bar showing the
 * title from setTitle; both must be set before the view is created. init builds the title bar,
 * configures the WebView and registers a JavaScript object. That object's getUserInfo hands login
 * details to a page only while the shown page shares scheme and host with the loaded URL. The
 * WebViewClient updates currentPageUrl on each page start and the JavaScript object reads it,
 * while onResume reloads the page on every resume after the first. The title bar's comment button
 * opens a pop-up with share and download entries.
 */
package com.belvaren.ui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.SharedUtil;

import com.belvaren.adapter.Szb_listAdapter;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.custorm.MainTitleView;
import com.belvaren.ui.fragments.szb.SZB_banmianFragment;
import com.belvaren.ui.fragments.szb.SZB_wangqiFragment;
import com.belvaren.ui.fragments.szb.SZB_xinwenFragment;
import com.belvaren.ui.view.ProgressWebView;
import com.belvaren.utils.SPUtil;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class WebViewFragment extends Fragment implements View.OnClickListener{

	@ViewInject(R.id.szb_body)
	private ProgressWebView mWebView;

	private LinearLayout mPinLun;

	@ViewInject(R.id.szb_title_layout)
	private RelativeLayout mRLayoutTitle;
	
	private MainTitleView titleview;

	/**
	 * url is what init loads. loadurl gets the same value in setUrl and serves only as the
	 * reference for isPageOnLoadHost.
	 */
	private String url;
	private String loadurl;

	/**
	 * Written on the main thread in onPageStarted and read in getUserInfo, which the WebView calls
	 * on its own JavaScript thread. volatile makes each write visible to that thread.
	 */
	private volatile String currentPageUrl;

	private String title;

	/**
	 * Stays false until the first onResume. init has just loaded the page at that point, so only
	 * later resumes reload it.
	 */
	private boolean loadflag = false;

	public SZB_banmianFragment banmianFragment;
	public SZB_wangqiFragment wangqiFragment;
	public SZB_xinwenFragment xinwenFragment;

	private Fragment currentFragment;

	private FragmentManager fm;

	public int currentViewId = R.id.szb_title_imgv_banmian;

	public Handler handler = new Handler();

	public Szb_listAdapter adapter;

	public String currentDate;

	private CustomProgressDialog dialog;
	
	public String digitalRootPath;

	private void addTitleView() {
		titleview = new MainTitleView(getActivity(), R.string.main_title_name);
		TextView scroll_top=(TextView) titleview.getView().findViewById(R.id.scroll_top);
		scroll_top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mWebView!=null){
					//滚动到顶部
					mWebView.scrollTo(0, 0);
				}
			}
		});
		titleview.getView().findViewById(R.id.title_image).setVisibility(View.GONE);
		
		TextView titview = (TextView) titleview.getView().findViewById(
				R.id.title_content);
		mPinLun = (LinearLayout) titleview.getView().findViewById(R.id.newsdetails_title_pl);
		// The comment button is shown only when the title equals this exact literal. Its listener
		// is set either way, but a hidden view receives no taps.
		if ("数字报".equals(title)) {
			mPinLun.setVisibility(View.VISIBLE);
		}
		
		mPinLun.setOnClickListener(this);
		titview.setVisibility(View.VISIBLE);
		titview.setText(title);
		mRLayoutTitle.addView(titleview.getView());
		
		titleview.getView().findViewById(R.id.main_title_right).setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			if (!loadflag) {
				loadflag = true;

			} else {
				// The reload is skipped while dialog is showing; a null dialog counts as not
				// showing.
				if (dialog == null || !dialog.isShowing())
					mWebView.reload();

			}
		}
	}

	private void init() {
		addTitleView();
		// 初始化网页
		webViewChangeProgress(mWebView);
		// 向webview加入用户对象（用于用户数据接口）
		mWebView.addJavascriptInterface(new XinminUserInterface(), "xinminUserInterface");
		// 加载web资源
		currentPageUrl = url;
		// currentPageUrl is seeded before loadUrl, so getUserInfo has a page to check even if it
		// is called before onPageStarted fires.
		mWebView.loadUrl(url);
	}

	private void webViewChangeProgress(WebView webView) {
		// 设置是否支持javascript
		WebSettings webSettings = webView.getSettings();
		// JavaScript must stay enabled for pages to reach xinminUserInterface.
		webSettings.setJavaScriptEnabled(true);
		// 不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 为webview设置WebClient
		webView.setWebViewClient(new WebViewClient() {
			// 开始加载网页
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Every navigation, including link taps inside the page, updates currentPageUrl.
				// User data therefore follows the page actually shown rather than the first URL.
				currentPageUrl = url;
				// 不显示图片（不加载图片）
				view.getSettings().setBlockNetworkImage(true);
			}

			// 网页加载完成
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 加载图片（显示图片）
				view.getSettings().setBlockNetworkImage(false);
			}
		});
		// 垂直
		webView.setVerticalScrollBarEnabled(true);
		// 水平
		webView.setHorizontalScrollBarEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.szb_layout, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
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

	public void setUrl(String url) {
		this.url = url;
		loadurl = url;
	}

	/**
	 * Compares both host and scheme, ignoring case. Either URL being null, or the page lacking a
	 * host or scheme, gives false, and so does a page on the same host reached over a different
	 * scheme.
	 */
	private boolean isPageOnLoadHost() {
		String pageUrl = currentPageUrl;
		String baseUrl = loadurl;
		if (pageUrl == null || baseUrl == null) {
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		Uri base = Uri.parse(baseUrl);
		return page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
				&& page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme());
	}
	
	@Override
	public void onClick(View v) {
		// Only the comment button is routed here; any other id falls through and is ignored.
		switch (v.getId()) {
		case R.id.newsdetails_title_pl:
			popUpwindow();
			break;

		default:
			break;
		}
	}
	
	class XinminUserInterface {
		/**
		 * 获取用户信息
		 */
		public String getUserInfo(){
			// Builds the JSON by string concatenation. The device id is read only on the load host
			// and is empty otherwise. The user fields are filled only when the page is on the load
			// host and the user is logged in; otherwise each is an empty string and the set of
			// keys stays the same.
			String userInfo;		
			boolean onLoadHost = isPageOnLoadHost();
			String appDeviceId = "";
			if (onLoadHost) {
				TelephonyManager tm=(TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
				appDeviceId = tm.getDeviceId();
			}
			if(onLoadHost && SPUtil.getInstance(getActivity()).getIsLogin())
			{
				String puid = SPUtil.getInstance(getActivity()).getPuid();
				String pusername = SPUtil.getInstance(getActivity()).getPusername();
				String pnickname = SPUtil.getInstance(getActivity()).getPnickname();
				String pidkey = SPUtil.getInstance(getActivity()).getPidkey();
				userInfo = "{" +
						"\"XMWBApp_Uid\":" + "\"" + puid + "\"," + 
						"\"XMWBApp_Uname\":" + "\"" + pusername + "\"," + 
						"\"XMWBApp_Unickname\":" + "\"" + pnickname + "\"," + 
						"\"XMWBApp_Upasswd\":" + "\"" + pidkey + "\"," + 
						"\"XMWBApp_UdeviceId\":" + "\"" + appDeviceId + "\"" + 
						"}"; 
			}
			else 
			{
				//用户未登录
				userInfo = "{" +
						"\"XMWBApp_Uid\":" + "\"\"," + 
						"\"XMWBApp_Uname\":" + "\"\"," + 
						"\"XMWBApp_Unickname\":" + "\"\"," + 
						"\"XMWBApp_Upasswd\":" + "\"\"," + 
						"\"XMWBApp_UdeviceId\":" + "\"" + appDeviceId + "\"" + 
						"}"; 
			}
			return userInfo;
		}
	}
	
	private void popUpwindow() {

		final PopupWindow popupWindow = new PopupWindow(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.newsdetail_popupwindow_layout, null);

		popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(view);

		// PopupWindow needs a background drawable to close on outside touches; this one is fully
		// transparent.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));

		popupWindow.setOutsideTouchable(true);

		ImageView shareImage = (ImageView) view
				.findViewById(R.id.pop_fenxiang_img);
		ImageView collectImage = (ImageView) view
				.findViewById(R.id.pop_shoucang_img);
		ImageView fontImage = (ImageView) view.findViewById(R.id.pop_ziti_img);
		ImageView downloadImage = (ImageView) view.findViewById(R.id.pop_xiazai_iv);

		// 下载功能
		downloadImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// 分享功能
		shareImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Shares whatever page the WebView currently shows, using its live title and URL
				// rather than the url field.
				SharedUtil.showShares(true, null, mWebView.getTitle(),
						mWebView.getUrl(), getActivity(),"");
			}
		});

		// The pop-up hangs below the comment button, shifted 60 pixels left and 15 pixels up.
		popupWindow.showAsDropDown(mPinLun, -60, -15);
	}

}
