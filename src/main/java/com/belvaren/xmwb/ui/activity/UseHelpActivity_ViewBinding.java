/*
 * Connects UseHelpActivity's WebView, action-bar views and progress bar to views under a source
 * root, and routes clicks on the action-bar back button to onViewClicked.
 * ButterKnife.bind(activity) creates it, and onDestroy calls unbind() on the Unbinder it returns.
 */
package com.belvaren.xmwb.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.view.ProgressWebView;

public class UseHelpActivity_ViewBinding implements Unbinder {
  private UseHelpActivity target;

  private View viewActionbarCommonLeftIbtn;

  @UiThread
  public UseHelpActivity_ViewBinding(final UseHelpActivity target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.articleinfo_wapweb, "field 'mWebView'", ProgressWebView.class);
    // The back button is first looked up as a plain View, so the same reference can fill the
    // ImageButton field and also carry the click listener. A missing id throws, naming both the
    // field and the method.
    view = Utils.findRequiredView(source, R.id.actionbar_common_left_ibtn, "field 'mActionbarCommonLeftIbtn' and method 'onViewClicked'");
    target.mActionbarCommonLeftIbtn = Utils.castView(view, R.id.actionbar_common_left_ibtn, "field 'mActionbarCommonLeftIbtn'", ImageButton.class);
    viewActionbarCommonLeftIbtn = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not trigger two back
    // steps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mActionbarCommonTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_common_title, "field 'mActionbarCommonTitle'", TextView.class);
    target.mActionbarBottomLineVi = Utils.findRequiredView(source, R.id.actionbar_bottom_line_vi, "field 'mActionbarBottomLineVi'");
    target.mSzbProgressbar = Utils.findRequiredViewAsType(source, R.id.szb_progressbar, "field 'mSzbProgressbar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UseHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw above instead of running the cleanup
    // again.
    this.target = null;

    target.mWebView = null;
    target.mActionbarCommonLeftIbtn = null;
    target.mActionbarCommonTitle = null;
    target.mActionbarBottomLineVi = null;
    target.mSzbProgressbar = null;

    // The saved view reference lets the listener, which holds the activity, be detached. The
    // reference itself is then dropped.
    viewActionbarCommonLeftIbtn.setOnClickListener(null);
    viewActionbarCommonLeftIbtn = null;
  }
}
