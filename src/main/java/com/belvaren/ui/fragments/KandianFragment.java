/*
 * Shows the 看点 items as swipeable pages of ten each. init creates the empty list and the adapter,
 * binds them to the ViewPager inside the pull-to-refresh wrapper and to the page indicator, then
 * calls getKandianData. That method downloads the list JSON into a cache file, parses its "data"
 * array into KanDianListBean items and sorts them. On failure it parses the earlier cached file
 * instead. Either path calls setDataChanged to rebuild the pages. Each KandianInnerFragment reads
 * the outer kandianList directly, so that field is the state shared by all pages.
 */
package com.belvaren.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belvaren.custorm.MainTitleView;
import com.belvaren.modle.KanDianListBean;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.ZhuanTiActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.GetFileSizeUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 看点页
 * 
 */
@SuppressLint("ValidFragment")
public class KandianFragment extends Fragment {

	@ViewInject(R.id.kandian_indicator)
	private CirclePageIndicator kandian_indicator;

	@ViewInject(R.id.kandian_main_viewpager)
	private PullToRefreshViewPager mViewPager;

	private MyViewPagerAdapter adapter;

	/**
	 * Cache file path, set in init; the download writes to it and the failure path reads it.
	 */
	private String focuslist;

	private HttpUtils httpUtils;

	/**
	 * Each successful parse assigns a new list instead of editing this one, and inner pages look
	 * the field up again each time they build their views.
	 */
	private ArrayList<KanDianListBean> kandianList;

	private MainTitleView titleview;

	private void addTitleView()
	{
		// Searches the activity's whole view tree, so the title container only has to be somewhere
		// in the hierarchy once this fragment's view is attached.
		RelativeLayout titleLayout = (RelativeLayout) getActivity().findViewById(R.id.kandian_title_layout);
		titleview = new MainTitleView(getActivity(),"看   点");
		titleLayout.addView(titleview.getView());
	}

