package com.belvaren.xmwb.ui.userCenter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.bean.InBoxMesBean;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.base.BaseActivity;
import com.belvaren.xmwb.ui.fragment.PriceFragment;
import com.belvaren.xmwb.ui.fragment.SysInfoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 收件箱
 */

public class InboxActivity extends BaseActivity {
    @BindView(R.id.iv_finish)
    ImageButton ivFinish;
    @BindView(R.id.rl_sys)
    RelativeLayout rlSys;
    @BindView(R.id.rl_price)
    RelativeLayout rlPrice;
    @BindView(R.id.tv_sys_count)
    TextView mTvSysCount;
    @BindView(R.id.tv_action_count)
    TextView mTvActionCount;

    /**
     * Both fragments are created in initData, and switching between them only hides and shows
     * them.
     */
    private SysInfoFragment sysInfoFragment;
    private PriceFragment priceFragment;

    private FragmentManager fragmentManager;
    /**
     * Starts empty so the first switchFragment call is never skipped.
     */
    private String currentTag = "";
    private Fragment currentFragment;

    @Override
    public String getPageName() {
        return InboxActivity.class.getSimpleName();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inbox;
    }

    @Override
    public void initView() {
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public void initData() {
        // Both counts include only messages whose status is exactly "0". Null or empty session
        // lists give a count of 0.
        final List<InBoxMesBean> inboxMessages = AppSession.getInstance().inboxMessages;
        final List<InBoxMesBean> unreadMessages = AppSession.getInstance().unreadMessages;
        final List<InBoxMesBean> tem1 = new ArrayList<>();
        final List<InBoxMesBean> tem2 = new ArrayList<>();
        if (null != inboxMessages && inboxMessages.size() > 0) {
            for (InBoxMesBean inBoxMesBean : inboxMessages) {
                if (inBoxMesBean.getStatus().equals("0")) {
                    tem1.add(inBoxMesBean);
                }
            }
        }
        if (null != unreadMessages && unreadMessages.size() > 0) {
            for (InBoxMesBean inBoxMesBean : unreadMessages) {
                if (inBoxMesBean.getStatus().equals("0")) {
                    tem2.add(inBoxMesBean);
                }
            }
        }
        // A badge with a count of 0 is hidden, but its text is still set to "0".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tem1.size() == 0) {
                    mTvSysCount.setVisibility(View.GONE);
                }
                if (tem2.size() == 0) {
                    mTvActionCount.setVisibility(View.GONE);
                }
                mTvSysCount.setText("" + tem1.size());
                mTvActionCount.setText("" + tem2.size());
            }
        });
        // The system tab is selected and shown first.
        rlSys.setSelected(true);
        sysInfoFragment = new SysInfoFragment();
        priceFragment = new PriceFragment();
        switchFragment(sysInfoFragment, "sysFragment");
    }

    @OnClick({R.id.iv_finish, R.id.rl_sys, R.id.rl_price})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.rl_sys:
                rlSys.setSelected(true);
                rlPrice.setSelected(false);
                switchFragment(sysInfoFragment, "sysFragment");
                break;
            case R.id.rl_price:
                rlSys.setSelected(false);
                rlPrice.setSelected(true);
                switchFragment(priceFragment, "priceFragment");
                break;
        }
    }

    private void switchFragment(final Fragment fragment, String tag) {
        // Choosing the tab that is already showing does nothing.
        if (!currentTag.equals(tag)) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            currentTag = tag;
            // A fragment already attached under this tag is only shown. Otherwise it is added to
            // fl_content, so each fragment is added once and keeps its state across switches.
            if (fragmentManager.findFragmentByTag(tag) != null) {
                ft.show(fragment);
            } else {
                ft.add(R.id.fl_content, fragment, tag);
                ft.show(fragment);
            }
            currentFragment = fragment;
            ft.commit();
        }
    }

    /**
     * Returns the bound view, or null after unbind has cleared it.
     */
    public TextView getSysCountView() {
        return (null != mTvSysCount ? mTvSysCount : null);
    }

    public TextView getActionCountView() {
        return (null != mTvActionCount ? mTvActionCount : null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment currently shown receives the result; the hidden one never sees it.
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(currentTag);
        if (null != fragmentByTag) {
            fragmentByTag.onActivityResult(requestCode, resultCode, data);
        }
    }
}
