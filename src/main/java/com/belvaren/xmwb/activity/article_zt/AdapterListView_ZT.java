/*
 * Shows one topic's article list, identified by id, backed by a file cache named after that id. At
 * construction the cached list, if any, is shown at once and refreshed from the network only when
 * the cache has timed out. With no cache, a loading header is shown while the first page is
 * fetched. Each page that is fetched is appended and the whole list is written back to the cache.
 * A short last page turns off pull-up and adds either an empty or a no-more footer.
 */
package com.belvaren.xmwb.activity.article_zt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.adapter.CompViewHolder;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.bll.bll_getlist;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterListView_ZT extends BaseAdapter {

	private static final String TAG = AdapterListView_ZT.class.getSimpleName();

	private List<NewsBean> list;
	private List<NewsBean> load_list;
	private Activity mActivity;
	private PullToRefreshListView listview;
	private LayoutInflater mInflater = null;
	private ListView src_listview = null;
	private String id = "";
	private String cache_filepath_list;
	private View footerView;
	private View emptyView;
	private View loadingView;

	public AdapterListView_ZT(Activity mActivity,
			PullToRefreshListView _listview, String id) {
		this.mActivity = mActivity;
		mInflater = LayoutInflater.from(mActivity);
		this.listview = _listview;
		this.id = id;
		src_listview = listview.getRefreshableView();
		list = new ArrayList<NewsBean>();
		src_listview.setHeaderDividersEnabled(false);

		// 缓存文件名 
		cache_filepath_list = "AdapterList_cmsSpecial"
				+ "_list_" + id;

		footerView = mInflater.inflate(R.layout.footer_nomore, null);
		emptyView = mInflater.inflate(R.layout.list_cell_empty, null);
		loadingView = mInflater.inflate(R.layout.common_loading, null);

		setListViewListener();
		// 加载缓存
		loadCacheData();

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is built for every position. Its saveDataToFile override lets a row write
		// the whole current list back to this topic's cache.
		CompViewHolder holder = new CompViewHolder(mActivity,
				list.get(position), position, convertView) {
			// 需要重写此方法,用以缓存数据文件
			@Override
			public void saveDataToFile() {
				FileUtil.saveDataToFile(list, cache_filepath_list);
			}
		};
		return holder.getConvertView();
	}


	private void setListViewListener() {
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String str = df.format(new Date());
				src_listview.removeHeaderView(loadingView);
				// A top pull reloads from offset 0. A bottom pull continues from the current row
				// count.
				if (refreshView.isShownHeader()) {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后更新时间:" + str);
					RequestMoreData(0, true);
				} else if (refreshView.isShownFooter()) {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后加载时间:" + str);
					RequestMoreData(getCount(), true);
				}

			}
		});

	}

	private void loadCacheData() {
		List<NewsBean> load_list = FileUtil.getDataToFile(cache_filepath_list,
				new TypeToken<List<NewsBean>>() {
				}.getType());
		if (load_list != null) {
			// saveFile is false because this list was just read from the same file.
			LoadMoreData(load_list, false);
			listview.setMode(PullToRefreshBase.Mode.BOTH);
			// Cached rows stay on screen; a network refresh starts only once the cache counts as
			// timed out.
			if (FileUtil.isSaveFileTimeout(listview, cache_filepath_list)) {
				RequestMoreData(0, true);
			}
		} else {
			// With no cache the loading header is the progress indicator, so the request is made
			// without its own loading display.
			src_listview.addHeaderView(loadingView);
			RequestMoreData(0, false);
		}
	}



	public void RequestMoreData(final int index, boolean isShowLoading) {
		
		String url = UrlUtility.getInfoListUrl(index, AppConstant.perPageCount,
				"AdapterList_cmsSpecial", false);

		RequestParams params = new RequestParams();
		params.add("id", id);

		new bll_getlist(mActivity) {
			@Override
			public void onSuccess(String json) {
				src_listview.removeHeaderView(loadingView);

				// The response is read in two steps: the "list" field is extracted, then parsed as
				// a list of NewsBean.
				String list = Util.fromJson(json, "list");

				load_list = Util.fromJson(list,
						new TypeToken<List<NewsBean>>() {
						}.getType());

				if (load_list == null) {
					listview.onRefreshComplete();
				} else {
					// 如果是刷新数据,则清空。
					if (index == 0) {
						// The outer list is named explicitly because the local String "list" above
						// hides the field.
						AdapterListView_ZT.this.list.clear();
						
					}

					// 加载更多数据
					LoadMoreData(load_list, true);
				}
			}

			@Override
			public void onFailure(String msg) {
				src_listview.removeHeaderView(loadingView);
				if (list.size() == 0) {
					// The empty footer is removed and then added, so it appears only once however
					// many loads fail.
					src_listview.removeFooterView(emptyView);
					src_listview.addFooterView(emptyView);
				}
				// Unlike the loading toast in AdapterHomeListView_ZT, this one shows on every
				// failure.
				ToastUtil.showToast_new(mActivity, msg,
						R.mipmap.failed_alert);
				listview.onRefreshComplete();
			}
		}.getInfoList(url, params, isShowLoading);
	}
	public void LoadMoreData(List<NewsBean> load_list, boolean savefile) {
		// Both footers are removed first so that at most one of them is attached after this call.
		src_listview.removeFooterView(emptyView);
		src_listview.removeFooterView(footerView);

		list.addAll(load_list);

		if (savefile) {
			// The whole accumulated list is written, not just the new page, so the cache holds
			// everything shown so far.
			FileUtil.saveDataToFile(list, cache_filepath_list);
		}

		notifyDataSetChanged();

		listview.invalidate();
		listview.requestLayout();
		listview.onRefreshComplete();

		// A full page keeps pull-up enabled. A shorter page marks the end and leaves only
		// pull-down.
		if (load_list.size() >= AppConstant.perPageCount) {
			listview.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			// A footer is added only while at most one footer view is attached. It is the empty
			// view when there are no rows, otherwise the no-more view.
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
