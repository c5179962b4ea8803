/*
 * Hosts the home list: once the activity is created, it builds an AdapterHomeList on the injected
 * pull-to-refresh list view and passes activity results on to it. Result codes 900, 805 and 1400
 * ask the adapter to refresh if the location has changed, and 1008 redraws its header.
 */
package com.belvaren.xmwb.fragment.fragment_home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

@AILayout(R.layout.fragment_home_default)
public class FragmentHome extends BaseFragment {

	private static final String TAG = FragmentHome.class.getSimpleName();

	@AIView(R.id.listview_home)
	private PullToRefreshListView listview;

	private AdapterHomeList adapter;
	
	private Button mTest;

	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadListData();
	}

	/**
	 * 加载首页列表
	 */
	private void loadListData() {
		adapter = new AdapterHomeList(getActivity(), listview);
		listview.setAdapter(adapter);
	}

	public void reLoadDisplay() {
		try {
			// Any exception is swallowed, including the one thrown when this runs before
			// onActivityCreated has created the adapter.
			adapter.reLoadDisplay();
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results that arrive before the adapter exists are ignored.
		if (adapter != null) {
			if (900 == resultCode) {
				// Code 900 expects a NewsBean under "Extra_Name_Info", so data must be non-null
				// for this branch.
				NewsBean news = (NewsBean) data
						.getSerializableExtra("Extra_Name_Info");
				adapter.isInitListInfo(news);

			} else if (805 == resultCode) {
				adapter.isInitListInfo(null);
			} else if (1400 == resultCode) {
				adapter.isInitListInfo(null);

			} else if (1008 == resultCode) {
				adapter.reLoadDisplay();
			}
		}
	}
}
