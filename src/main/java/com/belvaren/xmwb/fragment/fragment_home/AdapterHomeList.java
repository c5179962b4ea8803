/*
 * Backs the home page's pull-to-refresh news list and the header block above it, which is fed by
 * two separate requests. The constructor wires the refresh listener and then fills the header, the
 * channel strip and the list from three cache files, requesting fresh data when a cache is missing
 * or timed out. Pulling down calls initListInfo, which re-requests all three; pulling up requests
 * the next page starting at the current item count. Every list page goes through LoadMoreData,
 * which appends to the shared list, optionally rewrites the list cache, and picks the refresh mode
 * and footer from the page size.
 */
package com.belvaren.xmwb.fragment.fragment_home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.adapter.HomeViewHolder;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.bll.bll_getlist;
import com.belvaren.xmwb.common.entity.HomeHeadEntity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.belvaren.xmwb.common.util.phprpcClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterHomeList extends BaseAdapter {

	private static final String TAG = AdapterHomeList.class.getSimpleName();

	private LayoutInflater mInflater = null;

	private Activity mActivity;

	private PullToRefreshListView listview;

	private ListView src_listview;

	/**
	 * Items shown by the adapter; only a page requested with index 0 clears it, so a refresh
	 * replaces the contents and later pages append.
	 */
	private List<NewsBean> list;

	/**
	 * Holds the last page parsed by RequestMoreData; loadCacheData uses a local of the same name
	 * instead.
	 */
	private List<NewsBean> load_list;

	/**
	 * Cache file keys; each must match between the save in a request callback and the read in
	 * loadCacheData.
	 */
	private String cache_filepath_list;

	private AdapterHomeHead headAdapter;
	private HomeHeadEntity head_entity;
	private View headerView;

	private View footerView;
	private View loadingView;
	private View emptyView;

	private String token;
	private String location;

	private String cache_filepath_head;

	private String cache_filepath_head_xm;

	public AdapterHomeList(Activity context,
			PullToRefreshListView pullToRefreshListView) {
		mActivity = context;
		mInflater = LayoutInflater.from(context);
		listview = pullToRefreshListView;
		src_listview = listview.getRefreshableView();
		list = new ArrayList<NewsBean>();

		cache_filepath_head = "AdapterList_Home_head";
		cache_filepath_head_xm = "AdapterList_Home_head_xm";
		cache_filepath_list = "AdapterList_Home_list";

		headerView = mInflater.inflate(R.layout.list_head_home, null);
		headAdapter = new AdapterHomeHead(context, headerView);

		footerView = mInflater.inflate(R.layout.footer_nomore, null);
		loadingView = mInflater.inflate(R.layout.common_loading, null);
		emptyView = mInflater.inflate(R.layout.list_cell_empty, null);

		setListViewListener();

		loadCacheData();

		// Token and location are captured here, after the cache load has started its requests, so
		// isInitListInfo can later detect a changed location.
		token = UserUtil.getUserToken();
		location = XmBellApp.getLocation();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is built on every call, with convertView passed in for reuse; its
		// saveDataToFile override rewrites the whole current list to the list cache, so a change
		// made through the holder persists.
		HomeViewHolder viewHolder;
		viewHolder = new HomeViewHolder(mActivity, list.get(position),
				position, convertView) {
			@Override
			public void saveDataToFile() {
				FileUtil.saveDataToFile(list, cache_filepath_list);
			}
		};
		return viewHolder.getConvertView();
	}

	/**
	 * 判断是否需要更新
	 * 
	 * @param en
	 */
	public void isInitListInfo(NewsBean en) {
		// A refresh runs only when the location differs from the value captured at construction or
		// at the last refresh; otherwise the method changes nothing.
		if (!location.equals(XmBellApp.getLocation())) {// 如果位置信息有变 刷新数据
			location = XmBellApp.getLocation();
			MyApplication.ToastMgr.builder.setContent("正在刷新...");
			initListInfo();
		} else if (token.equals(UserUtil.getUserToken()) && en != null) {

		}
	}

	public void reLoadDisplay() {
		headAdapter.reLoadDisplay();
	}

	private void setListViewListener() {
		// BOTH enables pull-down and pull-up; LoadMoreData drops to PULL_FROM_START once a short
		// page shows the end of the data.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String str = df.format(new Date());
				// The loading placeholder is removed on any pull, so it never stays above fresh
				// rows.
				src_listview.removeHeaderView(loadingView);
				if (refreshView.isShownHeader()) {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后更新时间:" + str);
					initListInfo();
				} else if (refreshView.isShownFooter()) {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后加载时间:" + str);
					// The current item count is the start index of the next page; with 20 items
					// shown, the request starts at 20.
					RequestMoreData(getCount(), true);
				}
			}
		});
	}

	/**
	 * 加载缓存文件
	 */
	private void loadCacheData() {

		List<HomeHeadEntity> head_list = FileUtil.<List<HomeHeadEntity>> getDataToFile(
				cache_filepath_head,
				new TypeToken<List<HomeHeadEntity>>() {
				}.getType());
		if (head_list != null && head_list.size() > 0) {
			// The header view is added only when a cached header entry exists, so the header block
			// never shows empty.
			src_listview.addHeaderView(headerView, null, true);
			headAdapter.SetDateInit(head_list.get(0), false);

			// Cached data is shown first, and a network request follows only when the cache file
			// has timed out.
			if (FileUtil.isSaveFileTimeout(null, cache_filepath_head))
				RequestHeadData();
		} else {
			RequestHeadData();
		}

		List<NewsBean> list_xm = FileUtil.<List<NewsBean>> getDataToFile(
				cache_filepath_head_xm,
				new TypeToken<List<NewsBean>>() {
				}.getType());
		if (list_xm != null && list_xm.size() > 0) {
			headAdapter.SetDateInit_xm(list_xm);

			if (FileUtil.isSaveFileTimeout(null, cache_filepath_head_xm))
				RequestHeadData_xm();
		} else {
			RequestHeadData_xm();
		}

		List<NewsBean> load_list = FileUtil.<List<NewsBean>> getDataToFile(
				cache_filepath_list,
				new TypeToken<List<NewsBean>>() {
				}.getType());
		// Only a null result counts as missing here, so an empty cached list is still loaded,
		// unlike the header caches, which need at least one entry.
		if (load_list != null) {
			LoadMoreData(load_list, false);

			if (FileUtil.isSaveFileTimeout(listview, cache_filepath_list))
				RequestMoreData(0, true);
		} else {
			// With no list cache, the request runs without its loading dialog and loadingView is
			// shown as a header placeholder instead.
			RequestMoreData(0, false);
			src_listview.addHeaderView(loadingView);
			MyApplication.ToastMgr.builder.hideToastLoading();
		}
	}

	public void initListInfo() {
		RequestHeadData();

		RequestHeadData_xm();

		RequestMoreData(0, true);
	}

	/**
	 * 获取 xm 头信息列表
	 */
	public void RequestHeadData_xm() {
		// Asks for page 1 with 3 items from the "toutiao" channel.
		String req_getContent = String
				.format("{\"perPageCount\":3,\"currentPage\":1,\"channel\":\"%s\"}",
						"toutiao");
		new phprpcClient(mActivity) {
			@Override
			public void onSuccess(String json) {
				List<NewsBean> list_xm = Util.<List<NewsBean>> fromJson(json,
						new TypeToken<List<NewsBean>>() {
						}.getType());
				FileUtil.saveDataToFile(list_xm, cache_filepath_head_xm);
				headAdapter.SetDateInit_xm(list_xm);
			}

			@Override
			public void onFailure(String msg) {
			}
		}.phprpcExecute(AppConstant.XM_NEWS, req_getContent, "getContentList",
				"");
	}

	/**
	 * 获取 Home 头信息列表
	 */
	public void RequestHeadData() {
		String url = UrlUtility.getInfoTopUrl("AdapterList_Home", true,
				Math.random());
		new bll_getlist(mActivity) {
			@Override
			public void onSuccess(String json) {
				src_listview.removeHeaderView(loadingView);
				if (src_listview.getHeaderViewsCount() == 1)
					src_listview.addHeaderView(headerView);
				src_listview.removeHeaderView(loadingView);

				// Empty-string weather and notice values are rewritten as empty objects so Gson
				// can parse them into the entity's object fields; for example "weather":"" becomes
				// "weather":{}.
				String s = json.replace("\"weather\":\"\"",
						"\"weather\":{}");
				s = s.replace("\"notice\":\"\"",
						"\"notice\":{}");
				head_entity = new Gson().<HomeHeadEntity>fromJson(s,
						new TypeToken<HomeHeadEntity>() {
						}.getType());
						
				if (head_entity != null) {
					headAdapter.SetDateInit(head_entity, true);
					headAdapter.loadWeather(head_entity.getWeather());
					headAdapter.loadNotice(head_entity.getNotice());
					List<HomeHeadEntity> ls = new ArrayList<HomeHeadEntity>();
					ls.add(head_entity);
					// The header is cached as a one-element list, matching the List type that
					// loadCacheData reads back and takes element 0 from.
					FileUtil.saveDataToFile(ls, cache_filepath_head);
				}
			}

			@Override
			public void onFailure(String msg) {
				src_listview.removeHeaderView(loadingView);
			}
		}.getInfoList(url, false);
	}

	/**
	 * 获取 Home list列表
	 */
	public void RequestMoreData(final int index, boolean isShowLoading) {
		String url = UrlUtility.getInfoListUrl(index,
				AppConstant.perPageCount, "AdapterList_Home", true);
		new bll_getlist(mActivity) {
			@Override
			public void onSuccess(String json) {
				src_listview.removeHeaderView(loadingView);
				if (src_listview.getHeaderViewsCount() == 1)
					src_listview.addHeaderView(headerView);
				load_list = (List<NewsBean>) Util.<List<NewsBean>> fromJson(
						json,
						new TypeToken<List<NewsBean>>() {
						}.getType());
				// An unparsable response only ends the refresh animation and leaves the shown list
				// unchanged.
				if (load_list == null) {
					listview.onRefreshComplete();
				} else {
					// Index 0 means a refresh, so old items are cleared before the new page is
					// appended.
					if (index == 0) {
						list.clear();
					}
					LoadMoreData(load_list, true);
				}
			}

			@Override
			public void onFailure(String msg) {
				src_listview.removeHeaderView(loadingView);
				// The empty footer is shown only when nothing is listed; it is removed first so it
				// is never added twice.
				if (list.size() == 0) {
					src_listview.removeFooterView(emptyView);
					src_listview.addFooterView(emptyView);
				}
				ToastUtil.showToast_new(mActivity, msg,
						R.mipmap.failed_alert);
				listview.onRefreshComplete();
			}
		}.getInfoList(url, isShowLoading);
	}

	/**
	 * 加载更多数据 包括更新
	 * 
	 * @param data
	 */
	public void LoadMoreData(List<NewsBean> data, boolean savefile) {
		// Both footers are removed first, so after this call they come back only if the page is
		// short.
		src_listview.removeFooterView(emptyView);
		src_listview.removeFooterView(footerView);

		list.addAll(data);
		if (savefile) {
			FileUtil.saveDataToFile(list, cache_filepath_list);
		}

		notifyDataSetChanged();
		listview.invalidate();
		listview.requestLayout();
		listview.onRefreshComplete();

		// A full page keeps pull-up enabled; a shorter one marks the end. For example, with
		// perPageCount 10 a page of 7 switches to PULL_FROM_START and adds a footer, but only
		// while at most one footer view is present: the empty footer if the whole list is empty,
		// otherwise the no-more footer.
		if (data.size() >= AppConstant.perPageCount) {
			listview.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			if (src_listview.getFooterViewsCount() <= 1) {
				if (list.size() == 0) {
					src_listview.addFooterView(emptyView);
				} else {
					src_listview.addFooterView(footerView);
				}
			}
		}
	}

}
