/*
 * Holds a single listener: registering another replaces it, and null turns the callback off.
 */
package com.belvaren.utils.showwebview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页在 WebView 内打开；页面加载完成时通知 webViewProgressChanged（用来关闭加载提示）。
 */
public class MyWebChromeClient extends WebViewClient {

	public interface webViewProgressChanged {
		void change();
	}

	private webViewProgressChanged listener;

	public void setWebViewChangeProgress(webViewProgressChanged listener) {
		this.listener = listener;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The base WebViewClient handling runs before the listener is told.
		super.onPageFinished(view, url);
		if (listener != null) {
			listener.change();
		}
	}
}
