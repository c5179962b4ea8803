/*
 * Shows vote items as swipeable pages, one VoteItemFragment per bean, with an "n/total" counter
 * above them. getDatas runs from onActivityCreated and again on later visible resumes. It shows a
 * spinner, fetches the vote list with phprpcExecute on a worker thread, and keeps the parsed beans
 * in mlist. It then posts to handler, which closes the spinner, marks each bean voted or not from
 * the stored vote info, and attaches a fresh pager adapter. vote_progress stops onResume from
 * starting a second load while one is running.
 */
package com.belvaren.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvaren.adapter.VotePagerAdapter;
import com.belvaren.custorm.MainTitleView;
import com.belvaren.modle.vote.VoteItemBean;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.NetManagerUtil;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class VoteFragment extends Fragment {
	@ViewInject(R.id.vp)
	private ViewPager vp;

	@ViewInject(R.id.vote_title_layout)
	private RelativeLayout mRLayoutTitle;
	@ViewInject(R.id.viewGroup)
	private LinearLayout viewGroup;

	@ViewInject(R.id.viewindex)
	private TextView viewindex;

	private ViewPager pager;

	private MainTitleView titleview;

	private HttpUtils httpUtils;

	/**
	 * Page number put into every request body; it starts at 1.
	 */
	private int currentPage = 1;

	private boolean mFlagRefresh = false;

	/**
	 * Set by showDialog and cleared by the posted completion, on both the empty-reply and the
	 * parsed-reply paths; onResume reads it to avoid overlapping loads.
	 */
	boolean vote_progress = false;

	private ProgressDialog proDialog;

	private final int pageSize = 10;

	private VotePagerAdapter votePagerAdapter;

	protected SPUtil spu;

	/**
	 * Any earlier dialog is dismissed before a new one is made, so only one spinner is on screen
	 * and the field holds the one that the completion closes.
	 */
	private void showDialog() {
		vote_progress = true;
		if (proDialog != null)
			proDialog.dismiss();
		proDialog = new ProgressDialog(getActivity());
		proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		proDialog.setMessage(getString(R.string.msg_loading));
		proDialog.show();
	}



	private VoteFragmentPagerAdapter adapter;

	private List mFragmentsList;

	/**
	 * Reuses the shared title bar with its image hidden and a text title shown instead, and makes
	 * the right-hand title control visible.
	 */
	private void addTitleView() {
		titleview = new MainTitleView(getActivity(), R.string.main_title_name);
		titleview.getView().findViewById(R.id.title_image)
				.setVisibility(View.GONE);
		TextView titview = (TextView) titleview.getView().findViewById(
				R.id.title_content);
		titview.setVisibility(View.VISIBLE);
		titview.setText("投票");
		mRLayoutTitle.addView(titleview.getView());
		titleview.getView().findViewById(R.id.main_title_right)
				.setVisibility(View.VISIBLE);
	}

	private List mlist;

	/**
	 * Sends the same request and parsing as getDatas and stores the beans in mlist, but it does
	 * not touch the dialog or the pager.
	 */
	private void getInfoFromServer() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				final int pageSize = AppConstant.perPageCount;
				String req_getContent = "{\"perPageCount\":" + pageSize
						+ ",\"currentPage\":" + currentPage + "}";
				String url = AppConstant.HOST_URL_XM + AppConstant.XM_VOTE;
				String res_getContent = AppConstant.phprpcExecute(url,
						req_getContent, "getVoteList", false);

				if (res_getContent == null || "".equals(res_getContent)) {
					T.toast("服务器未响应\n请检查网络");
				} else {
					JSONObject jsonObject = JSONObject
							.parseObject(res_getContent);
					int statusCode = jsonObject.getIntValue("status");

					if (statusCode == 1) {
						JSONArray js = jsonObject.getJSONArray("message");
						List<VoteItemBean> list = JSONObject.parseArray(
								js.toJSONString(), VoteItemBean.class);
						if (list != null && list.size() > 0) {
							mlist=list;
						}
					}
					handler.handleMessage(null);
				}

			}
		}).start();

	}

	private void init() {

		addTitleView();
	}

	/**
	 * Created at field init, so it is bound to the looper of the thread that builds the fragment.
	 * The worker posts its completion here so that views are changed on that thread.
	 */
	public Handler handler = new Handler();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils.i("onActivityCreated");

		addTitleView();
		getDatas();
	}

	/**
	 * With no network it only toasts: no dialog is shown and vote_progress is left unchanged.
	 */
	public void getDatas() {
		if (!NetManagerUtil.isNetworkConnected()) {
			T.toast("服务器未响应\n请检查网络");
			;
		} else {
			showDialog();
			new Thread(new Runnable() {

				@Override
				public void run() {
					final int pageSize = AppConstant.perPageCount;
					// With perPageCount 10 the body reads {"perPageCount":10,"currentPage":1}.
					String req_getContent = "{\"perPageCount\":" + pageSize
							+ ",\"currentPage\":" + currentPage + "}";
					String url = AppConstant.HOST_URL_XM + AppConstant.XM_VOTE;
					String res_getContent = AppConstant.phprpcExecute(url,
							req_getContent, "getVoteList", false);

					// A null or empty reply shows a toast and ends the load. The pager keeps what
					// it had.
					if (res_getContent == null || "".equals(res_getContent)) {
						T.toast("服务器未响应\n请检查网络");
						handler.post(new Runnable() {

							@Override
							public void run() {
								vote_progress = false;
								if (proDialog != null && proDialog.isShowing()) {
									proDialog.dismiss();
									proDialog = null;
								}
							}
						});
					} else {
						JSONObject jsonObject = JSONObject
								.parseObject(res_getContent);
						// fastjson's getIntValue yields 0 for a missing "status". Only status 1
						// replaces mlist, and an empty or failed list keeps the beans from the
						// last good load, so the pager is rebuilt from those.
						int statusCode = jsonObject.getIntValue("status");

						if (statusCode == 1) {
							JSONArray js = jsonObject.getJSONArray("message");
							List<VoteItemBean> list = JSONObject.parseArray(
									js.toJSONString(), VoteItemBean.class);
							if (list != null && list.size() > 0) {
								mlist= list;
							}
						}
						// Runs on the handler's thread, after mlist has been written by this
						// worker.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								vote_progress = false;
								if (proDialog != null && proDialog.isShowing()) {
									proDialog.dismiss();
									proDialog = null;
								}
								// A reply that arrives after the user left has no screen to fill.
								if (!isAdded()) {
									return;
								}
								
								// A new list is made on each load. The page listener reads this
								// field when a page changes, so after a reload the total counts
								// the new list.
								mFragmentsList = new ArrayList<>();
								// The stored vote info is a string of ids, each prefixed with "@",
								// e.g. "@12@7". A bean counts as voted when its whole id stands
								// between two "@" (one is added at the end), so id 1 does not match
								// "@12". The string is only read here: a ballot adds its id
								// (VoteItemFragment), so votes this page does not list keep theirs.
								String oldvoteinfo = spu.getVoteInfo();
								if (mlist != null && mlist.size() > 0) {
									for (int i = 0; i < mlist.size(); i++) {
										VoteItemBean bean = (VoteItemBean) mlist.get(i);
										if ((oldvoteinfo + "@").contains("@" + bean.getVoteId() + "@")) {
											bean.setVotedid(true);
										} else {
											bean.setVotedid(false);
										}
										VoteItemFragment voteItemFragment = new VoteItemFragment();
										voteItemFragment.setBean(bean);
										mFragmentsList.add(voteItemFragment);
									}
								}
								adapter = new VoteFragmentPagerAdapter(getActivity().getSupportFragmentManager());
								adapter.setNotifyData(mFragmentsList);
								vp.setAdapter(adapter);

								// Page positions are zero-based, so the first page shows 1/N, for
								// example 1/5 for five beans.
								String indexText = 1+"/"+mFragmentsList.size();
								viewindex.setText(indexText);
								vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
									@Override
									public void onPageSelected(int arg0) {
										// Swiping to position 2 of five pages sets the text to
										// 3/5.
										String indexText = arg0+1+"/"+mFragmentsList.size();
										viewindex.setText(indexText);
									}
									
									@Override
									public void onPageScrolled(int arg0, float arg1, int arg2) {
										
									}
									
									@Override
									public void onPageScrollStateChanged(int arg0) {
										
									}
								});
								
							
								
								
							}
						});
					}

				}
			}).start();

		}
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
		LogUtils.i("onCreate");
		// The completion reads spu, so it has to exist before any load; onCreate runs before
		// onActivityCreated calls getDatas.
		spu = SPUtil.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ViewUtils.inject fills the @ViewInject fields from this view, and addTitleView and the
		// completion depend on them.
		View view = inflater.inflate(R.layout.votes_layout, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onDestroy() {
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

	/** Skips reloading on the first resume, since onActivityCreated already loads. */
	private boolean loadflag = false;

	/**
	 * When the fragment is visible, each resume after the first reloads unless a load is still
	 * running. This re-reads the stored vote info into the voted flags and rebuilds the pages.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (!isHidden()) {
			if (!loadflag) {
				loadflag = true;
			} else {
				if (!vote_progress) {
					getDatas();
				}
			}
		}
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

	/**
	 * getCount and getItem use the list passed to setNotifyData, so that must be called before the
	 * adapter is attached. The list is held by reference. A state adapter removes its pages when a
	 * reload sets a new adapter, so the new beans' pages are shown and not the old ones.
	 */
	class VoteFragmentPagerAdapter extends FragmentStatePagerAdapter {

		private List<VoteItemFragment> mFragmentsAdapterList;

		public VoteFragmentPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			// Throws if setNotifyData was never called, because the list field starts as null.
			return mFragmentsAdapterList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentsAdapterList.get(position);
		}

		public void setNotifyData(List<VoteItemFragment> list) {
			mFragmentsAdapterList = list;
		}
	}

}
