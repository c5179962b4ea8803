/*
 * Wires the views of XMH5WebActivity's layout into its fields and later clears them. The
 * constructor looks up each view id inside the given source view and stores the result on the
 * target activity. unbind then drops the target and nulls every field, so it must come after the
 * constructor and can succeed only once.
 */
package com.belvaren.xmwb.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.view.ProgressWebView;
import com.shuyu.gsyvideoplayer.video.NormalGSYWebVideoPlayer;

public class XMH5WebActivity_ViewBinding implements Unbinder {
  private XMH5WebActivity target;

  @UiThread
  public XMH5WebActivity_ViewBinding(XMH5WebActivity target, View source) {
    this.target = target;

    target.mArticleinfoWapweb = Utils.findRequiredViewAsType(source, R.id.articleinfo_wapweb, "field 'mArticleinfoWapweb'", ProgressWebView.class);
    target.mLlWebview = Utils.findRequiredViewAsType(source, R.id.ll_webview, "field 'mLlWebview'", LinearLayout.class);
    target.mLlSeting = Utils.findRequiredViewAsType(source, R.id.ll_seting, "field 'mLlSeting'", LinearLayout.class);
    target.mTvRefresh = Utils.findRequiredViewAsType(source, R.id.tv_refresh, "field 'mTvRefresh'", TextView.class);
    target.mRlRefresh = Utils.findRequiredViewAsType(source, R.id.rl_refresh, "field 'mRlRefresh'", RelativeLayout.class);
    // foot_tool and common_title are bound as plain View, with no class check.
    target.foot_tool = Utils.findRequiredView(source, R.id.foot_tool_comment, "field 'foot_tool'");
    target.common_title = Utils.findRequiredView(source, R.id.commonTitle, "field 'common_title'");
    target.mWebPlayer = Utils.findRequiredViewAsType(source, R.id.xm_web_player, "field 'mWebPlayer'", NormalGSYWebVideoPlayer.class);
    target.mWebTopLayoutVideo = Utils.findRequiredViewAsType(source, R.id.web_top_layout_video, "field 'mWebTopLayoutVideo'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XMH5WebActivity target = this.target;
    // The target is nulled right after this check, so a second call to unbind reaches this throw
    // instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArticleinfoWapweb = null;
    target.mLlWebview = null;
    target.mLlSeting = null;
    target.mTvRefresh = null;
    target.mRlRefresh = null;
    target.foot_tool = null;
    target.common_title = null;
    target.mWebPlayer = null;
    target.mWebTopLayoutVideo = null;
  }
}
