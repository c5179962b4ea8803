/*
 * Connects ForgetPWDActivity's annotated fields and its click handler to the views of the inflated
 * layout. The constructor looks up each view by id, checks its type and stores it in the activity.
 * For the four clickable views it also keeps a reference and installs a debouncing listener that
 * calls onViewClicked. unbind undoes this once, nulling the activity's fields and detaching the
 * listeners through the kept references.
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

public class ForgetPWDActivity_ViewBinding implements Unbinder {
  private ForgetPWDActivity target;

  /**
   * These four references exist so unbind can still reach the views and detach their listeners
   * after the activity's own fields are cleared.
   */
  private View viewIvFinish;

  private View viewGetVerification;

  private View viewSubmitBtn;

  private View viewTvGotoLogin;

  @UiThread
  public ForgetPWDActivity_ViewBinding(final ForgetPWDActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method when the id is absent, so a
    // layout without this view stops binding here.
    view = Utils.findRequiredView(source, R.id.iv_finish, "field 'mIvFinish' and method 'onViewClicked'");
    // castView checks the found view against ImageButton and reports the field name if the type
    // does not match.
    target.mIvFinish = Utils.castView(view, R.id.iv_finish, "field 'mIvFinish'", ImageButton.class);
    viewIvFinish = view;
    // The debouncing listener drops rapid repeat taps before forwarding to onViewClicked, which
    // dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mInputPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'mInputPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.get_verification, "field 'mGetVerification' and method 'onViewClicked'");
    target.mGetVerification = Utils.castView(view, R.id.get_verification, "field 'mGetVerification'", TextView.class);
    viewGetVerification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mInputVerification = Utils.findRequiredViewAsType(source, R.id.input_verification, "field 'mInputVerification'", EditText.class);
    target.mNewPwd = Utils.findRequiredViewAsType(source, R.id.new_pwd, "field 'mNewPwd'", EditText.class);
    target.mRepeatPwd = Utils.findRequiredViewAsType(source, R.id.repeat_pwd, "field 'mRepeatPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'onViewClicked'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", Button.class);
    viewSubmitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_goto_login, "field 'mTvGotoLogin' and method 'onViewClicked'");
    target.mTvGotoLogin = Utils.castView(view, R.id.tv_goto_login, "field 'mTvGotoLogin'", TextView.class);
    viewTvGotoLogin = view;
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
    ForgetPWDActivity target = this.target;
    // A second call fails here, since target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvFinish = null;
    target.mInputPhone = null;
    target.mGetVerification = null;
    target.mInputVerification = null;
    target.mNewPwd = null;
    target.mRepeatPwd = null;
    target.mSubmitBtn = null;
    target.mTvGotoLogin = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // handlers that call back into the activity.
    viewIvFinish.setOnClickListener(null);
    viewIvFinish = null;
    viewGetVerification.setOnClickListener(null);
    viewGetVerification = null;
    viewSubmitBtn.setOnClickListener(null);
    viewSubmitBtn = null;
    viewTvGotoLogin.setOnClickListener(null);
    viewTvGotoLogin = null;
  }
}
