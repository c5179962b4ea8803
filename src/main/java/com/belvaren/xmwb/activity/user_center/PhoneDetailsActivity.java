/*
 * Shows the logged-in user's phone number and offers a button that opens ModifyPhoneActivity to
 * change it. The number is read from mXmBellApp.userEntity in onResume, so it refreshes each time
 * the screen comes back to the front.
 */
package com.belvaren.xmwb.activity.user_center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.view.CommonTitleView;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

/**
 * 手机号详情
 */
@AILayout(R.layout.activity_phone_details)
public class PhoneDetailsActivity extends AIBaseActivity {

    final String TAG = PhoneDetailsActivity.class.getSimpleName();

    @AIView(R.id.tv_phone)
    private TextView tv_phone;

    @Override
    public String getPageName() {
        return PhoneDetailsActivity.class.getSimpleName();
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
                return "手机号";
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
    protected void onResume() {
        // With no phone on record, this screen closes itself and opens ModifyPhoneActivity
        // instead, so an empty number is never displayed.
        super.onResume();
        //1.获取手机号
        if (!TextUtils.isEmpty(mXmBellApp.userEntity.getPhone())) {
            tv_phone.setText(mXmBellApp.userEntity.getPhone());
        } else {
            finish();
            startActivity(new Intent(this, ModifyPhoneActivity.class));
        }
    }

    @Override
    @AIClick(R.id.submit_btn)
    public void onClickCallbackSample(final View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // This screen stays open, so onResume reads the number again on return.
                startActivity(new Intent(this, ModifyPhoneActivity.class));
                break;
        }
    }
}
