/*
 * Finds the five annotated views of SysInfoFragment in the inflated layout, stores them in its
 * fields, and sets them back to null on unbind.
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

public class SysInfoFragment_ViewBinding implements Unbinder {
  private SysInfoFragment target;

  @UiThread
  public SysInfoFragment_ViewBinding(SysInfoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from the layout or the view has another
    // type, so a layout change fails at bind time.
    target.mLvUser = Utils.findRequiredViewAsType(source, R.id.lv_user, "field 'mLvUser'", SwipeMenuListView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mIvNoMessages = Utils.findRequiredViewAsType(source, R.id.iv_no_messages, "field 'mIvNoMessages'", ImageView.class);
    target.mHomepageSubtitleTv = Utils.findRequiredViewAsType(source, R.id.homepage_subtitle_tv, "field 'mHomepageSubtitleTv'", TextView.class);
    // The field is a plain View, so no type check is made.
    target.mNoMessageView = Utils.findRequiredView(source, R.id.no_message_view, "field 'mNoMessageView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SysInfoFragment target = this.target;
    // target is cleared right after this check, so a second unbind call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLvUser = null;
    target.mRefresh = null;
    target.mIvNoMessages = null;
    target.mHomepageSubtitleTv = null;
    target.mNoMessageView = null;
  }
}
