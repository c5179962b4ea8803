/*
 * Password change screen driven by an SMS code. Tapping the code button checks the typed phone,
 * starts a 60-second countdown on that button and asks SmsCodeUtil for a code. Submit checks the
 * code and three password fields locally, then sends the logged-in user's uid and name with the
 * new password and code through ApiRequest. A shared TextWatcher restyles the submit button as the
 * password fields fill, and the submit button stays unclickable while a request is in flight.
 */
package com.belvaren.xmwb.fragment.fragment_me;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.utils.ApiRequest;
import com.belvaren.xmwb.common.utils.LogUtil;
import com.belvaren.xmwb.common.utils.SmsCodeUtil;
import com.belvaren.xmwb.common.utils.ToastUtil;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.activity.user_login.UserLoginStore;
import com.belvaren.xmwb.view.TitleBar;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.util.LinkedHashMap;
import java.util.Map;

@AILayout(R.layout.activity_modify_user_pwd)
public class ModifyPwdActivity extends AIBaseActivity implements View.OnFocusChangeListener {

    @AIView(R.id.old_pwd)
    private EditText oldPwdEdit;
    @AIView(R.id.new_pwd)
    private EditText newPwdEdit;
    @AIView(R.id.repeat_pwd)
    private EditText repeatPwdEdit;
    @AIView(R.id.submit_btn)
    private Button submitButton;


    final String TAG = ModifyPwdActivity.class.getSimpleName();

    /**
     * Trimmed copies of the fields taken at submit time; newPassword is read again by the request
     * callback when it saves the result.
     */
    private String oldPassword;
    private String newPassword;
    private String repeatPassword;

    @AIView(R.id.get_verification)
    private TextView verificationButton;
    @AIView(R.id.input_verification)
    private EditText verificationEdit;
    @AIView(R.id.input_phone)
    private EditText phoneEdit;
    private String phone;

    private String verificationCode;
    /**
     * Created in onCreate with 60000 ms total and 1000 ms ticks, so the code button counts down
     * roughly 60 seconds before it can be used again.
     */
    private ModifyPwdTimer timer;

    @Override
    public String getPageName() {
        return ModifyPwdActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        timer = new ModifyPwdTimer(60000, 1000);
    }

    /**
     * 初始化布局控件
     */
    private void setupViews() {
        // The title bar is built here with a bottom line and a left button that closes the screen.
        new TitleBar(ModifyPwdActivity.this, findViewById(R.id.commonTitle)) {
            @Override
            public boolean hasBottomLine() {
                return true;
            }

            @Override
            public String getTitleText() {
                return "修改密码";
            }

            @Override
            public void onTouchLeftButton() {
                ModifyPwdActivity.this.finish();
            }
        };
        // One watcher serves all three password fields, since any change must recheck all of them.
        PasswordWatcher pwdWatcher = new PasswordWatcher();
        oldPwdEdit.setOnFocusChangeListener(this);
        oldPwdEdit.addTextChangedListener(pwdWatcher);
        newPwdEdit.addTextChangedListener(pwdWatcher);
        repeatPwdEdit.addTextChangedListener(pwdWatcher);
    }

    @Override
    @AIClick({R.id.get_verification, R.id.submit_btn})
    public void onClickCallbackSample(View view) {
        switch (view.getId()) {
            case R.id.get_verification:
                phone = phoneEdit.getText().toString().trim();
                // The countdown starts before the code request, so the button is locked even while
                // the request is pending.
                if (!isValidPhone(phone)) {
                    ToastUtil.show(context, "请输入有效的手机号码！", R.mipmap.failed_alert);
                } else {
                    timer.start();
                    SmsCodeUtil.requestCode(phone, "findpasswd", this, verificationEdit, timer, context);
                }
                return;
            case R.id.submit_btn:
                oldPassword = oldPwdEdit.getText().toString().trim();
                newPassword = newPwdEdit.getText().toString().trim();
                repeatPassword = repeatPwdEdit.getText().toString().trim();
                verificationCode = verificationEdit.getText().toString().trim();
                // Checks run in order and only the first failure is shown. A non-empty password
                // that fails isValidPassword still gets the "please enter" message, e.g. "abc12"
                // (five characters) as the old password.
                if (TextUtils.isEmpty(verificationCode)) {
                    ToastUtil.show(context, "请输入验证码", R.mipmap.failed_alert);
                } else if (!isValidPassword(oldPassword)) {
                    ToastUtil.show(context, "请输入原密码", R.mipmap.failed_alert);
                } else if (!isValidPassword(newPassword)) {
                    ToastUtil.show(context, "请输入新密码", R.mipmap.failed_alert);
                } else if (!isValidPassword(repeatPassword)) {
                    ToastUtil.show(context, "请重复输入新密码", R.mipmap.failed_alert);
                } else if (!TextUtils.equals(newPassword, repeatPassword)) {
                    ToastUtil.show(context, "新密码两次输入的不一致", R.mipmap.failed_alert);
                } else {
                    // Disabling the button blocks a second submit; both request callbacks make it
                    // clickable again.
                    view.setClickable(false);
                    submitPassword(view);
                }
                break;
        }
    }

