/*
 * Hosts the topic section as a tabbed pager with one FragmentSub per heading read from
 * heads_ht.json. initViews runs from onActivityCreated, builds the fragments and adapter, and
 * sizes the tab strip to the number of headings. The selected index is kept in cur_position, which
 * reLoadListData and onActivityResult use to reach the visible page's fragment. Each page change
 * also reloads that page and, for some titles, records a page view.
 */
package com.belvaren.xmwb.fragment.fragment_ht;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.adapter.ViewPageAdapter_yx;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.HeadItemEntity;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.widget.PagerSlidingTabStrip;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.util.ArrayList;
import java.util.List;

@AILayout(R.layout.fragment_toptabstrip_ht)
public class FragmentHome_HT extends BaseFragment
{

    private static final String TAG = FragmentHome_HT.class.getSimpleName();

    @AIView(R.id.tabStrip_ht)
    private PagerSlidingTabStrip tabStrip;

    @AIView(R.id.viewPager_ht)
    private ViewPager viewPager;

    /**
     * Filled in the same order as heads, so pager index i maps to heads.get(i).
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private List<HeadItemEntity> heads;

    private ViewPageAdapter_yx adapter;

    /**
     * Index of the selected tab; reset to 0 in onActivityCreated and otherwise changed only by
     * onPageSelected.
     */
    private int cur_position;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {

        super.onActivityCreated(savedInstanceState);
        cur_position = 0;
        initViews();
    }

    private void initViews()
    {
        heads = FileUtil.getDataToList(context, "heads_ht.json");
        // With a null or empty heading list, no fragments, adapter or listener are set up and the
        // pager stays empty.
        if (heads != null && heads.size() > 0) {
            for (HeadItemEntity staticParsedHead : heads) {
                FragmentSub fragment = new FragmentSub();
                fragment.setStaticParsedHead(staticParsedHead);
                fragments.add(fragment);
            }
            // Tab strip layout depends on the count: one heading hides the strip, up to six expand
            // to fill the width with no padding, and more keep their natural width with 40
            // padding. For example, 4 headings expand and 8 do not.
            if (heads.size() == 1) {
                tabStrip.setVisibility(View.GONE);
            } else if (heads.size() <= 6) {
                tabStrip.setShouldExpand(true);
                tabStrip.setTabPaddingLeftRight(0);
            } else {
                tabStrip.setShouldExpand(false);
                tabStrip.setTabPaddingLeftRight(40);
            }
            adapter = new ViewPageAdapter_yx(getChildFragmentManager(),
                (List) fragments, heads);
            viewPager.setAdapter(adapter);

            tabStrip.setViewPager(viewPager);
            // The listener is set on the tab strip, which is bound to the pager on the line above.
            tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
            {
                @Override
                public void onPageSelected(int position)
                {
                    cur_position = position;
                    // Each selection reloads the newly shown list, so switching back to a tab also
                    // refreshes it.
                    FragmentSub fragment = (FragmentSub) adapter.getItem(cur_position);
                    fragment.reLoadListData();
                    // Page-view reporting is keyed on the tab title; a title not matched below
                    // sends nothing.
                    if ("全部".equals(heads.get(position).getTitle())) {
                        CollectReadNumUtil.PVcollect(getContext(), "topic", "", "1001", "10001", "ffbcbf47ba9547debcccc3650201b395", "ffbcbf47ba9547debcccc3650201b395", "");
                    }
                    if ("E讲".equals(heads.get(position).getTitle())) {
                        CollectReadNumUtil.PVcollect(getContext(), "topic", "", "1001", "10001", "ffbcbf47ba9547debcccc3650201b395", "3e1cdeea445a490caefc83e97da220e4", "");
                    }
                    if ("议见".equals(heads.get(position).getTitle())) {
                        CollectReadNumUtil.PVcollect(getContext(), "topic", "", "1001", "10001", "ffbcbf47ba9547debcccc3650201b395", "a4cad6eb580e416e94a522d56dec7660", "");
                    }
                    if ("艺评".equals(heads.get(position).getTitle())) {
                        CollectReadNumUtil.PVcollect(getContext(), "topic", "", "1001", "10001", "ffbcbf47ba9547debcccc3650201b395", "02833256a5994d49af5358c101f15129", "");
                    }
                    if ("直播".equals(heads.get(position).getTitle())) {
                        CollectReadNumUtil.PVcollect(getContext(), "topic", "", "1001", "10001", "ffbcbf47ba9547debcccc3650201b395", "681b2b58e6204ac1bcb4e320ec537aa6", "");
                    }
                    super.onPageSelected(position);
                }
            });
        }
    }

    @Override
    public String getPageName()
    {
        return FragmentHome_HT.TAG;
    }

    public void reLoadListData()
    {
        FragmentSub fragment = (FragmentSub) adapter.getItem(cur_position);
        fragment.reLoadListData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 final Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded only to the fragment of the selected tab, found by cur_position.
        adapter.getItem(cur_position).onActivityResult(requestCode,
            resultCode, data);
    }
}
