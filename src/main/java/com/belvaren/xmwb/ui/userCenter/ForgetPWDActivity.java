/*
 * Runs a password-reset screen: the user enters a phone number, requests an SMS code, then submits
 * a new password twice along with that code. Clicks go through onViewClicked, which checks the
 * input locally and passes the work to a RegisterPresenter. The presenter's answers come back
 * through onLike and onUnlike, and an int code tells them apart. A phone lookup that ends in
 * onUnlike with code 2 starts the 60-second countdown and the SMS request. A shared text watcher
 * only recolours the submit button, and the countdown is cancelled when leaving, on key presses
 * and in onDestroy.
 */
package com.belvaren.xmwb.ui.userCenter;

import android.content.Context;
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
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.base.BaseActivity;
import com.belvaren.xmwb.ui.callback.ItemActionCallback;
import com.belvaren.xmwb.ui.presenter.RegisterPresenter;
import com.belvaren.xmwb.util.UiUtils;

/**
 * 忘记密码界面
 */

public class ForgetPWDActivity extends BaseActivity implements ItemActionCallback {


    @BindView(R.id.iv_finish)
    ImageButton mIvFinish;
    @BindView(R.id.input_phone)
    EditText mInputPhone;
    @BindView(R.id.get_verification)
    TextView mGetVerification;
    @BindView(R.id.input_verification)
    EditText mInputVerification;
    @BindView(R.id.new_pwd)
    EditText mNewPwd;
    @BindView(R.id.repeat_pwd)
    EditText mRepeatPwd;
    @BindView(R.id.submit_btn)
    Button mSubmitBtn;
    @BindView(R.id.tv_goto_login)
    TextView mTvGotoLogin;
    /**
     * Holds the number captured when a code is requested; onUnlike reuses it for sendSmsCode, so
     * later edits to the field do not affect which number gets the SMS.
     */
    private String phone;
    private VerificationCountDownTimer countDownTimer;

    @Override
    protected BasePresenter createPresenter() {
        return createFindPasswordPresenter();
    }

    @Override
    public String getPageName() {
        return ForgetPWDActivity.class.getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password_new;
    }

