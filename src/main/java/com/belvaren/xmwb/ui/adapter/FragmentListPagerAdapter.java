/*
 * Pages a fixed list of fragments in a ViewPager, with FragmentStatePagerAdapter saving the state
 * of pages that move out of range and destroying them.
 */
package com.belvaren.xmwb.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belvaren.xmwb.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Starts as an empty list and keeps it when the constructor gets null, so getCount then
     * returns 0 instead of throwing.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    public FragmentListPagerAdapter(List<BaseFragment> fragments, FragmentManager fm) {
        super(fm);
        if (fragments != null) {
            this.fragments = fragments;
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

}
