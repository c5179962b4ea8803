/*
 * Fills WelcomeActivity's seven view fields from views under a source root and nulls them on
 * unbind. It installs no listeners, because WelcomeActivity registers its own clicks in
 * initListener.
 */
package com.belvaren.xmwb.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvaren.xmwb.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another class throws, with the quoted
    // field name in the message.
    target.ivDefault = Utils.findRequiredViewAsType(source, R.id.iv_default, "field 'ivDefault'", ImageView.class);
    target.ivAdpage = Utils.findRequiredViewAsType(source, R.id.iv_adpage, "field 'ivAdpage'", ImageView.class);
    target.vvAdpage = Utils.findRequiredViewAsType(source, R.id.vv_adpage, "field 'vvAdpage'", VideoView.class);
    target.tvVideoclick = Utils.findRequiredViewAsType(source, R.id.tv_videoclick, "field 'tvVideoclick'", TextView.class);
    target.ivDefaultBottom = Utils.findRequiredViewAsType(source, R.id.iv_default_bottom, "field 'ivDefaultBottom'", ImageView.class);
    target.userguideClose = Utils.findRequiredViewAsType(source, R.id.userguide_close, "field 'userguideClose'", Button.class);
    target.welcome = Utils.findRequiredViewAsType(source, R.id.welcome, "field 'welcome'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    // target is cleared before the fields, so a repeated unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDefault = null;
    target.ivAdpage = null;
    target.vvAdpage = null;
    target.tvVideoclick = null;
    target.ivDefaultBottom = null;
    target.userguideClose = null;
    target.welcome = null;
  }
}
