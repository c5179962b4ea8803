/*
 * Binds InboxActivity's fields to views in its layout. Three clickable views, the close button and
 * two row layouts, get debouncing listeners that all call onViewClicked. The two count text views
 * are only looked up. unbind, allowed once, clears every bound field and removes the three
 * listeners.
 */
package com.belvaren.xmwb.ui.userCenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvaren.xmwb.R;

public class InboxActivity_ViewBinding implements Unbinder {
  private InboxActivity target;

  /**
   * Kept only for unbind, which needs the views after the activity's fields have been set to null.
   */
  private View viewIvFinish;

  private View viewRlSys;

  private View viewRlPrice;

  @UiThread
  public InboxActivity_ViewBinding(final InboxActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_finish, "field 'ivFinish' and method 'onViewClicked'");
    target.ivFinish = Utils.castView(view, R.id.iv_finish, "field 'ivFinish'", ImageButton.class);
    viewIvFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Both rows share onViewClicked with the close button, so InboxActivity must tell them apart
    // by view id.
    view = Utils.findRequiredView(source, R.id.rl_sys, "field 'rlSys' and method 'onViewClicked'");
    target.rlSys = Utils.castView(view, R.id.rl_sys, "field 'rlSys'", RelativeLayout.class);
    viewRlSys = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_price, "field 'rlPrice' and method 'onViewClicked'");
    target.rlPrice = Utils.castView(view, R.id.rl_price, "field 'rlPrice'", RelativeLayout.class);
    viewRlPrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Display-only views: they are found and type-checked by findRequiredViewAsType and get no
    // listener, so unbind only nulls them.
    target.mTvSysCount = Utils.findRequiredViewAsType(source, R.id.tv_sys_count, "field 'mTvSysCount'", TextView.class);
    target.mTvActionCount = Utils.findRequiredViewAsType(source, R.id.tv_action_count, "field 'mTvActionCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InboxActivity target = this.target;
    // Throws on a repeat call, because target is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFinish = null;
    target.rlSys = null;
    target.rlPrice = null;
    target.mTvSysCount = null;
    target.mTvActionCount = null;

    viewIvFinish.setOnClickListener(null);
    viewIvFinish = null;
    viewRlSys.setOnClickListener(null);
    viewRlSys = null;
    viewRlPrice.setOnClickListener(null);
    viewRlPrice = null;
  }
}
