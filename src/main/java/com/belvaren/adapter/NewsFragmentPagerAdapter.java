/*
 * Pages one NewsItemFragment per news channel, taking page count and tab titles from the channel
 * list and each page from the fragment list at the same index. Either list can be swapped at
 * runtime through setCount or setNotifyData, and each of them notifies the pager.
 */
package com.belvaren.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belvaren.modle.NewsChannelBean;
import com.belvaren.ui.fragments.NewsFragment;
import com.belvaren.ui.fragments.NewsItemFragment;

import java.util.List;

public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {
	private FragmentManager fm;
	private NewsFragment newsfragment;
	private List<NewsItemFragment> fragments;
	private List<NewsChannelBean> mList;

	public NewsFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public NewsFragmentPagerAdapter(FragmentManager fm, List<NewsItemFragment> fragments2,
			List<NewsChannelBean> mList, NewsFragment newsfragment) {
		super(fm);
		this.fm = fm;
		this.fragments = fragments2;
		this.mList = mList;
		this.newsfragment = newsfragment;
	}

	@Override
	public int getCount() {
		// The count follows the channel list, so the fragment list needs at least as many entries,
		// or getItem fails for the extra positions.
		return mList.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mList.get(position).getCnname();
	}

	/**
	 * Replaces the channel list that drives both the page count and the titles, then notifies the
	 * pager.
	 */
	public void setCount(List<NewsChannelBean> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void setNotifyData(List<NewsItemFragment> fragments2) {
		this.fragments = fragments2;
		notifyDataSetChanged();
	}

}
