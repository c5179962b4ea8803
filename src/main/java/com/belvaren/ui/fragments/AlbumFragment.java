/*
 * Shows a pull-to-refresh list of picture-album news items and opens a detail screen when one is
 * tapped. After the views are injected, init wires the list listeners, fills the adapter from a
 * cached first page and then starts a pull-down refresh. Pull-down reloads page 1 through getIndex
 * and pull-up appends the next page through getPage. Both fetch on a new thread and post the
 * parsed result back through the shared handler. The field currentPage tracks the last page asked
 * for.
 */
package com.belvaren.ui.fragments;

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
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.ImgListViewAdapter;
import com.belvaren.custorm.MainTitleView;
import com.belvaren.modle.ImgListBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.AlbumDetailActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.MD5;
import com.belvaren.utils.NetManagerUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.List;

public class AlbumFragment extends Fragment {
	@ViewInject(R.id.album_title_layout)
	private RelativeLayout mRLayoutTitle;
	private MainTitleView titleview;
	@ViewInject(R.id.img_listview_id)
	private PullToRefreshListView mXListView;
	private ImgListViewAdapter adapter;
	/**
	 * One-based number of the last page requested; the background requests read this field when
	 * they build their parameters.
	 */
	private int currentPage = 1;
	private int totalpage = 0;
	private boolean mFlagRefresh = true;
	private boolean isRefresh;
	private HttpUtils httpUtils;
	private String ablumPath;
	private View mView;
	/**
	 * Bound to the looper of the thread that builds the fragment, so the result runnables posted
	 * here update views on that thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Builds the header: the scroll-to-top text scrolls the list back to position 0, and the title
	 * image is swapped for a text title.
	 */
	private void addTitleView() {
		titleview = new MainTitleView(getActivity(), R.string.main_title_name);
		final TextView scroll_top = (TextView) titleview.getView().findViewById(
				R.id.scroll_top);
		scroll_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mXListView != null) {
					((ListView) mXListView.getRefreshableView()).smoothScrollToPosition(0);
				}

			}
		});
		titleview.getView().findViewById(R.id.title_image)
				.setVisibility(View.GONE);
		TextView titview = (TextView) titleview.getView().findViewById(
				R.id.title_content);
		titview.setVisibility(View.VISIBLE);
		titview.setText("图集");
		mRLayoutTitle.addView(titleview.getView());
		titleview.getView().findViewById(R.id.main_title_right)
				.setVisibility(View.VISIBLE);;
	}

	/**
	 * Reloads the first page; the caller sets currentPage to 1 before calling.
	 */
	private void getIndex() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String req_getContent = "{\"perPageCount\":" + AppConstant.perPageCount + ",\"currentPage\":" + currentPage + ",\"channel\":\"tuji\"}";
				final String res_getContent = AppConstant.phprpcExecute(AppConstant.HOST_URL_XM + AppConstant.XM_NEWS, req_getContent, "getContentList",true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// An empty or null reply leaves the current list untouched and only ends
						// the refresh.
						if (res_getContent != null && !"".equals(res_getContent)) {

							// The old items are dropped as soon as any reply arrives, even before
							// its status is checked.
							adapter.clear();
							mXListView.setAdapter(adapter);
							final JSONObject jsonObject = JSONObject.parseObject(res_getContent);
							if (jsonObject.getIntValue("status") == 1) {
								List<NewsBean> list = JSONObject.parseArray(jsonObject.getJSONArray("message").toJSONString(), NewsBean.class);
								if (list != null && list.size() > 0) {
									adapter.addDatatoFirst(list);

								}
								adapter.notifyDataSetChanged();
								isRefresh = false;
								// Turns pull-up back on after getPage may have limited the list to
								// PULL_FROM_START.
								mXListView.setMode(PullToRefreshBase.Mode.BOTH);
							}
						}
						isRefresh = false;
						mXListView.onRefreshComplete();
					}
				});
			}
		}).start();

	}

	/**
	 * Fetches the next page; the request uses the field currentPage, which the pull-up handler has
	 * already advanced to equal page.
	 */
	private void getPage(final int page) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String req_getContent = "{\"perPageCount\":" + AppConstant.perPageCount + ",\"currentPage\":" + currentPage + ",\"channel\":\"tuji\"}";
				final String res_getContent = AppConstant.phprpcExecute(AppConstant.HOST_URL_XM + AppConstant.XM_NEWS, req_getContent, "getContentList",true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The status-1 branches answer "没有更多" and turn off pull-up when the server
						// sends no further items.
						if (res_getContent != null && !"".equals(res_getContent)) {
							final JSONObject jsonObject = JSONObject.parseObject(res_getContent);
							if (jsonObject.getIntValue("status") == 1) {
								List<NewsBean> list = JSONObject.parseArray(jsonObject.getJSONArray("message").toJSONString(), NewsBean.class);
								if (list != null && list.size() > 0) {
									if (!isRefresh) {
										adapter.addData(list);
										adapter.notifyDataSetChanged();
									}
								} else {
									T.toast("没有更多");// 没有数据
									mXListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}

							} else {
								T.toast("没有更多");// 没有数据
								mXListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						} else if (currentPage == page) {
							currentPage = page - 1;
						}
						mXListView.onRefreshComplete();
					}
				});
			}
		}).start();

	}

	private void init() {
		httpUtils = new HttpUtils();// 网络请求
		ablumPath = App.getInstance().getJsonFileCacheRootDir() + File.separator + "album" + File.separator;
		mXListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
				// Without a network the spinner is ended through the handler and no request is
				// made.
				if (!NetManagerUtil.isNetworkConnected()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							mXListView.onRefreshComplete();
							T.toast("服务器未响应\n请检查网络");
						}
					});
				} else {
					// Resetting the page here makes the next pull-up ask for page 2.
					currentPage = 1;
					mFlagRefresh = true;
					getIndex();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
				if (!NetManagerUtil.isNetworkConnected()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							mXListView.onRefreshComplete();
							T.toast("服务器未响应\n请检查网络");
						}
					});
				} else {
					currentPage++;
					getPage(currentPage);
				}
			}
		});
		adapter = new ImgListViewAdapter(this, getActivity());
		// Fills the adapter from the cached first page before the list gets its adapter, so saved
		// items show while the refresh runs.
		getcachedata();
		mXListView.setAdapter(adapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter index is one less than the list position because the refreshable
				// ListView puts a header at position 0.
				NewsBean bean = (NewsBean) adapter.getItem(position - 1);
				final Intent intent = new Intent(getActivity(), AlbumDetailActivity.class);
				intent.putExtra("bean", bean);
				intent.putExtra("title", "图集");
				getActivity().startActivity(intent);
				AAnim.ActivityStartAnimation(getActivity());
			}
		});
		addTitleView();
		// After half a second the list is put into its refreshing state, which starts the first
		// network load.
		mXListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				LogUtils.i("get album");
				mXListView.setRefreshing(true);
			}
		}, 500);
	}

	@Override
	public void onDestroy() {
		// Drops result runnables still queued on the handler so they do not touch the views of a
		// destroyed fragment.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * The cache file name is the MD5 of URL, parameter string and method name, with ".dat" added.
	 * The parameter string matches the one getIndex builds for page 1, so changing either format
	 * breaks the lookup.
	 */
	public void getcachedata() {
		final String ggwparame = "{\"perPageCount\":" + AppConstant.perPageCount + ",\"currentPage\":" + 1 + ",\"channel\":\"tuji\"}";
		String ggwmd5parame = MD5.md5(AppConstant.HOST_URL_XM + AppConstant.XM_NEWS + ggwparame + "getContentList");
		String ggwmd5Content = AppConstant.readerDataFromFile(App.getInstance().getJsonFileCacheRootDir() + File.separator + ggwmd5parame + ".dat");
		if (ggwmd5Content != null && !"".equals(ggwmd5Content)) {
			JSONObject jsonObject = JSONObject.parseObject(ggwmd5Content);
			if (jsonObject.getIntValue("status") == 1) {
				List<NewsBean> ggwList = JSONObject.parseArray(jsonObject.getJSONArray("message").toJSONString(), NewsBean.class);
				if (ggwList != null && ggwList.size() > 0) {
					adapter.addDatatoFirst(ggwList);
				}
			}
		}
	}

	/**
	 * Parses the "data" array of a JSON file into image beans. Any parse error is swallowed and
	 * gives null. An empty or unreadable file also gives null and ends the list's refresh.
	 */
	private List<ImgListBean> readInfo(File file) {
		List<ImgListBean> list = null;
		String mHasPhoto = App.getFileContext(file);
		if (mHasPhoto != null && !"".equals(mHasPhoto)) {
			LogUtils.i("read data-->" + mHasPhoto);
			try {
				JSONObject jsonObject = JSONObject.parseObject(mHasPhoto);
				list = JSONArray.parseArray(jsonObject.getJSONArray("data").toJSONString(), ImgListBean.class);
			} catch (Exception e) {
			}
		} else {
			mXListView.onRefreshComplete();
		}
		return list;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView has injected mXListView and mRLayoutTitle, which init needs.
		init();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.img_main_layout, container, false);
		// Fills the @ViewInject fields from the inflated layout. Every later method relies on
		// these fields being set here.
		ViewUtils.inject(this, mView);
		return mView;
	}
}
