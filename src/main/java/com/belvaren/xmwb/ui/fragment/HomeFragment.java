/*
 * Builds the home screen: a title bar, a tab strip over a pager with one page per cached channel,
 * a retry panel shown when no channels are cached, and a popup for picking a channel and its
 * sub-channels. initData reads the channel cache and either fills the page list or shows the retry
 * panel; initListener hands that list to the pager, so it depends on initData having run. Tapping
 * the retry panel fetches channels and repeats showTabs and initListener. The popup works from its
 * own state (channelColumns, selectedIndex, subColumns, mainColumn), and showChannelPopup must
 * create its list and grid before refreshChannels fills them.
 */
package com.belvaren.xmwb.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.chaychan.library.BottomBarLayout;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.model.bean.Column;
import com.belvaren.xmwb.ui.activity.ARCloudActivity;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.activity.SubItemHeadActivity;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;
import com.belvaren.xmwb.ui.adapter.ColumnGridAdapter;
import com.belvaren.xmwb.ui.adapter.ColumnPagerAdapter;
import com.belvaren.xmwb.ui.base.BaseFragment;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.base.ColumnAdapter;
import com.belvaren.xmwb.util.ActivityTransitions;
import com.belvaren.xmwb.util.AdClickReporter;
import com.belvaren.xmwb.util.ChannelManager;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.NetworkUtils;
import com.belvaren.xmwb.util.PhprpcClient;
import com.belvaren.xmwb.util.PrefsHelper;
import com.belvaren.xmwb.util.ScreenUtils;
import com.belvaren.xmwb.util.UiUtils;
import com.belvaren.xmwb.view.GuideView;
import com.belvaren.xmwb.view.HomeGridView;
import com.belvaren.xmwb.view.IndexViewPager;
import com.belvaren.xmwb.view.PagerSlidingTabStrip;
import com.belvaren.xmwb.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {

    /**
     * The tab strip, its container and the pager are shown together by showTabs and hidden
     * together by showEmptyState, and mRlShowDigitle is always set to the opposite state.
     */
    @BindView(R.id.tabStrip_tt)
    PagerSlidingTabStrip mTabStripTt;
    @BindView(R.id.ll_tabStrip_tt)
    LinearLayout mLlTabStripTt;
    @BindView(R.id.viewPager_tt)
    IndexViewPager mViewPagerTt;
    @BindView(R.id.rl_show_digitle)
    RelativeLayout mRlShowDigitle;
    @BindView(R.id.ll_seting)
    LinearLayout mLlSeting;
    @BindView(R.id.tv_refresh)
    TextView mTvRefresh;
    /**
     * Adapter over channelColumns for the popup list. A new one is created on every
     * refreshChannels.
     */
    private ColumnAdapter channelAdapter;
    /**
     * The channel popup. It is set to null when the back key dismisses it, but the popup's close
     * button dismisses it without clearing this reference.
     */
    private PopupWindow popupWindow;
    /**
     * The host activity, captured in onAttach. It supplies the screen size for the popup height
     * and the context for the AR tap report.
     */
    private Activity activity2;
    private HomeGridView subChannelGridView;
    private ListView channelListView;
    private ColumnGridAdapter subChannelAdapter;
    /**
     * One page fragment per channel, rebuilt by populateFragments and passed to the pager adapter
     * in initListener.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private TitleBar titleBar;
    /**
     * Row of channelColumns that is highlighted in the popup, or -1 when none is. openSubItem
     * indexes with it, so it must point at a real row when a sub-channel opens.
     */
    private int selectedIndex = -1;
    private Column mainColumn = null;
    private List<Column> channelColumns = new ArrayList<Column>();
    private List<Column> subColumns = new ArrayList<Column>();
    /**
     * After selectChannel, this holds exactly one new Column carrying only the chosen channel's
     * channel value.
     */
    private List<Column> selectedColumns = new ArrayList<Column>();
    /**
     * Channel list from ChannelManager's cache that drives the tabs. When it is null, the retry
     * panel is shown instead.
     */
    private List<Column> channels;
    private GuideView guideView;

    @Override
    public String getPageName() {
        return HomeFragment.class.getSimpleName();
    }


    @Override
    protected void loadData() {

    }


    @Override
    public void initViews(View contentView) {

        titleBar = new TitleBar(contentView.findViewById(R.id.common_title)) {

            @Override
            public void onTouchLeftButton() {
                // Clearing the selection first means refreshChannels starts with no highlighted
                // row. showChannelPopup has to run before refreshChannels because it creates
                // channelListView, which refreshChannels fills.
                selectedIndex = -1;
                showChannelPopup();
                refreshChannels();

            }

            @Override
            public int getLeftButtonRes() {
                return R.mipmap.news_menu_btn;
            }

            @Override
            public boolean hasShowTitleImage() {
                return true;
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }

            @Override
            public int getRightButtonRes() {
                return R.mipmap.ar_logo;
            }

            @Override
            public void onTouchRightButton(View mRightBtn) {

                // The tap report uses activity2, which onAttach sets before any button can be
                // tapped.
                startActivity(new Intent(getActivity(), ARCloudActivity.class));
                AdClickReporter.reportAdClick(activity2, "", 21);
            }

            @Override
            public ImageButton getRightBtn() {
                return super.getRightBtn();
            }
        };


    }

    @Override
    public void initData() {

        // A null cache leads to the retry panel and skips the AR check. Any non-null list, even an
        // empty one, builds tabs.
        channels = ChannelManager.loadChannels();

        LogUtils.printAssert("home-channel==" + channels);

        if (channels == null) {
            showEmptyState();
        } else {
            showTabs();
            checkArEnabled();
        }

    }


    /**
     * 查询是否显示AR
     */
    private void checkArEnabled() {

        // Calls the remote startVrByAndroid method and shows the AR button only when the JSON
        // reply has flag "1", hiding it for any other flag value. On the first such reply it also
        // shows the guide and stores ar_first = true, so later replies skip the guide.
        new PhprpcClient(getActivity()) {

            @Override
            public void onSuccess(String s) {

                LogUtils.printTagged("json==", s);
                // A reply that is not JSON or has no flag throws inside the try and is ignored,
                // leaving the button's visibility unchanged.
                try {
                    String flag = JSONObject.parseObject(s).getString("flag");
                    if (flag.equals("1")) {
                        titleBar.getRightBtn().setVisibility(View.VISIBLE);
                        boolean first = PrefsHelper.getInstance().getBoolean("ar_first", false);
                        if (!first) {
                            showArGuide();
                            PrefsHelper.getInstance().putBoolean("ar_first", true);
                        }

                    } else {
                        titleBar.getRightBtn().setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(String s) {

            }
        }.requestAndShow(ApiUrls.jsonServiceUrl, "", "startVrByAndroid", "");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Builds the pages first, then switches from the retry panel to the tabs. populateFragments
     * may still hide the strip when there is only one channel, because the strip is made visible
     * here before that check runs.
     */
    private void showTabs() {
        populateFragments(true);
        mLlTabStripTt.setVisibility(View.VISIBLE);
        mTabStripTt.setVisibility(View.VISIBLE);
        mViewPagerTt.setVisibility(View.VISIBLE);
        mRlShowDigitle.setVisibility(View.GONE);
    }

    /**
     * For each channel, builds a NewsListFragment that carries the channel under "channel_column".
     * When the channel has a url, that fragment is replaced by a ColumnWebFragment, which receives
     * the column through setColumn instead of arguments.
     */
    private void populateFragments(boolean refresh) {
        if (channels != null && channels.size() > 0) {
            fragments.clear();

            for (Column channel : channels) {

                // 文章列表
                BaseFragment fragment = new NewsListFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("channel_column", channel);
                fragment.setArguments(bundle);

                // 网页栏目
                if (!TextUtils.isEmpty(channel.getUrl())) {
                    fragment = new ColumnWebFragment();
                    ((ColumnWebFragment) fragment).setColumn(channel);
                }

                fragments.add(fragment);

            }

        }
        // Tab layout depends on the channel count. With 1 channel the strip is hidden. With 0 to 6
        // channels the tabs are stretched with no side padding, so 4 channels share the width
        // equally. With 7 or more, tabs keep their natural width with 25 padding on each side.
        if (channels.size() == 1) {
            mTabStripTt.setVisibility(View.GONE);

        } else if (channels.size() < 7) {
            mTabStripTt.setShouldExpand(true);
            mTabStripTt.setTabPaddingLeftRight(0);

        } else {
            mTabStripTt.setShouldExpand(false);
            mTabStripTt.setTabPaddingLeftRight(25);
        }

    }


    /**
     * Shows only the retry panel, which onViewClick handles when tapped.
     */
    private void showEmptyState() {
        mLlTabStripTt.setVisibility(View.GONE);
        mTabStripTt.setVisibility(View.GONE);
        mViewPagerTt.setVisibility(View.GONE);
        mRlShowDigitle.setVisibility(View.VISIBLE);
    }


    /**
     * 展示AR云引导
     */
    private void showArGuide() {

        // Covers the screen with the shadow colour, cuts a circle around the AR button and places
        // the guide image toward the lower left. guideView is stored in a field because the click
        // listener that hides it refers to it.
        ImageView mlImageView = new ImageView(getContext());
        mlImageView.setImageResource(R.drawable.ar_guide);
        mlImageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //引导图
        guideView = GuideView.Builder.newInstance(getActivity())
                .setTargetView(titleBar.getRightBtn())
                .setCustomGuideView(mlImageView)
                .setDirection(GuideView.Direction.LEFT_BOTTOM)
                .setShape(GuideView.Shape.CIRCULAR)
                .setBgColor(getActivity().getResources().getColor(R.color.shadow))
                .setOnClickListener(new GuideView.OnGuideClickListener() {
                    @Override
                    public void onGuideClicked() {
                        guideView.hide();
                    }
                })
                .build();
        guideView.show();
    }


    /**
     * 频道切换弹出框
     */
    private void showChannelPopup() {

        // The popup fills the width, and its height leaves room for the status bar and the 45dp
        // top bar.
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.popup_toutiao_swtich, null);

        //设置popupWindow的显示高度
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(activity2) - UiUtils.dpToPx(45) - ScreenUtils.getStatusBarHeight(activity2), true);

        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set because PopupWindow needs one for outside touches to
        // dismiss it on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 弹框视图需获取焦点才能接收返回键
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);

        popupView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only while popupWindow is set. Nulling it afterwards lets a
                // repeated key event fall through to the activity.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && popupWindow != null) {

                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                    popupWindow = null;
                    return true;
                }
                return false;
            }
        });


        // Places the popup so its bottom edge meets the top of MainActivity's bottom bar: y = bar
        // top - popup height, so a bar at 1800 with a 1713px popup gives y = 87. The cast requires
        // the host activity to be MainActivity.
        int[] location = new int[2];
        BottomBarLayout bottomTab = ((MainActivity) getActivity()).getBottomBar();
        bottomTab.getLocationOnScreen(location);
        popupWindow.showAtLocation(bottomTab, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());

        channelListView = (ListView) popupView.findViewById(R.id.lv_main); // 频道
        subChannelGridView = (HomeGridView) popupView.findViewById(R.id.gv_sub); // 二级频道

        // Title bar inside the popup. Its close button clears the selection and dismisses the
        // popup.
        new TitleBar(popupView.findViewById(R.id.common_title)) {
            @Override
            public int getLeftButtonRes() {
                return R.mipmap.close_btn;
            }

            @Override
            public String getTitleText() {
                return "专栏";
            }

            @Override
            public boolean hasShowTitleImage() {
                return false;
            }

            @Override
            public void onTouchLeftButton() {
                selectedIndex = -1;
                popupWindow.dismiss();
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }


        };

        // Tapping the already highlighted row does nothing. Otherwise, moving from row 0 to row 3
        // marks row 3, unmarks row 0, sets selectedIndex to 3, empties the grid and loads row 3's
        // sub-channels through selectChannel.
        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                if (position != selectedIndex) {
                    channelColumns.get(position).setItemSelected(true);
                    if (selectedIndex != -1) {
                        channelColumns.get(selectedIndex).setItemSelected(false);
                    }
                    selectedIndex = position;
                    channelAdapter.notifyDataSetChanged();

                    if (subChannelAdapter != null) {
                        subColumns.clear();
                        subChannelAdapter.notifyDataSetChanged();
                    }

                    selectChannel(channelColumns.get(position));

                }

            }
        });

        // A sub-channel with a url opens in the web activity, with the url passed as an extra. Any
        // other sub-channel goes to openSubItem with the "toutiao" flag.
        subChannelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (!TextUtils.isEmpty(subColumns.get(i).getUrl())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), XMH5WebActivity.class);
                    intent.putExtra("not_detail_news", true);
                    intent.putExtra("not_detail_url", subColumns.get(i).getUrl());
                    startActivity(intent);
                    ActivityTransitions.applyForwardTransition(getActivity());

                } else {
                    openSubItem(subColumns.get(i), "toutiao");
                }

            }
        });

    }

    /**
     * Opens SubItemHeadActivity for a result with request code 2000, passing the sub-column. With
     * the "toutiao" flag it also passes the highlighted parent channel's value and mainColumn,
     * which requires selectedIndex to point at a row.
     */
    private void openSubItem(Column subColumn, String flag) {

        Intent intent = new Intent();
        intent.putExtra("column", subColumn);

        if (flag.equals("toutiao")) {
            intent.putExtra("XM_Main_Item", channelColumns.get(selectedIndex).getChannel());
            intent.putExtra("mainColumn", mainColumn);
        }
        intent.setClass(getActivity(), SubItemHeadActivity.class);
        startActivityForResult(intent, 2000);
        ActivityTransitions.applyForwardTransition(getActivity());

    }

    /**
     * Reloads the popup list from the cache, highlights the first row and loads its sub-channels.
     * It always ends with selectedIndex set to 0, even when the list is empty.
     */
    private void refreshChannels() {
        if (channelColumns != null) {
            channelColumns.clear();
        }

        List<Column> localChannelColumns = ChannelManager.loadChannels();
        // 加载本地缓存
        if (localChannelColumns != null) {
            channelColumns.addAll(localChannelColumns);
        }
        channelAdapter = new ColumnAdapter(getActivity(), channelColumns);
        channelListView.setAdapter(channelAdapter);
        if (channelColumns.size() > 0) {
            channelColumns.get(0).setItemSelected(true);
        }

        // Unmarks the previous row, indexing the freshly loaded list. When called from the menu
        // button, selectedIndex is already -1, so this step is skipped.
        if (selectedIndex != -1) {
            channelColumns.get(selectedIndex).setItemSelected(false);
        }
        selectedIndex = 0;
        channelAdapter.notifyDataSetChanged();

        if (subChannelAdapter != null) {
            subColumns.clear();
            subChannelAdapter.notifyDataSetChanged();
        }

        if (channelColumns.size() > 0) {
            selectChannel(channelColumns.get(0));
        }
    }

    /**
     * Makes column the current main channel. When it has no sub-channel list, subColumns stays
     * empty and the grid keeps its old adapter over that same emptied list.
     */
    private void selectChannel(Column column) {
        mainColumn = column;
        if (subColumns != null) {
            subColumns.clear();
        }
        if (selectedColumns != null) {
            selectedColumns.clear();
        }

        Column tempChannelColumn = new Column();
        tempChannelColumn.setChannel(column.getChannel());
        selectedColumns.add(tempChannelColumn);

        List<Column> list = column.getSubchannel();
        if (list != null) {
            subColumns.addAll(list);
            // A new adapter is created on each call rather than notifying the old one, although
            // both wrap the same subColumns list.
            subChannelAdapter = new ColumnGridAdapter(getActivity(), subColumns);
            subChannelGridView.setAdapter(subChannelAdapter);
        }
    }


    /**
     * Connects the pager to fragments and channels, so it must run after they are filled. It runs
     * again after a successful retry fetch.
     */
    @Override
    public void initListener() {

        ColumnPagerAdapter adapter = new ColumnPagerAdapter(fragments, channels, this.getChildFragmentManager());
        mViewPagerTt.setAdapter(adapter);
        // The offscreen limit equals the page count, so every page stays alive once created; with
        // 8 channels, all 8 fragments are kept.
        mViewPagerTt.setOffscreenPageLimit(fragments.size());
        mTabStripTt.setViewPager(mViewPagerTt);

        mTabStripTt.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Stored for popup sizing and the AR report. The cast assumes the context passed in is an
        // Activity.
        activity2 = (Activity) activity;
    }


    //    点击事件处理
    @OnClick({R.id.rl_show_digitle})
    public void onViewClick(View view) {
        // With no network, the retry panel stays visible and a toast is shown. Otherwise channels
        // are fetched and then reread from the cache.
        switch (view.getId()) {
            case R.id.rl_show_digitle:
                // 网络不可用时
                if (!NetworkUtils.isNetworkAvailable()) {
                    showEmptyState();
                    UiUtils.showCustomToast(UiUtils.getAppContext(), "当前网络信号差,请检查网络设置", R.mipmap.failed_alert);


                } else {
                    // Tabs replace the retry view once the fetched channels are in the cache; the pager
                    // and tab strip are then set up again for them.
                    ChannelManager.getInstance().fetchChannels(getActivity(), new ChannelManager.ChannelCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // isAdded skips the view updates when the fetch finishes after the
                            // fragment has been detached.
                            channels = ChannelManager.loadChannels();
                            if (channels != null && isAdded()) {
                                showTabs();
                                initListener();
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            // Only a toast is shown on failure, so the retry panel stays visible
                            // for another tap.
                            UiUtils.showCustomToast(UiUtils.getAppContext(), "当前网络信号差,请检查网络设置", R.mipmap.failed_alert);
                        }
                    });
                }
                break;
        }
    }


}
