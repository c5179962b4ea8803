/*
 * Serves a single list row that holds a WebView showing the page at url. The first getView
 * inflates the layout, configures the WebView, opens a progress dialog and loads url. Later calls
 * return the same root view, reopen the dialog and reload the current page. setUrl must therefore
 * run before the first getView, because reload does not pick up a later url. The dialog is closed
 * by the callback set through setWebViewChangeProgress.
 */
package com.belvaren.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.ui.App;
import com.belvaren.utils.showwebview.MyWebChromeClient;
import com.belvaren.xmwb.R;

public class Szb_listAdapter extends BaseAdapter {
	private String url;
	private Fragment mContext;
	private LayoutInflater mLayoutInflater;
	private Context context;
	private WebView webview;
	private View rootView;
	private CustomProgressDialog dialog;
	private RelativeLayout szbwebview_layout;// 数字报页面
	/**
	 * The parameter context is the Fragment and mContext is the Context, and the fields are
	 * assigned crosswise. The inflater comes from the Fragment's activity, so the Fragment must be
	 * attached when the adapter is built.
	 */
	public Szb_listAdapter(Fragment context, Context mContext) {
		this.context = mContext;
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context.getActivity());
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The webview field, not convertView, decides whether to build the row, so the same root
		// view comes back whatever convertView the list passes in.
		if (webview == null) {
			convertView = mLayoutInflater.inflate(R.layout.shuzibao_webview, null);
			rootView = convertView;
			webview = (WebView)convertView.findViewById(R.id.szb_webview);
			// 设置webview进度对话框和javascript
			webViewChangeProgress(webview);
			// 初始化/开启  进度对话框
			showDialog();
			// 加载web页面
			webview.loadUrl(url);
		}else{
			convertView = rootView;
			showDialog();
			webview.reload();
		}
		return convertView;
	}
	/**
	 * 初始化/开启  进度对话框
	 */
	private void showDialog() {
		// Each call dismisses any previous dialog, then creates a new one and keeps it in dialog,
		// which the progress callback dismisses.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = CustomProgressDialog.createDialog(mContext.getActivity(), false);
		dialog.show();
	}
	/**
	 * 设置webview进度对话框和javascript
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void webViewChangeProgress(WebView webView) {
		MyWebChromeClient webChromeClient = new MyWebChromeClient();
		// Dismisses whichever dialog showDialog stored last, since it reads the field at callback
		// time.
		webChromeClient.setWebViewChangeProgress(new MyWebChromeClient.webViewProgressChanged() {
			@Override
			public void change() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		WebSettings webSettings = webView.getSettings();
		
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		// The cache directory comes from App.getAllDiskCacheDir and is used together with
		// setAppCacheEnabled(true) above.
		String appCachePath = App.getInstance().getAllDiskCacheDir();
		webSettings.setAppCachePath(appCachePath);
		// Cached content is used whenever present, even if it is stale.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setAllowFileAccess(true);
		// 设置webviewclient
		webView.setWebViewClient(webChromeClient);
		// 隐藏滚动条
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
	}
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
