/*
 * Hosts the app's four main tabs in a pager driven by a bottom bar. It also registers push alias
 * and tags, checks for updates and uploads app info at view setup. The fragment list built in
 * initData fixes the tab positions, and initListener, onNewIntent, onBackPressed, onActivityResult
 * and onShareDone all reach fragments by fixed index: 1 for the video tab and 3 for the "me" tab.
 * Login-state changes arriving by new intent, activity results and share outcomes are forwarded to
 * the "me" fragment.
 */
package com.belvaren.xmwb.ui.activity;

import android.content.Intent;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.chaychan.uikit.NoScrollViewPager;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.app.AppUpdater;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.ui.adapter.FragmentListPagerAdapter;
import com.belvaren.xmwb.ui.base.BaseActivity;
import com.belvaren.xmwb.ui.base.BaseFragment;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.fragment.DigitalFragment1;
import com.belvaren.xmwb.ui.fragment.HomeFragment;
import com.belvaren.xmwb.ui.fragment.MeFragment;
import com.belvaren.xmwb.ui.fragment.VideoFragment;
import com.belvaren.xmwb.ui.presenter.LoginPresenter;
import com.belvaren.xmwb.ui.callback.ShareCallback;
import com.belvaren.xmwb.util.AppInfoCollector;
import com.belvaren.xmwb.util.ChannelManager;
import com.belvaren.xmwb.util.LogUtils;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivity extends BaseActivity implements ShareCallback {

    @BindView(R.id.vp_content)
    NoScrollViewPager mVpContent;
    @BindView(R.id.bottom_bar)
    BottomBarLayout mBottomBar;

    private List<BaseFragment> fragments;

    private FragmentListPagerAdapter pagerAdapter;

    @Override
    protected BasePresenter createPresenter() {
        // The presenter always comes from newPresenter, whose return type guarantees a
        // LoginPresenter; the tab listener relies on this when it casts.
        return newPresenter();
    }

    @Override
    public String getPageName() {
        return MainActivity.class.getSimpleName();
    }

    protected LoginPresenter newPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        setupPush();
        //检查版本更新
        new AppUpdater(this).checkUpdate(false);

        AppInfoCollector.collectAndUpload(this);
    }

    @Override
    public void initData() {
        //首先初始化所有Fragment
        LogUtils.printAssert("main-channel==" + ChannelManager.loadChannels());
        // The insertion order defines the tab positions: 0 home, 1 video, 2 digital, 3 me. Every
        // hard-coded index in this class depends on it.
        fragments = new ArrayList<>(4);
        fragments.add(new HomeFragment());
        fragments.add(new VideoFragment());
        fragments.add(new DigitalFragment1());
        fragments.add(new MeFragment());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets later getIntent calls see the newest extras.
        setIntent(intent);

        // Flags are checked in priority order, and missing extras default to 0 and trigger
        // nothing; an intent carrying userloginflag=1 and registerflag=3 only logs out.
        int loginflag = intent.getIntExtra("userloginflag", 0);
        int isThirdLogin = intent.getIntExtra("isThirdLogin", 0);
        int flag = intent.getIntExtra("registerflag", 0);
        if (loginflag == 1) {
            MeFragment meFragment = (MeFragment) fragments.get(3);
            if (meFragment != null) {
                meFragment.logout();
            }
        } else if (isThirdLogin == 2) {
            MeFragment meFragment = (MeFragment) fragments.get(3);
            if (meFragment != null) {
                meFragment.initData();
            }
        } else if (flag == 3) {
            MeFragment meFragment = (MeFragment) fragments.get(3);
            if (meFragment != null) {
                meFragment.openLoginActivity();
            }
        }
    }

    @Override
    public void initListener() {
        // Must run after initData, because it reads the fragment list built there.
        pagerAdapter = new FragmentListPagerAdapter(fragments, getSupportFragmentManager());
        mVpContent.setAdapter(pagerAdapter);
        // A limit equal to the tab count (4) keeps every tab's fragment alive while switching.
        mVpContent.setOffscreenPageLimit(fragments.size());

        mBottomBar.setViewPager(mVpContent);
        mBottomBar.setOnItemSelectedListener(new BottomBarLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(BottomBarItem bottomBarItem, int position) {
                GSYVideoPlayer.z();
                // Selecting the "me" tab at index 3 while logged in asks the presenter to reload
                // the forbidden time.
                if (position == 3) {
                    if (AppSession.isLoggedIn()) {
                        ((LoginPresenter) presenter).reloadForbiddenTime(mCurrentActivity);
                    }
                }
            }
        });
    }


    public BottomBarLayout getBottomBar() {
        return mBottomBar;
    }

    private void setupPush() {
        // When push is disabled, the alias is still set but with an empty tag set.
        Set<String> tagSet = new HashSet<>();
        if (mXmGlobal.pushEnabled)
            tagSet.add("XMWBAppPushMsgByTag");
        JPushInterface.setAliasAndTags(this, "xmbell", tagSet, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                // The callback only logs the result code, alias and tags, joined with a trailing
                // comma.
                StringBuffer sb = new StringBuffer();
                for (String str : set) {
                    sb.append(str);
                    sb.append(",");
                }
                LogUtils.printAssert("状态码==" + i + ";Alias===" + s + "tags==" + sb.toString());
            }
        });
        // Debug mode is switched on each time push setup runs.
        mXmGlobal.debugMode = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Event-bus delivery is limited to the span between onStart and onStop.
        registerEventBus(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterEventBus(this);
    }

    @Override
    public void onBackPressed() {
        VideoFragment videoFragment = (VideoFragment) fragments.get(1);
        // Back presses are swallowed while the video tab is fullscreen.
        if (videoFragment != null && videoFragment.isFullScreen()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoPlayer.z();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the "me" fragment regardless of request code.
        MeFragment meFragment = (MeFragment) fragments.get(3);
        if (meFragment != null) {
            meFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onShare(String url) {
    }

    @Override
    public void onShareDone(String user, int done, String platform) {

        // Only done == 10 is handled. For example, user
        // {"status":1,"message":"{\"XMWBApp_Ustatus\":\"-1\"}"} parses its message as nested JSON,
        // finds status "-1" and logs the user out.
        if (done == 10) {
            JSONObject data = JSONObject.parseObject(user);
            if (data.getIntValue("status") == 1) {
                JSONObject JsonData = JSONObject.parseObject(data.getString("message"));
                String status = JsonData.getString("XMWBApp_Ustatus");
                if ("-1".equals(status)) {
                    MeFragment meFragment = (MeFragment) fragments.get(3);
                    if (meFragment != null) {
                        meFragment.logout();
                    }
                }
            }
        }
    }
}
