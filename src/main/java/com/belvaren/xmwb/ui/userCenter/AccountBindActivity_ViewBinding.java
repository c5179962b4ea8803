/*
 * Connects AccountBindActivity's annotated fields to views in the given root and sends clicks on
 * its five clickable views to the activity's onViewClicked through debouncing listeners. It keeps
 * each clicked view so that unbind can detach those listeners after clearing every field on the
 * activity, and it must be built on the UI thread.
 */
package com.belvaren.xmwb.ui.userCenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvaren.xmwb.R;

public class AccountBindActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Its null value marks the bindings as cleared and makes a second unbind
   * throw.
   */
  private AccountBindActivity target;

  /**
   * These five fields keep the clickable views only so unbind can remove their listeners.
   */
  private View viewIvFinish;

  private View viewTvChangeBind;

  private View viewTvBindQQ;

  private View viewTvBindWechat;

  private View viewTvBindWeibo;

  @UiThread
  public AccountBindActivity_ViewBinding(final AccountBindActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted field and method names when the id is absent from the
    // layout. The castView that follows then checks the view's type.
    view = Utils.findRequiredView(source, R.id.iv_finish, "field 'ivFinish' and method 'onViewClicked'");
    target.ivFinish = Utils.castView(view, R.id.iv_finish, "field 'ivFinish'", ImageButton.class);
    viewIvFinish = view;
    // Every click listener routes to the same onViewClicked, which picks the action by view id.
    // The debouncing base class drops a click that follows another too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without click handlers are found and cast in one call, and no reference to them is
    // kept here.
    target.tvBindPhonenum = Utils.findRequiredViewAsType(source, R.id.tv_bind_phonenum, "field 'tvBindPhonenum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_change_bind, "field 'tvChangeBind' and method 'onViewClicked'");
    target.tvChangeBind = Utils.castView(view, R.id.tv_change_bind, "field 'tvChangeBind'", TextView.class);
    viewTvChangeBind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bind_QQ, "field 'tvBindQQ' and method 'onViewClicked'");
    target.tvBindQQ = Utils.castView(view, R.id.tv_bind_QQ, "field 'tvBindQQ'", TextView.class);
    viewTvBindQQ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bind_wechat, "field 'tvBindWechat' and method 'onViewClicked'");
    target.tvBindWechat = Utils.castView(view, R.id.tv_bind_wechat, "field 'tvBindWechat'", TextView.class);
    viewTvBindWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bind_weibo, "field 'tvBindWeibo' and method 'onViewClicked'");
    target.tvBindWeibo = Utils.castView(view, R.id.tv_bind_weibo, "field 'tvBindWeibo'", TextView.class);
    viewTvBindWeibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvBindQQStatus = Utils.findRequiredViewAsType(source, R.id.tv_bindQQ_status, "field 'tvBindQQStatus'", TextView.class);
    target.tvBindWechatStatus = Utils.findRequiredViewAsType(source, R.id.tv_bindWechat_status, "field 'tvBindWechatStatus'", TextView.class);
    target.tvBindWeiboStatus = Utils.findRequiredViewAsType(source, R.id.tv_bindWeibo_status, "field 'tvBindWeiboStatus'", TextView.class);
    // The scroll view is bound last. AccountBindActivity hides it when onShare reports a network
    // failure.
    target.svAccountBind = Utils.findRequiredViewAsType(source, R.id.sv_account_bind, "field 'svAccountBind'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountBindActivity target = this.target;
    // Unbind works once: the target is cleared first, so a repeat call throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFinish = null;
    target.tvBindPhonenum = null;
    target.tvChangeBind = null;
    target.tvBindQQ = null;
    target.tvBindWechat = null;
    target.tvBindWeibo = null;
    target.tvBindQQStatus = null;
    target.tvBindWechatStatus = null;
    target.tvBindWeiboStatus = null;
    target.svAccountBind = null;

    // Removing the listeners stops a retained view from still holding the anonymous listener,
    // which captures the activity.
    viewIvFinish.setOnClickListener(null);
    viewIvFinish = null;
    viewTvChangeBind.setOnClickListener(null);
    viewTvChangeBind = null;
    viewTvBindQQ.setOnClickListener(null);
    viewTvBindQQ = null;
    viewTvBindWechat.setOnClickListener(null);
    viewTvBindWechat = null;
    viewTvBindWeibo.setOnClickListener(null);
    viewTvBindWeibo = null;
  }
}
