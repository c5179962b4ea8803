/*
 * About screen that shows the app's version name and closes from its back row, reporting pause and
 * resume to the Testin agent.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.ui.App;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.testin.agent.TestinAgent;

public class AboutUsActivity extends MBaseActivity {

    @ViewInject(R.id.ab_title_ll_back)
    private LinearLayout ab_title_ll_back;

    @ViewInject(R.id.ab_tv)
    private TextView ab_tv;

    /**
     * xUtils binds this handler when ViewUtils.inject runs, so the back row only responds after
     * onCreate has injected the views.
     */
    @OnClick(R.id.ab_title_ll_back)
    private void back(View view) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus_layout);
        // Must follow setContentView, because injection looks up the annotated ids in the inflated
        // layout; until it runs, ab_tv is null.
        ViewUtils.inject(this);
        ab_tv.setText("版本号：V" + App.getInstance().getVersionName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        TestinAgent.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TestinAgent.onResume(this);
    }

}
