/*
 * Shows one column's sub-channels as tabs, each backed by a NewsListFragment that receives its
 * column. initView reads the columns from the intent and builds the list with the main column,
 * renamed "全部", placed first. initData creates one fragment per column and sizes the tab strip by
 * the count. initListener attaches the pager and selects the tab whose channel matches the
 * requested column. Tab index i equals the index in both columns and subColumns, which the tab
 * selection relies on.
 */
package com.belvaren.xmwb.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.model.bean.Column;
import com.belvaren.xmwb.ui.adapter.ColumnPagerAdapter;
import com.belvaren.xmwb.ui.base.BaseActivity;
import com.belvaren.xmwb.ui.base.BaseFragment;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.fragment.NewsListFragment;
import com.belvaren.xmwb.ui.presenter.ColumnContentPresenter;
import com.belvaren.xmwb.view.IndexViewPager;
import com.belvaren.xmwb.view.PagerSlidingTabStrip;
import com.belvaren.xmwb.view.TitleBar;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class SubItemHeadActivity extends BaseActivity {

    @BindView(R.id.channel_more)
    ImageView mChannelMore;
    @BindView(R.id.tabStrip_tt)
    PagerSlidingTabStrip mTabStripTt;
    @BindView(R.id.viewPager_tt)
    IndexViewPager mViewPagerTt;
    @BindView(R.id.rl_subitemhead)
    LinearLayout mRlSubitemhead;
    @BindView(R.id.guide_shadow)
    RelativeLayout mGuideShadow;
    private Column mainColumn;
    private Column column;
    private String mainItemTag;
    private String titleText = "";
    private List<Column> columns = new ArrayList<>();

    private List<BaseFragment> fragments = new ArrayList<>();

    private List<Column> subColumns;

    @Override
    public String getPageName() {
        return SubItemHeadActivity.class.getSimpleName();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sub_item_head;
    }

    @Override
    public void initView() {
        mainColumn = (Column) getIntent().getSerializableExtra("mainColumn");
        column = (Column) getIntent().getSerializableExtra("column");
        mainItemTag = getIntent().getStringExtra("XM_Main_Item");
        if (mainColumn != null) {
            titleText = mainColumn.getName();
        }

        if (columns != null && columns.size() > 0)
            columns.clear();
        if (mainColumn != null) {
            subColumns = mainColumn.getSubchannel();
            mainColumn.setName("全部");
            // Inserting at index 0 of subColumns keeps it in the same order as columns, so a match
            // index in selectTabByChannel is also the tab index.
            subColumns.add(0, mainColumn);
            columns.addAll(subColumns);
        }

        new TitleBar(findViewById(R.id.common_title)) {
            @Override
            public void onTouchLeftButton() {
                finish();
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }

            @Override
            public String getTitleText() {
                return titleText;
            }

            @Override
            public int getLeftButtonRes() {
                return R.mipmap.close_btn;
            }
        };
    }

    @Override
    public void initData() {

        if (fragments != null || fragments.size() > 0)
            fragments.clear();
        // Each fragment gets its column under "channel_column".
        for (Column column : columns) {
            BaseFragment<ColumnContentPresenter> fragment = new NewsListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("channel_column", column);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        // Tab layout depends on the count. One column hides the header; 2 to 4 expand the tabs
        // with no padding and hide the shadow; 5 or more use unexpanded tabs with padding 40 and
        // show the shadow. With zero columns no branch applies.
        if (columns.size() == 1) {
            mRlSubitemhead.setVisibility(View.GONE);
        } else if (columns.size() > 1 && columns.size() < 5) {
            mTabStripTt.setShouldExpand(true);
            mTabStripTt.setTabPaddingLeftRight(0);
            mGuideShadow.setVisibility(View.GONE);
        } else if (columns.size() >= 5) {
            mTabStripTt.setShouldExpand(false);
            mTabStripTt.setTabPaddingLeftRight(40);
            mGuideShadow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        ColumnPagerAdapter adapter = new ColumnPagerAdapter(fragments, columns, getSupportFragmentManager());
        mViewPagerTt.setAdapter(adapter);
        // All pages are kept alive, one per column.
        mViewPagerTt.setOffscreenPageLimit(fragments.size());

        mTabStripTt.setViewPager(mViewPagerTt);
        mTabStripTt.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                GSYVideoPlayer.z();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The requested sub-column wins; otherwise the main column's own channel selects tab 0,
        // where it was inserted.
        if (column != null) {
            selectTabByChannel(column.getChannel());
        } else if (mainColumn != null) {
            selectTabByChannel(mainColumn.getChannel());
        }

    }

    /**
     * Linear search where the first matching channel wins; with no match, or with no sub-columns,
     * the current tab is left as is.
     */
    private void selectTabByChannel(String channel) {
        if (mTabStripTt == null || subColumns == null)
            return;
        for (int i = 0; i < subColumns.size(); i++) {
            if (subColumns.get(i).getChannel().equals(channel)) {
                mTabStripTt.setCurrentItem(i);
                return;
            }

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoPlayer.z();
    }
}
