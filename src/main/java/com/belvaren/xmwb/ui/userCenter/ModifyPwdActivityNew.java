/*
 * Lets a logged-in user set a new password after confirming a code sent by SMS to the phone number
 * they logged in with. initView attaches one watcher to three input fields to recolour the submit
 * button, and it builds a 60-second countdown. onViewClicked validates input and hands requests to
 * the PasswordPresenter, which reports back through onCommentReply or onCommentSuccess. The
 * countdown is shared state: it starts when a code is requested, and the close button, any key
 * press and destruction each cancel it and re-enable the code button.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.ui.base.BaseActivity;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.callback.CommentCallback;
import com.belvaren.xmwb.ui.presenter.PasswordPresenter;
import com.belvaren.xmwb.util.UiUtils;

/**
 * 修改密码页面
 */
public class ModifyPwdActivityNew extends BaseActivity implements CommentCallback {


    @BindView(R.id.get_verification)
    TextView mGetVerification;
    @BindView(R.id.input_phone)
    EditText mInputPhone;
    @BindView(R.id.input_verification)
    EditText mInputVerification;
    @BindView(R.id.new_pwd)
    EditText mNewPwd;
    @BindView(R.id.repeat_pwd)
    EditText mRepeatPwd;
    @BindView(R.id.submit_btn)
    Button mSubmitBtn;

    private CodeCountdownTimer countdownTimer;

    @Override
    protected BasePresenter createPresenter() {
        // The casts to PasswordPresenter in onViewClicked rely on this returning the object built
        // by newPresenter.
        return newPresenter();
    }

    @Override
    public String getPageName() {
        return ModifyPwdActivityNew.class.getSimpleName();
    }


    protected PasswordPresenter newPresenter() {
        return new PasswordPresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pwd_new;
    }

    @Override
    public void initView() {
        // A single watcher instance serves all three fields because it rereads every field through
        // isFormFilled instead of using the edited text it receives.
        PwdInputWatcher watcher = new PwdInputWatcher();
        mInputPhone.addTextChangedListener(watcher);
        mNewPwd.addTextChangedListener(watcher);
        mRepeatPwd.addTextChangedListener(watcher);
        // 60000 ms total with a 1000 ms step gives about sixty ticks; the timer must exist before
        // any click, key press or onDestroy, since all of them call it.
        countdownTimer = new CodeCountdownTimer(60000, 1000);
    }

