/*
 * Hosts the app's four bottom-tab pages as fragments in one container and switches between them by
 * hiding the current one and showing or adding the target. The tab last chosen is saved under
 * "exit_tag" and restored at launch. Tapping the title opens a popup panel with channels from
 * ChannelManager in a list and the chosen channel's sub-columns in a grid. A sub-column opens
 * either a web page or SubItemHeadActivity. The methods share currentTag/currentFragment for the
 * visible page, and subPanelOpen plus switchIcon for the panel state; every path that changes one
 * updates the other. The activity also registers push alias and tags, refreshes the visible page
 * after a long stay in the background, and passes activity results on to fragments.
 */
package com.belvaren.xmwb.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.adapter.ChannelAdapter;
import com.belvaren.xmwb.adapter.SubColumnAdapter;
import com.belvaren.xmwb.common.application.AppConfigurator;
import com.belvaren.xmwb.common.application.AppState;
import com.belvaren.xmwb.common.application.ExitHelper;
import com.belvaren.xmwb.common.util.ActivityAnimUtil;
import com.belvaren.xmwb.common.util.ActivityHelper;
import com.belvaren.xmwb.common.util.ChannelManager;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.DensityUtils;
import com.belvaren.xmwb.common.util.PreferenceHelper;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.Column;
import com.belvaren.xmwb.ui.fragment.DigitalFragment1;
import com.belvaren.xmwb.ui.fragment.MeFragment;
import com.belvaren.xmwb.ui.fragment.NewsListFragment;
import com.belvaren.xmwb.ui.fragment.VideoFragment;
import com.belvaren.xmwb.fragment.fragment_tt.SubItemHeadActivity;
import com.belvaren.xmwb.view.HomeGridView;
import com.belvaren.xmwb.view.CommonTitleBar;
import com.yongchun.library.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivity extends AIBaseActivity implements OnCheckedChangeListener {
    private RadioGroup bottomBar;
    private ImageView switchIcon;
    private FragmentManager fragmentManager;
    /**
     * Holds "Fragment_" plus the visible tab's title; it starts empty so the first switchTab call
     * always shows a page.
     */
    private String currentTag = "";
    private Fragment currentFragment;
    private boolean initialized = true;
    /**
     * True while the column panel counts as open; onTitleClick uses it to choose between opening
     * and closing, and each change is paired with a matching switchIcon image.
     */
    private boolean subPanelOpen = false;

    private View commonTitleView;

    private List<Column> channels = new ArrayList<Column>();
    private List<Column> subColumns = new ArrayList<Column>();
    private List<Column> headColumns = new ArrayList<Column>();
    private ListView mainListView;
    private HomeGridView subGridView;
    private ChannelAdapter channelAdapter;
    private SubColumnAdapter subAdapter;
    /**
     * Position of the highlighted channel in channels, or -1 when none is highlighted.
     */
    private int selectedIndex = -1;
    private int selectedSubIndex = -1;
    private PopupWindow popupWindow;
    private Column mainColumn = null;
    private CommonTitleBar titleView;
    private String pageTitle;
    private boolean needRefresh;
    /**
     * 5 × 60 × 1000 = 300000 ms, the background time after which onResume refreshes the visible
     * page.
     */
    private long idleTimeout = 5 * 60 * 1000;
    private int cur_position;
    private String tt_position;

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String title) {
        this.pageTitle = title;
    }

    @Override
    public String getPageName() {
        return MainActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_middle);
        // These flags live in AppState so other screens can see that the main screen has started
        // and is alive; onDestroy clears only mainActivityAlive.
        AppState.isAppLaunched = AppState.mainLaunched = AppState.mainActivityAlive = true;
        fragmentManager = getSupportFragmentManager();
        bindViews();

        // restore the last selected bottom tab
        PreferenceHelper helper = PreferenceHelper.getInstance(MainActivity.this);
        // Values 0 to 3 match the bottom buttons in the order onCheckedChanged stores them; any
        // other value selects no tab.
        int tag = helper.getInt("exit_tag");
        switch (tag) {
            case 0:
                // switchTab runs before check() so the fragment is already current when check()
                // fires onCheckedChanged; that second switchTab finds the same tag and does not
                // re-show the fragment, and it only writes exit_tag again.
                switchTab("头条");
                bottomBar.check(R.id.rb_bottom_news);
                break;
            case 1:
                switchTab("视频");
                bottomBar.check(R.id.rb_bottom_lin);
                break;
            case 2:
                switchTab("数字报");
                bottomBar.check(R.id.rb_bottom_action);
                break;
            case 3:
                switchTab("我的");
                bottomBar.check(R.id.rb_bottom_me);
                break;
        }

        setupPush();

        new AppConfigurator(this).configure(false);
        ActivityHelper.attach(this);
    }

    private void setupPush() {
        Set<String> tags = new HashSet<String>();
        // The tag set stays empty unless the application enables tag-based push, so the alias
        // "xmbell" is always registered.
        if (mXmBellApp.pushByTag) {
            tags.add("XMWBAppPushMsgByTag");
        }

        JPushInterface.setAliasAndTags(MainActivity.this, "xmbell", tags, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                // The callback only logs the result code, alias and tags, comma-joined;
                // pushRegistered is set right after the request is made, not when this result
                // arrives.
                StringBuffer logs = new StringBuffer();
                for (String str : set) {
                    logs.append(str);
                    logs.append(",");
                }
                LogUtil.d("状态码==" + i + ";Alias===" + s + "tags==" + logs.toString());
            }
        });

        AppState.pushRegistered = true;
    }

    private void bindViews() {
        bottomBar = (RadioGroup) findViewById(R.id.bottom_bar);
        switchIcon = (ImageView) findViewById(R.id.iv_switch);
        bottomBar.setOnCheckedChangeListener(this);
        View btnNews = bottomBar.findViewById(R.id.rb_bottom_news);
        // This click listener runs alongside the RadioGroup's checked-change listener, and resets
        // the panel state and title even when the news tab is already checked.
        btnNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subPanelOpen = false;
                switchIcon.setImageResource(R.mipmap.news_menu_btn);
                titleView.setTitleText("");
            }
        });

        commonTitleView = findViewById(R.id.commonTitle);
        titleView = new CommonTitleBar(MainActivity.this, findViewById(R.id.commonTitle)) {
            @Override
            public boolean isInteractive() {
                return true;
            }

            @Override
            protected void onTitleClick() {
                // The panel opens with selectedIndex reset to -1, so loadChannels skips its
                // deselect step and then highlights channel 0.
                if (!subPanelOpen) {
                    selectedIndex = -1;
                    showPopupWindow();
                    loadChannels();
                    setTitleText("专栏");
                    subPanelOpen = true;
                    switchIcon.setImageResource(R.mipmap.close_btn);
                } else {
                    selectedIndex = -1;
                    // Closing relies on popupWindow still being set from the open branch.
                    popupWindow.dismiss();
                    subPanelOpen = false;
                    setTitleText("");
                    switchIcon.setImageResource(R.mipmap.news_menu_btn);
                }
            }


            @Override
            protected void onTitleReset() {
                // Only the headline page resets the panel state here, because the column panel
                // belongs to that page.
                if (currentTag.equals("Fragment_头条")) {
                    subPanelOpen = false;
                    switchIcon.setImageResource(R.mipmap.news_menu_btn);
                }
            }

            @Override
            public boolean isTitleHidden() {
                return false;
            }

        };
    }

    private void startSubItemActivity(Column column, String type) {
        Intent intent = new Intent();
        intent.putExtra("column", column);
        if (type.equals("toutiao")) {
            // Requires selectedIndex to point at a valid channel; the grid listener is the only
            // caller, and it can only run after a channel has been selected.
            intent.putExtra("XM_Main_Item", channels.get(selectedIndex).getChannel());
            intent.putExtra("mainColumn", mainColumn);
        }
        intent.setClass(this, SubItemHeadActivity.class);
        startActivityForResult(intent, 2000);
        ActivityAnimUtil.playEnterAnim(this);
    }


    private void showPopupWindow() {
        final View popUpView = LayoutInflater.from(this).inflate(R.layout.popup_toutiao_swtich, null);
        // The height leaves room for the status bar and 45 + 60 dp of bars. Example: a 1920 px
        // screen, a 60 px status bar and density 3 (105 dp = 315 px) give 1920 − 315 − 60 = 1545
        // px.
        popupWindow = new PopupWindow(popUpView,
                LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(context) - DensityUtils.dp2px(this, 45 + 60) - ScreenUtils.getStatusBarHeight(context), true);


        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // An empty BitmapDrawable background lets outside touches dismiss the popup.
        BitmapDrawable bd = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(bd);
        popUpView.setFocusable(true);
        popUpView.setFocusableInTouchMode(true);
        // With the popup not focusable, Back reaches this view's key listener. It dismisses the
        // popup and nulls the field, so onKeyDown later sees no popup to close.
        popUpView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow != null) {
                        popupWindow.setFocusable(false);
                        popupWindow.dismiss();
                        popupWindow = null;
                        result = true;
                    }
                }
                return result;
            }
        });

        RadioGroup bottomRadioGroup = (RadioGroup) findViewById(R.id.bottom_bar);
        int[] location = new int[2];
        bottomRadioGroup.getLocationOnScreen(location);
        popupWindow.setAnimationStyle(R.style.animPopup);
        // The popup's bottom edge sits on the top of the bottom bar. Example: bar top at y = 1752
        // and height 1545 put the popup at y = 207.
        popupWindow.showAtLocation(bottomRadioGroup,
                Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
        mainListView = (ListView) popUpView.findViewById(R.id.lv_main);
        subGridView = (HomeGridView) popUpView.findViewById(R.id.gv_sub);
        // This inflated header layout is never attached to a view.
        LinearLayout line = (LinearLayout) LayoutInflater.from(this).
                inflate(R.layout.list_subitem_head, null);

        mainListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already highlighted channel does nothing. Otherwise the highlight
                // moves, the old flag is cleared only if one was set, and the grid is emptied
                // before selectMainColumn refills it.
                if (position != selectedIndex) {
                    channels.get(position).setItemSelected(true);
                    if (selectedIndex != -1) {
                        channels.get(selectedIndex).setItemSelected(false);
                    }
                    selectedIndex = position;
                    channelAdapter.notifyDataSetChanged();

                    selectedSubIndex = -1;
                    if (subAdapter != null) {
                        subColumns.clear();
                        subAdapter.notifyDataSetChanged();
                    }

                    selectMainColumn(channels.get(position));
                }
            }
        });

        subGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A sub-column with a URL opens in the web view. One without a URL opens the
                // sub-item screen with request code 2000, and its result comes back through
                // onActivityResult.
                if (!TextUtils.isEmpty(subColumns.get(position).getUrl())) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, XMH5WebViewActivity.class);
                    intent.putExtra("url", subColumns.get(position).getUrl());
                    startActivity(intent);
                    ActivityAnimUtil.playEnterAnim(MainActivity.this);
                } else {
                    startSubItemActivity(subColumns.get(position), "toutiao");
                }
                // The panel stays open after either launch, so the close icon remains shown.
                subPanelOpen = true;
                switchIcon.setImageResource(R.mipmap.close_btn);
            }
        });
    }

    private void loadChannels() {
        // channels is never null, so this clears the list in place and ChannelAdapter keeps the
        // same list object.
        if (channels != null) {
            channels.clear();
        }
        List<Column> cs = ChannelManager.getChannels();
        if (cs != null) {
            channels.addAll(cs);
        }
        // A new adapter is built on each open because mainListView belongs to the popup view that
        // showPopupWindow just inflated.
        channelAdapter = new ChannelAdapter(this, channels);
        mainListView.setAdapter(channelAdapter);
        if (channels.size() > 0) {
            channels.get(0).setItemSelected(true);
        }
        if (selectedIndex != -1) {
            channels.get(selectedIndex).setItemSelected(false);
        }
        // Index 0 is recorded even when the list is empty; the size checks around it stop any
        // access in that case.
        selectedIndex = 0;
        channelAdapter.notifyDataSetChanged();

        if (subAdapter != null) {
            subColumns.clear();
            subAdapter.notifyDataSetChanged();
        }
        if (channels.size() > 0) {
            selectMainColumn(channels.get(0));
        }
    }

    private void selectMainColumn(Column column) {
        // mainColumn is kept so startSubItemActivity can pass the parent channel along with the
        // chosen sub-column.
        mainColumn = column;
        if (subColumns != null) {
            subColumns.clear();
        }
        if (headColumns != null) {
            headColumns.clear();
        }
        // headColumns is rebuilt to a single entry that carries only the chosen channel's channel
        // value.
        Column headColumn = new Column();
        headColumn.setChannel(column.getChannel());
        headColumns.add(headColumn);
        // A null sub-channel list leaves the grid empty rather than failing.
        List<Column> channels = column.getSubchannel();
        if (channels != null) {
            subColumns.addAll(channels);
        }
        // A new adapter is bound each time, because subGridView may belong to a newly inflated
        // popup.
        subAdapter = new SubColumnAdapter(this, subColumns);
        subGridView.setAdapter(subAdapter);
    }


    public void setCur_position(int cur_position) {
        this.cur_position = cur_position;
    }

    public String getTt_position() {
        return tt_position;
    }

    public void setTt_position(String tt_position) {
        this.tt_position = tt_position;
    }

    /** The community home's sections are switched by their title, as the bottom bar's tabs are. */
    public void changePosition(String tag) {
        switchTab(tag);
    }

    /** The community home's menu button opens the column panel, as a tap on the title does. */
    public void menuOpen() {
        // Simulating a tap on the title text runs onTitleClick, but only when the panel is closed,
        // so this call never closes it.
        if (!subPanelOpen) {
            findViewById(R.id.title_bar_title_tv).performClick();
        }
    }

    /** After the channel editor, the headline page reloads its channels. */
    public void myChannelChange() {
        // The instanceof check also covers the case where the headline page has never been
        // created.
        Fragment fragment = fragmentManager.findFragmentByTag("Fragment_头条");
        if (fragment instanceof NewsListFragment) {
            ((NewsListFragment) fragment).refreshData();
        }
    }

    public void gotoActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
        ActivityAnimUtil.playEnterAnim(this);
    }

    /**
     * The panel state and title selection are reset on every call, even when the tab is already
     * showing; the fragment work runs only for a different tag.
     */
    public void switchTab(String tag) {
        int index = 0;
        subPanelOpen = false;
        switchIcon.setImageResource(R.mipmap.news_menu_btn);
        titleView.selectTitle(tag);
        String tag2 = "Fragment_" + tag;
        if (!currentTag.equals(tag2)) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag2);
            // map the tab title to its page index
            switch (tag) {
                case "头条":
                    index = 1;
                    break;
                case "我的":
                    index = 3;
                    break;
                case "视频":
                    // "视频" keeps the starting index 0 and so takes the VideoFragment branch; an
                    // unknown title gets -1, which matches no case and changes nothing.
                    break;
                case "数字报":
                    index = 2;
                    break;
                default:
                    index = -1;
                    break;
            }
            switch (index) {
                case 0:
                    if (fragment == null) {
                        fragment = new VideoFragment();
                    }
                    showFragment(fragment, tag2, tag);
                    break;
                case 1:
                    if (fragment == null) {
                        fragment = new NewsListFragment();
                    } else {
                        // An existing headline page reloads only when ChannelManager has no
                        // channels. It always receives the current page title as its channel, and
                        // runs onShown only when needRefresh is set.
                        if (ChannelManager.getChannels() == null) {
                            ((NewsListFragment) fragment).refreshData();
                        }
                        ((NewsListFragment) fragment).setChannel(getPageTitle());
                        if (isNeedRefresh()) {
                            ((NewsListFragment) fragment).onShown();
                        }
                    }
                    showFragment(fragment, tag2, tag);
                    break;
                case 2:
                    if (fragment == null) {
                        fragment = new DigitalFragment1();
                    }
                    showFragment(fragment, tag2, tag);
                    break;
                case 3:
                    if (fragment == null) {
                        fragment = new MeFragment();
                    }
                    showFragment(fragment, tag2, tag);
                    break;
            }
        }
    }

    private void showFragment(Fragment fragment, String tag, String pageTitle) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hiding the previous fragment in the same transaction keeps exactly one page visible in
        // the container.
        if (null != currentFragment) {
            fragmentTransaction.hide(currentFragment);
        }
        currentTag = tag;
        // A fragment already in the manager is only shown again and told through
        // notifyFragmentResult; a new one is added to the content view under its tag.
        if (fragmentManager.findFragmentByTag(tag) != null) {

            fragmentTransaction.show(fragment);
            if ("邻里".equals(pageTitle)) {
            }

            notifyFragmentResult();

        } else {
            fragmentTransaction.add(R.id.main_fragment_content_view, fragment, tag);
            fragmentTransaction.show(fragment);
        }
        currentFragment = fragment;
        // The shared title bar is hidden only for "我的"; every other page shows it.
        commonTitleView.setVisibility(pageTitle.equals("我的") ? View.GONE : View.VISIBLE);
        fragmentTransaction.commit();
    }

    private void notifyFragmentResult() {
        // Only the "邻里" and "活动" pages get the synthetic result (2000, 1400) when shown again;
        // other tags fall through with no effect.
        switch (currentTag) {
            case "Fragment_邻里":
            case "Fragment_活动":
                Fragment fragment = fragmentManager.findFragmentByTag(currentTag);
                if (null != fragment) {
                    fragment.onActivityResult(2000, 1400, new Intent());
                }
                break;
        }
    }

    private void notifyNeighborRefresh() {
        Fragment fragment = fragmentManager.findFragmentByTag("Fragment_邻里");
        if (null != fragment) {
            fragment.onActivityResult(2000, 1400, new Intent());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on to the visible fragment first, then the title bar and, for 1400,
        // the "邻里" page are updated by result code.
        Fragment fragment = fragmentManager.findFragmentByTag(currentTag);
        LogUtil.d("Main:resultCode:" + resultCode);
        LogUtil.d("CurTag:" + currentTag);
        if (null != fragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == 1400) {
            titleView.refreshTitle();
            notifyNeighborRefresh();
        } else if (resultCode == 805) {
            titleView.refreshTitle();
        } else if (resultCode == 1500) {
            titleView.refreshTitle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The elapsed time is measured from the "stoptime" preference. Example: a value 360000 ms
        // old is more than 300000, so the page refreshes, but only if AppState.inForeground was
        // false.
        long stopTime = PreferenceHelper.getInstance().getLong("stoptime");
        long curTime = System.currentTimeMillis();

        // refresh the current page after a long stay in the background
        if (!AppState.inForeground && (curTime - stopTime) > idleTimeout) {
            refreshCurrentFragment();
        }
        // Setting the flag after the check means a later resume refreshes again only after
        // inForeground has been cleared.
        AppState.inForeground = true;
    }

    private void refreshCurrentFragment() {
        // Only the headline and video pages have a background refresh; the casts match the
        // fragment types switchTab creates for those tags.
        switch (currentTag) {
            case "Fragment_头条":
                Fragment fragment = fragmentManager.findFragmentByTag(currentTag);
                if (null != fragment) {
                    ((NewsListFragment) fragment).refreshData();
                }
                break;
            case "Fragment_视频":
                Fragment fragment1 = fragmentManager.findFragmentByTag(currentTag);
                if (null != fragment1) {
                    ((VideoFragment) fragment1).refreshData();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_bottom_news:
                // The index is saved before switching, so the next launch restores this tab
                // through onCreate.
                PreferenceHelper.getInstance(this).putInt("exit_tag", 0).apply();
                switchTab("头条");
                break;
            case R.id.rb_bottom_lin:
                PreferenceHelper.getInstance(this).putInt("exit_tag", 1).apply();
                switchTab("视频");
                break;
            case R.id.rb_bottom_action:
                PreferenceHelper.getInstance(this).putInt("exit_tag", 2).apply();
                switchTab("数字报");
                break;
            case R.id.rb_bottom_me:
                PreferenceHelper.getInstance(this).putInt("exit_tag", 3).apply();
                switchTab("我的");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with no key repeat is always consumed. It first closes the panel if a popup is set,
        // then leaves the decision to ExitHelper.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (popupWindow != null) {
                switchIcon.setClickable(true);
                popupWindow.dismiss();
                subPanelOpen = false;
                switchIcon.setImageResource(R.mipmap.news_menu_btn);
            }
            // The bottom bar is passed to ExitHelper with the activity.
            ExitHelper.handleBackPressed(this, bottomBar);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this flag is cleared; the launch flags set in onCreate stay true.
        AppState.mainActivityAlive = false;
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // setToDefaults puts default values, such as a font scale of 1, onto the returned
        // resources on every call, so text sizes here ignore the system font-size setting.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
