/*
 * Lets a user enter an inviter code. The title bar's left button closes the page, and the submit
 * button trims the input and, if anything is left, sends it to the server with the current user
 * entity. On success, the code is stored in the shared user entity, modUserInfo is called and the
 * page closes. On failure, the server's message is shown and the page stays open for another try.
 */
package com.belvaren.xmwb.activity.user_center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.view.CommonTitleView;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

@AILayout(R.layout.activity_modify_invitationcode)
public class ModifyInvitationCodeActivity extends AIBaseActivity {
    @AIView(R.id.tv_invitatecode)
    private EditText tv_invitatecode;

    @Override
    public String getPageName() {
        return ModifyInvitationCodeActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    private void initView() {
        // The anonymous CommonTitleView wraps the commonTitle view and supplies the title text,
        // the back action and the bottom line. The reference is not kept after this method.
        CommonTitleView title = new CommonTitleView(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return "修改邀请码";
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

    @AIClick(R.id.submit_btn)
    @Override
    public void onClickCallbackSample(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // Because the input is trimmed, whitespace-only input counts as empty and gets the
                // prompt toast instead of a request.
                String trim = tv_invitatecode.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    ToastUtil.showToast_new(context, "请输入邀请码", R.mipmap.failed_alert);
                } else {
                    submit(trim);
                }
                break;
        }
    }

    /**
     * With no user entity, nothing happens and no toast appears. Once the request is sent, both
     * callbacks hide the loading toast.
     */
    private void submit(final String invitateCode) {
        if (mXmBellApp.userEntity != null) {
            MyApplication.ToastMgr.builder.showToastLoading(this, "正在请求...");
            HttpCilentUtil.getInstence()
                    .get(UrlUtility.getModifyInvitationCodeUrl(mXmBellApp.userEntity, invitateCode), "message", new HttpCilentUtil.CallBack() {
                        @Override
                        public void onSuccess(String json) {
                            MyApplication.ToastMgr.builder.hideToastLoading();
                            // This is the entity that InformationActivity reads in onResume. From
                            // then on, its inviter row no longer opens this page, because the
                            // inviter is non-empty.
                            XmBellApp.getInstence().userEntity.setInvitatePerson(invitateCode);
                            UserUtil.modUserInfo(ModifyInvitationCodeActivity.this, null);
                            finish();
                            // finish only marks the page to close, so the toast below still shows.
                            ToastUtil.showToast_new(ModifyInvitationCodeActivity.this.context, "修改邀请码成功",R.mipmap.succeed_alert);
                        }

                        @Override
                        public void onFailure(String msg) {
                            MyApplication.ToastMgr.builder.hideToastLoading();
                            ToastUtil.showToast_new(ModifyInvitationCodeActivity.this.context, msg, R.mipmap.failed_alert);

                        }
                    });
        }
    }
}
