/*
 * Copies six views from the inflated layout into HomeFragment's fields and sends taps on the retry
 * panel to onViewClick. unbind reverses both steps and throws if called a second time.
 */
package com.belvaren.xmwb.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.view.IndexViewPager;
import com.belvaren.xmwb.view.PagerSlidingTabStrip;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Kept so unbind can remove the listener after the target's field is nulled. The listener
   * captures the fragment, so leaving it attached would keep the fragment reachable.
   */
  private View viewRlShowDigitle;

  /**
   * Each lookup throws if its id is missing or the view has a different type, so the layout must
   * contain all six ids.
   */
  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.mTabStripTt = Utils.findRequiredViewAsType(source, R.id.tabStrip_tt, "field 'mTabStripTt'", PagerSlidingTabStrip.class);
    target.mLlTabStripTt = Utils.findRequiredViewAsType(source, R.id.ll_tabStrip_tt, "field 'mLlTabStripTt'", LinearLayout.class);
    target.mLlSeting = Utils.findRequiredViewAsType(source, R.id.ll_seting, "field 'mLlSeting'", LinearLayout.class);
    target.mTvRefresh = Utils.findRequiredViewAsType(source, R.id.tv_refresh, "field 'mTvRefresh'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_show_digitle, "field 'mRlShowDigitle' and method 'onViewClick'");
    target.mRlShowDigitle = Utils.castView(view, R.id.rl_show_digitle, "field 'mRlShowDigitle'", RelativeLayout.class);
    viewRlShowDigitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mViewPagerTt = Utils.findRequiredViewAsType(source, R.id.viewPager_tt, "field 'mViewPagerTt'", IndexViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields, so a second call fails at the null check.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabStripTt = null;
    target.mLlTabStripTt = null;
    target.mLlSeting = null;
    target.mTvRefresh = null;
    target.mRlShowDigitle = null;
    target.mViewPagerTt = null;

    // Removed through the saved reference, because mRlShowDigitle has just been set to null.
    viewRlShowDigitle.setOnClickListener(null);
    viewRlShowDigitle = null;
  }
}
