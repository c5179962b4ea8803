/*
 * Shows a web page in a WebView the fragment builds itself; the address can arrive through setUrl
 * before or after the view exists.
 */
package com.belvaren.ui.fragments.szb;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 数字报的新闻页：在网页里打开 url。
 */
public class SZB_xinwenFragment extends Fragment {

	private WebView webView;
	private String url;

	public void setUrl(String url) {
		this.url = url;
		// Before onCreateView the address is only kept, and onCreateView loads it once the WebView
		// exists.
		if (webView != null && url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		// Setting a WebViewClient keeps the links the page follows inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		if (url != null) {
			webView.loadUrl(url);
		}
		return webView;
	}
}