    @Override
    public void initView() {
        // One watcher serves all four fields because afterTextChanged re-reads every field rather
        // than only the one that changed.
        SubmitButtonTextWatcher submitButtonTextWatcher = new SubmitButtonTextWatcher();
        mInputPhone.addTextChangedListener(submitButtonTextWatcher);
        mInputVerification.addTextChangedListener(submitButtonTextWatcher);
        mNewPwd.addTextChangedListener(submitButtonTextWatcher);
        mRepeatPwd.addTextChangedListener(submitButtonTextWatcher);
        // 60 000 ms in 1 000 ms ticks gives a display counting down from about 59 seconds to 1
        // before onFinish.
        countDownTimer = new VerificationCountDownTimer(60 * 1000, 1000);
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.iv_finish, R.id.get_verification, R.id.submit_btn, R.id.tv_goto_login})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
            case R.id.tv_goto_login:
                // finish() only schedules the close, so the two lines below still run and stop the
                // countdown before the screen goes away.
                finish();
                //返回到登陆界面,应该把计时取消掉
                mGetVerification.setEnabled(true);
                countDownTimer.cancel();
                break;
            // The trimmed number goes into the phone field, not a local, because the lookup only
            // checks the account here and its answer arrives later in onUnlike, which needs that
            // number to send the SMS.
            case R.id.get_verification:
                //先判断手机号是否有效
                phone = mInputPhone.getText().toString().trim();
                if (!isValidPhone(phone)) {
                    UiUtils.showCustomToast(mCurrentActivity, "请输入有效的手机号码！", R.mipmap.failed_alert);
                    return;
                }
                //检测用户
                ((RegisterPresenter) presenter).checkUser(phone, mCurrentActivity);
                break;
            case R.id.submit_btn:
                // This local shadows the phone field for the rest of the switch, so submitting
                // never changes the number stored for the SMS request.
                String phone = mInputPhone.getText().toString().trim();
                String sms = mInputVerification.getText().toString().trim();
                String pwd = mNewPwd.getText().toString().trim();
                String pwd2 = mRepeatPwd.getText().toString().trim();
                if (!isValidPhone(phone)) {
                    UiUtils.showCustomToast(mCurrentActivity, "请输入有效的手机号码！", R.mipmap.failed_alert);
                    return;
                }
                if (TextUtils.isEmpty(sms)) {
                    UiUtils.showCustomToast(mCurrentActivity, "请输入验证码！", R.mipmap.failed_alert);
                    return;
                }
                // Checks run in order and stop at the first failure, so only one toast appears;
                // for example, a 5-character password is rejected here before the two entries are
                // compared.
                if (!isValidPassword(pwd)) {
                    UiUtils.showCustomToast(mCurrentActivity, "请输入新密码,6-18个字符", R.mipmap.failed_alert);
                    return;
                }
                if (!isValidPassword(pwd2)) {
                    UiUtils.showCustomToast(mCurrentActivity, "请再次输入密码，6-18个字符", R.mipmap.failed_alert);
                    return;
                }
                if (!TextUtils.equals(pwd, pwd2)) {
                    UiUtils.showCustomToast(mCurrentActivity, "两次次输入的密码不一致", R.mipmap.failed_alert);
                    return;
                }
                // Blocks further taps while the request is pending; the same view is passed to
                // resetPassword so the presenter has it.
                v.setClickable(false);
                //准备提交信息
                ((RegisterPresenter) presenter).resetPassword(mCurrentActivity, phone, pwd, pwd2, sms, v);
                break;
        }
    }

    protected RegisterPresenter createFindPasswordPresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    public void onLike(String json, int code) {
        // Codes on the success path are 0 after an SMS request, 1 after a completed reset and 2
        // after a phone lookup.
        switch (code) {
            case 0://获取验证码
                UiUtils.showCustomToast(mCurrentActivity, json, R.mipmap.succeed_alert);
                mInputVerification.requestFocus();
                // Focus moves to the code field first, so the soft keyboard toggled next types
                // into it.
                InputMethodManager inputManager = (InputMethodManager) mInputVerification.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                countDownTimer.cancel();
                break;
            case 1://提交修改成功
                UiUtils.showCustomToast(mCurrentActivity, json, R.mipmap.succeed_alert);
                finish();
                break;
            case 2://检测手机号
                // A lookup reply saying the number is free to use means no account exists for it,
                // so an error toast is shown; any other reply does nothing here.
                if (json.contains("此用户可使用")) {
                    UiUtils.showCustomToast(mCurrentActivity, "此用户不存在", R.mipmap.failed_alert);
                }
                break;

        }
    }

    @Override
    public void onUnlike(String json, int code) {
        // On this path, code 2 is the checkUser outcome treated as an existing account: the
        // countdown starts at once, and sendSmsCode gets the stored phone and the timer.
        if (code == 0) {
            UiUtils.showCustomToast(mCurrentActivity, json, R.mipmap.failed_alert);
        } else if (code == 2) {
            //开始倒计时并发送找回密码的短信验证码
            countDownTimer.start();
            ((RegisterPresenter) presenter).sendSmsCode(phone, "findpasswd", mCurrentActivity, countDownTimer);
        } else {
            UiUtils.showCustomToast(mCurrentActivity, json, R.mipmap.failed_alert);
        }
    }

    /**
     * 检测四个关键edittext是否都填充了
     */
    private boolean isAllFieldsFilled() {
        // True only when all four fields are non-empty after trimming, so a field holding only
        // spaces counts as empty.
        return !(TextUtils.isEmpty(mInputPhone.getText().toString().trim()) ||
                TextUtils.isEmpty(mInputVerification.getText().toString().trim()) ||
                TextUtils.isEmpty(mNewPwd.getText().toString().trim()) ||
                TextUtils.isEmpty(mRepeatPwd.getText().toString().trim()));
    }

    /**
     * @return 返回手机号合法性
     */
    private boolean isValidPhone(String phone) {
        // Accepts exactly 11 digits starting with 1: "12345678901" passes, while "+12345678901" or
        // a 10-digit number fails.
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else if (!phone.matches("^(1)\\d{10}$")) {
            return false;
        }
        return true;
    }

    /**
     * Accepts 6 to 18 letters, digits or underscores: "abc_12" passes, "abc12" is too short and
     * "abc-123" fails on the hyphen.
     */
    private boolean isValidPassword(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return false;
        } else if (!pwd.matches("^[0-9a-zA-Z_]{6,18}$")) {
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so onTick does not keep updating mGetVerification after the activity
        // is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * 按键时取消倒计时并恢复获取验证码按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key, Back included, before the default handling.
        countDownTimer.cancel();
        mGetVerification.setEnabled(true);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 验证码倒计时
     */
    private class VerificationCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public VerificationCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The code button is disabled again on each tick, so it stays unusable for the whole
            // countdown; seconds come from integer division, so 59 500 ms shows 59.
            mGetVerification.setEnabled(false);
            mGetVerification.setTextColor(getResources().getColor(R.color.color_countdown));
            mGetVerification.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Runs only when the countdown completes, because CountDownTimer.cancel() does not
            // call it; this is why the back and key handlers re-enable mGetVerification
            // themselves.
            mGetVerification.setText("重新获取");
            mGetVerification.setEnabled(true);
        }
    }

    /**
     * 主要用于判断submit按钮的背景
     */
    private class SubmitButtonTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the background changes here; whether a submit goes through is still decided by
            // the checks in onViewClicked.
            if (isAllFieldsFilled()) {
                //都填充了
                mSubmitBtn.setBackground(getResources().getDrawable(R.drawable.btn_submit_selected_shape));
            } else {
                //还没有填充
                mSubmitBtn.setBackground(getResources().getDrawable(R.drawable.btn_submit_normal_shape));
            }
        }
    }
}
