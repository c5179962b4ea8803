/*
 * Runs the first step of registration: the user enters a phone number, requests an SMS code, types
 * it, and is handed on to UserRegisterNextActivity with both values. Clicks validate input and
 * call the AccountPresenter, whose results return through onReplyPosted tagged with a numeric
 * type; each type decides the next call or screen. A 60-second SmsCountDownTimer, created in
 * initView, locks the get-code label while it runs. It is cancelled on the close click, on any key
 * press and on destroy, so initView must run before any click or key handler.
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
import com.belvaren.xmwb.util.UiUtils;
import com.belvaren.xmwb.ui.callback.ReplyCallback;
import com.belvaren.xmwb.ui.presenter.AccountPresenter;
import com.belvaren.xmwb.ui.base.BaseActivity;
import com.belvaren.xmwb.ui.base.BasePresenter;

public class UserRegisterActivityNew extends BaseActivity implements ReplyCallback {
    /**
     * Created in initView; the click, key and destroy handlers all use it without a null check.
     */
    private SmsCountDownTimer countDownTimer;
    @BindView(R.id.iv_finish)
    ImageButton ivFinish;
    @BindView(R.id.register_input_phone)
    EditText mRegisterInputPhone;
    @BindView(R.id.register_next_btn)
    Button registerNextBtn;
    @BindView(R.id.register_input_verification)
    EditText mRegisterInputVerification;
    @BindView(R.id.register_get_verification)
    TextView mRegisterGetVerification;
    /**
     * Set only by the next-button branch; the get-code branch reads into a local variable of the
     * same name.
     */
    private String phone;
    private String smsCode;

    @Override
    protected BasePresenter createPresenter() {
        return createUserPresenter();
    }

    @Override
    public String getPageName() {
        return UserRegisterActivityNew.class.getSimpleName();
    }

    protected AccountPresenter createUserPresenter() {
        return new AccountPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userregister_step1;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        // One watcher serves both inputs because it rereads both fields on every change rather
        // than looking at the edited text.
        InputWatcher inputWatcher = new InputWatcher();
        mRegisterInputPhone.addTextChangedListener(inputWatcher);
        mRegisterInputVerification.addTextChangedListener(inputWatcher);
        // 60000 ms in total with a tick every 1000 ms, which gives roughly sixty label updates.
        countDownTimer = new SmsCountDownTimer(60000, 1000);
    }

    @OnClick({R.id.iv_finish, R.id.register_get_verification, R.id.register_next_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:
                // The timer is cancelled and the label re-enabled here as well as in onDestroy, so
                // no tick changes the label once the close has been requested.
                finish();
                countDownTimer.cancel();
                mRegisterGetVerification.setEnabled(true);
                break;
            case R.id.register_get_verification: {
                String phone = mRegisterInputPhone.getText().toString().trim();
                // An invalid number neither starts the timer nor calls the presenter; a valid one
                // starts the timer first, so the label locks at once whatever the request returns.
                if (!isValidPhone(phone)) {
                    UiUtils.showCustomToast(mCurrentActivity, "\u8bf7\u8f93\u5165\u6709\u6548\u7684\u624b\u673a\u53f7\u7801\uff01", R.mipmap.failed_alert);
                } else {
                    countDownTimer.start();
                    ((AccountPresenter) presenter).checkUser(phone, mCurrentActivity);
                }
                break;
            }
            case R.id.register_next_btn:
                // Stores the trimmed values in fields. The code is only checked for being
                // non-empty, and checking its content is left to verifyCode.
                phone = mRegisterInputPhone.getText().toString().trim();
                smsCode = mRegisterInputVerification.getText().toString().trim();
                if (!isValidPhone(phone)) {
                    UiUtils.showCustomToast(mCurrentActivity, "\u8bf7\u8f93\u5165\u6709\u6548\u7684\u624b\u673a\u53f7\u7801\uff01", R.mipmap.failed_alert);
                } else if (TextUtils.isEmpty(smsCode)) { //验证验证码
                    UiUtils.showCustomToast(mCurrentActivity, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801!", R.mipmap.failed_alert);
                } else {
                    ((AccountPresenter) presenter).verifyCode(mCurrentActivity, phone, smsCode, 1);
                }
                break;
        }
    }

    @Override
    public void onReplyPosted(String result, int type) {
        // Types other than 0, 1, 4 and 6 are ignored.
        switch (type) {
            case 1:
                showSuccess(result);
                break;
            case 0:
                // A code is sent only when the reply text contains this marker. The phone is
                // reread from the field, and the timer is passed to the presenter.
                if (result.contains("\u6b64\u7528\u6237\u53ef\u4f7f\u7528")) {
                    String s = mRegisterInputPhone.getText().toString().trim();
                    ((AccountPresenter) presenter).sendCode(s, 1, mCurrentActivity, countDownTimer);
                }
                break;
            case 4:
                // Rechecks the number currently in the field through checkUserForReset without
                // looking at result.
                String ss = mRegisterInputPhone.getText().toString().trim();
                ((AccountPresenter) presenter).checkUserForReset(ss, mCurrentActivity);
                break;
            case 6:
                // Same marker as type 0. On a match the timer stops and the label is re-enabled,
                // then phone and code are reread from the fields into extras named smsCode and
                // phone, which UserRegisterNextActivity reads in initData.
                if (result.contains("\u6b64\u7528\u6237\u53ef\u4f7f\u7528")) {
                    countDownTimer.cancel();
                    mRegisterGetVerification.setEnabled(true);
                    String phoneno = mRegisterInputPhone.getText().toString().trim();
                    String smscode = mRegisterInputVerification.getText().toString().trim();
                    Intent intent = new Intent(UserRegisterActivityNew.this, UserRegisterNextActivity.class);
                    intent.putExtra("smsCode", smscode);
                    intent.putExtra("phone", phoneno);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Shows result as a success toast, then focuses the code field and forces the soft keyboard
     * open so the code can be typed right away.
     */
    private void showSuccess(String result) {
        UiUtils.showCustomToast(mCurrentActivity, result, R.mipmap.succeed_alert);
        mRegisterInputVerification.requestFocus();
        InputMethodManager imm = (InputMethodManager) mRegisterInputVerification.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onReplyError(String error) {
        UiUtils.showCustomToast(mCurrentActivity, error, R.mipmap.failed_alert);
    }

    private class InputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Two non-empty trimmed fields select the highlighted background. The phone format is
            // not checked here, and the button stays clickable either way because only its
            // background changes.
            if (isFormFilled()) {
                registerNextBtn.setBackground(getResources().getDrawable(R.drawable.btn_submit_selected_shape));
            } else {
                registerNextBtn.setBackground(getResources().getDrawable(R.drawable.btn_submit_normal_shape));
            }
        }
    }

    private boolean isFormFilled() {
        boolean phone = !TextUtils.isEmpty(mRegisterInputPhone.getText().toString().trim());
        boolean smsCode = !TextUtils.isEmpty(mRegisterInputVerification.getText().toString().trim());
        return phone && smsCode;
    }

    private boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone))
            return false;
        // Needs exactly 11 digits starting with 1: 13812345678 matches, while 1381234567 (10
        // digits) and 23812345678 do not. The isEmpty check only returns early, since an empty
        // string would not match either.
        return phone.matches("^(1)\\d{10}$");
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks before teardown so that onTick no longer touches this activity's
        // views.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key, not only back, and passes the event on unchanged.
        countDownTimer.cancel();
        mRegisterGetVerification.setEnabled(true);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 注册页面倒计时
     */
    private class SmsCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mRegisterGetVerification.setEnabled(false);
            mRegisterGetVerification.setTextColor(getResources().getColor(R.color.color_countdown));
            // Integer division truncates, so 59400 ms remaining shows 59 followed by the suffix.
            mRegisterGetVerification.setText(millisUntilFinished / 1000 + "\u79d2");
        }

        @Override
        public void onFinish() {
            // Restores the label text and enables it again; the text colour set in onTick is left
            // unchanged.
            mRegisterGetVerification.setText("\u91cd\u65b0\u83b7\u53d6");
            mRegisterGetVerification.setEnabled(true);
        }
    }

}
