/*
 * Binds the password-change screen's phone, code and password fields, the code-request text and
 * the submit button into ModifyPwdActivityNew. Clicks on the code-request text, the submit button
 * and the close image all go to the activity's onViewClicked. The close image is looked up only to
 * attach a listener, since the activity has no field for it. unbind clears the six fields,
 * detaches the three listeners and may run only once.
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

public class ModifyPwdActivityNew_ViewBinding implements Unbinder {
    private ModifyPwdActivityNew target;

    private View getVerificationView;
    private View submitView;
    private View finishView;


    @UiThread
    public ModifyPwdActivityNew_ViewBinding(final ModifyPwdActivityNew target, View source) {
        this.target = target;

        target.mInputPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'mInputPhone'", EditText.class);
        // The description names both the field and the method because this view is stored and also
        // given a click listener; the string appears only in the error thrown when the id is
        // missing.
        View view = Utils.findRequiredView(source, R.id.get_verification, "field 'mGetVerification' and method 'onViewClicked'");
        target.mGetVerification = Utils.castView(view, R.id.get_verification, "field 'mGetVerification'", TextView.class);
        getVerificationView = view;
        // Debouncing drops a click that arrives before the previous one has been handed off, so a
        // quick double tap on the code text sends one request.
        getVerificationView.setOnClickListener(new DebouncingOnClickListener() {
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
        submitView = view;
        submitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // finishView is the only handle on this view, and unbind needs it to remove the listener.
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
        ModifyPwdActivityNew target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mInputPhone = null;
            target.mGetVerification = null;
            target.mInputVerification = null;
            target.mNewPwd = null;
            target.mRepeatPwd = null;
            target.mSubmitBtn = null;

            // Removing the listeners matters because each anonymous listener captures the
            // activity.
            getVerificationView.setOnClickListener(null);
            getVerificationView = null;
            submitView.setOnClickListener(null);
            submitView = null;
            finishView.setOnClickListener(null);
            finishView = null;
        }
    }
}