    /**
     * 提交修改后的新密码
     */
    private void submitPassword(final View view) {
        // Nothing is sent when no user is logged in. The mobile value comes from the logged-in
        // user's name, not from the phone field, and the LinkedHashMap keeps the keys in insertion
        // order in the JSON that Gson produces.
        if (mXmBellApp.loginUser != null) {
            MyApplication.NoticeHelper.builder.showLoading(ModifyPwdActivity.this, "正在请求...");
            Gson gson = new Gson();
            Map<String, String> map = new LinkedHashMap<>();
            map.put("XMWBApp_Uid", mXmBellApp.loginUser.getXMWBApp_Uid());
            map.put("mobile", mXmBellApp.loginUser.getXMWBApp_Uname());
            map.put("password", newPassword);
            map.put("smsCode", verificationCode);
            new ApiRequest(this) {

                @Override
                public void onSuccess(String json) {
                    LogUtil.debug("json==" + json);
                    view.setClickable(true);
                    MyApplication.NoticeHelper.builder.dismiss();
                    UserLoginStore.saveLoginInfo(newPassword, null, null, null);
                    ToastUtil.show(ModifyPwdActivity.this.context, "修改密码成功", R.mipmap.succeed_alert);
                    ModifyPwdActivity.this.finish();
                }

                @Override
                public void onFailure(String msg) {
                    view.setClickable(true);
                    MyApplication.NoticeHelper.builder.dismiss();
                    ToastUtil.show(ModifyPwdActivity.this.context, msg, R.mipmap.failed_alert);
                }
            }.request(AppConstant.XM_USER, gson.toJson(map), "updatePassword", "");
        }
    }

    /**
     * 检测密码表单是否填写完整
     */
    private boolean isFormFilled() {
        // Only checks that each trimmed field is non-empty, not its format, so one character in
        // each field is enough to show the selected style.
        return !TextUtils.isEmpty(oldPwdEdit.getText().toString().trim())
                && !TextUtils.isEmpty(newPwdEdit.getText().toString().trim())
                && !TextUtils.isEmpty(repeatPwdEdit.getText().toString().trim());
    }

    private class PasswordWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit of any password field and picks the selected or normal
            // background.
            if (isFormFilled()) {
                submitButton.setBackground(getResources().getDrawable(R.drawable.btn_submit_selected_shape));
            } else {
                submitButton.setBackground(getResources().getDrawable(R.drawable.btn_submit_normal_shape));
            }
        }

    }

    /**
     * 手机号和密码的正则验证
     */
    private boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Accepts exactly 11 digits starting with 1, so a number with a leading + or with spaces
        // inside is rejected.
        return phone.matches("^(1)\\d{10}$");
    }

    private boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        // Allows 6 to 12 letters, digits or underscores; e.g. "pass_1" passes, "pass-1" fails on
        // the hyphen, and a 13-character value fails on length.
        return password.matches("^[0-9a-zA-Z_]{6,12}$");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * Each tick locks the code button and shows the whole seconds left; onFinish unlocks it with
     * the "重新获取" text.
     */
    private class ModifyPwdTimer extends CountDownTimer {

        public ModifyPwdTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            verificationButton.setEnabled(false);
            verificationButton.setTextColor(getResources().getColor(R.color.color_countdown));
            // Integer division drops the remainder, e.g. 45300 ms left shows "45秒".
            verificationButton.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            verificationButton.setText("重新获取");
            verificationButton.setEnabled(true);
        }
    }
}
