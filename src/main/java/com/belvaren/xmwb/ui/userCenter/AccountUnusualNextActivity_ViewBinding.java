/*
 * Binds the AccountUnusualNextActivity layout to that activity. Ten view fields are filled, and
 * clicks on five of them (finish, letter download, submit, apply picture, delete picture) go to
 * onViewClicked. The four EditText inputs and the forbid-time label are bound by lookup and cast
 * only. The binding keeps private references to the clickable views so unbind can detach their
 * listeners after clearing the activity's fields. unbind is one-shot: target being null means it
 * already ran.
 */
package com.belvaren.xmwb.ui.userCenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvaren.xmwb.R;

public class AccountUnusualNextActivity_ViewBinding implements Unbinder {
  /**
   * Live from construction to the first unbind. Its null state is what makes a second unbind
   * throw.
   */
  private AccountUnusualNextActivity target;

  /**
   * These private View copies exist only so unbind can still reach the clickable views after the
   * matching activity fields are nulled.
   */
  private View ivFinishView;

  private View tvDownLetterView;

  private View unusualSubmitBtnView;

  private View ivApplyPicView;

  private View tvDelPicView;

  @UiThread
  public AccountUnusualNextActivity_ViewBinding(final AccountUnusualNextActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the source has no view with this id. The quoted description names the field and
    // the click method in that error.
    view = Utils.findRequiredView(source, R.id.iv_finish, "field 'ivFinish' and method 'onViewClicked'");
    target.ivFinish = Utils.castView(view, R.id.iv_finish, "field 'ivFinish'", ImageButton.class);
    ivFinishView = view;
    // The debouncing listener suppresses rapid repeat taps. The handler receives the clicked view
    // so onViewClicked can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_down_letter, "field 'tvDownLetter' and method 'onViewClicked'");
    target.tvDownLetter = Utils.castView(view, R.id.tv_down_letter, "field 'tvDownLetter'", TextView.class);
    tvDownLetterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The inputs carry no click handling; findRequiredViewAsType finds each one and checks it is
    // an EditText in one step.
    target.etInputName = Utils.findRequiredViewAsType(source, R.id.et_input_name, "field 'etInputName'", EditText.class);
    target.etInputUserid = Utils.findRequiredViewAsType(source, R.id.et_input_userid, "field 'etInputUserid'", EditText.class);
    target.etInputPhone = Utils.findRequiredViewAsType(source, R.id.et_input_phone, "field 'etInputPhone'", EditText.class);
    target.etInputAccount = Utils.findRequiredViewAsType(source, R.id.et_input_account, "field 'etInputAccount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.unusual_submit_btn, "field 'unusualSubmitBtn' and method 'onViewClicked'");
    target.unusualSubmitBtn = Utils.castView(view, R.id.unusual_submit_btn, "field 'unusualSubmitBtn'", Button.class);
    unusualSubmitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The forbid-time text is only displayed, so it has no listener and no private View field
    // here.
    target.tvForbidTime = Utils.findRequiredViewAsType(source, R.id.tv_forbidTime, "field 'tvForbidTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_apply_pic, "field 'ivApplyPic' and method 'onViewClicked'");
    // The apply picture is bound as a plain ImageView, unlike the ImageButton used for the finish
    // control.
    target.ivApplyPic = Utils.castView(view, R.id.iv_apply_pic, "field 'ivApplyPic'", ImageView.class);
    ivApplyPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_del_pic, "field 'tvDelPic' and method 'onViewClicked'");
    target.tvDelPic = Utils.castView(view, R.id.tv_del_pic, "field 'tvDelPic'", TextView.class);
    tvDelPicView = view;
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
    AccountUnusualNextActivity target = this.target;
    // A second unbind fails fast here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means the binding counts as released even if a later step throws.
    this.target = null;

    // Each of the ten bound fields is nulled so the activity holds no view references after
    // unbind.
    target.ivFinish = null;
    target.tvDownLetter = null;
    target.etInputName = null;
    target.etInputUserid = null;
    target.etInputPhone = null;
    target.etInputAccount = null;
    target.unusualSubmitBtn = null;
    target.tvForbidTime = null;
    target.ivApplyPic = null;
    target.tvDelPic = null;

    // The order matters: the activity fields are already null, so only these private copies can
    // reach the views to clear their listeners and drop the captured target.
    ivFinishView.setOnClickListener(null);
    ivFinishView = null;
    tvDownLetterView.setOnClickListener(null);
    tvDownLetterView = null;
    unusualSubmitBtnView.setOnClickListener(null);
    unusualSubmitBtnView = null;
    ivApplyPicView.setOnClickListener(null);
    ivApplyPicView = null;
    tvDelPicView.setOnClickListener(null);
    tvDelPicView = null;
  }
}
