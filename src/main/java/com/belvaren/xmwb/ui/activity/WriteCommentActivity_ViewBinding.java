/*
 * Connects WriteCommentActivity to its inflated layout. The constructor looks up each required
 * view by id, casts it into the activity's field and routes clicks on both action-bar buttons to
 * onViewClicked. unbind reverses this by nulling those fields and removing the two listeners. It
 * keeps its own references to the button views because the activity's fields are cleared first. A
 * second call to unbind throws.
 */
package com.belvaren.xmwb.ui.activity;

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

public class WriteCommentActivity_ViewBinding implements Unbinder {
  private WriteCommentActivity target;

  /**
   * Held so unbind can detach the listener after the activity's field has been nulled.
   */
  private View leftIbtnView;
  private View rightIbtnView;

  @UiThread
  public WriteCommentActivity_ViewBinding(WriteCommentActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and this description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.actionbar_common_left_ibtn, "field 'mActionbarCommonLeftIbtn' and method 'onViewClicked'");
    target.mActionbarCommonLeftIbtn = Utils.castView(view, R.id.actionbar_common_left_ibtn, "field 'mActionbarCommonLeftIbtn'", ImageButton.class);
    leftIbtnView = view;
    // A debouncing listener, so a rapid second tap is dropped rather than handled again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mActionTitleTv = Utils.findRequiredViewAsType(source, R.id.action_title_tv, "field 'mActionTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.actionbar_right_ibtn, "field 'mActionbarRightIbtn' and method 'onViewClicked'");
    target.mActionbarRightIbtn = Utils.castView(view, R.id.actionbar_right_ibtn, "field 'mActionbarRightIbtn'", TextView.class);
    rightIbtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Stored as a plain View, so no cast is needed.
    target.mActionbarBottomLineVi = Utils.findRequiredView(source, R.id.actionbar_bottom_line_vi, "field 'mActionbarBottomLineVi'");
    target.mTextWriteComment = Utils.findRequiredViewAsType(source, R.id.text_write_comment_id, "field 'mTextWriteComment'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WriteCommentActivity target = this.target;
    // Guards against a second unbind, which would otherwise reach fields and views that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionbarCommonLeftIbtn = null;
    target.mActionTitleTv = null;
    target.mActionbarRightIbtn = null;
    target.mActionbarBottomLineVi = null;
    target.mTextWriteComment = null;

    // Uses the saved views, since the activity's button fields were nulled just above.
    leftIbtnView.setOnClickListener(null);
    leftIbtnView = null;
    rightIbtnView.setOnClickListener(null);
    rightIbtnView = null;
  }
}
