/*
 * Binds UserCollectActivity's layout views to its fields, wires the back button to onViewClicked,
 * and clears all of it on unbind. The constructor needs the inflated layout, because each lookup
 * is required and throws for a missing id. unbind may run only once.
 */
package com.belvaren.xmwb.ui.userCenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuListView;
import com.belvaren.xmwb.view.SwipeView.SwipeRefreshLayout;

public class UserCollectActivity_ViewBinding implements Unbinder {
  private UserCollectActivity target;

  /**
   * Kept only so that unbind can detach the click listener set on it.
   */
  private View leftButtonView;

  @UiThread
  public UserCollectActivity_ViewBinding(final UserCollectActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.left_ibtn, "field 'mLeftIbtn' and method 'onViewClicked'");
    target.mLeftIbtn = Utils.castView(view, R.id.left_ibtn, "field 'mLeftIbtn'", ImageButton.class);
    leftButtonView = view;
    // DebouncingOnClickListener forwards the click to target.onViewClicked, which finishes the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mBottomLineVi = Utils.findRequiredView(source, R.id.bottom_line_vi, "field 'mBottomLineVi'");
    target.mLvCollect = Utils.findRequiredViewAsType(source, R.id.lv_collect, "field 'mLvCollect'", SwipeMenuListView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mIvNoCollectMes = Utils.findRequiredViewAsType(source, R.id.iv_no_collect_mes, "field 'mIvNoCollectMes'", ImageView.class);
    target.mHomepageSubtitleTv = Utils.findRequiredViewAsType(source, R.id.homepage_subtitle_tv, "field 'mHomepageSubtitleTv'", TextView.class);
    target.mNoMessageView = Utils.findRequiredView(source, R.id.no_message_view, "field 'mNoMessageView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCollectActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftIbtn = null;
    target.mTitleTv = null;
    target.mBottomLineVi = null;
    target.mLvCollect = null;
    target.mRefresh = null;
    target.mIvNoCollectMes = null;
    target.mHomepageSubtitleTv = null;
    target.mNoMessageView = null;

    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
  }
}
