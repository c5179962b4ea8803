/*
 * Runs the second registration step. It takes the phone and SMS code passed in by the previous
 * screen, collects the password twice along with the service-agreement checkbox, and submits all
 * of them through AccountPresenter.register. Replies tagged type 2 show success and open
 * MainActivity, and errors arrive in onReplyError. A listener set in initView mirrors the checkbox
 * into agreeChecked, so submit reads that flag rather than the view.
 */
package com.belvaren.xmwb.ui.userCenter;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.util.ActivityTransitions;
import com.belvaren.xmwb.util.UiUtils;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.activity.UseHelpActivity;
import com.belvaren.xmwb.ui.callback.ReplyCallback;
import com.belvaren.xmwb.ui.presenter.AccountPresenter;
import com.belvaren.xmwb.ui.base.BaseActivity;
import com.belvaren.xmwb.ui.base.BasePresenter;

public class UserRegisterNextActivity extends BaseActivity implements ReplyCallback {
    /**
     * False until the checkbox listener reports a check, so submitting without touching the box
     * shows the agreement toast.
     */
    private boolean agreeChecked;
    private String phone;
    private String smsCode;
    @BindView(R.id.iv_finish)
    ImageButton ivFinish;
    @BindView(R.id.register_input_pwd)
    EditText registerInputPwd;
    @BindView(R.id.register_pwd_again)
    EditText registerPwdAgain;
    @BindView(R.id.tv_user_service)
    TextView tvUserService;
    @BindView(R.id.cb_service)
    CheckBox cbService;
    @BindView(R.id.register_submit_btn)
    Button registerSubmitBtn;

    @Override
    protected BasePresenter createPresenter() {
        return createUserPresenter();
    }

    @Override
    public String getPageName() {
        return UserRegisterNextActivity.class.getSimpleName();
    }

    protected AccountPresenter createUserPresenter() {
        return new AccountPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userregister_step2;
    }

    @Override
    public void initData() {
        // The activity must be started with extras under smsCode and phone; these keys must match
        // the putExtra calls in UserRegisterActivityNew.
        Intent i = getIntent();
        Bundle extras = i.getExtras();
        smsCode = extras.getString("smsCode");
        phone = extras.getString("phone");
    }

    @Override
    public void initView() {
        // setFlags replaces the paint's whole flag set with the underline flag alone.
        tvUserService.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        cbService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                agreeChecked = b;
            }
        });
    }

    @OnClick({R.id.iv_finish, R.id.tv_user_service, R.id.register_submit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.tv_user_service:
                // Opens the help page with url_style set to user_notice, then applies the forward
                // transition.
                Intent it = new Intent(UserRegisterNextActivity.this, UseHelpActivity.class);
                it.putExtra("url_style", "user_notice");
                startActivity(it);
                ActivityTransitions.applyForwardTransition(UserRegisterNextActivity.this);
                break;
            case R.id.register_submit_btn:
                String pwd = registerInputPwd.getText().toString().trim();
                String pwd2 = registerPwdAgain.getText().toString().trim();
                // Each entry is checked on its own, and the two are not compared here; both go to
                // register as typed. Agreement is checked last, so a bad password is reported
                // before a missing agreement.
                if (!isValidPassword(pwd)) {
                    UiUtils.showCustomToast(mCurrentActivity, "\u8bf7\u8f93\u5165\u6709\u6548\u7684\u5bc6\u7801\uff0c6-18\u4e2a\u5b57\u7b26", R.mipmap.failed_alert);
                } else if (!isValidPassword(pwd2)) {
                    UiUtils.showCustomToast(mCurrentActivity, "\u8bf7\u8f93\u5165\u6709\u6548\u7684\u5bc6\u7801\uff0c6-18\u4e2a\u5b57\u7b26", R.mipmap.failed_alert);
                } else {
                    if (agreeChecked) {
                        ((AccountPresenter) presenter).register(phone, smsCode, pwd, pwd2, view, mCurrentActivity);
                    } else
                        UiUtils.showCustomToast(mCurrentActivity, "\u8bf7\u9605\u8bfb\u5e76\u540c\u610f\u300a\u65b0\u6c11\u7f51\u670d\u52a1\u4f7f\u7528\u534f\u8bae\u300b", R.mipmap.failed_alert);
                }
                break;
        }
    }

    @Override
    public void onReplyPosted(String result, int type) {
        switch (type) {
            case 2:
                UiUtils.showCustomToast(mCurrentActivity, "\u6ce8\u518c\u6210\u529f", R.mipmap.succeed_alert);
                Intent it = new Intent(UserRegisterNextActivity.this, MainActivity.class);
                // Passes registerflag 3 to MainActivity; this screen does not call finish here.
                it.putExtra("registerflag", 3);
                startActivity(it);
                break;
        }
    }

    @Override
    public void onReplyError(String error) {
        // Errors use a plain short Toast, unlike the custom toasts used elsewhere on this screen.
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    private boolean isValidPassword(String pwd) {
        if (TextUtils.isEmpty(pwd)) return false;
        // Accepts 6 to 18 letters, digits or underscores: abc_12 passes, while abc12 (5
        // characters) and abc-123 fail.
        return pwd.matches("^[0-9a-zA-Z_]{6,18}$");
    }
}
