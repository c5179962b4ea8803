/*
 * Runs the password recovery form: the user enters a phone number, requests an SMS code, then
 * submits the code with a new password typed twice. A shared FormTextWatcher changes the submit
 * button's look whenever all four fields are non-empty. The click handler applies the phone and
 * password rules before any request is sent. Requesting a code starts a 60-second countdown on the
 * code button, and the send callback cuts the countdown short once the server replies. Both
 * requests go through ApiRequest to AppConstant.XM_USER and show a progress dialog, which both the
 * success and failure callbacks dismiss.
 */
package com.belvaren.xmwb.activity.user_password;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.util.ApiRequest;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 找回密码界面
 */
@AILayout(R.layout.activity_find_password)
public class ForgetPasswordActivity extends AIBaseActivity {
    @AIView(R.id.input_phone) private EditText phoneInput;
    @AIView(R.id.input_verification) private EditText verificationInput;
    @AIView(R.id.get_verification) private TextView verificationButton;
    @AIView(R.id.new_pwd) private EditText newPasswordInput;
    @AIView(R.id.repeat_pwd) private EditText repeatPasswordInput;
    @AIView(R.id.submit_btn) private Button submitButton;

    private String mode = "reset";
    private String phone = "";
    private String newPassword, repeatPassword;
    /**
     * Created once in onCreate for 60 000 ms with 1 000 ms ticks and reused for every code
     * request.
     */
    private VerificationCountDown countDownTimer;

    @Override
    public String getPageName() {
        return ForgetPasswordActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindTextWatchers();
        countDownTimer = new VerificationCountDown(60 * 1000, 1000);
    }

    /**
     * 绑定输入框内容改变监听器
     */
    private void bindTextWatchers() {
        // One watcher instance serves all four fields because it rechecks every field, not just
        // the edited text.
        FormTextWatcher watcher = new FormTextWatcher();
        phoneInput.addTextChangedListener(watcher);
        verificationInput.addTextChangedListener(watcher);
        newPasswordInput.addTextChangedListener(watcher);
        repeatPasswordInput.addTextChangedListener(watcher);
    }

    @Override
    @AIClick ({R.id.iv_finish, R.id.tv_goto_login, R.id.get_verification, R.id.submit_btn})
    public void onClickCallbackSample(View view) {
        switch (view.getId()) {
            // Both the close icon and the go-to-login link simply close this screen.
            case R.id.iv_finish:
            case R.id.tv_goto_login:
                finish();
                break;
            case R.id.get_verification:
                phone = phoneInput.getText().toString().trim();
                if (!isValidPhone(phone)) {
                    ToastUtil.show(context, "请输入有效的手机号码！", R.mipmap.failed_alert);
                    return;
                }
                // The countdown starts before the request, and its first tick disables the button
                // while the send is in flight.
                countDownTimer.start();
                sendVerificationCode(phone, "findpasswd", ForgetPasswordActivity.this);
                break;
            case R.id.submit_btn:
                phone = phoneInput.getText().toString().trim();
                String verification = verificationInput.getText().toString().trim();
                // Checks run in form order and stop at the first failure, so each tap shows at
                // most one toast.
                if (!isValidPhone(phone)) {
                    ToastUtil.show(context, "请输入有效的手机号码！", R.mipmap.failed_alert);
                    return;
                }
                if (TextUtils.isEmpty(verification)) {
                    ToastUtil.show(context, "请输入验证码！", R.mipmap.failed_alert);
                    return;
                }
                newPassword = newPasswordInput.getText().toString().trim();
                if (!isValidPassword(newPassword)) {
                    ToastUtil.show(context, "请输入新密码", R.mipmap.failed_alert);
                    return;
                }
                repeatPassword = repeatPasswordInput.getText().toString().trim();
                if (!isValidPassword(repeatPassword)) {
                    ToastUtil.show(context, "请再次输入新密码", R.mipmap.failed_alert);
                    return;
                }
                // Both entries have already passed the password rule; this catches two valid but
                // different passwords.
                if (!TextUtils.equals(newPassword, repeatPassword)) {
                    ToastUtil.show(context, "二次输入的密码不一致", R.mipmap.failed_alert);
                    return;
                }
                final View clickView = view;
                // The submit view stays unclickable until either reset callback makes it clickable
                // again, which blocks a second submit while one is pending.
                clickView.setClickable(false);
                resetPassword(phone, newPassword, verification, clickView);
                break;
        }
    }

