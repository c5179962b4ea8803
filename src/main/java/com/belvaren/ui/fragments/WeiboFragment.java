/*
 * Shows a web page in a WebView under a title bar, covering the load with a progress dialog. The
 * caller sets the title and URL through the setters before the view is created, because
 * onViewCreated runs init, which reads both. init shows the dialog, builds the title bar,
 * configures the WebView and then loads the URL. The dismiss callback handed to MyWebChromeClient
 * closes the dialog.
 */
package com.belvaren.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.custorm.MainTitleView;
import com.belvaren.ui.fragments.szb.SZB_banmianFragment;
import com.belvaren.utils.showwebview.MyWebChromeClient;
import com.belvaren.xmwb.R;

public class WeiboFragment extends Fragment {

	/**
	 * 电子版跟地址
	 */
	public String digitalRootPath;
	
	/**
	 * 当前时间
	 */
	public String currentDate;

	private Fragment currentFragment;
	
	public SZB_banmianFragment banmianFragment;
	
	private FragmentManager fm;
	
	private CustomProgressDialog dialog;
	
	private MainTitleView titleview;
	
	private String title;
	
	private String url;
	
	private RelativeLayout mRLayoutTitle;
	
	/**
	 * Looks the container up in the host activity's layout, so it only works once this fragment's
	 * view is attached. It hides the title image and shows the title text in its place.
	 */
	private void addTitleView(){
		mRLayoutTitle = (RelativeLayout) getActivity().findViewById(R.id.wb_title_layout);
		titleview = new MainTitleView(getActivity(), R.string.main_title_name);
		titleview.getView().findViewById(R.id.title_image).setVisibility(View.GONE);
		TextView titview = (TextView) titleview.getView().findViewById(R.id.title_content);
		titview.setVisibility(View.VISIBLE);
		titview.setText(title);
		mRLayoutTitle.addView(titleview.getView());
		
	}

	  /**
	   * Builds a new dialog on each call and replaces the field, so the dismiss callback always
	   * acts on the latest one.
	   */
	  private void showDialog() {
			dialog = CustomProgressDialog.createDialog(getActivity() , false);
			dialog.show();
	  } 
	
	/**
	 * The dialog is shown before loadUrl so that the load callback has an open dialog to close.
	 */
	private void init(){
		showDialog();
		addTitleView();
		WebView mWebView =(WebView)getActivity().findViewById(R.id.wb_body);
		webViewChangeProgress(mWebView);
		mWebView.loadUrl(url);
	}
	
	

	private void webViewChangeProgress(WebView webView) {
		MyWebChromeClient chromeClient = new MyWebChromeClient();
        chromeClient.setWebViewChangeProgress(new MyWebChromeClient.webViewProgressChanged() {
			
			@Override
			public void change() {
				// The callback can run when no dialog is open, so it only dismisses one that is
				// still showing.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}				
			}
		});
		
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With this cache mode, each load of the page is fetched from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 缓存
        
		// MyWebChromeClient is installed as the WebViewClient, which is where the dismiss callback
		// is attached.
		webView.setWebViewClient(chromeClient);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, layout parameters declared on the layout's root are not applied.
		View view = inflater.inflate(R.layout.weibo_layout, null);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// init runs here rather than in onCreateView because it finds views through the activity,
		// which must already contain this layout.
		init();
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Must be called before the view is created, because addTitleView reads it only once.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Must be set before the view is created, because init loads it only once.
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	
}
