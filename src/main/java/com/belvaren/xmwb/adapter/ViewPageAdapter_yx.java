/*
 * Serves a pager of fragments whose titles come from a parallel list of head items, and logs each
 * position it is asked for.
 */
package com.belvaren.xmwb.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.HeadItemEntity;
import com.belvaren.xmwb.common.util.LogUtil;

import java.util.List;

/**
 * Without a getItemPosition override, pages already created stay in place when the data set
 * changes.
 */
public class ViewPageAdapter_yx extends FragmentStatePagerAdapter {

    private List<BaseFragment> list;
    private List<HeadItemEntity> heads;

    public ViewPageAdapter_yx(FragmentManager fm, List<BaseFragment> list, List<HeadItemEntity> heads) {
        super(fm);
        this.list = list;
        this.heads = heads;
    }

    @Override
    public Fragment getItem(int position) {
        LogUtil.a("tag_helin======="+position);
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String tag = "标题";
        if (heads == null) {
            return tag;
        } else {
            LogUtil.a("tag_helin1======="+position);
            // With heads present, the position indexes it directly, so heads needs at least as
            // many entries as the fragment list, or this throws IndexOutOfBoundsException.
            tag = heads.get(position).getTitle();
        }
        return tag;
    }
}
