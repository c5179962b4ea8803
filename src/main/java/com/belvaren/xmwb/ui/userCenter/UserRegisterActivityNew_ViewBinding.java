/*
 * Binds UserRegisterActivityNew's views. The constructor finds each required view under source,
 * assigns the typed views to the activity's fields, and attaches debouncing click listeners to the
 * close, get-code and next views, all of which call onViewClicked. The three clickable views are
 * also kept here so that unbind, which may run only once, can null the activity's fields and
 * detach each listener.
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

public class UserRegisterActivityNew_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private UserRegisterActivityNew target;

  private View ivFinishView;

  private View getVerificationView;

  private View nextView;

  @UiThread
  public UserRegisterActivityNew_ViewBinding(UserRegisterActivityNew target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException quoting this description if the layout has no such id; castView
    // throws the same way on a wrong type.
    view = Utils.findRequiredView(source, R.id.iv_finish, "field 'ivFinish' and method 'onViewClicked'");
    target.ivFinish = Utils.castView(view, R.id.iv_finish, "field 'ivFinish'", ImageButton.class);
    ivFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The two inputs get no click listener; the activity adds its own text watcher to them in
    // initView.
    target.mRegisterInputPhone = Utils.findRequiredViewAsType(source, R.id.register_input_phone, "field 'mRegisterInputPhone'", EditText.class);
    target.mRegisterInputVerification = Utils.findRequiredViewAsType(source, R.id.register_input_verification, "field 'mRegisterInputVerification'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register_get_verification, "field 'mRegisterGetVerification' and method 'onViewClicked'");
    target.mRegisterGetVerification = Utils.castView(view, R.id.register_get_verification, "field 'mRegisterGetVerification'", TextView.class);
    getVerificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_next_btn, "field 'registerNextBtn' and method 'onViewClicked'");
    target.registerNextBtn = Utils.castView(view, R.id.register_next_btn, "field 'registerNextBtn'", Button.class);
    nextView = view;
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
    UserRegisterActivityNew target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFinish = null;
    target.mRegisterInputPhone = null;
    target.mRegisterInputVerification = null;
    target.mRegisterGetVerification = null;
    target.registerNextBtn = null;

    // Each listener captures target, so it is detached before the reference is dropped; otherwise
    // the views would keep the activity reachable.
    ivFinishView.setOnClickListener(null);
    ivFinishView = null;
    getVerificationView.setOnClickListener(null);
    getVerificationView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
