/*
 * Shows the web page named by the "url" extra in a ProgressWebView, with a popup menu for sharing
 * and text size and a box for posting comments. onCreate reads the address, and initNew builds the
 * views and popups. It then sets up the WebView client and the "xinminUserInterface" JavaScript
 * bridge before loading the page, so the first load already sees both. The client records each
 * page's address in pageUrl, which the bridge checks before giving out user data. It also pulls a
 * share image from the finished page into shareImage.
 */
package com.belvaren.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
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
import com.belvaren.ui.App;
import com.belvaren.ui.view.ProgressWebView;
import com.belvaren.utils.AAnim;
import com.belvaren.framework.InterfaceApi;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.MyLayoutAdapter;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.StringUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class NewsH5lWebViewActivity extends MBaseActivity implements
		OnClickListener {
	private WebSettings webSettings;
	private String url;
	private String titlestr;
	private String columntitle;
	private PopupWindow mPopupWindow;
	private ProgressWebView mWebView;

	private RelativeLayout mRelativeLayoutTitleRoot, mRelativeLayoutPopuBig,
			mRelativeLayoutPopuCenter, mRelativeLayoutPopuSmaill;
	private LinearLayout mRoot, mPinLun;
	/**
	 * Whether the size popup counts as open; only dissmissPopupWindows changes it.
	 */
	private boolean mFlagPopuShow;
	private LinearLayout root;// 正文主layout
	private LinearLayout rootTitle, mBack;// 标题主layout

	private MyLayoutAdapter myLayoutAdapter;
	private String shareImage;
	private TextView time;
	private TextView newsdetails_title_num;
	private String tid;
	private String rec;
	/**
	 * Address of the page the WebView last started loading; volatile because bridge methods run on
	 * a WebView thread while onPageStarted writes it on the main thread.
	 */
	private volatile String pageUrl;

	/**
	 * True only when the current page's host equals the host of the intent's "url" extra, ignoring
	 * case. No page yet gives false, and so does a page without a host. A missing extra also gives
	 * false, because String.valueOf turns null into the text "null", which has no host.
	 */
	private boolean isTrustedPage() {
		String page = pageUrl;
		if (page == null) {
			return false;
		}
		String host = Uri.parse(page).getHost();
		String ownHost = Uri.parse(String.valueOf(getIntent().getStringExtra("url"))).getHost();
		return host != null && host.equalsIgnoreCase(ownHost);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_details_layout);
		getThisIntent();
		initNew();
	}

	private void getThisIntent() {

		url = getIntent().getStringExtra("url");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reloading on every pause restarts onPageStarted, which clears shareImage and hides the
		// more button until the page finishes again.
		mWebView.reload();
	}

	private void init() {
		// newInstance must come first, because initRootParams and initRootTitle dereference root
		// and rootTitle, which it creates.
		newInstance();
		initRootParams();
		initRootTitle();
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

	private EditText newdetail_et_comm;
	private ImageView newdetail_iv_comm;
	private LinearLayout newsdetails_title_comment;

	private void initNew() {
		init();
		newdetail_et_comm = (EditText) findViewById(R.id.newdetail_et_comm);
		newdetail_iv_comm = (ImageView) findViewById(R.id.newdetail_iv_comm);
		newsdetails_title_comment = (LinearLayout) findViewById(R.id.newsdetails_title_comment);

		newdetail_iv_comm.setOnClickListener(this);
		newsdetails_title_comment.setOnClickListener(this);
		// This second call replaces the popup and size options created in init, so the later
		// window is the one shown and dismissed.
		initPopu();
		getNewsDetails();
	}

	/**
	 * Allows one automatic reload after a load error; it is never set back to true, so later
	 * errors in this activity are not retried.
	 */
	private boolean loadflag = true;

	private void getNewsDetails() {
		setWebViewTextSize();
		mRoot.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.VISIBLE);
	}

	private void initPopu() {
		myLayoutAdapter = new MyLayoutAdapter(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.text_size_popu_layout, null);
		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setOutsideTouchable(true);

		mRelativeLayoutPopuBig = (RelativeLayout) view
				.findViewById(R.id.news_textsize_big_id);
		mRelativeLayoutPopuCenter = (RelativeLayout) view
				.findViewById(R.id.text_size_popu_center_root_id);
		mRelativeLayoutPopuSmaill = (RelativeLayout) view
				.findViewById(R.id.text_size_popu_smail_root_id);

		mRelativeLayoutPopuBig.setOnClickListener(this);
		mRelativeLayoutPopuCenter.setOnClickListener(this);
		mRelativeLayoutPopuSmaill.setOnClickListener(this);
	}

	private void initRootParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setLayoutParams(params);
		root.setPadding(20, 20, 19, 10);
	}

	private void initRootTitle() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rootTitle.setOrientation(LinearLayout.VERTICAL);
		rootTitle.setLayoutParams(params);
		rootTitle.setPadding(10, 0, 10, 0);
	}

	private void newInstance() {
		root = new LinearLayout(this);
		rootTitle = new LinearLayout(this);
	}

	@Override
	public void finish() {
		// rec 非空时 finish() 返回到MainActivity
		if (!StringUtil.isEmptyString(rec)) {
			Intent i = new Intent();
			i.setClass(this, MainActivity.class);
			startActivity(i);
		}
		// Clears the shared article bean before the activity closes.
		App.mNewsDetailBean = null;
		super.finish();
	}

	private void setWebViewTextSize() {
		webViewChangeProgress(mWebView);
		// Bridge object exposed to page scripts: getUserInfo returns a JSON string, and
		// putShareImage stores the page's share image for the share action.
		class XinminUserInterface {

			public XinminUserInterface() {

			}

			public String getUserInfo() {
				// Pages on another host get the same JSON with every field empty, including the
				// device id.
				if (!isTrustedPage()) {
					return "{\"XMWBApp_Uid\":\"\",\"XMWBApp_Uname\":\"\",\"XMWBApp_Unickname\":\"\",\"XMWBApp_Upasswd\":\"\",\"XMWBApp_UdeviceId\":\"\"}";
				}
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String deviceId = tm.getDeviceId();
				String Uid, Uname, Unickname, Upasswd;
				String result;
				// Logged-in users get their id, user name, nickname and the stored getPidkey value
				// next to the device id; otherwise only the device id is filled.
				if (SPUtil.getInstance(getApplicationContext()).getIsLogin()) {
					Uid = SPUtil.getInstance(getApplicationContext())
							.getPuid();
					Uname = SPUtil.getInstance(getApplicationContext())
							.getPusername();
					Unickname = SPUtil.getInstance(getApplicationContext())
							.getPnickname();
					Upasswd = SPUtil.getInstance(getApplicationContext())
							.getPidkey();
					result = "{\"XMWBApp_Uid\":\""
							+ Uid
							+ "\",\"XMWBApp_Uname\":\""
							+ Uname
							+ "\",\"XMWBApp_Unickname\":\""
							+ Unickname
							+ "\",\"XMWBApp_Upasswd\":\""
							+ Upasswd
							+ "\",\"XMWBApp_UdeviceId\":\""
							+ deviceId
							+ "\"}";
				} else {
					result = "{\"XMWBApp_Uid\":\"\",\"XMWBApp_Uname\":\"\",\"XMWBApp_Unickname\":\"\",\"XMWBApp_Upasswd\":\"\",\"XMWBApp_UdeviceId\":\""
							+ deviceId + "\"}";
				}
				return result;
			}

			public void putShareImage(String shareImage) {
				NewsH5lWebViewActivity.this.shareImage = shareImage;
			}
		}

		// Registered before setContentData loads the page, so scripts on the first page can call
		// it.
		mWebView.addJavascriptInterface(new XinminUserInterface(),
				"xinminUserInterface");
		setContentData();
	}

	private void setContentData() {
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_detail_bak:
			this.finish();
			break;
		case R.id.newsdetails_title_pl:
			popUpwindow();
			break;
		case R.id.newdetail_iv_comm:// 发表评论
			// Sending needs a logged-in user and non-empty text; either failure shows a toast and
			// sends nothing.
			if (!spu.getIsLogin()) {
				T.toast("请登录");
				AAnim.ActivityStartAnimation(this);
				return;
			}
			String strcom = newdetail_et_comm.getText().toString();
			if (StringUtil.isEmptyString(strcom)) {
				T.toast("输入的内容不能为空");
				return;
			}
			sendComment(strcom);
			break;

		// The text-size choices store 2, 1 or 0 for big, center and small, then close the size
		// popup.
		case R.id.news_textsize_big_id:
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

	/** The comment call of ShareDetailActivity, for this page: the page's address stands for the item. */
	private void sendComment(String comment) {
		// The send button stays unclickable until either callback re-enables it, so only one
		// comment is in flight at a time.
		newdetail_iv_comm.setClickable(false);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", spu.getUserId());
		params.addBodyParameter("type", "News");
		params.addBodyParameter("nid", url);
		params.addBodyParameter("content", comment);
		params.addBodyParameter("siteid", "10");
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConstant.url(InterfaceApi.mSendComment, AppConstant.HOST_URL_API + "/Comment/setComment"), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						newdetail_iv_comm.setClickable(true);
						T.toast("服务器未响应！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						newdetail_iv_comm.setClickable(true);
						JSONObject json = JSONObject.parseObject(info.result);
						// Only a code of 200 counts as success: the server's msg is shown and the
						// input cleared. Any other code keeps the text for another try.
						if (200 == json.getIntValue("code")) {
							T.toast(json.getString("msg"));
							newdetail_et_comm.setText("");
						} else {
							T.toast("评论失败！");
						}
					}
				});
	}

	private void dissmissPopupWindows() {
		// Does nothing unless the size popup exists and is showing.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mFlagPopuShow = false;
		}
	}

	private void webViewChangeProgress(WebView webView2) {
		webSettings = webView2.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Pages always load from the network, skipping the WebView cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView2.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pageUrl = url;
				// Network images are blocked while loading and unblocked in onPageFinished.
				// shareImage is cleared so a share never uses the previous page's image.
				view.getSettings().setBlockNetworkImage(true);
				shareImage = null;
				findViewById(R.id.newsdetails_title_pl).setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Passes the inner HTML of the element with id shareImgByAndroidIosApp to
				// putShareImage if the page has one; pages without it leave shareImage null.
				view.loadUrl("javascript:var shareImgByAndroidIosAppObj = document.getElementById('shareImgByAndroidIosApp');"
						+ "if(shareImgByAndroidIosAppObj!=null){xinminUserInterface.putShareImage(shareImgByAndroidIosAppObj.innerHTML)}");
				findViewById(R.id.newsdetails_title_pl).setVisibility(View.VISIBLE);
				view.getSettings().setBlockNetworkImage(false);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				// retry the failed page once
				if (loadflag) {
					loadflag = false;
					view.loadUrl(failingUrl);
				}
			}
		});
		webView2.setVerticalScrollBarEnabled(false);// 隐藏纵向滚动条
		webView2.setHorizontalScrollBarEnabled(false);// 隐藏横向滚动条
	}

	/**
	 * Builds a new menu popup each time, anchored under the more button, with the text-size entry
	 * kept.
	 */
	private void popUpwindow() {
		final PopupWindow popupww = new PopupWindow(this);
		View con = LayoutInflater.from(this).inflate(
				R.layout.newsdetail_popupwindow_layout, null);
		popupww.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupww.setContentView(con);
		popupww.setBackgroundDrawable(new ColorDrawable(0));
		popupww.setOutsideTouchable(true);
		ImageView fenXiangBtn = (ImageView) con
				.findViewById(R.id.pop_fenxiang_img);
		ImageView shouCangBtn = (ImageView) con
				.findViewById(R.id.pop_shoucang_img);
		ImageView ziTiBtn = (ImageView) con.findViewById(R.id.pop_ziti_img);
		ImageView downBtn = (ImageView) con.findViewById(R.id.pop_xiazai_iv);

		downBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupww.dismiss();
			}
		});
		fenXiangBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupww.dismiss();
				// Takes the title and address from the WebView at share time, so url now holds the
				// current page and later comments use it as nid. Nothing is shared if either is
				// null, and a missing image is passed as an empty string.
				titlestr = mWebView.getTitle();
				url = mWebView.getUrl();
				if (titlestr != null && url != null) {
					if (shareImage == null) {
						shareImage = "";
					}
					SharedUtil.showShares(true, null, titlestr, url,
							NewsH5lWebViewActivity.this, shareImage);

				}
			}
		});
		shouCangBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupww.dismiss();
			}
		});
		ziTiBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupww.dismiss();
				// Shows the size popup under the more button unless mFlagPopuShow marks it as
				// showing, in which case it is dismissed.
				if (mFlagPopuShow) {
					dissmissPopupWindows();
				} else {
					mPopupWindow.showAsDropDown(mPinLun, -30, -15);
				}
				mFlagPopuShow = mFlagPopuShow;
			}
		});
		popupww.showAsDropDown(mPinLun, -60, -15);
	}
}
