/*
 * Hosts two fragments in one container and switches between them with two tabs: selected cases,
 * shown at start, and the user's own complaints, which needs a login when reached by tapping.
 * initView adds the case fragment and creates the complaint fragment, which goes into the
 * container only the first time it is shown. Later switches only show one fragment and hide the
 * other. A new intent delivered to this activity jumps to the complaints tab and calls that
 * fragment's CallBack. Activity results are passed to both fragments, and each tab tap reports a
 * page view through CollectReadNumUtil.
 */
package com.belvaren.xmwb.activity.hotline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

@AILayout(R.layout.activity_hot_complaint)
public class HotComplaintActivity extends AIBaseActivity {

    @AIView(R.id.tv_complaint)
    public TextView tv_complaint;

    @AIView(R.id.tv_case)
    public TextView tv_case;

    final String TAG = HotComplaintActivity.class.getSimpleName();
    /**
     * Both fragments are created once in initView and reused, and the click, new-intent and result
     * handlers all assume they are non-null, so initView must run before any of those.
     */
    public FragmentHotComplaint fragmentSeletedCase;
    public FragmentMyComplaint fragmentUserComplaint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The same page codes as the case-tab tap are reported here, because the case tab is the
        // one shown at start.
        CollectReadNumUtil.PVcollect(context, "", "", "1009", "10001", "", "", "");
    }

    @Override
    public String getPageName() {
        return HotComplaintActivity.class.getSimpleName();
    }

    private void initView() {
        // The case tab starts selected because its fragment is the only one added to fl_content.
        // The complaint fragment exists but is not attached until it is first shown.
        tv_case.setSelected(true);
        fragmentUserComplaint = new FragmentMyComplaint();
        fragmentSeletedCase = new FragmentHotComplaint();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragmentSeletedCase).show(fragmentSeletedCase).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This path switches to the user's complaints without the login check that the tab tap
        // makes.
        tv_complaint.setSelected(true);
        tv_case.setSelected(false);
        // isAdded picks between adding and only showing, because adding a fragment that is already
        // added makes FragmentManager throw IllegalStateException.
        if (fragmentUserComplaint.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(fragmentUserComplaint).hide(fragmentSeletedCase).commit();
            // CallBack is called in both branches, whether the fragment was just added or was
            // already present.
            fragmentUserComplaint.CallBack();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragmentUserComplaint).show(fragmentUserComplaint).hide(fragmentSeletedCase).commit();
            fragmentUserComplaint.CallBack();
        }
    }

    @AIClick({
            R.id.tv_complaint,
            R.id.tv_case,
            R.id.ib_left
    })
    @Override
    public void onClickCallbackSample(View v) {
        switch (v.getId()) {
            case R.id.tv_complaint://我的投诉
                // The string is the prompt used when no user is logged in. If this returns false,
                // nothing changes and the case tab stays selected.
                if (UserUtil.isUserLogin(this, "请登录后查看我的投诉")) {
                    tv_complaint.setSelected(true);
                    tv_case.setSelected(false);
                    CollectReadNumUtil.PVcollect(context, "", "", "1009", "10003", "", "", "");

                    if (fragmentUserComplaint.isAdded()) {
                        getSupportFragmentManager().beginTransaction().show(fragmentUserComplaint).hide(fragmentSeletedCase).commit();
                    } else {
                        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragmentUserComplaint).show(fragmentUserComplaint).hide(fragmentSeletedCase).commit();
                    }
                }
                break;
            case R.id.tv_case://典型案例
                tv_complaint.setSelected(false);
                tv_case.setSelected(true);

                CollectReadNumUtil.PVcollect(context, "", "", "1009", "10001", "", "", "");

                if (fragmentSeletedCase.isAdded()) {
                    getSupportFragmentManager().beginTransaction().show(fragmentSeletedCase).hide(fragmentUserComplaint).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragmentSeletedCase).show(fragmentSeletedCase).hide(fragmentUserComplaint).commit();
                }
                break;
            case R.id.ib_left:
                HotComplaintActivity.this.finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both fragments whatever the request code, so each fragment has to
        // ignore codes it did not start.
        fragmentSeletedCase.onActivityResult(requestCode, resultCode, data);
        fragmentUserComplaint.onActivityResult(requestCode, resultCode, data);
    }
}
