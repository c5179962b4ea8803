/*
 * Wires BindPhoneNextActivity's views for ButterKnife, in the same way as the binding for the
 * first page. Each view is looked up by id and stored in the activity's fields. The finish,
 * continue and new-number buttons get debouncing listeners that call onViewClicked. bottomLineVi
 * is bound as a plain View without a click handler. unbind clears the fields and listeners and may
 * run only once.
 */
package com.belvaren.xmwb.ui.userCenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvaren.xmwb.R;

public class BindPhoneNextActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private BindPhoneNextActivity target;

  private View finishView;

  private View continueView;

  private View inputNewView;

  @UiThread
  public BindPhoneNextActivity_ViewBinding(final BindPhoneNextActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_finish, "field 'ivFinish' and method 'onViewClicked'");
    target.ivFinish = Utils.castView(view, R.id.iv_finish, "field 'ivFinish'", ImageButton.class);
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as a plain View, so no cast is needed.
    target.bottomLineVi = Utils.findRequiredView(source, R.id.bottom_line_vi, "field 'bottomLineVi'");
    target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phoneNum, "field 'tvPhoneNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bind_phone_continue_btn, "field 'bindPhoneContinueBtn' and method 'onViewClicked'");
    target.bindPhoneContinueBtn = Utils.castView(view, R.id.bind_phone_continue_btn, "field 'bindPhoneContinueBtn'", Button.class);
    continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.input_phone_new_btn, "field 'inputPhoneNewBtn' and method 'onViewClicked'");
    target.inputPhoneNewBtn = Utils.castView(view, R.id.input_phone_new_btn, "field 'inputPhoneNewBtn'", Button.class);
    inputNewView = view;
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
    BindPhoneNextActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFinish = null;
    target.bottomLineVi = null;
    target.tvPhoneNum = null;
    target.bindPhoneContinueBtn = null;
    target.inputPhoneNewBtn = null;

    // Detaching the listeners releases their hold on the activity.
    finishView.setOnClickListener(null);
    finishView = null;
    continueView.setOnClickListener(null);
    continueView = null;
    inputNewView.setOnClickListener(null);
    inputNewView = null;
  }
}
