/*
 * Supplies six pages to a fragment pager, each an InitFragment made for its position. Through
 * IconPagerAdapter, it reports each page's own index from the content array as its icon value.
 */
package com.belvaren.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belvaren.ui.fragments.InitFragment;
import com.viewpagerindicator.IconPagerAdapter;

public class InitFragmentAdapter extends FragmentPagerAdapter implements
		IconPagerAdapter {

	private int[] content = { 0, 1, 2, 3, 4, 5 };

	public InitFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return content.length;
	}

	@Override
	public int getIconResId(int index) {
		return content[index];
	}

	@Override
	public InitFragment getItem(int position) {
		return InitFragment.newInstance(position);
	}
}
