/*
 * Assigns PriceFragment's five annotated view fields from the inflated layout and nulls them on
 * unbind. The first four are looked up by id and checked against their declared types, and the
 * lookup fails through Utils if an id is absent or the type differs. no_message_view only has to
 * exist, as any View.
 */
package com.belvaren.xmwb.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuListView;
import com.belvaren.xmwb.view.SwipeView.SwipeRefreshLayout;

public class PriceFragment_ViewBinding implements Unbinder {
  private PriceFragment target;

  @UiThread
  public PriceFragment_ViewBinding(PriceFragment target, View source) {
    this.target = target;

    target.mLvUser = Utils.findRequiredViewAsType(source, R.id.lv_user, "field 'mLvUser'", SwipeMenuListView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mIvNoMessages = Utils.findRequiredViewAsType(source, R.id.iv_no_messages, "field 'mIvNoMessages'", ImageView.class);
    target.mHomepageSubtitleTv = Utils.findRequiredViewAsType(source, R.id.homepage_subtitle_tv, "field 'mHomepageSubtitleTv'", TextView.class);
    target.mNoMessageView = Utils.findRequiredView(source, R.id.no_message_view, "field 'mNoMessageView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PriceFragment target = this.target;
    // Target is cleared before the fields, so a repeated unbind is caught here instead of nulling
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLvUser = null;
    target.mRefresh = null;
    target.mIvNoMessages = null;
    target.mHomepageSubtitleTv = null;
    target.mNoMessageView = null;
  }
}
