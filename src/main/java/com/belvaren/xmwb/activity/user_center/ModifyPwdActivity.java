/*
 * Lets a logged-in user change their password. A tap on the submit button reads the three fields
 * and checks them in a fixed order. Only when all of them pass does it send the old and new
 * password, with the user's id and token, to the server. On success the response string becomes
 * the user's new token, the new password is handed to UserUtil.modUserInfo, and the screen closes.
 * On failure the server's message is shown and the user can try again. The entered values are kept
 * in fields, so the asynchronous callback reads the same new password that was sent.
 */
package com.belvaren.xmwb.activity.user_center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.view.CommonTitleView;
import com.loopj.android.http.RequestParams;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

@AILayout(R.layout.activity_modify_user_pwd)
public class ModifyPwdActivity extends AIBaseActivity {

    final String TAG = ModifyPwdActivity.class.getSimpleName();
    @AIView(R.id.old_pwd)
    private EditText old_pwd;
    @AIView(R.id.new_pwd)
    private EditText new_pwd;
    @AIView(R.id.repeat_pwd)
    private EditText repeat_pwd;

    private String oldtPwd;
    private String newPwd;
    private String repeatPwd;

    /**
     * Six to twelve ASCII letters, digits or underscores: "abc_12" passes, while "abc12" (five
     * characters) and "abc-123" (hyphen) fail.
     */
    private static final String PWD_PATTERN = "^[0-9a-zA-Z_]{6,12}$";
    @Override
    public String getPageName() {
        return ModifyPwdActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        new CommonTitleView(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return "修改密码";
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

    @Override
    @AIClick(R.id.submit_btn)
    public void onClickCallbackSample(final View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // Trimming first means surrounding spaces never count toward the six-to-twelve
                // length.
                oldtPwd = old_pwd.getText().toString().trim();
                newPwd = new_pwd.getText().toString().trim();
                repeatPwd = repeat_pwd.getText().toString().trim();

                // An empty field and a badly formed one give the same prompt, and the first
                // failing field ends the checks, so each tap shows one message.
                if (!isValidPwd(oldtPwd)) {
                    ToastUtil.showToast_new(context, "请输入原密码", R.mipmap.failed_alert);
                } else if (!isValidPwd(newPwd)) {
                    ToastUtil.showToast_new(context, "请输入新密码", R.mipmap.failed_alert);
                } else if (!isValidPwd(repeatPwd)) {
                    ToastUtil.showToast_new(context, "请重复输入新密码", R.mipmap.failed_alert);
                } else if (!TextUtils.equals(newPwd, repeatPwd)) {
                    ToastUtil.showToast_new(context, "新密码两次输入的不一致", R.mipmap.failed_alert);
                } else {
                    // Disabling the button blocks a second request while one is pending; both
                    // callbacks turn it back on.
                    view.setClickable(false);

                    this.modify(view);
                    // Runs as soon as the request has been started, not when it succeeds, so it is
                    // recorded even if the change later fails.
                    CollectReadNumUtil.PVcollect(this, "", "", "1006", "10005", "", "", "");
                }
                break;
        }
    }

    private void modify(final View view) {
        // Without a logged-in user no request is sent and no loading toast appears.
        if (null != mXmBellApp.userEntity) {
            MyApplication.ToastMgr.builder.showToastLoading(this, "正在请求...");
            RequestParams params = new RequestParams();
            params.add("uid", mXmBellApp.userEntity.getUid());
            params.add("token", mXmBellApp.userEntity.getToken());
            params.add("oldPassword", oldtPwd);
            params.add("newPassword", newPwd);
            HttpCilentUtil.getInstence().post(UrlUtility.getModifyUserPwdUrl(), params, "",
                    "token", new HttpCilentUtil.CallBack() {
                @Override
                public void onSuccess(String val) {
                    view.setClickable(true);
                    MyApplication.ToastMgr.builder.hideToastLoading();
                    //修改token
                    mXmBellApp.userEntity.setToken(val);
                    // Receives the newPwd field, which still holds the value that was sent: only
                    // another submit overwrites it, and the button stays disabled until this
                    // callback runs.
                    UserUtil.modUserInfo(ModifyPwdActivity.this, newPwd);

                    ToastUtil.showToast_new(context, "修改密码成功", R.mipmap.succeed_alert);
                    finish();
                }

                @Override
                public void onFailure(String msg) {
                    view.setClickable(true);
                    MyApplication.ToastMgr.builder.hideToastLoading();
                    ToastUtil.showToast_new(context, msg, R.mipmap.failed_alert);
                }
            });
        }
    }
    /**
     * Returns false for null or empty input before matching, so matches() is never reached with
     * null.
     */
    private boolean isValidPwd(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
       }
        return code.matches(PWD_PATTERN);
    }

}