	private void getKandianData() {
		final File file = App.getFile(focuslist);
		// The endpoint is the base address chosen by AppConstant.url for HOST_URL_CMS, with the
		// cms_json/Focus/list path appended.
		String url = AppConstant.url("http://news.example/", AppConstant.HOST_URL_CMS) + "cms_json/Focus/list";
		LogUtils.i("url-->" + url);
		// The response body is written to the cache file, so a successful fetch replaces the copy
		// the failure path would read next time.
		httpUtils.download(url, file.getAbsolutePath(), new RequestCallBack() {

			@Override
			public void onFailure(HttpException error, String msg) {
				T.toast("服务器未响应");
				// 请求失败时读取本地缓存
				if (GetFileSizeUtil.getInstance().getFileSizes(file) > 10) {
					String json = App.getFileContext(file);
					if (json != null && !"".equals(json)) {
					}
					try {
						// Expects an object holding a "data" array; a null or malformed body
						// throws, and the catch keeps the previous list and pages.
						JSONObject ob = JSONObject.parseObject(json);
						kandianList = (ArrayList<KanDianListBean>) JSONObject
								.parseArray(ob.getString("data"),
										KanDianListBean.class);
						// Collections.sort needs KanDianListBean to be Comparable, and that
						// natural order sets the order of items across pages.
						Collections.sort(kandianList);
						adapter.setDataChanged();
					} catch (Exception ee) {
					}
				}
			}

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				// For a download, the result is the File that was written, so the JSON is read
				// back from disk instead of taken from memory.
				String json = App.getFileContext((File)responseInfo.result);
				LogUtils.i("json-->"+json);
				try {
					JSONObject ob = JSONObject.parseObject(json);
					kandianList = (ArrayList<KanDianListBean>) JSONObject
							.parseArray(ob.getString("data"),
									KanDianListBean.class);
					LogUtils.i("kandianList size-->"+kandianList.size());
					Collections.sort(kandianList);
					// Called only after kandianList holds the new sorted data, because the rebuild
					// counts pages from that list.
					adapter.setDataChanged();
				} catch (Exception ee) {
				}
			}
		});
	}

	private void init() {
		httpUtils = new HttpUtils();
		focuslist = App.getInstance().getJsonFileCacheRootDir() + File.separator
				+ "focus" + File.separator + "focus_list";
		kandianList = new ArrayList<KanDianListBean>();
		// The adapter counts its pages in its constructor, so it has to be built after kandianList
		// is created; at that point the list is empty and there are no pages.
		adapter = new MyViewPagerAdapter(getActivity()
				.getSupportFragmentManager());
		addTitleView();
		// DISABLED turns off both pull gestures, so the refresh listener set below is not
		// triggered.
		mViewPager.setMode(PullToRefreshBase.Mode.DISABLED);
		mViewPager.getRefreshableView().setAdapter(adapter);
		// The indicator must be bound after the adapter is set: CirclePageIndicator rejects a
		// ViewPager that has no adapter.
		kandian_indicator.setViewPager(mViewPager.getRefreshableView());
		mViewPager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ViewPager>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ViewPager> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ViewPager> refreshView) {
			}
		});
		// Runs last, because both callbacks call adapter.setDataChanged and so need the adapter to
		// exist.
		getKandianData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kandian_main_layout, null);
		// Injects the pager and the indicator that init uses later in onActivityCreated.
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * Holds one KandianInnerFragment per ten items. The fragments are rebuilt on each data change,
	 * and every page is reported as changed.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<KandianInnerFragment> list;

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
			list = new ArrayList<KandianInnerFragment>();
			// 10条数据为一页
			int pagenum = (int) Math.ceil((kandianList.size() * 1.0f / 10));
			LogUtils.i("page num-->"+pagenum);
			for (int i = 0; i < pagenum; i++) {
				// i % 3 cycles through the three page layouts, while i itself is the page number
				// used to work out the item offset.
				KandianInnerFragment f = new KandianInnerFragment(
						KandianFragment.this, i % 3, i);
				list.add(f);
			}

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}
		
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager treat every current page as gone after
			// notifyDataSetChanged and set the pages up again.
			return POSITION_NONE;
		}
		
		/**
		 * 根据当前数据重建页面 刷新页面视图数据
		 */
		public void setDataChanged()
		{
			// Rebuilds the pages from scratch from the current kandianList, using the same paging
			// rule as the constructor.
			list.clear();
			int pagenum = (int) Math.ceil((kandianList.size() * 1.0f / 10));
			LogUtils.i("page num-->"+pagenum);
			for (int i = 0; i < pagenum; i++) {
				KandianInnerFragment f = new KandianInnerFragment(KandianFragment.this, i % 3, i);
				list.add(f);
			}
			this.notifyDataSetChanged();
		}

	}

	/**
	 * 看点
	 */
	@SuppressLint("ValidFragment")
	public static class KandianInnerFragment extends Fragment {

		/**
		 * type picks the layout (0 the first, 1 the second, anything else the third), and index is
		 * the page number.
		 */
		private int type, index;
		// the support library adds only static fragment classes: the list comes from the page's KandianFragment
		private KandianFragment kandianfragment;

		public KandianInnerFragment(KandianFragment kandianfragment,
				int imageid, int index) {
			LogUtils.i("init fragment");
			this.kandianfragment = kandianfragment;
			this.type = imageid;
			this.index = index;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = null;
			
				switch (type) {
				case 0:
					view = inflater.inflate(R.layout.kandian_view_one_layout,
							null);
					break;
				case 1:
					view = inflater.inflate(R.layout.kandian_view_two_layout,
							null);
					break;
				default:
					view = inflater.inflate(R.layout.kandian_view_three_layout,
							null);
					break;
				}
			
			// Each of the three layouts must contain every kandian_ll1 to kandian_ll10 id, because
			// initView uses these fields without null checks.
			ViewUtils.inject(this, view);

			initView();
			return view;
		}

		@ViewInject(R.id.kandian_ll1)
		private LinearLayout kandian_ll1;

		@ViewInject(R.id.kandian_ll1_tv1)
		private TextView kandian_ll1_tv1;

		@ViewInject(R.id.kandian_ll1_tv2)
		private TextView kandian_ll1_tv2;

		@ViewInject(R.id.kandian_ll2)
		private LinearLayout kandian_ll2;

		@ViewInject(R.id.kandian_ll2_tv1)
		private TextView kandian_ll2_tv1;

		@ViewInject(R.id.kandian_ll2_tv2)
		private TextView kandian_ll2_tv2;

		@ViewInject(R.id.kandian_ll3)
		private LinearLayout kandian_ll3;

		@ViewInject(R.id.kandian_ll3_tv1)
		private TextView kandian_ll3_tv1;

		@ViewInject(R.id.kandian_ll3_tv2)
		private TextView kandian_ll3_tv2;

		@ViewInject(R.id.kandian_ll4)
		private LinearLayout kandian_ll4;

		@ViewInject(R.id.kandian_ll4_tv1)
		private TextView kandian_ll4_tv1;

		@ViewInject(R.id.kandian_ll4_tv2)
		private TextView kandian_ll4_tv2;

		@ViewInject(R.id.kandian_ll5)
		private LinearLayout kandian_ll5;

		@ViewInject(R.id.kandian_ll5_tv1)
		private TextView kandian_ll5_tv1;

		@ViewInject(R.id.kandian_ll5_tv2)
		private TextView kandian_ll5_tv2;
		
		@ViewInject(R.id.kandian_ll6)
		private LinearLayout kandian_ll6;

		@ViewInject(R.id.kandian_ll6_tv1)
		private TextView kandian_ll6_tv1;

		@ViewInject(R.id.kandian_ll6_tv2)
		private TextView kandian_ll6_tv2;

		@ViewInject(R.id.kandian_ll7)
		private LinearLayout kandian_ll7;

		@ViewInject(R.id.kandian_ll7_tv1)
		private TextView kandian_ll7_tv1;

		@ViewInject(R.id.kandian_ll7_tv2)
		private TextView kandian_ll7_tv2;

		@ViewInject(R.id.kandian_ll8)
		private LinearLayout kandian_ll8;

		@ViewInject(R.id.kandian_ll8_tv1)
		private TextView kandian_ll8_tv1;

		@ViewInject(R.id.kandian_ll8_tv2)
		private TextView kandian_ll8_tv2;

		@ViewInject(R.id.kandian_ll9)
		private LinearLayout kandian_ll9;

		@ViewInject(R.id.kandian_ll9_tv1)
		private TextView kandian_ll9_tv1;

		@ViewInject(R.id.kandian_ll9_tv2)
		private TextView kandian_ll9_tv2;

		@ViewInject(R.id.kandian_ll10)
		private LinearLayout kandian_ll10;

		@ViewInject(R.id.kandian_ll10_tv1)
		private TextView kandian_ll10_tv1;

		@ViewInject(R.id.kandian_ll10_tv2)
		private TextView kandian_ll10_tv2;

		
		
		/**
		 * Gathers the ten slots into holders in order, so that slot i shows item offset + i of the
		 * shared list.
		 */
		private void initView()
		{
			
			
			ArrayList<Holder> holderList = new ArrayList<Holder>();
			Holder h = new Holder();
			h.kandian_ll1 = kandian_ll1;
			h.kandian_ll1_tv1 = kandian_ll1_tv1;
			h.kandian_ll1_tv2 = kandian_ll1_tv2;
			holderList.add(h);
			
			Holder h1 = new Holder();
			h1.kandian_ll1 = kandian_ll2;
			h1.kandian_ll1_tv1 = kandian_ll2_tv1;
			h1.kandian_ll1_tv2 = kandian_ll2_tv2;
			holderList.add(h1);
			
			Holder h2 = new Holder();
			h2.kandian_ll1 = kandian_ll3;
			h2.kandian_ll1_tv1 = kandian_ll3_tv1;
			h2.kandian_ll1_tv2 = kandian_ll3_tv2;
			holderList.add(h2);
			
			Holder h3 = new Holder();
			h3.kandian_ll1 = kandian_ll4;
			h3.kandian_ll1_tv1 = kandian_ll4_tv1;
			h3.kandian_ll1_tv2 = kandian_ll4_tv2;
			holderList.add(h3);
			
			Holder h4 = new Holder();
			h4.kandian_ll1 = kandian_ll5;
			h4.kandian_ll1_tv1 = kandian_ll5_tv1;
			h4.kandian_ll1_tv2 = kandian_ll5_tv2;
			holderList.add(h4);
			
			Holder h5 = new Holder();
			h5.kandian_ll1 = kandian_ll6;
			h5.kandian_ll1_tv1 = kandian_ll6_tv1;
			h5.kandian_ll1_tv2 = kandian_ll6_tv2;
			holderList.add(h5);
			
			Holder h6 = new Holder();
			h6.kandian_ll1 = kandian_ll7;
			h6.kandian_ll1_tv1 = kandian_ll7_tv1;
			h6.kandian_ll1_tv2 = kandian_ll7_tv2;
			holderList.add(h6);
			
			Holder h7 = new Holder();
			h7.kandian_ll1 = kandian_ll8;
			h7.kandian_ll1_tv1 = kandian_ll8_tv1;
			h7.kandian_ll1_tv2 = kandian_ll8_tv2;
			holderList.add(h7);
			
			Holder h8 = new Holder();
			h8.kandian_ll1 = kandian_ll9;
			h8.kandian_ll1_tv1 = kandian_ll9_tv1;
			h8.kandian_ll1_tv2 = kandian_ll9_tv2;
			holderList.add(h8);

			Holder h9 = new Holder();
			h9.kandian_ll1 = kandian_ll10;
			h9.kandian_ll1_tv1 = kandian_ll10_tv1;
			h9.kandian_ll1_tv2 = kandian_ll10_tv2;
			holderList.add(h9);
			
			
			// Page 2, for example, covers items 20 to 29.
			int offset = index * 10;
			
			
			for (int i = 0; i <  10 ; i++) {
				// Slots past the end of the list are left as inflated; with 25 items, page 2 fills
				// only slots 0 to 4.
				if (i+offset < kandianfragment.kandianList.size()) {
					// Final so the click listener below keeps its own item for this slot.
					final KanDianListBean bean = kandianfragment.kandianList.get(i+offset);
					Holder h_ = holderList.get(i);
					h_.kandian_ll1.setVisibility(View.VISIBLE);
					h_.kandian_ll1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// The item travels to ZhuanTiActivity as the "kandian" extra, with
							// "from" set to "kandian", and AAnim runs after the activity is
							// started.
							Intent intent = new Intent(getActivity(),ZhuanTiActivity.class);
							intent.putExtra("from", "kandian");
							intent.putExtra("kandian", bean);
							getActivity().startActivity(intent);
							AAnim.ActivityStartAnimation(getActivity());
						}
					});
					h_.kandian_ll1_tv1.setText(bean.getTitle());
					h_.kandian_ll1_tv2.setText(bean.getOutline());
				}
			}
			
			
		}
		
		/**
		 * Groups one slot's container and its two text views; the field names match the first slot
		 * but are reused for every slot.
		 */
		class Holder
		{
			LinearLayout kandian_ll1;
			TextView kandian_ll1_tv1;
			TextView kandian_ll1_tv2;
		}

	}

}
