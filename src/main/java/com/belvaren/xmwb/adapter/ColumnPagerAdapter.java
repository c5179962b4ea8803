/*
 * Feeds a ViewPager from two parallel lists: page i is fragments.get(i) and its tab title is the
 * name of columns.get(i). The page count comes from the fragment list only, so columns must hold
 * at least as many entries, in the same order, or getPageTitle fails on the extra pages.
 */
package com.belvaren.xmwb.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belvaren.xmwb.common.base.BaseColumnFragment;
import com.belvaren.xmwb.common.entity.Column;

import java.util.List;

/**
 * One page per column, titled with the column's name.
 */
public class ColumnPagerAdapter extends FragmentStatePagerAdapter {
    private final List<BaseColumnFragment> fragments;
    private final List<Column> columns;

    public ColumnPagerAdapter(FragmentManager fm, List<BaseColumnFragment> fragments, List<Column> columns) {
        super(fm);
        this.fragments = fragments;
        this.columns = columns;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return columns.get(position).getName();
    }
}
