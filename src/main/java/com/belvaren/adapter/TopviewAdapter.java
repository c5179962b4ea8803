/*
 * Feeds a ViewPager of top-story pages, one ListviewTopFragment per NewsBean. addData merges beans
 * into the page list; getItem builds a fragment with its bean in arguments, while instantiateItem
 * also pushes the current bean into a fragment the pager reused.
 */
package com.belvaren.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.belvaren.modle.NewsBean;
import com.belvaren.ui.fragments.ListviewTopFragment;

import java.util.ArrayList;
import java.util.List;

/** 
 * ClassName:The topview Adapter in the xwlistView
 */
public class TopviewAdapter extends FragmentPagerAdapter {

	private List<NewsBean> viewPagelist = new ArrayList<NewsBean>();

	public TopviewAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addData(List<NewsBean> items) {
		// Replaces the whole list when it is empty or when exactly three beans arrive and fewer
		// than three are held; otherwise three beans overwrite slots 0-2 in place (with five held,
		// slots 3-4 stay), and any other size is ignored.
		if (viewPagelist.size() == 0 || (items.size() == 3 && viewPagelist.size() < 3)) {
			this.viewPagelist.clear();
			this.viewPagelist.addAll(items);
		} else {
			if (items.size() == 3) {

				this.viewPagelist.set(0, items.get(0));
				this.viewPagelist.set(1, items.get(1));
				this.viewPagelist.set(2, items.get(2));
			}
		}

	}

	public NewsBean getBean(int position) {
		// Wraps any position onto the list, e.g. 7 with three beans gives bean 1.
		return viewPagelist.get(position % viewPagelist.size());
	}

	@Override
	public int getCount() {
		return this.viewPagelist.size();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = new ListviewTopFragment();
		NewsBean nplb = this.viewPagelist.get(position);
		Bundle b = new Bundle();
		b.putSerializable("nplb", nplb);
		f.setArguments(b);

		return f;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		NewsBean nplb = this.viewPagelist.get(position);
		ListviewTopFragment f = (ListviewTopFragment) super.instantiateItem(
				container, position);

		f.setNplb(nplb);
		return f;
	}

	/**
	 * 每次更新完成ViewPager的内容后，调用该接口
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void setData(List<NewsBean> items) {
		addData(items);
	}
}
