/*
 * Wires five view fields of SubItemHeadActivity to views found under a source root, and clears
 * them again on unbind. The constructor fills every field at once. unbind() drops its activity
 * reference first, so calling it a second time fails instead of clearing twice.
 */
package com.belvaren.xmwb.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.view.IndexViewPager;
import com.belvaren.xmwb.view.PagerSlidingTabStrip;

public class SubItemHeadActivity_ViewBinding implements Unbinder {
  private SubItemHeadActivity target;

  @UiThread
  public SubItemHeadActivity_ViewBinding(SubItemHeadActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class,
    // and the quoted text names the field in that message.
    target.mTabStripTt = Utils.findRequiredViewAsType(source, R.id.tabStrip_tt, "field 'mTabStripTt'", PagerSlidingTabStrip.class);
    target.mChannelMore = Utils.findRequiredViewAsType(source, R.id.channel_more, "field 'mChannelMore'", ImageView.class);
    target.mGuideShadow = Utils.findRequiredViewAsType(source, R.id.guide_shadow, "field 'mGuideShadow'", RelativeLayout.class);
    target.mRlSubitemhead = Utils.findRequiredViewAsType(source, R.id.rl_subitemhead, "field 'mRlSubitemhead'", LinearLayout.class);
    target.mViewPagerTt = Utils.findRequiredViewAsType(source, R.id.viewPager_tt, "field 'mViewPagerTt'", IndexViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubItemHeadActivity target = this.target;
    // A null target means unbind already ran, so a second call fails loudly here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabStripTt = null;
    target.mChannelMore = null;
    target.mGuideShadow = null;
    target.mRlSubitemhead = null;
    target.mViewPagerTt = null;
  }
}