    /*输入框监听器：根据表单是否填好切换提交按钮背景*/
    private class PwdInputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The verification-code field is neither watched nor checked here, so an empty code is
            // caught only when submit is pressed.
            if (isFormFilled()) {
                mSubmitBtn.setBackground(getResources().getDrawable(R.drawable.btn_submit_selected_shape));
            } else {
                mSubmitBtn.setBackground(getResources().getDrawable(R.drawable.btn_submit_normal_shape));
            }
        }
    }

    /**
     * failflag 0 shows a success toast and moves focus to the code field with the keyboard
     * toggled; 1 re-enables the code button, stores the new password in the login info and closes
     * the screen; any other value is ignored.
     */
    @Override
    public void onCommentReply(String message, int failflag) {
        switch (failflag) {
            case 0:
                UiUtils.showCustomToast(mCurrentActivity, message, R.mipmap.succeed_alert);
                mInputVerification.requestFocus();
                // toggleSoftInput flips the keyboard's current visibility rather than forcing it
                // open.
                InputMethodManager imm = (InputMethodManager) mInputVerification.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case 1:  // 修改密码成功
                // The countdown is not cancelled here; finish leads to onDestroy, which cancels
                // it.
                mGetVerification.setEnabled(true);
                // 成功之后结束界面
                UserLoginHelper.updateLoginInfo(mNewPwd.getText().toString().trim(), null, null, null);
                UiUtils.showCustomToast(mCurrentActivity, message, R.mipmap.succeed_alert);
                finish();
                break;
        }
    }

    @Override
    public void onCommentSuccess(String resultstr) {
        // Shows resultstr with the failure icon, so this path carries error text.
        UiUtils.showCustomToast(mCurrentActivity, resultstr, R.mipmap.failed_alert);
    }

    /*表单是否该填好了*/
    private boolean isFormFilled() {
        // Trimmed text is tested, so a field holding only spaces counts as empty.
        if (TextUtils.isEmpty(mInputPhone.getText().toString().trim()) || TextUtils.isEmpty(mNewPwd.getText().toString().trim()) || TextUtils.isEmpty(mRepeatPwd.getText().toString().trim())) {
            return false;
        }
        return true;
    }

    /*手机号是否有效*/
    private boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Accepts exactly eleven digits starting with 1: "12345678901" passes, while a ten-digit
        // string or one with a leading +86 fails.
        String regStr = "^(1)\\d{10}$";
        return phone.matches(regStr);
    }

    /*密码是否有效*/
    private boolean isValidPassword(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return false;
        }
        // Allows 6 to 18 characters drawn only from digits, ASCII letters and underscore: "abc_12"
        // passes, "abc12" fails on length and "abc-12" fails on the hyphen.
        String regStr = "^[0-9a-zA-Z_]{6,18}$";
        return pwd.matches(regStr);
    }

    @OnClick({R.id.iv_finish, R.id.get_verification, R.id.submit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:
                finish();
                // finish only schedules the activity's teardown, so cancelling after it still
                // happens before onDestroy.
                countdownTimer.cancel();
                mGetVerification.setEnabled(true);
                break;
            case R.id.get_verification:
                String phone1 = mInputPhone.getText().toString().trim();

                if (!isValidPhone(phone1)) {
                    UiUtils.showCustomToast(mCurrentActivity, "请输入有效的手机号码！", R.mipmap.failed_alert);
                    break;
                }

                // Only the phone number of the current session's user may receive the code, so a
                // well-formed number that differs is rejected here.
                if (!phone1.equals(AppSession.getInstance().user.getXMWBApp_Uname())) {
                    UiUtils.showCustomToast(mCurrentActivity, "请输入登录时的手机号码", R.mipmap.failed_alert);
                    break;
                }
                // The timer starts before the request is sent and is passed to the presenter along
                // with the request.
                countdownTimer.start();
                //注意这里的Type为findpasswd
                ((PasswordPresenter) presenter).sendSmsCode(phone1, "findpasswd", ModifyPwdActivityNew.this, countdownTimer);
                break;
            case R.id.submit_btn:
                /*设新的登录密码*/
                String phone2 = mInputPhone.getText().toString().trim();
                String newPwd = mNewPwd.getText().toString().trim();
                String repeatPwd = mRepeatPwd.getText().toString().trim();
                String code = mInputVerification.getText().toString().trim();

                // The checks run in this order and stop at the first failure, so each tap shows at
                // most one toast.
                if (TextUtils.isEmpty(phone2)) {
                    UiUtils.showCustomToast(mCurrentActivity, "请输入手机号", R.mipmap.failed_alert);
                    break;
                }
                if (!phone2.equals(AppSession.getInstance().user.getXMWBApp_Uname())) {
                    UiUtils.showCustomToast(mCurrentActivity, "请输入登录时的手机号码", R.mipmap.failed_alert);
                    break;
                }
                if (TextUtils.isEmpty(code)) {
                    UiUtils.showCustomToast(mCurrentActivity, "请输入验证码", R.mipmap.failed_alert);
                    break;
                }

                // Both entries are validated separately before they are compared, so the mismatch
                // message appears only when each entry is well formed.
                if (!isValidPassword(newPwd)) {
                    UiUtils.showCustomToast(mCurrentActivity, "请输入有效的密码，6-18个字符", R.mipmap.failed_alert);
                    break;
                }
                if (!isValidPassword(repeatPwd)) {
                    UiUtils.showCustomToast(mCurrentActivity, "请输入有效的密码，6-18个字符", R.mipmap.failed_alert);
                    break;
                }
                if (!TextUtils.equals(newPwd, repeatPwd)) {
                    UiUtils.showCustomToast(mCurrentActivity, "两次密码输入不一致", R.mipmap.failed_alert);
                    break;
                }
                ((PasswordPresenter) presenter).updatePassword(ModifyPwdActivityNew.this, phone2, newPwd, repeatPwd, code);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the views after the activity is
        // destroyed.
        countdownTimer.cancel();
        super.onDestroy();
    }

    /*按键时取消倒计时并恢复获取验证码按钮*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, stops the countdown and frees the code button before normal key
        // handling continues.
        countdownTimer.cancel();
        mGetVerification.setEnabled(true);
        return super.onKeyDown(keyCode, event);
    }

    /*验证码倒计时：时间倒数到0后可重新获取*/
    private class CodeCountdownTimer extends CountDownTimer {
        /*millisInFuture：倒数总时长，countDownInterval：每个计时步长 */
        public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button and recolours it; onFinish re-enables it but leaves
            // the countdown colour in place.
            mGetVerification.setEnabled(false);
            mGetVerification.setTextColor(getResources().getColor(R.color.color_countdown));
            // Integer division truncates, so 59400 ms remaining shows "59秒".
            mGetVerification.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            mGetVerification.setText("重新获取");
            mGetVerification.setEnabled(true);
        }
    }
}
