/*
 * Wires the login screen's views into a UserLoginActivity. The constructor finds each required
 * view under source, stores the typed views in the activity's fields, and sends clicks from eight
 * views to the single onViewClicked method through debouncing listeners. Each clickable view is
 * also held in a private field so that unbind can detach its listener. unbind undoes this exactly
 * once: it nulls the activity's view fields and listeners and drops this binder's own references.
 */
package com.belvaren.xmwb.ui.userCenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvaren.xmwb.R;

public class UserLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private UserLoginActivity target;

  /**
   * Clickable views are held here, apart from the activity's fields, because unbind still needs
   * them after the activity's references are nulled; accountUnusualView has no activity field at
   * all.
   */
  private View ivFinishView;

  private View forgetPasswordView;

  private View loginSubmitView;

  private View registerView;

  private View weixinLoginView;

  private View qqLoginView;

  private View weiboLoginView;

  private View accountUnusualView;

  @UiThread
  public UserLoginActivity_ViewBinding(UserLoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException quoting this description if the layout lacks
    // the id, so a missing view fails during binding rather than on first use.
    view = Utils.findRequiredView(source, R.id.iv_finish, "field 'mIvFinish' and method 'onViewClicked'");
    target.mIvFinish = Utils.castView(view, R.id.iv_finish, "field 'mIvFinish'", ImageButton.class);
    ivFinishView = view;
    // All eight listeners call the same onViewClicked, which must tell the views apart by id; the
    // debouncing base class suppresses a second click that arrives in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The two inputs are only looked up and typed, with no listener, so unbind only has to null
    // their fields.
    target.mLoginInputUser = Utils.findRequiredViewAsType(source, R.id.login_input_user, "field 'mLoginInputUser'", EditText.class);
    target.mLoginInputPwd = Utils.findRequiredViewAsType(source, R.id.login_input_pwd, "field 'mLoginInputPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.forgetpasswordview, "field 'mForgetpasswordview' and method 'onViewClicked'");
    target.mForgetpasswordview = Utils.castView(view, R.id.forgetpasswordview, "field 'mForgetpasswordview'", TextView.class);
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_submit_btn, "field 'mLoginSubmitBtn' and method 'onViewClicked'");
    target.mLoginSubmitBtn = Utils.castView(view, R.id.login_submit_btn, "field 'mLoginSubmitBtn'", Button.class);
    loginSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.registerview, "field 'mRegisterview' and method 'onViewClicked'");
    target.mRegisterview = Utils.castView(view, R.id.registerview, "field 'mRegisterview'", TextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fast_login_weixin_btn, "field 'mFastLoginWeixinBtn' and method 'onViewClicked'");
    target.mFastLoginWeixinBtn = Utils.castView(view, R.id.fast_login_weixin_btn, "field 'mFastLoginWeixinBtn'", ImageButton.class);
    weixinLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fast_login_qq_btn, "field 'mFastLoginQqBtn' and method 'onViewClicked'");
    target.mFastLoginQqBtn = Utils.castView(view, R.id.fast_login_qq_btn, "field 'mFastLoginQqBtn'", ImageButton.class);
    qqLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fast_login_weibo_btn, "field 'mFastLoginWeiboBtn' and method 'onViewClicked'");
    target.mFastLoginWeiboBtn = Utils.castView(view, R.id.fast_login_weibo_btn, "field 'mFastLoginWeiboBtn'", ImageButton.class);
    weiboLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound for its click only: the activity has no field for this view, so only the listener and
    // this binder's reference exist.
    view = Utils.findRequiredView(source, R.id.tv_account_unusual, "method 'onViewClicked'");
    accountUnusualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserLoginActivity target = this.target;
    // Fails fast on a second unbind; target is cleared right after the check, before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The EditText fields are nulled too, although they never had a listener.
    target.mIvFinish = null;
    target.mLoginInputUser = null;
    target.mLoginInputPwd = null;
    target.mForgetpasswordview = null;
    target.mLoginSubmitBtn = null;
    target.mRegisterview = null;
    target.mFastLoginWeixinBtn = null;
    target.mFastLoginQqBtn = null;
    target.mFastLoginWeiboBtn = null;

    // Each anonymous listener captures target, so it is removed before the reference is dropped;
    // otherwise the views would keep the activity reachable.
    ivFinishView.setOnClickListener(null);
    ivFinishView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    loginSubmitView.setOnClickListener(null);
    loginSubmitView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    weixinLoginView.setOnClickListener(null);
    weixinLoginView = null;
    qqLoginView.setOnClickListener(null);
    qqLoginView = null;
    weiboLoginView.setOnClickListener(null);
    weiboLoginView = null;
    accountUnusualView.setOnClickListener(null);
    accountUnusualView = null;
  }
}
