/*
 * Screen for setting a new password for the phone number passed in the "phone" extra. On submit it
 * trims both fields, checks each against the pattern, requires them to match, and then posts phone
 * and password to the modify-password URL. The submit button stays disabled and a loading toast is
 * shown until either callback returns. On success it shows the server's message and closes; on
 * failure it shows the message and stays open for another try.
 */
package com.belvaren.xmwb.activity.user_password;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.view.CommonTitleView;
import com.loopj.android.http.RequestParams;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

@AILayout(R.layout.activity_modify_password)
public class ForgetModifyPwdActivity extends AIBaseActivity {

    /**
     * Six to twelve characters, each a digit, an ASCII letter or an underscore; "abc_12" passes,
     * while "abc12" (too short) and "abc-123" (hyphen) fail.
     */
    private static final String PWD_PATTERN = "^[0-9a-zA-Z_]{6,12}$";

    @AIView(R.id.new_pwd)
    private EditText new_pwd;
    @AIView(R.id.repeat_pwd)
    private EditText repeat_pwd;

    /**
     * Read from the intent in initView; getStringExtra gives null if the extra is absent.
     */
    private String mPhone;
    /**
     * Both values are set in the click handler before modify runs, and modify sends newPwd.
     */
    private String newPwd;
    private String repeatPwd;

    final String TAG = ForgetModifyPwdActivity.class.getSimpleName();

    @Override
    public String getPageName() {
        return ForgetModifyPwdActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        new CommonTitleView(this, findViewById(R.id.commonTitle)) {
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
                finish();
            }
        };
        mPhone = getIntent().getStringExtra("phone");
    }

    @Override
    @AIClick(R.id.submit_btn)
    public void onClickCallbackSample(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // Trimming happens before validation, so "  abc123 " is checked and sent as
                // "abc123".
                newPwd = new_pwd.getText().toString().trim();
                repeatPwd = repeat_pwd.getText().toString().trim();
                // Checks run in order (new field, repeat field, then equality), and only the first
                // failure is shown.
                if (!isValidPwd(newPwd)) {
                    ToastUtil.showToast_new(context, "请输入新密码",
                            R.mipmap.failed_alert);
                } else if (!isValidPwd(repeatPwd)) {
                    ToastUtil.showToast_new(context, "请再次输入新密码",
                            R.mipmap.failed_alert);
                } else if (!TextUtils.equals(newPwd, repeatPwd)) {
                    ToastUtil.showToast_new(context, "二次输入的密码不一致",
                            R.mipmap.failed_alert);
                } else {
                    // Disabling the clicked view stops a second submit while the request is
                    // pending; both callbacks make it clickable again.
                    view.setClickable(false);
                    modify(view);
                }
                break;
        }
    }

    private void modify(final View view) {
        MyApplication.ToastMgr.builder.showToastLoading(ForgetModifyPwdActivity.this, "正在请求...");
        RequestParams requestParams = new RequestParams();
        requestParams.add("phone", mPhone);
        requestParams.add("password", newPwd);
        HttpCilentUtil.getInstence().post(UrlUtility.getModifyPwdUrl(),
                requestParams, "", "message",
                new HttpCilentUtil.CallBack() {
                    @Override
                    public void onSuccess(String val) {
                        // The server's reply text is shown as the success message before the
                        // screen closes.
                        view.setClickable(true);
                        MyApplication.ToastMgr.builder.hideToastLoading();
                        LogUtil.i(TAG + "--onSuccess-->", val);
                        ToastUtil.showToast_new(context,
                                val, R.mipmap.succeed_alert);
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure the screen stays open with the fields unchanged, so the user
                        // can submit again.
                        view.setClickable(true);
                        MyApplication.ToastMgr.builder.hideToastLoading();
                        LogUtil.i(TAG + "--onFailure-->", msg);
                        ToastUtil.showToast_new(context,
                                msg, R.mipmap.failed_alert);
                    }
                });
    }

    /**
     * 验证密码6-12位,特殊字符_
     */
    private boolean isValidPwd(String pwd) {
        // The empty check also handles null, which would make matches throw; an empty string would
        // not match the pattern anyway.
        if (TextUtils.isEmpty(pwd)) {
            return false;
        }
        return pwd.matches(PWD_PATTERN);
    }
}
