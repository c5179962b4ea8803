/*
 * Shows a web page in a WebView under a title bar, with a progress dialog that stays up while the
 * page loads. The caller sets the title and URL before the view is created, because onViewCreated
 * runs init, which reads both. init shows the dialog, adds the title, configures the WebView and
 * loads the URL, then wires a button that reloads the page. The dismiss callback handed to
 * MyWebChromeClient closes whichever dialog the field currently holds.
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

public class WeixinFragment extends Fragment {
	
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
	 * Kept as a field so the reload listener can reach the same WebView later.
	 */
	private WebView mWebView;
	
	/**
	 * Finds the container through the host activity, so this fragment's layout must already be
	 * attached.
	 */
	private void addTitleView(){
		mRLayoutTitle = (RelativeLayout) getActivity().findViewById(R.id.wx_title_layout);
		titleview = new MainTitleView(getActivity(), R.string.main_title_name);
		titleview.getView().findViewById(R.id.title_image).setVisibility(View.GONE);
		TextView titview = (TextView) titleview.getView().findViewById(R.id.title_content);
		titview.setVisibility(View.VISIBLE);
		titview.setText(title);
		mRLayoutTitle.addView(titleview.getView());
		
	}

	  /**
	   * Each call creates a fresh dialog and overwrites the field. A repeated reload therefore
	   * leaves only the newest dialog reachable by the dismiss callback.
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
		mWebView =(WebView)getActivity().findViewById(R.id.wx_body);
		webViewChangeProgress(mWebView);
		mWebView.loadUrl(url);
		
		getActivity().findViewById(R.id.testest).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The reload starts before the new dialog is shown, and the same callback is then
				// expected to dismiss that dialog.
				mWebView.reload();
				showDialog();
			}
		});
	}
	
	

	private void webViewChangeProgress(WebView webView) {
		MyWebChromeClient chromeClient = new MyWebChromeClient();
        chromeClient.setWebViewChangeProgress(new MyWebChromeClient.webViewProgressChanged() {
			
			@Override
			public void change() {
				// Dismisses only a dialog that is still showing, since the callback can run when
				// none is open.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}				
			}
		});
		
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // This cache mode fetches each load, including reloads, from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 缓存
        
		webView.setWebViewClient(chromeClient);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent drops any layout parameters set on the layout's root.
		View view = inflater.inflate(R.layout.weixin_layout, null);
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
		// Read only once, by addTitleView, so changes after the view exists have no effect.
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		// Loaded only once, in init. Later changes take effect only if the view is created again.
		this.url = url;
	}
	
}
