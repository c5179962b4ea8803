/*
 * Changes the account's phone number in two steps. The get-code button checks the number, starts a
 * 60-second countdown on the button and asks the server to send a code, keeping the returned code
 * in mVerification. The submit button checks the number again and compares the typed code with
 * that stored code before asking the server to change the phone. On success, the shared user
 * entity gets the new phone and modUserInfo is called. The countdown disables the button while it
 * runs and re-enables it with a retry label at the end.
 */
package com.belvaren.xmwb.activity.user_center;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.view.CommonTitleView;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

@AILayout(R.layout.activity_modify_phone)
public class ModifyPhoneActivity extends AIBaseActivity {

    @AIView(R.id.input_phone)
    private EditText input_phone;
    @AIView(R.id.input_verification)
    private EditText input_verification;
    @AIView(R.id.get_verification)
    private TextView get_verification;
    //定义正则表达式 1开头的11位号码
    private static final String PHONE_PATTERN = "^(1)\\d{10}$";
    /**
     * Code returned by the server for the last code request. It is empty until one succeeds, and
     * submit refuses while it is empty.
     */
    private String mVerification = "";
    /**
     * Sent with each code request to the verification URL.
     */
    private String type = "changePhone";
    private int verification_count = 0;
    private String verification_time;
    private boolean isfirst = true;
    /**
     * Created once in onCreate with 60000 ms in total and a tick every 1000 ms.
     */
    private TimeCount time;

    @Override
    public String getPageName() {
        return ModifyPhoneActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        //设置60秒倒计时
        time = new TimeCount(60000, 1000);
    }

    private void initView() {
        CommonTitleView title = new CommonTitleView(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return "修改手机号";
            }

            @Override
            public void onTouchLeftButton() {
                finish();
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }
        };
    }

    @AIClick({R.id.submit_btn, R.id.get_verification})
    @Override
    public void onClickCallbackSample(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                String userPhone = input_phone.getText().toString().trim();
                String userVerification = input_verification.getText().toString().trim();
                // The checks run in order: phone format, typed code present, code already
                // requested, codes equal. The first check that fails shows its toast and stops.
                if (!isValidPhone(userPhone)) {
                    ToastUtil.showToast_new(context, "请输入有效的手机号码", R.mipmap.failed_alert);
                } else if (TextUtils.isEmpty(userVerification)) {
                    ToastUtil.showToast_new(context, "请输入验证码", R.mipmap.failed_alert);
                } else if (TextUtils.isEmpty(mVerification)) {
                    ToastUtil.showToast_new(context, "请先获得手机验证码", R.mipmap.failed_alert);
                } else if (!TextUtils.equals(userVerification, mVerification)) {

                    ToastUtil.showToast_new(context, "您输入的验证有误", R.mipmap.failed_alert);
                } else {
                    submit(userPhone);
                }
                break;
            case R.id.get_verification:
                String phone = input_phone.getText().toString().trim();
                if (!isValidPhone(phone)) {
                    ToastUtil.showToast_new(context, "请输入有效的手机号码", R.mipmap.failed_alert);
                } else {
                    // The countdown starts before the request is sent, so it runs whether or not
                    // the code request succeeds.
                    time.start();
                    getVerification(phone);
                }break;

        }
    }

    /**
     * With no user entity, nothing is sent. The loading toast is hidden on both reply paths.
     */
    private void submit(final String phone) {
        if (mXmBellApp.userEntity != null) {
            MyApplication.ToastMgr.builder.showToastLoading(this, "正在请求...");
            HttpCilentUtil.getInstence()
                    .get(UrlUtility.getModifyPhoneUrl(mXmBellApp.userEntity, phone), "message", new HttpCilentUtil.CallBack() {
                        @Override
                        public void onSuccess(String json) {
                            MyApplication.ToastMgr.builder.hideToastLoading();
                            // finish only schedules the close, so the entity update, modUserInfo
                            // and the toast below all still run.
                            finish();
                            mXmBellApp.userEntity.setPhone(phone);
                            UserUtil.modUserInfo(ModifyPhoneActivity.this, null);
                            ToastUtil.showToast_new(ModifyPhoneActivity.this.context, "更换账号成功",R.mipmap.succeed_alert);

                        }

                        @Override
                        public void onFailure(String msg) {
                            MyApplication.ToastMgr.builder.hideToastLoading();
                            ToastUtil.showToast_new(ModifyPhoneActivity.this.context, msg, R.mipmap.failed_alert);
                        }
                    });
        }
    }

    /**
     * 验证手机格式
     */
    private boolean isValidPhone(String cellphone) {
        // Null or empty input is rejected before the regex runs.
        if (TextUtils.isEmpty(cellphone)) {
            return false;
        } else {
            return cellphone.matches(PHONE_PATTERN);
        }
    }




    /**
     * 定义一个倒计时的内部类
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            get_verification.setText("重新获取");
            get_verification.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            get_verification.setEnabled(false);
            // The text turns white on every tick; onFinish changes only the label and the enabled
            // state, not the color.
            get_verification.setTextColor(0xffffffff);
            // Remaining time in whole seconds, truncated; for example, 59400 ms shows 59 followed
            // by the seconds suffix.
            get_verification.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Asks the server to send a code to the given number with the change-phone type, and keeps the
     * value it returns under key "validationCode" for the comparison in the submit branch. Both
     * reply paths hide the loading toast.
     */
    public void getVerification(String phone) {
        MyApplication.ToastMgr.builder.showToastLoading(this, "正在请求...");
        HttpCilentUtil.getInstence()
                .get(UrlUtility.getFrogetVerificationUrl(phone, type), "validationCode", new HttpCilentUtil.CallBack() {
                    @Override
                    public void onSuccess(String json) {
                        MyApplication.ToastMgr.builder.hideToastLoading();
                        mVerification = json;
                        ToastUtil.showToast_new(ModifyPhoneActivity.this.context, "验证码已发送", R.mipmap.succeed_alert);
                    }

                    @Override
                    public void onFailure(String msg) {
                        MyApplication.ToastMgr.builder.hideToastLoading();
                        ToastUtil.showToast_new(ModifyPhoneActivity.this.context, msg, R.mipmap.failed_alert);
                    }
                });
    }
}
