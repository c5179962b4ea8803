/*
 * Handles the first step of recovering an account flagged as unusual: the user enters a phone
 * number, requests an SMS code and verifies it before moving to the next screen. Sending a code
 * starts a 60-second countdown on the request label, and the presenter receives the same timer.
 * Presenter results come back through onReplyPosted. Type 1 confirms the code was sent and type 4
 * confirms verification, which opens AccountUnusualNextActivity1 with the phone, the code, the
 * forbid end time and an "islogin" tag. A text watcher on both inputs only changes the next
 * button's background, and the click handler runs its own checks.
 */
package com.belvaren.xmwb.ui.userCenter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.ui.base.BaseActivity;
import com.belvaren.xmwb.ui.callback.ReplyCallback;
import com.belvaren.xmwb.ui.presenter.AccountPresenter;
import com.belvaren.xmwb.util.UiUtils;

/**
 * 账号异常：发送短信验证码到手机
 */
public class AccountUnusualActivity extends BaseActivity<AccountPresenter> implements ReplyCallback {
    @BindView(R.id.iv_finish)
    ImageButton ivFinish;
    @BindView(R.id.et_input_phone)
    EditText etInputPhone;
    @BindView(R.id.et_input_code)
    EditText etInputCode;
    @BindView(R.id.tv_get_verification)
    TextView tvGetVerification;
    @BindView(R.id.account_next_btn)
    Button accountNextBtn;
    /**
     * Read from the "forbideEndTime" extra (spelled that way) and passed on unchanged under the
     * same key. It is null when the caller sent none.
     */
    private String forbidEndTime;
    /**
     * Set only when the next button is clicked. onReplyPosted reads the inputs again instead of
     * using these fields.
     */
    private String phone;
    private String code;
    private CodeCountDownTimer countDownTimer;//倒计时工具类

    @Override
    public String getPageName() {
        return AccountBindActivity.class.getSimpleName();
    }

    @Override
    protected AccountPresenter createPresenter() {
        return new AccountPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_unusual;
    }

    @Override
    public void initView() {
        InputWatcher watcher = new InputWatcher();
        etInputPhone.addTextChangedListener(watcher);//监听手机号输入框
        etInputCode.addTextChangedListener(watcher);//监听验证码输入框
        // Total of 60 × 1000 = 60000 ms with 1000 ms ticks. A tick with 42500 ms left shows "42秒",
        // because onTick divides with integer division.
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);//实例化获取验证码倒计时

    }

    @Override
    public void initData() {
        forbidEndTime = getIntent().getStringExtra("forbideEndTime");
    }

    @Override
    public void onReplyPosted(String message, int type) {
        //发送验证码成功提示
        if (type == 1) {
            showSuccess(message);
        } else if (type == 4) {

            // The inputs are read when the reply arrives, so any edit made while verification was
            // in progress is what gets forwarded.
            String phone = etInputPhone.getText().toString().trim();
            String smsCode = etInputCode.getText().toString().trim();

            Intent intent = new Intent(AccountUnusualActivity.this, AccountUnusualNextActivity1.class);
            intent.putExtra("smsCode", smsCode);
            intent.putExtra("phone", phone);
            intent.putExtra("forbideEndTime", forbidEndTime);
            intent.putExtra("isloginTag", "islogin");//islogin表示从账号异常页面进入

            startActivity(intent);
        }
    }

    @Override
    public void onReplyError(String message) {
        UiUtils.showCustomToast(mCurrentActivity, message, R.mipmap.failed_alert);
    }

    //显示发送成功的toast提示
    private void showSuccess(String message) {
        UiUtils.showCustomToast(mCurrentActivity, message, R.mipmap.succeed_alert);

        // Moves focus to the code field and opens the keyboard so the received code can be typed
        // straight away.
        etInputCode.requestFocus();
        //弹出软键盘
        InputMethodManager inputManager = (InputMethodManager) etInputCode.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, 2);

    }

    @OnClick({R.id.iv_finish, R.id.tv_get_verification, R.id.account_next_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_finish://取消销毁页面
                // finish() does not end this method, so the timer is still cancelled and the label
                // re-enabled afterwards.
                finish();
                countDownTimer.cancel();
                tvGetVerification.setEnabled(true);
                break;
            case R.id.tv_get_verification: {//获取验证码
                String phone = etInputPhone.getText().toString().trim();
                if (!isValidPhone(phone)) {
                    UiUtils.showCustomToast(mCurrentActivity, "请输入有效的手机号码！", R.mipmap.failed_alert);
                    return;
                }

                // The countdown starts before the request is sent, and the timer goes to the
                // presenter along with phone, scene code 5 and activity.
                countDownTimer.start();

                //发验证码
                presenter.sendCode(phone, 5, mCurrentActivity, countDownTimer);


                break;
            }
            case R.id.account_next_btn:
                //验证输入的手机号与验证码

                phone = etInputPhone.getText().toString().trim();
                code = etInputCode.getText().toString().trim();

                if (!isValidPhone(phone)) {
                    UiUtils.showCustomToast(mCurrentActivity, "请输入有效的手机号码！", R.mipmap.failed_alert);
                    return;
                }

                // The code is only checked for being non-empty here, and the server decides
                // whether it is correct through verifyCode with the same scene code 5.
                if (TextUtils.isEmpty(code)) {
                    UiUtils.showCustomToast(mCurrentActivity, "请输入验证码!", R.mipmap.failed_alert);
                    return;
                }
                presenter.verifyCode(mCurrentActivity, phone, code, 5);

                break;
        }
    }

    // 校验是否填充完输入框
    private boolean isInputFilled() {
        // Tests only that both fields are non-empty and does not check the phone format, so the
        // button can look active for a number the click will reject.
        String phone = etInputPhone.getText().toString().trim();
        String code = etInputCode.getText().toString().trim();
        return !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code);
    }

    //校验是否填完输入框并改变“下一步”按钮状态
    private class InputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 校验是否填充完输入框,相应更改背景色
            if (isInputFilled()) {
                accountNextBtn.setBackground(getResources().getDrawable(R.drawable.btn_submit_selected_shape));
            } else {
                accountNextBtn.setBackground(getResources().getDrawable(R.drawable.btn_submit_normal_shape));
            }
        }
    }

    // 校验手机号的有效性
    private boolean isValidPhone(String phone) {
        boolean isValidPhone = false;
        if (!TextUtils.isEmpty(phone)) {
            // Accepts exactly eleven digits starting with 1. "12345678901" passes, while the
            // ten-digit "1234567890" or any text with spaces inside fails. Trim runs before this
            // check.
            String regex = "^(1)\\d{10}$";
            isValidPhone = phone.matches(regex);
        }
        return isValidPhone;
    }

    @Override
    protected void onDestroy() {
        // Cancels before super.onDestroy so that no later tick updates the label of a destroyed
        // screen.
        countDownTimer.cancel();
        super.onDestroy();
    }

    //按键时取消倒计时并恢复获取验证码按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, including back, stops the countdown and re-enables the request label. The key
        // is then handled normally.
        countDownTimer.cancel();
        tvGetVerification.setEnabled(true);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取验证码倒计时工具类
     */
    private class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the label and sets the countdown color. onFinish restores the
            // text and re-enables the label.
            tvGetVerification.setEnabled(false);
            tvGetVerification.setTextColor(getResources().getColor(R.color.color_countdown));
            tvGetVerification.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            tvGetVerification.setText("重新获取");
            tvGetVerification.setEnabled(true);
        }
    }
}
