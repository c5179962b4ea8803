/*
 * Shows a news item's link in a WebView with JavaScript on and caching off, covering the load with
 * a progress dialog. The dialog closes on whichever comes first, page finished or progress 100,
 * and the isShowing check keeps the second dismiss from running. The dialog is created and the
 * clients are set before loadUrl, so the first callbacks find them in place.
 */
package com.belvaren.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.modle.NewsBean;
import com.belvaren.utils.AAnim;
import com.belvaren.xmwb.R;

public class NDetailActivity extends Activity implements View.OnClickListener {

	private WebView webView;// 新闻详情的webview
	private CustomProgressDialog dialog;
	private NewsBean nb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_details_layout);
		// The NewsBean under "newbean" supplies the URL loaded at the end of onCreate.
		nb = (NewsBean) getIntent().getSerializableExtra("newbean");
		webView = (WebView) findViewById(R.id.detailWebView);
		WebSettings webSettings = webView.getSettings();
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		initview();
		showDialog();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		});
		webView.loadUrl(nb.getLink());
	}

	public void initview() {
		TextView news_scroll_top = (TextView) findViewById(R.id.news_scroll_top);
		news_scroll_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (webView != null) {
					// Jumps the page back to its top-left corner.
					webView.scrollTo(0, 0);
				}
			}
		});
		LinearLayout news_detail_bak = (LinearLayout) findViewById(R.id.news_detail_bak);
		news_detail_bak.setOnClickListener(this);
	}

	private void showDialog() {
		dialog = CustomProgressDialog.createDialog(this, false);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_detail_bak:
			finish();
			AAnim.ActivityFinish(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing reloads the page, so on return the page is fetched again with caching off.
		webView.reload();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; finish is then called once more
		// before the exit animation runs.
		super.onBackPressed();
		finish();
		AAnim.ActivityFinish(this);

	}

}
