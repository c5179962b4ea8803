/*
 * Binds the phone-change screen's new-number and code fields, the code-request text and the submit
 * button into PhoneBindChangeActivity. Clicks on the code text, the submit button and the close
 * image all go to the activity's onViewClicked, which switches on view id. The close image gets a
 * listener but no field. unbind clears the four fields, detaches the three listeners and throws if
 * called again.
 */
package com.belvaren.xmwb.ui.userCenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvaren.xmwb.R;

public class PhoneBindChangeActivity_ViewBinding implements Unbinder {
    private PhoneBindChangeActivity target;

    private View getCodeView;
    private View submitView;
    private View finishView;

    @UiThread
    public PhoneBindChangeActivity_ViewBinding(final PhoneBindChangeActivity target, View source) {
        this.target = target;

        target.etInputNewPhone = Utils.findRequiredViewAsType(source, R.id.et_input_new_phone, "field 'etInputNewPhone'", EditText.class);
        target.etInputCode = Utils.findRequiredViewAsType(source, R.id.et_input_code, "field 'etInputCode'", EditText.class);
        // If the id is absent or the view is not a TextView, the lookup throws, and the
        // description string names the field in that message.
        View view = Utils.findRequiredView(source, R.id.tv_get_verification, "field 'tvGetVerification' and method 'onViewClicked'");
        target.tvGetVerification = Utils.castView(view, R.id.tv_get_verification, "field 'tvGetVerification'", TextView.class);
        getCodeView = view;
        // Debouncing drops a click that arrives before the previous one has been handed off, so a
        // double tap issues one checkUser request.
        getCodeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.register_submit_btn, "field 'registerSubmitBtn' and method 'onViewClicked'");
        target.registerSubmitBtn = Utils.castView(view, R.id.register_submit_btn, "field 'registerSubmitBtn'", Button.class);
        submitView = view;
        submitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Kept only so unbind can remove this listener.
        finishView = Utils.findRequiredView(source, R.id.iv_finish, "method 'onViewClicked'");
        finishView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PhoneBindChangeActivity target = this.target;
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.etInputNewPhone = null;
            target.etInputCode = null;
            target.tvGetVerification = null;
            target.registerSubmitBtn = null;

            // Each anonymous listener captures the activity, so detaching them keeps the views
            // from holding it.
            getCodeView.setOnClickListener(null);
            getCodeView = null;
            submitView.setOnClickListener(null);
            submitView = null;
            finishView.setOnClickListener(null);
            finishView = null;
        }
    }
}
