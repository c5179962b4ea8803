/*
 * Connects NewsSeriesFragment's two annotated fields to views in the inflated layout and clears
 * them again on unbind. The constructor fails through Utils.findRequiredViewAsType if either id is
 * missing or holds a view of the wrong type, and a second unbind finds target null and throws.
 */
package com.belvaren.xmwb.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.belvaren.xmwb.R;

public class NewsSeriesFragment_ViewBinding implements Unbinder {
  private NewsSeriesFragment target;

  @UiThread
  public NewsSeriesFragment_ViewBinding(NewsSeriesFragment target, View source) {
    this.target = target;

    target.mRcView = Utils.findRequiredViewAsType(source, R.id.rc_view, "field 'mRcView'", PowerfulRecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.szb_progressbar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsSeriesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcView = null;
    target.mProgressBar = null;
  }
}
