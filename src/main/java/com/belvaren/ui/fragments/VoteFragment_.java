/*
 * Lists votes in a pull-to-refresh list and opens VoteActivity with a row's newsid when it is
 * tapped. Pulling down asks for page 1 and replaces the adapter's list. Pulling up asks for the
 * next page and appends it. getInfoFromServer fetches on a worker thread and posts the parsing and
 * list changes to handler, which is made in onCreate and cleared in onDestroy. mFlagRefresh tells
 * the completion whether to replace or append, and currentPage is rolled back when an append
 * brings nothing.
 */
package com.belvaren.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.VoteAdapter;
import com.belvaren.custorm.MainTitleView;
import com.belvaren.modle.vote.VoteItemBean;
import com.belvaren.ui.activity.vote.VoteActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class VoteFragment_ extends Fragment {
	@ViewInject(R.id.vote_listview_id)
	private PullToRefreshListView vote_lv;

	@ViewInject(R.id.vote_title_layout)
	private RelativeLayout mRLayoutTitle;

	private MainTitleView titleview;

	private HttpUtils httpUtils;

	/**
	 * A 1-based page number. Pull-up raises it before its request, and the completion lowers it
	 * again if the append loaded nothing.
	 */
	private int currentPage = 1;

	/**
	 * True from a pull-down until its completion resets it; the completion chooses replace or
	 * append by this value.
	 */
	private boolean mFlagRefresh = false;

	private final int pageSize = 10;

	private void addTitleView() {

		titleview = new MainTitleView(getActivity(), "投   票");
		mRLayoutTitle.addView(titleview.getView());
	}

	private VoteAdapter adapter;

	private void getInfoFromServer() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				String req_getContent = "{\"perPageCount\":" + AppConstant.perPageCount
						+ ",\"currentPage\":" + currentPage + "}";
				String url = AppConstant.HOST_URL_XM + AppConstant.XM_VOTE;
				final String res_getContent = AppConstant.phprpcExecute(url,
						req_getContent, "getVoteList", false);

				// Parsing and adapter changes both run here on the handler's thread, not on the
				// worker.
				handler.post(new Runnable() {

					@Override
					public void run() {
						boolean loaded = false;
						// A null or empty reply leaves loaded false, so only the rollback and the
						// reset below take place.
						if (res_getContent == null || "".equals(res_getContent)) {
						} else {
							JSONObject jsonObject = JSONObject
									.parseObject(res_getContent);
							int statusCode = jsonObject.getIntValue("status");

							if (statusCode == 1) {
								JSONArray js = jsonObject
										.getJSONArray("message");
								List<VoteItemBean> list = JSONObject
										.parseArray(js.toJSONString(),
												VoteItemBean.class);
								if (list != null) {

									if (list.size() > 0) {
										loaded = true;
										// A refresh that brings items turns pull-up back on, since
										// reaching the end of the list may have limited the mode
										// to pull-down.
										if (mFlagRefresh) {
											vote_lv.setMode(PullToRefreshBase.Mode.BOTH);
											adapter.setList(list);
										} else {

											adapter.addList(list);
										}
									}

									// A short page on append marks the end. For example, with
									// perPageCount 10 and 4 items returned, pull-up is turned off
									// and a toast is shown. A short first page after a refresh
									// does not turn it off.
									if (list.size() < AppConstant.perPageCount
											&& !mFlagRefresh) {
										vote_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										T.toast("没有更多");
									}
								}
							}
						}
						// Ends the refresh indicator on every path, failures included.
						vote_lv.onRefreshComplete();
						// If pull-up asked for page 3 and got nothing, currentPage drops back to
						// 2, so the next pull-up asks for 3 again. A refresh keeps page 1.
						if (!loaded && !mFlagRefresh) {
							currentPage--;
						}
						mFlagRefresh = false;
					}
				});
			}
		}).start();

	}

	private void init() {
		httpUtils = new HttpUtils();

		// Only pull-down is allowed at first; pull-up becomes available after a refresh returns
		// items.
		vote_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		vote_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				LogUtils.i("position->" + arg2 + "  id-->" + arg3);

				// position 0 is the pull-to-refresh header
				if (arg2 >= 1) {

					VoteItemBean bean = (VoteItemBean) adapter
							.getItem(arg2 - 1);
					Intent intent = new Intent(getActivity(),
							VoteActivity.class);
					intent.putExtra("newsid", bean.getNewsid());
					getActivity().startActivity(intent);
					AAnim.ActivityStartAnimation(getActivity());
				}
			}

		});

		vote_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
				mFlagRefresh = true;
				getInfoFromServer();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				currentPage++;
				getInfoFromServer();
			}
		});

		// The adapter is attached before the delayed refresh fires, so the first completion has a
		// list to fill.
		adapter = new VoteAdapter(getActivity());
		vote_lv.setAdapter(adapter);

		addTitleView();
		// Nothing calls getInfoFromServer directly for the first load. After 500 ms,
		// setRefreshing(true) passes through the refresh listener's pull-down path, which resets
		// the page and loads it.
		vote_lv.postDelayed(new Runnable() {

			@Override
			public void run() {

				LogUtils.i("get album");
				vote_lv.setRefreshing(true);
			}
		}, 500);
	}

	/**
	 * Rebinds the rows and asks for focus on the list; each step is skipped if its object has not
	 * been set yet.
	 */
	public void notifyChanged() {
		if (adapter == null) {
			LogUtils.i("adapter null");
		} else {

			LogUtils.i("adapter not null");
			adapter.notifyDataSetChanged();
		}

		if (vote_lv != null) {
			boolean hasFocus = vote_lv.requestFocus();
			LogUtils.i("vote_lv not null " + hasFocus);
		}

	}

	public Handler handler;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils.i("onActivityCreated");
		init();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.i("onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtils.i("onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		LogUtils.i("onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vote_list_layout, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onDestroy() {
		// Drops a completion that is still pending, so it does not run against this fragment's
		// views after it is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();

		LogUtils.i("onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.i("onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtils.i("onDetach");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.i("onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.i("onResume");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.i("onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtils.i("onStop");
	}

}
