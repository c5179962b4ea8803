/*
 * Shows a two-tab inbox: a RadioGroup swaps the fl_content container between a user-message
 * fragment and a system-message fragment. Both fragments are created once in onCreate and reused,
 * so a tab change only changes which instance is attached. The user fragment is shown first.
 */
package com.belvaren.xmwb.activity.user_center;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

@AILayout(R.layout.activity_inbox_middle)
public class InboxActivity extends AIBaseActivity implements RadioGroup.OnCheckedChangeListener {
    @AIView(R.id.ll_choice)
    private RadioGroup choiceGroup;
    private FragmentUserInbox userFragment;
    private FragmentSysInbox sysFragment;

    @Override
    public String getPageName() {
        return InboxActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come after super.onCreate, because it uses choiceGroup, which is set only
        // through the @AIView injection.
        initFragments();
    }

    private void initFragments() {
        choiceGroup.setOnCheckedChangeListener(this);
        userFragment = new FragmentUserInbox(this);
        sysFragment = new FragmentSysInbox();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, userFragment).commit();
    }

    @Override
    @AIClick(R.id.ib_left)
    public void onClickCallbackSample(View sourceView) {
        // Only ib_left is bound through @AIClick, so this switch has one case, and that case
        // closes the screen.
        switch (sourceView.getId()) {
            case R.id.ib_left:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab replaces whatever is in fl_content with its stored instance, so the fragment
        // objects survive tab switches. Ids other than the two tabs are ignored.
        switch (checkedId) {
            case R.id.tv_user:
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, userFragment).commit();
                break;
            case R.id.tv_sys:
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, sysFragment).commit();
                break;

        }

    }
}
