/*
 * Binds UserRegisterNextActivity's views. The constructor finds each required view under source,
 * casts it into the activity's field, and gives the close, service-text and submit views
 * debouncing listeners that call onViewClicked. The clickable views are kept here so that unbind,
 * which may run only once, can null the activity's fields and remove those listeners.
 */
package com.belvaren.xmwb.ui.userCenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvaren.xmwb.R;

public class UserRegisterNextActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as released.
   */
  private UserRegisterNextActivity target;

  private View ivFinishView;

  private View tvUserServiceView;

  private View submitView;

  @UiThread
  public UserRegisterNextActivity_ViewBinding(UserRegisterNextActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_finish, "field 'ivFinish' and method 'onViewClicked'");
    target.ivFinish = Utils.castView(view, R.id.iv_finish, "field 'ivFinish'", ImageButton.class);
    ivFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The password fields and the checkbox get no click listener; the activity sets the checkbox's
    // change listener in initView.
    target.registerInputPwd = Utils.findRequiredViewAsType(source, R.id.register_input_pwd, "field 'registerInputPwd'", EditText.class);
    target.registerPwdAgain = Utils.findRequiredViewAsType(source, R.id.register_pwd_again, "field 'registerPwdAgain'", EditText.class);
    target.cbService = Utils.findRequiredViewAsType(source, R.id.cb_service, "field 'cbService'", CheckBox.class);
    // A missing id or a wrong type throws IllegalStateException naming this field while binding.
    view = Utils.findRequiredView(source, R.id.tv_user_service, "field 'tvUserService' and method 'onViewClicked'");
    target.tvUserService = Utils.castView(view, R.id.tv_user_service, "field 'tvUserService'", TextView.class);
    tvUserServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_submit_btn, "field 'registerSubmitBtn' and method 'onViewClicked'");
    target.registerSubmitBtn = Utils.castView(view, R.id.register_submit_btn, "field 'registerSubmitBtn'", Button.class);
    submitView = view;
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
    UserRegisterNextActivity target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFinish = null;
    target.registerInputPwd = null;
    target.registerPwdAgain = null;
    target.cbService = null;
    target.tvUserService = null;
    target.registerSubmitBtn = null;

    // Each listener holds target, so it is removed before the reference is dropped.
    ivFinishView.setOnClickListener(null);
    ivFinishView = null;
    tvUserServiceView.setOnClickListener(null);
    tvUserServiceView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
