/*
 * Pages a list of fragments, one per column, with each page's title taken from the column at the
 * same index. Null lists become empty ones, so the count is then simply zero.
 */
package com.belvaren.xmwb.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belvaren.xmwb.model.bean.Column;
import com.belvaren.xmwb.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ColumnPagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> fragments;
    private List<Column> columns;

    public ColumnPagerAdapter(List<BaseFragment> fragments, List<Column> columns, FragmentManager fm) {
        super(fm);
        if (fragments != null) {
            this.fragments = fragments;
        } else {
            this.fragments = new ArrayList<>();
        }
        if (columns != null) {
            this.columns = columns;
        } else {
            this.columns = new ArrayList<>();
        }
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
        // Titles and fragments are paired by index, so columns needs an entry for every fragment
        // position or this throws IndexOutOfBoundsException.
        return columns.get(position).getName();
    }
}