    /**
     * 找回密码
     *
     */
    private void resetPassword(String mobile, String password, String smsCode, final View view) {
        MyApplication.NoticeHelper.builder.showDialog(ForgetPasswordActivity.this, "正在请求...");
        Gson gson = new Gson();
        // LinkedHashMap keeps mobile, password and smsCode in that order in the JSON body.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("mobile", mobile);
        map.put("password", password);
        map.put("smsCode", smsCode);
        ApiRequest request = new ApiRequest(this) {
            @Override
            public void onSuccess(String data) {
                view.setClickable(true);
                MyApplication.NoticeHelper.builder.dismissDialog();
                // On success the screen closes and the server's reply text is shown as the success
                // toast.
                ForgetPasswordActivity.this.finish();
                ToastUtil.show(ForgetPasswordActivity.this.context, data, R.mipmap.succeed_alert);
            }
            @Override
            public void onFailure(String msg) {
                view.setClickable(true);
                MyApplication.NoticeHelper.builder.dismissDialog();
                ToastUtil.show(ForgetPasswordActivity.this.context, msg, R.mipmap.failed_alert);
            }
        };
        // Sends the JSON body to XM_USER under the operation name FindPassword, with the last
        // argument left empty.
        request.execute(AppConstant.XM_USER, gson.toJson(map), "FindPassword", "");
    }

    /**
     * 输入表单是否填写完整
     *
     * @return true : 信息已填写完整
     *         false : 信息填写不完整
     */
    private boolean isFormComplete() {
        // Only checks that each trimmed field is non-empty. It drives the button's look, while the
        // click handler applies the format rules.
        return !TextUtils.isEmpty(phoneInput.getText().toString().trim())
                && !TextUtils.isEmpty(verificationInput.getText().toString().trim())
                && !TextUtils.isEmpty(newPasswordInput.getText().toString().trim())
                && !TextUtils.isEmpty(repeatPasswordInput.getText().toString().trim());
    }

    /**
     * 判断电话号码是否有效
     *
     * @param phone 用户输入的电话号码
     * @return true : 规则匹配
     */
    private boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) return false;
        // Accepts exactly 11 digits starting with 1. A 10-digit number, one starting with 2, or
        // any non-digit fails.
        String regex = "^(1)\\d{10}$";
        return phone.matches(regex);
    }

    /**
     * 判断密码是否有效
     *
     * @param password 用户输入的密码
     * @return true : 规则匹配
     */
    private boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) return false;
        // Accepts 6 to 12 letters, digits or underscores. For example abc12 (5 chars) fails,
        // abc_123 passes, and any space or other symbol fails.
        String regex = "^[0-9a-zA-Z_]{6,12}$";
        return password.matches(regex);
    }

    private class VerificationCountDown extends CountDownTimer {
        public VerificationCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disables the button on every tick, so it stays locked until onFinish.
            verificationButton.setEnabled(false);
            verificationButton.setTextColor(getResources().getColor(R.color.color_countdown));
            // Integer division floors the remaining time, so 59 400 ms shows as 59秒.
            verificationButton.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Restores the button so another code can be requested.
            verificationButton.setText("重新获取");
            verificationButton.setEnabled(true);
        }
    }

    /**
     * 发送验证码
     *
     * @param phone : 电话号码
     * @param type : 请求类型
     */
    private void sendVerificationCode(String phone, String type, final Activity activity) {
        MyApplication.NoticeHelper.builder.showDialog(ForgetPasswordActivity.this, "正在发送...");
        Gson gson = new Gson();
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("type", type);
        ApiRequest request = new ApiRequest(activity) {
            @Override
            public void onSuccess(String data) {
                LogUtil.debug("json==" + data);
                MyApplication.NoticeHelper.builder.dismissDialog();
                ToastUtil.show(ForgetPasswordActivity.this.context, data, R.mipmap.succeed_alert);
                // Moves focus to the code field and toggles the soft keyboard so the user can type
                // the code.
                verificationInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) verificationInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // Calling onFinish directly restores the button at once, and cancel stops further
                // ticks, so the countdown ends as soon as the send succeeds.
                countDownTimer.onFinish();
                countDownTimer.cancel();
            }
            @Override
            public void onFailure(String msg) {
                LogUtil.debug("msg==" + msg);
                MyApplication.NoticeHelper.builder.dismissDialog();
                // The same early reset on failure lets the user request a code again right away.
                countDownTimer.onFinish();
                countDownTimer.cancel();
                ToastUtil.show(ForgetPasswordActivity.this.context, msg, R.mipmap.failed_alert);
            }
        };
        request.execute(AppConstant.XM_USER, gson.toJson(map), "pushCode", "");
    }

    /**
     * Only afterTextChanged acts; TextWatcher requires the other two callbacks, which are left
     * empty.
     */
    private class FormTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
        @Override
        public void afterTextChanged(Editable s) {
            if (isFormComplete()) {
                // Swaps the background only. The button stays clickable either way, and submit
                // does its own validation.
                submitButton.setBackground(getResources().getDrawable(R.drawable.btn_submit_selected_shape));
            } else {
                submitButton.setBackground(getResources().getDrawable(R.drawable.btn_submit_normal_shape));
            }
        }
    }
}
