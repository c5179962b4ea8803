/*
 * Shows a pull-to-refresh list of selected complaint cases fetched from the server. Each tap opens
 * the case's detail page in a web view. Pulling down resets the request to the first 10 items, and
 * pulling up raises the request size by 10. Every request starts at index 0 and replaces the whole
 * adapter list rather than appending a page. mPagesize is shared between the listeners and the
 * response callback, which compares the returned count with it to detect the end of the list. The
 * times of the last refresh and last load are kept in SPUtil and shown as pull labels.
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
import com.belvaren.xmwb.activity.WebViewActivity;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.ComplaintBeen;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.SPUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentSeletedCase extends BaseFragment {
	private static final String TAG = FragmentSeletedCase.class.getSimpleName();
	/**
	 * The view is cached, so init runs once and later onCreateView calls reuse the same list and
	 * adapter.
	 */
	private View view;
	private SimpleDateFormat df;
	private PullToRefreshListView pullToRefresh;
	private SeletedCaseAdapter mAdapter;
	private List<ComplaintBeen> complaintBeens;
	/**
	 * This is the total number of items asked for, since requests always start at 0. After two
	 * pull-ups it is 30.
	 */
	private int mPagesize = 10;
	/**
	 * One footer view is reused for both the "no info" and "no more" messages.
	 */
	private View footerView;

	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == view) {
			view = LayoutInflater.from(context).inflate(
					R.layout.fragment_case_complaint, null);
			init();
		}
		// A cached view may still belong to an earlier container. It is detached because a view
		// cannot be added to two parents.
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
		mAdapter = new SeletedCaseAdapter(getActivity());
		pullToRefresh = (PullToRefreshListView) view
				.findViewById(R.id.lv_complanit);
		pullToRefresh.setAdapter(mAdapter);

		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true,
				false);
		// When no time is stored yet, the current time is used, so the first label shows now.
		Long refreshtime = SPUtil.getInstance().getLong(
				"user_complaint_case_refresh_time", new Date().getTime());
		startLabels.setLastUpdatedLabel("最后刷新时间:"
				+ df.format(new Date(refreshtime)));

		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,
				true);
		Long loadtime = SPUtil.getInstance().getLong(
				"user_complaint_case_load_time", new Date().getTime());
		endLabels.setLastUpdatedLabel("最后加载时间:" + df.format(new Date(loadtime)));

		pullToRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The stored time is shown first and then overwritten with now. The label
						// therefore shows the previous refresh, not this one.
						Long time = SPUtil.getInstance().getLong(
								"user_complaint_case_refresh_time",
								new Date().getTime());
						pullToRefresh.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"最后刷新时间:"
												+ df.format(new Date(time)));
						SPUtil.getInstance().putLong(
								"user_complaint_case_refresh_time",
								new Date().getTime());
						// Restoring BOTH mode re-enables pull-up after an end-of-list response
						// switched it to PULL_FROM_START.
						mPagesize = 10;
						pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
						requestSelectedCase(0, mPagesize);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Long time = SPUtil.getInstance().getLong(
								"user_complaint_case_load_time",
								new Date().getTime());
						pullToRefresh.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"最后加载时间:"
												+ df.format(new Date(time)));
						SPUtil.getInstance().putLong(
								"user_complaint_case_load_time",
								new Date().getTime());
						// The size grows rather than the index moving. For example, 10 becomes 20
						// and request(0, 20) refetches the first 20 items in full.
						mPagesize = mPagesize + 10;
						requestSelectedCase(0, mPagesize);
					}

				});
		pullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A footer added without data returns null from getItem. The null check skips taps
				// on the "no more" row.
				ComplaintBeen been = (ComplaintBeen) parent.getAdapter()
						.getItem(position);
				if (null != been) {
					Intent intent = new Intent(getActivity(),
							WebViewActivity.class);
					intent.putExtra("title", "案例选登");
					intent.putExtra("url",
							UrlUtility.getDetailCaseUrl(been.getId()));
					getActivity().startActivity(intent);
				}
			}
		});
		requestSelectedCase(0, mPagesize);

	}

	private void requestSelectedCase(int index, int pagesize) {
		// The loading toast is hidden again in both callbacks.
		MyApplication.ToastMgr.builder.showToastLoading(getActivity(),
				"正在请求...");
		HttpCilentUtil.getInstence().get(
				UrlUtility.getSelectedCaseUrl(index, pagesize), "list",
				new HttpCilentUtil.CallBack() {

					@Override
					public void onSuccess(String json) {
						MyApplication.ToastMgr.builder.hideToastLoading();
						// Ends the pull indicator whatever the response holds.
						pullToRefresh.onRefreshComplete();
						if (!TextUtils.isEmpty(json)) {
							// The parsed list replaces the adapter data, which is why a full
							// reload of 0..mPagesize is needed.
							complaintBeens = new Gson().fromJson(json,
									new TypeToken<List<ComplaintBeen>>() {
									}.getType());
							// The footer is removed before it may be added again, so it never
							// appears twice.
							mAdapter.setData(complaintBeens);
							((ListView) pullToRefresh.getRefreshableView())
									.removeFooterView(footerView);
							// fewer items than requested means the last page was reached
							if (complaintBeens.size() != mPagesize) {
								// If the request asked for 20 and 14 come back, the footer says
								// "no more". If 0 come back, it says "no info". Either way,
								// pull-up is turned off until the next pull-down.
								if (complaintBeens.size() <= 0) {
									((TextView) footerView
											.findViewById(R.id.homepage_subtitle_tv))
											.setText("暂无信息");
								} else {
									((TextView) footerView
											.findViewById(R.id.homepage_subtitle_tv))
											.setText("没有更多了");
								}
								((ListView) pullToRefresh.getRefreshableView())
										.addFooterView(footerView);
								pullToRefresh
										.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						} else {
							// An empty response body is handled like an empty list: the list is
							// cleared and the "no info" footer is shown.
							mAdapter.setData(new ArrayList<ComplaintBeen>());
							((ListView) pullToRefresh.getRefreshableView())
									.removeFooterView(footerView);
							((TextView) footerView
									.findViewById(R.id.homepage_subtitle_tv))
									.setText("暂无信息");
							((ListView) pullToRefresh.getRefreshableView())
									.addFooterView(footerView);
							pullToRefresh
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}

					@Override
					public void onFailure(String msg) {
						MyApplication.ToastMgr.builder.hideToastLoading();
						// On failure, the current list and pull mode are left as they were. Only
						// the toast and the indicator change.
						ToastUtil.showToast_new(context, msg,
								R.mipmap.failed_alert);
						pullToRefresh.onRefreshComplete();
					}
				});

	}
}
