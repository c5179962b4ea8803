/*
 * Screen for reporting an unusual account without being logged in: the user enters a phone number,
 * requests an SMS code, then submits number and code. Requesting a code first calls checkUser. The
 * code is actually sent only when that call answers through onReplyError with an "already exists"
 * message, which also starts a 60-second countdown on the request label. Submitting verifies the
 * code (reply flag 4), then checks the account status (reply flag 5). A comment ban or a login ban
 * opens AccountUnusualNextActivity1 with the phone, code and ban details, while a clean account
 * only shows a toast.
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

import com.alibaba.fastjson.JSONObject;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.base.BaseActivity;
import com.belvaren.xmwb.ui.callback.ReplyCallback;
import com.belvaren.xmwb.ui.presenter.AccountPresenter;
import com.belvaren.xmwb.util.UiUtils;

/**
 * Gets presenter replies through ReplyCallback: failures arrive in onReplyError, and successes
 * arrive in onReplyPosted tagged with an integer flag.
 */
public class AccountUnusualNologinActivity extends BaseActivity implements ReplyCallback {

    @BindView(R.id.et_input_phone)
    EditText etInputPhone;
    @BindView(R.id.et_input_code)
    EditText etInputCode;
    @BindView(R.id.tv_get_verification)
    TextView tvGetVerification;
    @BindView(R.id.account_next_btn)
    Button accountNextBtn;

    /**
     * Filled only when the submit button is clicked. Reply handlers reread the input fields
     * instead of using these.
     */
    private String phone;
    private String code;
    /**
     * Created in initView and used by the click handler, the reply callbacks, onDestroy and
     * onKeyDown, so initView must run before any of them.
     */
    private VerificationCountDownTimer countDownTimer;

    @BindView(R.id.iv_finish)
    ImageButton ivFinish;


    @Override
    public String getPageName() {
        return AccountBindActivity.class.getSimpleName();
    }

    @Override
    protected BasePresenter createPresenter() {
        return createNologinPresenter();
    }

    protected AccountPresenter createNologinPresenter() {
        return new AccountPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_unusual;
    }


    @Override
    public void initView() {
        // One watcher serves both inputs, so an edit to either field re-evaluates the submit
        // button background.
        SubmitButtonWatcher watcher = new SubmitButtonWatcher();
        etInputPhone.addTextChangedListener(watcher);
        etInputCode.addTextChangedListener(watcher);
        // Runs 60,000 ms with a tick every 1,000 ms. A tick with 59,999 ms left shows "59秒"
        // because the division truncates.
        countDownTimer = new VerificationCountDownTimer(60000, 1000);
    }


    @OnClick({R.id.iv_finish, R.id.tv_get_verification, R.id.account_next_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:
                // Besides closing the screen, this stops the countdown so no further tick touches
                // the label, and re-enables the label.
                finish();
                countDownTimer.cancel();
                tvGetVerification.setEnabled(true);
                break;
            case R.id.tv_get_verification: {
                // This local copy leaves the phone field unchanged. Only the submit branch stores
                // into the fields.
                String phone = etInputPhone.getText().toString().trim();
                if (!isValidPhone(phone)) {
                    UiUtils.showCustomToast(mCurrentActivity, "请输入有效的手机号码！", R.mipmap.failed_alert);
                    break;
                }

                ((AccountPresenter) presenter).checkUser(phone, mCurrentActivity);
                break;
            }
            case R.id.account_next_btn:
                // The number is checked before the code, so with both invalid only the phone toast
                // appears.
                phone = etInputPhone.getText().toString().trim();
                code = etInputCode.getText().toString().trim();
                if (!isValidPhone(phone)) {
                    UiUtils.showCustomToast(mCurrentActivity, "请输入有效的手机号码！", R.mipmap.failed_alert);
                    break;
                }
                if (TextUtils.isEmpty(code)) {
                    UiUtils.showCustomToast(mCurrentActivity, "请输入验证码!", R.mipmap.failed_alert);
                    break;
                }
                ((AccountPresenter) presenter).verifyCodeWithView(mCurrentActivity, phone, code, 5,view);
                break;
        }
    }

    @Override
    public void onReplyError(String error) {
        // An "already exists" error from checkUser means the number is registered. That is the
        // case where an appeal is possible, so the code is sent with type 5. Any other error text
        // is simply shown as a failure toast.
        if (error.contains("用户已经存在")) {
            //发送验证码
            countDownTimer.start();
            String phoneNum=etInputPhone.getText().toString().trim();
            ((AccountPresenter) presenter).sendCode(phoneNum, 5, mCurrentActivity, countDownTimer);
        } else {
            UiUtils.showCustomToast(mCurrentActivity, error, R.mipmap.failed_alert);
        }
    }


