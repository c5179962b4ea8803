/*
 * Shows the signed-in user's complaints in a pull-to-refresh list and opens a detail screen when a
 * row is tapped. Every request starts at offset 0 and asks for mPagesize rows, so paging refetches
 * the whole list at a growing size: pull-down resets the size to 10 and pull-up adds 10. The
 * success callback replaces the adapter data. If the row count differs from the requested size, it
 * adds a footer and limits the list to pull-down only, until the next pull-down restores both
 * directions. The last refresh and load times are stored through SPUtil under two keys and shown
 * in the pull labels.
 */
package com.belvaren.xmwb.activity.user_center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.ComplaintBeen;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.SPUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FragmentUserComplaint extends BaseFragment {

	private static final String TAG = FragmentUserComplaint.class
			.getSimpleName();

	/**
	 * Row count asked for from offset 0; it goes 10, 20, 30 as the user pulls up and returns to 10
	 * on pull-down.
	 */
	private int mPagesize = 10;
	private CompanitAdapter mAdapter;

	/**
	 * One footer instance, removed at the start of every successful response before it may be
	 * added again, so the list never holds it twice.
	 */
	private View footerView;

	private PullToRefreshListView pullToRefresh;

	private View view;

	/**
	 * Result of the latest response; it replaces the previous list instead of being appended to
	 * it.
	 */
	private List<ComplaintBeen> complaintBeens;

	private SimpleDateFormat df;

	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept across calls, so init and the first request run only once per
		// fragment instance.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.fragment_user_complaint, null);
			init();
		}
		// A View can have only one parent, so the cached root is detached from its previous
		// container before it is returned again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void init() {
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		footerView = getActivity().getLayoutInflater().inflate(
				R.layout.foot_nomore, null);
		mAdapter = new CompanitAdapter(getActivity());

		pullToRefresh = (PullToRefreshListView) view
				.findViewById(R.id.lv_complanit);
		pullToRefresh.setAdapter(mAdapter);

		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout startLabels = pullToRefresh
				.getLoadingLayoutProxy(true, false);
		// With no stored time the current time is used, so the first label shows the moment of
		// opening.
		Long refreshtime = SPUtil.getInstance().getLong(
				"user_complaint_refresh_time", new Date().getTime());
		startLabels.setLastUpdatedLabel("最后刷新时间:"
				+ df.format(new Date(refreshtime)));

		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,
				true);
		Long loadtime = SPUtil.getInstance().getLong(
				"user_complaint_load_time", new Date().getTime());
		endLabels.setLastUpdatedLabel("最后加载时间:" + df.format(new Date(loadtime)));

		pullToRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// The label shows the previous refresh time, read before the stored value
						// is overwritten with now.
						Long time = SPUtil.getInstance().getLong(
								"user_complaint_refresh_time",
								new Date().getTime());
						pullToRefresh.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"最后刷新时间:"
												+ df.format(new Date(time)));
						SPUtil.getInstance().putLong(
								"user_complaint_refresh_time",
								new Date().getTime());

						mPagesize = 10;
						// Restores both pull directions, which a short page may have reduced to
						// pull-down only.
						pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
						requestComplaint(0, mPagesize);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						Long time = SPUtil.getInstance().getLong(
								"user_complaint_load_time",
								new Date().getTime());
						pullToRefresh.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"最后加载时间:"
												+ df.format(new Date(time)));
						SPUtil.getInstance().putLong(
								"user_complaint_load_time",
								new Date().getTime());
						// Refetches from 0 at the larger size instead of requesting the next page;
						// after two pull-ups the request asks for 30 rows.
						mPagesize += 10;
						requestComplaint(0, mPagesize);
					}
				});
		pullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The parent's adapter counts header and footer rows, so position maps correctly;
				// tapping the footer yields null, which the check below skips.
				ComplaintBeen complaintBeen = (ComplaintBeen) parent
						.getAdapter().getItem(position);
				if (complaintBeen != null) {
					Intent intent = new Intent(getActivity(),
							UserCompanitDetailsActivity.class);
					intent.putExtra("id", complaintBeen.getId());
					startActivity(intent);
				}
			}
		});

		requestComplaint(0, mPagesize);
	}

	/**
	 * Reloads at the current size without touching the pull state.
	 */
	public void CallBack() {
		requestComplaint(0, mPagesize);
	}

	/**
	 * Does nothing when no user is signed in.
	 */
	private void requestComplaint(int index, int pagesize) {
		if (XmBellApp.getInstence().userEntity != null) {
			MyApplication.ToastMgr.builder.showToastLoading(getActivity(),
					"正在请求...");
			HttpCilentUtil
					.getInstence()
					.get(UrlUtility.getUserComplaintUrl(
							XmBellApp.getInstence().userEntity, index, pagesize),
							"list", new HttpCilentUtil.CallBack() {
								@Override
								public void onSuccess(String json) {
									MyApplication.ToastMgr.builder
											.hideToastLoading();
									pullToRefresh.onRefreshComplete();
									((ListView) pullToRefresh
											.getRefreshableView())
											.removeFooterView(footerView);

									// An empty body is handled like an empty list: the
									// no-information footer is shown and pull-up is disabled.
									if (!TextUtils.isEmpty(json)) {
										complaintBeens = new Gson()
												.fromJson(
														json,
														new TypeToken<List<ComplaintBeen>>() {
														}.getType());
										mAdapter.setData(complaintBeens);
										// Example: a pull-up asks for 20 and gets 14, so the
										// "没有更多了" footer is shown and pull-up is disabled. Zero
										// rows show "暂无信息" instead. Exactly 20 rows keep both
										// directions.
										if (complaintBeens.size() != mPagesize) {

											if (complaintBeens.size() > 0) {
												((TextView) footerView
														.findViewById(R.id.homepage_subtitle_tv))
														.setText("没有更多了");
											} else {
												((TextView) footerView
														.findViewById(R.id.homepage_subtitle_tv))
														.setText("暂无信息");
											}
											((ListView) pullToRefresh
													.getRefreshableView())
													.addFooterView(footerView);
											pullToRefresh
													.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										}
									} else {
										((TextView) footerView
												.findViewById(R.id.homepage_subtitle_tv))
												.setText("暂无信息");
										((ListView) pullToRefresh
												.getRefreshableView())
												.addFooterView(footerView);
										pullToRefresh
												.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									}
								}

								@Override
								public void onFailure(String msg) {
									MyApplication.ToastMgr.builder
											.hideToastLoading();
									// On failure the list, footer and mode stay as they were, and
									// mPagesize keeps any increase already applied.
									ToastUtil.showToast_new(context, msg,
											R.mipmap.failed_alert);
									pullToRefresh.onRefreshComplete();
								}
							});
		}

	}

}
