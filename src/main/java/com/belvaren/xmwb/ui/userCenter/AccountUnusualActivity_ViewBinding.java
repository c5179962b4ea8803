/*
 * Connects the views of an AccountUnusualActivity layout to the activity's fields and sends clicks
 * on three of them to its onViewClicked method; unbind undoes both. The constructor finds each
 * view by resource id under the source root and casts it to the field's widget type. It also keeps
 * its own reference to every clickable view, so unbind can detach the listener even after the
 * activity's field has been nulled. unbind may run only once, because the second call finds target
 * already cleared and throws.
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

public class AccountUnusualActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. unbind uses it as its "already unbound" flag.
     */
    private AccountUnusualActivity target;

    /**
     * These hold the same views as the activity fields, kept here only so unbind can remove their
     * click listeners.
     */
    private View ivFinishView;
    private View tvGetVerificationView;
    private View accountNextBtnView;

    @UiThread
    public AccountUnusualActivity_ViewBinding(final AccountUnusualActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout has no view with this id. The description string
        // names the field and method for that error message.
        view = Utils.findRequiredView(source, R.id.iv_finish, "field 'ivFinish' and method 'onViewClicked'");
        target.ivFinish = Utils.castView(view, R.id.iv_finish, "field 'ivFinish'", ImageButton.class);
        ivFinishView = view;
        // ButterKnife's debouncing listener suppresses a rapid repeat click, so a double tap
        // reaches onViewClicked once. All three clickable views share the one handler, which tells
        // them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These two inputs get no listener. They are only found and cast, so a layout view of the
        // wrong type fails here at bind time.
        target.etInputPhone = Utils.findRequiredViewAsType(source, R.id.et_input_phone, "field 'etInputPhone'", EditText.class);
        target.etInputCode = Utils.findRequiredViewAsType(source, R.id.et_input_code, "field 'etInputCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_get_verification, "field 'tvGetVerification' and method 'onViewClicked'");
        target.tvGetVerification = Utils.castView(view, R.id.tv_get_verification, "field 'tvGetVerification'", TextView.class);
        tvGetVerificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.account_next_btn, "field 'accountNextBtn' and method 'onViewClicked'");
        target.accountNextBtn = Utils.castView(view, R.id.account_next_btn, "field 'accountNextBtn'", Button.class);
        accountNextBtnView = view;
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
        AccountUnusualActivity target = this.target;
        // A second unbind throws rather than silently doing nothing, because target was nulled by
        // the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are, so a failure midway still leaves the
        // binding marked as cleared.
        this.target = null;

        target.ivFinish = null;
        target.etInputPhone = null;
        target.etInputCode = null;
        target.tvGetVerification = null;
        target.accountNextBtn = null;

        // Removing the listener drops the anonymous class's hold on target, so the activity can be
        // collected even if a view outlives it.
        ivFinishView.setOnClickListener(null);
        ivFinishView = null;
        tvGetVerificationView.setOnClickListener(null);
        tvGetVerificationView = null;
        accountNextBtnView.setOnClickListener(null);
        accountNextBtnView = null;
    }
}
