/*
 * Builds the title bar with a back button that closes the screen, and fills the version line from
 * the app's name and version name.
 */
package com.belvaren.xmwb.activity.user_setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.util.Util;
import com.belvaren.xmwb.view.CommonTitleView;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

/** 关于我们, opened from the settings screen: the app's name and version. */
@AILayout(R.layout.activity_about_middle)
public class AboutActivity extends AIBaseActivity {
    @AIView(R.id.tv_about_version)
    private TextView tv_version;

    @Override
    public String getPageName() {
        return AboutActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An anonymous CommonTitleView subclass wires the bar found at commonTitle: it supplies
        // the title text and makes the left button finish this activity.
        new CommonTitleView(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return "关于我们";
            }

            @Override
            public void onTouchLeftButton() {
                AboutActivity.this.finish();
            }
        };
        // Shows the app name, then " V", then the version name that Util.getAppVersionName reads.
        tv_version.setText(getString(R.string.app_name) + " V" + Util.getAppVersionName(this));
    }

    @Override
    public void onClickCallbackSample(View view) {
    }
}
