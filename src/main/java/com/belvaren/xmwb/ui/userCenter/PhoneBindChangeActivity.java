/*
 * Changes the account's bound phone number through an AccountPresenter in two round trips. Tapping
 * the code text stores the entered number in phoneNumber and asks the presenter to check it. A
 * reply of type 0 then starts the 60-second countdown and sends the code to that stored number.
 * Submitting passes the number and code to bindMobile, and a reply of type 2 logs the user out and
 * opens MainActivity. The close button, any key press and destruction each cancel the countdown
 * and re-enable the code text.
 */
package com.belvaren.xmwb.ui.userCenter;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.base.BaseActivity;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.callback.ReplyCallback;
import com.belvaren.xmwb.ui.presenter.AccountPresenter;
import com.belvaren.xmwb.util.UiUtils;

//绑定新的手机号
public class PhoneBindChangeActivity extends BaseActivity implements ReplyCallback {

    @BindView(R.id.et_input_new_phone)
    EditText etInputNewPhone;
    @BindView(R.id.et_input_code)
    EditText etInputCode;
    @BindView(R.id.tv_get_verification)
    TextView tvGetVerification;
    @BindView(R.id.register_submit_btn)
    Button registerSubmitBtn;

    /**
     * Written on each code request and read later in onReplyPosted, so the code goes to the number
     * entered at request time even if the field is edited while the check is running.
     */
    private String phoneNumber;
    private PhoneCountdownTimer countdownTimer;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public String getPageName() {
        return PhoneBindChangeActivity.class.getSimpleName();
    }


    protected AccountPresenter newPresenter() {
        return new AccountPresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_bind_change;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        // One watcher serves both fields because it rereads them through isFormFilled.
        PhoneInputWatcher watcher = new PhoneInputWatcher();
        etInputNewPhone.addTextChangedListener(watcher);
        etInputCode.addTextChangedListener(watcher);
        countdownTimer = new PhoneCountdownTimer(60000, 1000);
    }

    @OnClick({R.id.iv_finish, R.id.tv_get_verification, R.id.register_submit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:
                // finish only schedules teardown, so the reset and cancel after it still take
                // effect before onDestroy.
                finish();
                tvGetVerification.setEnabled(true);
                countdownTimer.cancel();
                break;
            case R.id.tv_get_verification:
                /*手机号合法时先检查账号*/
                phoneNumber = etInputNewPhone.getText().toString().trim();

                // An invalid number is still stored in phoneNumber, but no check is sent for it.
                if (!isValidPhone(phoneNumber)) {
                    UiUtils.showCustomToast(mCurrentActivity, "请输入有效的手机号码！", R.mipmap.failed_alert);
                    break;
                }
                ((AccountPresenter) presenter).checkUser(phoneNumber, mCurrentActivity);
                break;
            case R.id.register_submit_btn:
                /*此处先检查一下，输入的手机号码是不是有效*/
                String phone = etInputNewPhone.getText().toString().trim();
                String code = etInputCode.getText().toString().trim();

                // The number is read from the field again here rather than taken from phoneNumber,
                // so it can differ from the number the code was sent to.
                if (!isValidPhone(phone)) {
                    UiUtils.showCustomToast(mCurrentActivity, "请输入有效的手机号码！", R.mipmap.failed_alert);
                    break;
                }
                if (TextUtils.isEmpty(code)) {
                    UiUtils.showCustomToast(mCurrentActivity, "请输入验证码!", R.mipmap.failed_alert);
                    break;
                }
                ((AccountPresenter) presenter).bindMobile(phone, code, view, mCurrentActivity);
                break;
        }
    }

    /*0：开始倒计时并发送验证码；1：提示成功；2：退出登录并回到首页*/
    @Override
    public void onReplyPosted(String Content, int type) {
        switch (type) {
            case 0:
                // The timer starts before sendCode and is handed to the presenter with the
                // request.
                countdownTimer.start();
                ((AccountPresenter) presenter).sendCode(phoneNumber, 7, mCurrentActivity, countdownTimer);
                break;
            case 1:
                UiUtils.showCustomToast(mCurrentActivity, Content, R.mipmap.succeed_alert);
                break;
            case 2:
                tvGetVerification.setEnabled(true);
                // The countdown is stopped before logging out, so no tick runs against this screen
                // while MainActivity starts.
                countdownTimer.cancel();
                ((AccountPresenter) presenter).logout(mCurrentActivity);
                Intent intent = new Intent(this, MainActivity.class);
                // MainActivity receives userloginflag 1 as an extra; this activity is not finished
                // here.
                intent.putExtra("userloginflag", 1);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onReplyError(String Content) {
        // Error text from the presenter is shown with the failure icon.
        UiUtils.showCustomToast(mCurrentActivity, Content, R.mipmap.failed_alert);
    }

    /*判断表单是否填好了*/
    private boolean isFormFilled() {
        if (TextUtils.isEmpty(etInputNewPhone.getText().toString().trim()) ||
                TextUtils.isEmpty(etInputCode.getText().toString().trim())) {
            return false;
        }
        return true;
    }

    /*手机号是否有效*/
    private boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Accepts exactly eleven digits starting with 1, e.g. "12345678901"; a ten-digit string
        // fails.
        String regStr = "^(1)\\d{10}$";
        return phone.matches(regStr);
    }


    @Override
    protected void onDestroy() {
        // Stops ticks from touching the views after destruction.
        countdownTimer.cancel();
        super.onDestroy();
    }

    /*按键时取消倒计时并恢复获取验证码按钮*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        countdownTimer.cancel();
        tvGetVerification.setEnabled(true);
        return super.onKeyDown(keyCode, event);
    }

    /*输入框监听器：根据表单是否填好切换提交按钮背景*/
    private class PhoneInputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isFormFilled()) {
                registerSubmitBtn.setBackground(getResources().getDrawable(R.drawable.btn_submit_selected_shape));
            } else {
                registerSubmitBtn.setBackground(getResources().getDrawable(R.drawable.btn_submit_normal_shape));
            }
        }
    }

    /*验证码倒计时：时间倒数到0后可重新获取*/
    private class PhoneCountdownTimer extends CountDownTimer {

        /*millisInFuture：倒数总时长，countDownInterval：每个计时步长 */
        public PhoneCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvGetVerification.setEnabled(false);
            tvGetVerification.setTextColor(getResources().getColor(R.color.color_countdown));
            // Integer division truncates the label: 30600 ms remaining shows "30秒".
            tvGetVerification.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            tvGetVerification.setText("重新获取");
            tvGetVerification.setEnabled(true);
        }
    }

}
