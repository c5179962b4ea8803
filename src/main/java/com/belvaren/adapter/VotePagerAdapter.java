/*
 * Pager adapter over an ordered list of fragments; setPages replaces the list and refreshes.
 * getItemPosition reports where a fragment now sits, so the pager can keep, move or drop pages.
 */
package com.belvaren.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票页的翻页适配器：每页一个投票 Fragment。
 */
public class VotePagerAdapter extends FragmentStatePagerAdapter {

	private final List<Fragment> pages = new ArrayList<Fragment>();

	public VotePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setPages(List<? extends Fragment> list) {
		// Copied into pages, so later changes to the caller's list are not seen.
		pages.clear();
		pages.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public int getItemPosition(Object object) {
		int index = pages.indexOf(object);
		// Example: a fragment moved from index 0 to 2 returns 2, while one no longer present
		// returns POSITION_NONE and the pager removes its page.
		return index >= 0 ? index : POSITION_NONE;
	}
}
