/*
 * Hosts a tabbed pager for a column and its sub-columns, opened from a header tap and driven
 * entirely by Intent extras. onCreate calls initViews first, which reads the extras, fills the
 * shared columns list and sets up the title bar. It then calls setupPager, which builds one
 * fragment per column, picks the tab-strip style from the column count and jumps to the tapped
 * column. The order matters because setupPager reads columns, headLayout, tabStrip and
 * guideShadow, all of which initViews fills.
 */
package com.belvaren.xmwb.fragment.fragment_tt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.adapter.ColumnPagerAdapter;
import com.belvaren.xmwb.activity.XMSZBActivity;
import com.belvaren.xmwb.common.util.ActivityAnimUtil;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.base.BaseColumnFragment;
import com.belvaren.xmwb.common.entity.Column;
import com.belvaren.xmwb.view.CommonTitleBar;
import com.belvaren.xmwb.widget.IndexViewPager;
import com.belvaren.xmwb.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 头部点击二级目录
 *
 */
public class SubItemHeadActivity extends AIBaseActivity {

    private PagerSlidingTabStrip tabStrip;
    private IndexViewPager viewPager;
    private ColumnPagerAdapter pagerAdapter;
    /**
     * Rebuilt on each setupPager call and kept index-aligned with columns, so position i in the
     * adapter maps to columns.get(i).
     */
    private List<BaseColumnFragment> fragments = new ArrayList<BaseColumnFragment>();
    private List<Column> columns = new ArrayList<Column>();
    private Column column;
    private LinearLayout headLayout;
    private String title = "";
    private String mainItemKey;
    private Column mainColumn;
    /**
     * Stays null unless a "mainColumn" extra was passed; selectChannel relies on this to skip tab
     * selection.
     */
    private List<Column> subchannels;
    private RelativeLayout guideShadow;

    @Override
    public String getPageName() {
        return SubItemHeadActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sub_item_head);

        initViews();
        setupPager();
    }

    /**
     * 设置ViewPager
     */
    private void setupPager() {
        BaseColumnFragment currentFragment = null;
        // Clears the fragment list so a repeated call does not append a second set of pages.
        if (fragments != null || fragments.size() > 0) {
            fragments.clear();
        }
        for (Column column : columns) {

            // Only columns whose channel is not "shuzibao" get a new ColumnFragment bound to them.
            if (!column.getChannel().equals("shuzibao")) {
                //栏目
                currentFragment = new ColumnFragment();
                ((ColumnFragment) currentFragment).setColumn(column);
            }

            fragments.add(currentFragment);
        }
        // Tab layout depends on the column count: 1 column hides the whole header, 2 to 4 stretch
        // the tabs with no padding and hide guideShadow, and 5 or more switch to fixed-width tabs
        // with 40 padding and show guideShadow. With 0 columns none of these branches runs.
        if (columns.size() == 1) {
            //只有一个栏目
            headLayout.setVisibility(View.GONE);
        } else if (columns.size() > 1 && columns.size() < 5) {
            tabStrip.setShouldExpand(true);
            tabStrip.setTabPaddingLeftRight(0);
            guideShadow.setVisibility(View.GONE);
        } else if (columns.size() >= 5) {
            tabStrip.setShouldExpand(false);
            tabStrip.setTabPaddingLeftRight(40);
            guideShadow.setVisibility(View.VISIBLE);
        }

        // The adapter gets the same fragments and columns lists, so a page and its tab title come
        // from the same index.
        pagerAdapter = new ColumnPagerAdapter(getSupportFragmentManager(), fragments, columns);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                super.onPageSelected(i);
            }
        });
        //定位到选中的栏目
        if (column != null) {
            selectChannel(column.getChannel());
        } else if (mainColumn != null) {
            selectChannel(mainColumn.getChannel());
        }
    }


    /***
     * 初始化view
     */
    private void initViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabStrip_tt);
        viewPager = (IndexViewPager) findViewById(R.id.viewPager_tt);
        headLayout = (LinearLayout) findViewById(R.id.rl_subitemhead);
        guideShadow = (RelativeLayout) findViewById(R.id.guide_shadow);
        // Extras are read by key here: "mainColumn" and "column" as Serializable Column objects,
        // and "XM_Main_Item" as a string.
        mainColumn = (Column) getIntent().getSerializableExtra("mainColumn");
        column = (Column) getIntent().getSerializableExtra("column");//点击的栏目
        mainItemKey = getIntent().getStringExtra("XM_Main_Item");
        if (mainColumn != null) {
            // The title is captured before the rename below, so the title bar shows the main
            // column's real name while its tab reads "全部".
            title = mainColumn.getName();
        }
        if (columns != null || columns.size() != 0) {
            columns.clear();
        }
        // With a main column, the list becomes [main, sub1, sub2, ...]. The main column is
        // inserted at the front of its own sub-channel list, so subchannels and columns share the
        // same indices. Otherwise the activity needs a "column" extra on the "shuzibao" channel,
        // which becomes the only tab and supplies the title.
        if (mainColumn != null) {
            subchannels = mainColumn.getSubchannel();
            mainColumn.setName("全部");
            subchannels.add(0, mainColumn);
            columns.addAll(subchannels);
        } else if (mainColumn == null && column.getChannel().equals("shuzibao")) {
            columns.add(column);
            title = column.getName();
        }

        // The anonymous title bar wires the back action to finish and the right icon to opening
        // XMSZBActivity with the open animation.
        new CommonTitleBar(this, findViewById(R.id.common_title)) {
            @Override
            protected void onBackClick() {
                SubItemHeadActivity.this.finish();
            }

            @Override
            public void onRightClick() {
                //数字报
                Intent intent = new Intent();
                intent.setClass(SubItemHeadActivity.this, XMSZBActivity.class);
                SubItemHeadActivity.this.startActivity(intent);
                ActivityAnimUtil.playOpenAnimation(SubItemHeadActivity.this);

            }

            @Override
            public int getRightIcon() {
                return R.mipmap.close_btn;
            }

            @Override
            public String getTitleText() {
                return SubItemHeadActivity.this.title;
            }
        };
    }

    /**
     * Finds the first sub-channel whose channel string equals the argument and selects that tab.
     * For example, if "b" sits at index 2 of [main, a, b], tab 2 is selected. It does nothing when
     * there is no match or when subchannels is null, as in the single-column case.
     */
    private void selectChannel(String chnnelName) {
        if (tabStrip == null || subchannels == null) {
            return;
        }

        for (int i = 0; i < subchannels.size(); i++) {
            if (subchannels.get(i).getChannel().equals(chnnelName)) {
                tabStrip.setCurrentItem(i);
                return;
            }
        }
    }
}
