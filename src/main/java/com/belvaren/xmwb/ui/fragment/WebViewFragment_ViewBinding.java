/*
 * ButterKnife binding that fills WebViewFragment's two @BindView fields from the inflated layout
 * and clears them on unbind. The constructor looks up each id as a required view of the stated
 * type, and unbind may run only once.
 */
package com.belvaren.xmwb.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.view.ProgressWebView;

public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  @UiThread
  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.target = target;

    target.mWebviewId = Utils.findRequiredViewAsType(source, R.id.webview_id, "field 'mWebviewId'", ProgressWebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.szb_progressbar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewFragment target = this.target;
    // A second unbind throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebviewId = null;
    target.mProgressBar = null;
  }
}
