/*
 * Binds ModifyNickNameActivity's views. The constructor fills the input and submit button fields
 * and routes clicks on the submit button and the close icon to onViewClicked through debouncing
 * listeners. unbind, allowed once, clears the fields and detaches both listeners.
 */
package com.belvaren.xmwb.ui.user_setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvaren.xmwb.R;

public class ModifyNickNameActivity_ViewBinding implements Unbinder {
  private ModifyNickNameActivity target;

  /**
   * Held so unbind can detach the submit listener; the activity's own field is nulled separately.
   */
  private View submitButtonView;

  private View finishView;

  @UiThread
  public ModifyNickNameActivity_ViewBinding(final ModifyNickNameActivity target, View source) {
    this.target = target;

    View view;
    target.etInputUsernameNew = Utils.findRequiredViewAsType(source, R.id.et_input_username_new, "field 'etInputUsernameNew'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register_submit_btn, "field 'registerSubmitBtn' and method 'onViewClicked'");
    target.registerSubmitBtn = Utils.castView(view, R.id.register_submit_btn, "field 'registerSubmitBtn'", Button.class);
    submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The close icon has no field on the activity, so only its listener is attached, and the view
    // is kept in finishView for unbind.
    view = Utils.findRequiredView(source, R.id.iv_finish, "method 'onViewClicked'");
    finishView = view;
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
    ModifyNickNameActivity target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInputUsernameNew = null;
    target.registerSubmitBtn = null;

    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    finishView.setOnClickListener(null);
    finishView = null;
  }
}
