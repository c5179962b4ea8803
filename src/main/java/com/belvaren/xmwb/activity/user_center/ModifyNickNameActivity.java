/*
 * Lets the user change the nickname. The submit button trims the input; if it is non-empty, the
 * button is disabled, the new name is sent to the server with the current user entity, and a
 * page-view event is recorded. Both reply paths re-enable the button and hide the loading toast.
 * Success also writes the name into the shared user entity, calls modUserInfo and closes the page,
 * while failure shows the server's message.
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
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

@AILayout(R.layout.activity_modify_nickname)
public class ModifyNickNameActivity extends AIBaseActivity {
    @AIView(R.id.tv_nickname)
    private EditText tv_nickname;

    @Override
    public String getPageName() {
        return ModifyNickNameActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    private void initView() {
        // The anonymous CommonTitleView wraps the commonTitle view, sets the title, closes the
        // page on the left button and draws a bottom line; the reference is not kept.
        CommonTitleView title = new CommonTitleView(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return "修改昵称";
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
                // Trimming makes whitespace-only input count as empty, which shows the prompt and
                // sends nothing.
                String trim = tv_nickname.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    ToastUtil.showToast_new(context, "请输入昵称", R.mipmap.failed_alert);
                } else {
                    // Making the button non-clickable before the request blocks a second submit
                    // while one is in flight. Both callbacks in submit make it clickable again.
                    v.setClickable(false);
                    submit(trim, v);
                    // The event is recorded as soon as the request is sent, whatever its result.
                    CollectReadNumUtil.PVcollect(this, "", "", "1006", "10004","","","");
                }
                break;
        }
    }

    /**
     * The button view is passed in so that the callbacks can re-enable the exact view that was
     * tapped. With no user entity, no request is made.
     */
    private void submit(final String name, final View view) {
        if (mXmBellApp.userEntity != null) {
            MyApplication.ToastMgr.builder.showToastLoading(this, "正在请求...");
            HttpCilentUtil.getInstence()
                    .get(UrlUtility.getModifyNickNameUrl(mXmBellApp.userEntity, name), "message", new HttpCilentUtil.CallBack() {
                        @Override
                        public void onSuccess(String json) {
                            view.setClickable(true);
                            MyApplication.ToastMgr.builder.hideToastLoading();
                            // InformationActivity shows this name from the same entity in its
                            // onResume.
                            mXmBellApp.userEntity.setUsername(name);
                            UserUtil.modUserInfo(ModifyNickNameActivity.this, null);
                            finish();
                            ToastUtil.showToast_new(ModifyNickNameActivity.this.context, "修改昵称成功", R.mipmap.succeed_alert);
                        }

                        @Override
                        public void onFailure(String msg) {
                            view.setClickable(true);
                            MyApplication.ToastMgr.builder.hideToastLoading();
                            ToastUtil.showToast_new(ModifyNickNameActivity.this.context, msg, R.mipmap.failed_alert);

                        }
                    });
        }
    }
}
