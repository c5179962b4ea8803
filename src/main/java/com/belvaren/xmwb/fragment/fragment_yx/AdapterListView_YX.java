/*
 * Backs a pull-to-refresh list of NewsBean topics for one category, with a cache file per
 * category. The constructor wires the refresh listener and then calls loadCacheData, which shows
 * cached rows at once and asks the server for the first page when there is no cache or it has
 * timed out. RequestMoreData fetches one page at an offset, and its success path hands the result
 * to LoadMoreData. LoadMoreData appends to the shared list, can rewrite the cache, and sets the
 * pull mode and footer. isInitListInfo is called from outside to react to a login change or to a
 * changed vote on one item.
 */
package com.belvaren.xmwb.fragment.fragment_yx;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.adapter.CompViewHolder;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.bll.bll_getlist;
import com.belvaren.xmwb.common.entity.HeadItemEntity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterListView_YX extends BaseAdapter {
	private static final String TAG = AdapterListView_YX.class.getSimpleName();
	private LayoutInflater mInflater = null;
	private ListView src_listview = null;
	private List<NewsBean> list;
	/**
	 * Overwritten by every successful response; loadCacheData uses a local of the same name
	 * instead.
	 */
	private List<NewsBean> load_list;
	private Activity mActivity;
	private int pagesize;
	private PullToRefreshListView listview;
	private View footerView, loadingView, emptyView;
	private HeadItemEntity headentity;
	/**
	 * "AdapterList_HT_list" plus the category id, so each category reads and writes its own cache
	 * file.
	 */
	private String cache_filepath_list;
	
	/**
	 * Read after loadCacheData has run, and compared with the current token in isInitListInfo to
	 * detect login or logout.
	 */
	private String token;

	public AdapterListView_YX(Activity mActivity, int pagesize,
			PullToRefreshListView listview, HeadItemEntity headentity) {

		this.mActivity = mActivity;
		this.mInflater = LayoutInflater.from(mActivity);
		this.pagesize = pagesize;
		this.listview = listview;
		this.headentity=headentity;
		this.src_listview = listview.getRefreshableView();
		this.list = new ArrayList<NewsBean>();
		this.cache_filepath_list = "AdapterList_HT_list"+headentity.getCategoryid();//缓存文件名
		footerView = mInflater.inflate(R.layout.footer_nomore, null);
		loadingView = mInflater.inflate(R.layout.common_loading, null);
		emptyView = mInflater.inflate(R.layout.list_cell_empty, null);
		setListViewListener();
		loadCacheData();
		
		token = UserUtil.getUserToken() ;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean, so callers must index list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is built on every call; its saveDataToFile override writes the whole shared
		// list to this category's cache, so edits made through a row persist.
		CompViewHolder holder=new CompViewHolder(mActivity, list.get(position), position, convertView){
			@Override
			public void saveDataToFile() {
				FileUtil.saveDataToFile(list, cache_filepath_list);
			}
		};
		return holder.getConvertView();
	}

	public void isInitListInfo(NewsBean en){
		// A changed token means a login or logout; the list is reloaded from offset 0 only if some
		// row has type "topicPk", and the return stops after the first match so only one request
		// is sent.
		if(!token.equals(UserUtil.getUserToken())){//不相同判断为登录或被注销
			token = UserUtil.getUserToken() ;
			for(NewsBean bean:list){
				if("topicPk".equals(bean.getType())){
					MyApplication.ToastMgr.builder.setContent("正在刷新...");
					RequestMoreData(0, false);
					return;
				}
			}
		}else{//相同判断为个别记录值被改变
			if(en !=null){
				boolean isRefresh = false ;
				for(NewsBean bean:list){
					if(bean.getId().equals(en.getId())){
						if(bean.isvote() != en.isvote()){
							bean.setIsvote(en.isvote());
							bean.setVote_yes(en.getVote_yes());
							bean.setVote_no(en.getVote_no());
							isRefresh = true;
						}
						// After a vote change the cache is saved first, then the list is copied,
						// cleared and re-added with savefile false, which reruns
						// notifyDataSetChanged and the footer logic without saving twice.
						if(isRefresh){
							FileUtil.saveDataToFile(list,
									cache_filepath_list);
							List<NewsBean> rows = new ArrayList<NewsBean>(list);
							list.clear();
							LoadMoreData(rows, false);
							// LoadMoreData drops to PULL_FROM_START when the re-added rows number
							// fewer than AppConstant.perPageCount; this line sets BOTH again
							// regardless.
							listview.setMode(Mode.BOTH);
							return ;
						}
					}
				}
			}
		}
	}

	/**
	 * 设置下拉刷新/上拉加载监听
	 */
	private void setListViewListener() {
		listview.setMode(Mode.BOTH);
		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// The pull gesture shows its own progress, so the initial loading header is
				// dropped as soon as any refresh starts.
				src_listview.removeHeaderView(loadingView);
				if (refreshView.isShownHeader()) {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后更新时间:" + df.format(new Date()));
					RequestMoreData(0, false);
				} else if (refreshView.isShownFooter()) {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后加载时间:" + df.format(new Date()));
					// Pull-up asks for the next page at the current size; for example, with 20
					// rows loaded the request uses index 20.
					RequestMoreData(getCount(), false);
				}
			}
		});
	}

	/**
	 * 获取缓存文件数据
	 */
	private void loadCacheData() {
		List<NewsBean> load_list = FileUtil.getDataToFile(
				cache_filepath_list, new TypeToken<List<NewsBean>>() {
				}.getType());
		// Cached rows are shown without saving them back; a server request follows only when
		// FileUtil reports the cache file as timed out.
		if (load_list != null) {
			LoadMoreData(load_list, false);
			listview.setMode(Mode.BOTH);
			// 先加载，再判断文件更新时间
			if (FileUtil.isSaveFileTimeout(listview, cache_filepath_list)) {
				RequestMoreData(0, false);
			}
		} else {
			// 无缓存，显示loading并请求
			src_listview.addHeaderView(loadingView);
			RequestMoreData(0, false);
		}
	}

	/**
	 * 更新请求新闻列表
	 * 
	 * @param index
	 *            当前itemListcount数
	 * @param isShowLoading
	 */
	public void RequestMoreData(final int index, boolean isShowLoading) {
		String url = UrlUtility.getInfoListUrl(index, pagesize,
				"topic", false);//话题
		RequestParams params = new RequestParams();
		url+=(String.format("&categoryid=%s", headentity.getCategoryid()));
		LogUtil.a("话题列表》", url);
		// The empty view is detached before each request; onFailure attaches it again if the list
		// is still empty.
		src_listview.removeFooterView(emptyView);
		new bll_getlist(mActivity) {

			@Override
			public void onSuccess(String json) {
				src_listview.removeHeaderView(loadingView);
				load_list = Util.fromJson(json,
						new TypeToken<List<NewsBean>>() {
						}.getType());
				// A null parse leaves the current rows untouched and only ends the refresh
				// animation.
				if (load_list == null) {// 信息无变化
					listview.onRefreshComplete();
				} else {// 信息变化，更新数据
					// Index 0 is a pull-down refresh, so the new page replaces the rows; any other
					// index appends.
					if (index == 0) {
						list.clear();
					}
					LoadMoreData(load_list, true);
				}
			}

			public void onFailure(String msg) {
				src_listview.removeHeaderView(loadingView);
				if (list.size()==0) {
					src_listview.addFooterView(emptyView);
				}
				ToastUtil.showToast_new(mActivity, msg, R.mipmap.failed_alert);
				listview.onRefreshComplete();
			}
		}.getInfoList(url, params, isShowLoading);
	}

	/**
	 * 更新显示ListView信息
	 * 
	 * @param load_list
	 *            新增集合
	 * @param savefile
	 *            文件保存
	 */
	public void LoadMoreData(List<NewsBean> load_list, boolean savefile) {
		list.addAll(load_list);
		src_listview.removeFooterView(emptyView);
		src_listview.removeFooterView(footerView);
		if(savefile){
			FileUtil.saveDataToFile(list, cache_filepath_list);
		}
		notifyDataSetChanged();
		listview.invalidate();
		listview.requestLayout();
		listview.onRefreshComplete();
		// A page with fewer items than AppConstant.perPageCount is taken as the last page, so
		// pull-up is turned off and an end marker is shown.
		if (load_list.size() >= AppConstant.perPageCount) {
			listview.setMode(Mode.BOTH);
		} else {
			listview.setMode(Mode.PULL_FROM_START);
			// After the two removals above, a footer is added only while at most one footer view
			// remains; an empty list gets the empty view instead of the no-more view.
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
