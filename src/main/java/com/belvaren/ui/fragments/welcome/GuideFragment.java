/*
 * Builds a pager of guide texts from the PAGES string resources, plus an enter button that is
 * shown only on the last page. The button calls WelcomeActivity.loadMainUI at most once. Adding a
 * page needs only its resource id in PAGES, because the count, the pages and the last-page test
 * all come from that array.
 */
package com.belvaren.ui.fragments.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvaren.ui.activity.WelcomeActivity;
import com.belvaren.xmwb.R;

/**
 * 新版本第一次启动时的引导页：左右翻页，最后一页的“立即体验”进入主界面（WelcomeActivity.loadMainUI）。
 */
public class GuideFragment extends Fragment {

	private static final int[] PAGES = {R.string.guide_page_1, R.string.guide_page_2, R.string.guide_page_3};

	private boolean entered;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.welcome_guide_layout, container, false);
		ViewPager pager = (ViewPager) view.findViewById(R.id.guide_pager);
		final View enter = view.findViewById(R.id.guide_enter);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View v, Object o) {
				// instantiateItem returns the page view itself as the key, so an identity
				// comparison is enough.
				return v == o;
			}

			@Override
			public Object instantiateItem(ViewGroup parent, int position) {
				TextView page = (TextView) LayoutInflater.from(parent.getContext())
						.inflate(R.layout.welcome_guide_page, parent, false);
				page.setText(PAGES[position]);
				parent.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup parent, int position, Object o) {
				// Pages the pager drops are detached here, so only the pages it keeps stay in the
				// parent.
				parent.removeView((View) o);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages the button shows only at position 2, and it hides again when
				// the user swipes back.
				enter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		// onPageSelected does not fire for the starting page, so the starting state is set here; a
		// single page starts with the button shown.
		enter.setVisibility(PAGES.length == 1 ? View.VISIBLE : View.GONE);
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!entered && getActivity() instanceof WelcomeActivity) {
					entered = true;
					((WelcomeActivity) getActivity()).loadMainUI();
				}
			}
		});
		return view;
	}
}
