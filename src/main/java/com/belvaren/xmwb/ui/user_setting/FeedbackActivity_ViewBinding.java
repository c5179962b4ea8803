/*
 * Wires FeedbackActivity's views and click handling. The constructor looks up each view in the
 * source hierarchy, assigns it to the activity's fields, and routes clicks on the two action bar
 * controls to onViewClicked. unbind reverses this once, nulling the fields and detaching both
 * listeners.
 */
package com.belvaren.xmwb.ui.user_setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvaren.xmwb.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  /**
   * The clickable views are kept here so that unbind can remove their listeners after the
   * activity's fields are cleared.
   */
  private View leftButtonView;

  private View rightButtonView;

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.actionbar_common_left_ibtn, "field 'mActionbarCommonLeftIbtn' and method 'onViewClicked'");
    target.mActionbarCommonLeftIbtn = Utils.castView(view, R.id.actionbar_common_left_ibtn, "field 'mActionbarCommonLeftIbtn'", ImageButton.class);
    leftButtonView = view;
    // Butter Knife's debouncing listener drops a click that arrives before the previous one has
    // been dispatched, so a quick double tap triggers onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mActionTitleTv = Utils.findRequiredViewAsType(source, R.id.action_title_tv, "field 'mActionTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.actionbar_right_ibtn, "field 'mActionbarRightIbtn' and method 'onViewClicked'");
    target.mActionbarRightIbtn = Utils.castView(view, R.id.actionbar_right_ibtn, "field 'mActionbarRightIbtn'", TextView.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The bottom line is stored as a plain View, so no cast is needed.
    target.mActionbarBottomLineVi = Utils.findRequiredView(source, R.id.actionbar_bottom_line_vi, "field 'mActionbarBottomLineVi'");
    target.mEtInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'mEtInput'", EditText.class);
    target.mEtInputContact = Utils.findRequiredViewAsType(source, R.id.et_input_contact, "field 'mEtInputContact'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionbarCommonLeftIbtn = null;
    target.mActionTitleTv = null;
    target.mActionbarRightIbtn = null;
    target.mActionbarBottomLineVi = null;
    target.mEtInput = null;
    target.mEtInputContact = null;

    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
  }
}