    @Override
    public void onReplyPosted(String data, int flag) {
        // Flags 0, 1, 4 and 5 are handled. Any other flag is ignored.
        switch (flag) {
            case 0:   //用户不存在，账号无解封请求
                UiUtils.showCustomToast(mCurrentActivity, "该手机号码还未注册，无需申诉", R.mipmap.failed_alert);
                break;
            case 1:  //发送验证码成功
                showSuccessAlert(data);
                break;
            case 4:
                // These are read again at reply time, so edits made after tapping submit are what
                // checkUserStatus receives.
                String phone = etInputPhone.getText().toString().trim();
                String code = etInputCode.getText().toString().trim();
                //验证成功，跳转 数据验证
                ((AccountPresenter) presenter).checkUserStatus(mCurrentActivity, phone, code);
                break;
            case 5:
                String phoneate = etInputPhone.getText().toString().trim();
                String codeate = etInputCode.getText().toString().trim();
                // data is JSON with an integer "status" and a "message" string that itself holds
                // JSON with the account fields. Any status other than 1 falls through with no
                // feedback.
                JSONObject jsonObjectuser = JSONObject.parseObject(data);
                int status = jsonObjectuser.getIntValue("status");
                if (status == 1) {
                    JSONObject jsonObjectmessage = JSONObject.parseObject(jsonObjectuser.getString("message"));
                    String Xmwb_Ustatus = jsonObjectmessage.getString("XMWBApp_Ustatus");
                    // Two checks decide the outcome. Ustatus "1" with comment status "1" shows the
                    // no-anomaly toast. Ustatus "1" with any other comment status is treated as a
                    // comment ban. Any other Ustatus is treated as a login ban.
                    if ("1".equals(Xmwb_Ustatus)) {
                        String Xmwb_Commentstatus = jsonObjectmessage.getString("XMWBApp_Ucommentstatus");
                        if ("1".equals(Xmwb_Commentstatus)) {
                            UiUtils.showCustomToast(mCurrentActivity, "您的账号无异常", R.mipmap.succeed_alert);
                        } else {  //系统禁言
                            // Calling onFinish directly resets the label to "重新获取" and re-enables
                            // it. cancel then stops any remaining ticks from overwriting that
                            // text.
                            countDownTimer.onFinish();
                            countDownTimer.cancel();
                            // Despite the local name, this value is the forbid end time, passed on
                            // as "forbideEndTime".
                            String Xmwb_Ucommentstatus = jsonObjectmessage.getString("XMWBApp_Uforbidetime");
                            Intent unusualactivityIntent = new Intent(this, AccountUnusualNextActivity1.class);
                            unusualactivityIntent.putExtra("smsCode", codeate);
                            unusualactivityIntent.putExtra("phone", phoneate);
                            unusualactivityIntent.putExtra("forbideEndTime", Xmwb_Ucommentstatus);
                            unusualactivityIntent.putExtra("isloginTag", "notlogin");
                            startActivity(unusualactivityIntent);
                        }
                    } else {   //系统禁止
                        countDownTimer.onFinish();
                        countDownTimer.cancel();
                        // This branch sends the same four extras as the comment-ban branch, but
                        // with fixed text in place of an end time.
                        Intent unusualactivityIntent = new Intent(this, AccountUnusualNextActivity1.class);
                        unusualactivityIntent.putExtra("smsCode", codeate);
                        unusualactivityIntent.putExtra("phone", phoneate);
                        unusualactivityIntent.putExtra("forbideEndTime", "禁止登录");
                        unusualactivityIntent.putExtra("isloginTag", "notlogin");
                        startActivity(unusualactivityIntent);
                    }
                }

                break;
        }

    }

    /**
     * Runs after a code is sent. It shows the server's message, moves focus to the code field and
     * toggles the soft keyboard so the user can type the code.
     */
    private void showSuccessAlert(String data) {
        UiUtils.showCustomToast(mCurrentActivity, data, R.mipmap.succeed_alert);
        etInputCode.requestFocus();
        InputMethodManager imm = (InputMethodManager) etInputCode.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Inner, non-static class so its callbacks can reach tvGetVerification and the activity's
     * resources directly.
     */
    private class VerificationCountDownTimer extends CountDownTimer {

        public VerificationCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick keeps the label unclickable for the whole countdown,
            // including after a label reset done elsewhere.
            tvGetVerification.setEnabled(false);
            tvGetVerification.setTextColor(getResources().getColor(R.color.color_countdown));
            tvGetVerification.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Only the text and the enabled state are reset; the countdown text colour set in
            // onTick stays as it is.
            tvGetVerification.setText("重新获取");
            tvGetVerification.setEnabled(true);
        }
    }

    /**
     * 校验当前表单是否已经填写完成
     *
     * @return 表单是否已经填写完成
     */
    private boolean isFormFilled() {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        return !TextUtils.isEmpty(etInputPhone.getText().toString().trim())
                && !TextUtils.isEmpty(etInputCode.getText().toString().trim());
    }

    /**
     * 校验手机号码是否有效
     *
     * @param phoneNumber 待校验的手机号码
     * @return 手机号码是否有效
     */
    private boolean isValidPhone(String phoneNumber) {
        // Accepts exactly 11 digits with a leading 1. "1" followed by ten digits passes, while ten
        // digits or a different first digit fails. The empty check short-circuits so matches is
        // never called on null.
        return !TextUtils.isEmpty(phoneNumber) && phoneNumber.matches("^(1)\\d{10}$");
    }

    private class SubmitButtonWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the background changes. The button stays clickable, so onViewClicked still has
            // to validate both fields.
            if (isFormFilled()) {
                accountNextBtn.setBackground(getResources().getDrawable(R.drawable.btn_submit_selected_shape));
            } else {
                accountNextBtn.setBackground(getResources().getDrawable(R.drawable.btn_submit_normal_shape));
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Cancelling before destruction stops pending ticks from updating views of a destroyed
        // activity.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs on every key press, not only Back, so any hardware key stops the countdown and
        // re-enables the code label.
        countDownTimer.cancel();
        tvGetVerification.setEnabled(true);
        return super.onKeyDown(keyCode, event);
    }
}
