/*
 * Pages through one Szb_leftItemFragment per SzbBcBean in a ViewPager and keeps a ShuzibaoFragment
 * told which bc value is on screen. setSzblist and setShuzibaoFragment must both be called before
 * onViewCreated, which builds the pages and the adapter. Selecting a page, or the delayed start-up
 * task for page 0, calls delayRefresh on that page and passes its bean's getBc() to setszbbmValue.
 * changebm lets outside code jump to the page whose bc matches a given value.
 */
package com.belvaren.ui.fragments.shuzibao;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvaren.modle.szbbean.SzbBcBean;
import com.belvaren.ui.fragments.ShuzibaoFragment;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class Szb_leftFragment extends Fragment {
	/**
	 * 左侧listview fragment
	 */
	private List<Szb_leftItemFragment> mFragmentsList;

	/**
	 * Index i here matches page i in mFragmentsList and in the pager.
	 */
	private List<SzbBcBean> szblist;

	private LeftFragmentPagerAdapter adapter;

	@ViewInject(R.id.bm_pager)
	private ViewPager pager;

	private ShuzibaoFragment shuzibaoFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shuzibao_left, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Any failure during setup is only printed. For example, a null szblist throws at size()
		// and leaves the pager without an adapter.
		try {
			adapter = new LeftFragmentPagerAdapter(getChildFragmentManager());
			mFragmentsList = new ArrayList<Szb_leftItemFragment>();
			for (int i = 0; i < szblist.size(); i++) {
				Szb_leftItemFragment fragment = new Szb_leftItemFragment();
				fragment.setLeftFragment(this);
				fragment.setBean(szblist.get(i));
				mFragmentsList.add(fragment);
			}
			adapter.setNotifyData(mFragmentsList);
			pager.setAdapter(adapter);
			// A limit equal to the page count keeps every page alive. With 6 beans, all 6 item
			// fragments stay attached while the user swipes.
			pager.setOffscreenPageLimit(szblist.size());

			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					Szb_leftItemFragment fragment = mFragmentsList.get(arg0);
					// Passes true here, while the start-up task passes false for page 0.
					fragment.delayRefresh(true);

					SzbBcBean szbbean = szblist.get(arg0);
					shuzibaoFragment.setszbbmValue(szbbean.getBc());
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});

			// Setting the adapter does not report page 0 as selected, so this task sets up the
			// first page after 400 ms. The Handler posts to the thread that created it. With an
			// empty list the task does nothing.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mFragmentsList.size() > 0 && mFragmentsList.size() > 0) {
						Szb_leftItemFragment fragment = mFragmentsList.get(0);
						fragment.delayRefresh(false);

						SzbBcBean szbbean = szblist.get(0);
						shuzibaoFragment.setszbbmValue(szbbean.getBc());
					}

				}
			}, 400);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selects the first bean whose bc equals the argument. If no bean matches, nothing changes.
	 */
	public void changebm(String bc) {
		for (int i = 0; i < szblist.size(); i++) {
			SzbBcBean bean = szblist.get(i);
			if (bean.getBc().equals(bc)) {
				// When i differs from the current page, this also fires onPageSelected, which
				// refreshes the page and sends bc back to shuzibaoFragment.
				pager.setCurrentItem(i);
				mFragmentsList.get(i).delayRefresh(true);
				break;
			}
		}
	}

	/**
	 * Serves the prebuilt fragments by position. FragmentPagerAdapter asks for an item only when
	 * its fragment is not already held by the child manager.
	 */
	class LeftFragmentPagerAdapter extends FragmentPagerAdapter {

		private List<Szb_leftItemFragment> mFragmentsAdapterList;

		public LeftFragmentPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			// Counts szblist rather than the fragment list; both hold one entry per bean.
			return szblist.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return mFragmentsAdapterList.get(arg0);
		}

		/**
		 * Must be called before the adapter is attached, since getItem reads this list.
		 */
		public void setNotifyData(List<Szb_leftItemFragment> list) {
			mFragmentsAdapterList = list;
			this.notifyDataSetChanged();
		}
	}

	public List<SzbBcBean> getSzblist() {
		return szblist;
	}

	public void setSzblist(List<SzbBcBean> szblist) {
		this.szblist = szblist;
	}

	public ShuzibaoFragment getShuzibaoFragment() {
		return shuzibaoFragment;
	}

	public void setShuzibaoFragment(ShuzibaoFragment shuzibaoFragment) {
		this.shuzibaoFragment = shuzibaoFragment;
	}

}
