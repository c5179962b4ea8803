/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds the view at a position to the
 * pager container and returns that same view as the page key, so isViewFromObject can match by
 * identity. destroyItem removes that view from the container again.
 */
package com.belvaren.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MyPagerAdapter extends PagerAdapter {

	private ArrayList<View> arrayList;

	public MyPagerAdapter(ArrayList<View> arr) {
		arrayList = arr;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes by position from the list, so the list must not change order while pages are
		// shown.
		container.removeView(arrayList.get(position));
	}

	@Override
	public int getCount() {
		return arrayList.size() == 0 ? 0 : arrayList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(arrayList.get(position));
		return arrayList.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

}
