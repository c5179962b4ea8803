/*
 * Shows "impression_street_snap" items from the server in a pull-to-refresh list, using the same
 * cache-first flow as the topic list. The constructor wires the pull listener and loads the cache
 * file keyed by the type string. RequestMoreData fetches a page, and LoadMoreData appends it, can
 * save it, and sets the pull mode and footer. getView cycles through three row layouts by
 * position. It turns each item into a NewsBean that a tap passes to ArticleActivity.
 */
package com.belvaren.xmwb.fragment.fragment_yx_new;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.bll.bll_getlist;
import com.belvaren.xmwb.common.entity.ImpressionBean;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.DateUtil;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterListView_StreetPhoto extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private ListView src_listview = null;
	private List<ImpressionBean> list;
	/**
	 * Overwritten by every successful response; loadCacheData uses a local of the same name.
	 */
	private List<ImpressionBean> load_list;
	private Activity mActivity;
	private int pagesize;
	private PullToRefreshListView listview;
	private View footerView, loadingView, emptyView;
	/**
	 * "AdapterList_HT_list" plus the constructor's type argument; the type affects only this file
	 * name, not the request.
	 */
	private String cache_filepath_list_streetphoto;

	public AdapterListView_StreetPhoto(Activity mActivity, int pagesize, PullToRefreshListView listview, String type) {
		this.mActivity = mActivity;
		this.mInflater = LayoutInflater.from(mActivity);
		this.pagesize = pagesize;

		this.listview = listview;
		this.src_listview = listview.getRefreshableView();

		this.list = new ArrayList<ImpressionBean>();

		footerView = mInflater.inflate(R.layout.footer_nomore, null);
		loadingView = mInflater.inflate(R.layout.common_loading, null);
		emptyView = mInflater.inflate(R.layout.list_cell_empty, null);
		cache_filepath_list_streetphoto = "AdapterList_HT_list" + type;
		setListViewListener();
		loadCacheData();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 添加多布局效果
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// position % 3 picks the layout: 0 is a full-width image, 1 puts the square on the left, 2
		// on the right; for example, position 7 gives 1, the left layout. Each branch inflates a
		// fresh row and discards the convertView passed in.
		int cellcont = 3;// 分为三个模式
		cellcont = position % 3;
		ImpressionBean bean = list.get(position);
		if (cellcont == 0) {// 全屏图片
			convertView = mInflater.inflate(R.layout.fragment_yx_streetphoto_cell_normal, null);
			ImageView iv_rectangle = (ImageView) convertView.findViewById(R.id.iv_rectangle);
			TextView tv_second_title = (TextView) convertView.findViewById(R.id.tv_second_title);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			View view_sp = convertView.findViewById(R.id.view_sp);

			// The full-width image is 16:9 with integer division, so a 1080-pixel screen gives
			// 1080*9/16 = 607; the same params are applied to view_sp so it matches the image
			// size.
			int phonewidth = mActivity.getResources().getDisplayMetrics().widthPixels;
			int phoneheight = phonewidth * 9 / 16;
			ViewGroup.LayoutParams params1 = iv_rectangle.getLayoutParams();
			params1.width = phonewidth;
			params1.height = phoneheight;
			iv_rectangle.setLayoutParams(params1);
			view_sp.setLayoutParams(params1);
			ImageUtil.setCornerImageLoader(bean.getImage1_rectangle(), iv_rectangle, false);
			tv_second_title.setText(bean.getSubtitle());
			tv_title.setText(bean.getTitle());
		} else if (cellcont == 1) {// 左边为正方形，右边为矩形
			convertView = mInflater.inflate(R.layout.fragment_yx_streetphoto_cell_left, null);
			ImageView iv_square = (ImageView) convertView.findViewById(R.id.iv_square);
			TextView tv_second_title = (TextView) convertView.findViewById(R.id.tv_second_title);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_user = (TextView) convertView.findViewById(R.id.tv_user);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			ImageView iv_user = (ImageView) convertView.findViewById(R.id.iv_user);

			int phonewidth = mActivity.getResources().getDisplayMetrics().widthPixels;
			// The square image is set to the screen width and half of it in height, so a
			// 1080-pixel screen gives 540.
			int phoneheight = phonewidth * 1 / 2;
			ViewGroup.LayoutParams params1 = iv_square.getLayoutParams();
			params1.width = phonewidth;
			params1.height = phoneheight;
			iv_square.setLayoutParams(params1);
			ImageUtil.setCornerImageLoader(bean.getImage1_rectangle(), iv_square, false);
			tv_second_title.setText(bean.getSubtitle());
			tv_title.setText(bean.getTitle());
			tv_user.setText(bean.getReleasePeople());
			// The publish time is parsed with this pattern before it is turned into friendly text.
			String new_pubtime = DateUtil.getNewFriendly(bean.getPubtime(), "yyyy-MM-dd HH:mm:ss");
			tv_time.setText(new_pubtime);
			ImageUtil.setCircleImageLoader(bean.getReleasePeopleImg(), iv_user, true);
		} else if (cellcont == 2) {// 右边为正方形，左边为矩形
			convertView = mInflater.inflate(R.layout.fragment_yx_streetphoto_cell_right, null);
			ImageView iv_square = (ImageView) convertView.findViewById(R.id.iv_square);
			TextView tv_second_title = (TextView) convertView.findViewById(R.id.tv_second_title);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_user = (TextView) convertView.findViewById(R.id.tv_user);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			ImageView iv_user = (ImageView) convertView.findViewById(R.id.iv_user);
			int phonewidth = mActivity.getResources().getDisplayMetrics().widthPixels;
			int phoneheight = phonewidth * 1 / 2;
			ViewGroup.LayoutParams params1 = iv_square.getLayoutParams();
			params1.width = phonewidth;
			params1.height = phoneheight;
			iv_square.setLayoutParams(params1);

			ImageUtil.setCornerImageLoader(bean.getImage1_rectangle(), iv_square, false);
			tv_second_title.setText(bean.getSubtitle());
			tv_title.setText(bean.getTitle());
			tv_user.setText(bean.getReleasePeople());
			
			String new_pubtime = DateUtil.getNewFriendly(bean.getPubtime(), "yyyy-MM-dd HH:mm:ss");
			tv_time.setText(new_pubtime);
			ImageUtil.setCircleImageLoader(bean.getReleasePeopleImg(), iv_user, true);
		}
		// 文件保存
		FileUtil.saveDataToFile(list, cache_filepath_list_streetphoto);
		
		// The impression is copied into a NewsBean, with impressionType as its type, because
		// ArticleActivity reads a NewsBean under "Extra_Name_Info".
		NewsBean news = new NewsBean();
		news.setId(bean.getId());
		news.setTitle(bean.getTitle());
		news.setType(bean.getImpressionType());
		news.setStaticlink(bean.getStaticlink());
		news.setDetaillink(bean.getDetaillink());
		convertView.setOnClickListener(new ItemViewListener(news));
		return convertView;
	}

	

	/**
	 * Each row gets its own listener holding that row's NewsBean; onClick starts ArticleActivity
	 * and then applies the AAnim transition.
	 */
	private class ItemViewListener implements View.OnClickListener{
		NewsBean bean;
		
		public ItemViewListener(NewsBean bean){
			this.bean=bean;
		}
		@Override
		public void onClick(View v) {
			if(bean !=null){
				Intent intent=new Intent();
				intent.putExtra("Extra_Name_Info", bean);
				intent.setClass(mActivity, ArticleActivity.class);
				mActivity.startActivity(intent);
				AAnim.ActivityStartAnimation(mActivity);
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
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				src_listview.removeHeaderView(loadingView);
				if (refreshView.isShownHeader()) {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + df.format(new Date()));
					RequestMoreData(0, false);
				} else if (refreshView.isShownFooter()) {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + df.format(new Date()));
					// Pull-up requests the next page at the current row count, for example index
					// 30 after 30 rows.
					RequestMoreData(getCount(), false);
				}
			}
		});
	}

	/**
	 * 获取缓存文件数据
	 */
	private void loadCacheData() {
		List<ImpressionBean> load_list = FileUtil.getDataToFile(cache_filepath_list_streetphoto,
				new TypeToken<List<ImpressionBean>>() {
				}.getType());
		if (load_list != null) {
			LoadMoreData(load_list, false);
			listview.setMode(Mode.BOTH);
			// 先加载，再判断文件更新时间
			if (FileUtil.isSaveFileTimeout(listview, cache_filepath_list_streetphoto)) {
				RequestMoreData(0, false);
			}
		} else {
			// 无缓存，显示loading并请求
			src_listview.addHeaderView(loadingView);
			RequestMoreData(0, false);
		}
	}

	/**
	 * 更新请求印象列表
	 * 
	 * @param index
	 *            当前item内容Count
	 * @param isShowLoading
	 */
	public void RequestMoreData(final int index, boolean isShowLoading) {
		// The request uses a fixed identifier string, the offset, pagesize and the
		// "impression_street_snap" kind; the type field plays no part here.
		String url = UrlUtility.getImpressionUrl("6c92e43080374c70a3edcb15197d9557", index, pagesize,
				"impression_street_snap");
		RequestParams params = new RequestParams();
		src_listview.removeFooterView(emptyView);
		new bll_getlist(mActivity) {

			@Override
			public void onSuccess(String json) {
				// Unlike the topic adapter, bll_getlist's own onSuccess runs before this handling,
				// and onFailure shows no toast itself.
				super.onSuccess(json);
				src_listview.removeHeaderView(loadingView);
				load_list = Util.fromJson(json, new TypeToken<List<ImpressionBean>>() {
				}.getType());
				// A null parse keeps the current rows and only ends the refresh.
				if (load_list == null) {// 信息无变化
					listview.onRefreshComplete();
				} else {// 信息变化，更新数据
					// Index 0 replaces the rows with the new page; other offsets append.
					if (index == 0) {
						list.clear();
					}
					LoadMoreData(load_list, true);
				}
			}

			public void onFailure(String msg) {
				super.onFailure(msg);
				src_listview.removeHeaderView(loadingView);
				if (list.size() == 0) {
					src_listview.addFooterView(emptyView);
				}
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
	public void LoadMoreData(List<ImpressionBean> load_list, boolean savefile) {
		// Called both with cached data, where savefile is false, and with server pages, where it
		// is true; it always appends to the shared list.
		list.addAll(load_list);
		src_listview.removeFooterView(emptyView);
		src_listview.removeFooterView(footerView);
		if (savefile) {
			FileUtil.saveDataToFile(list, cache_filepath_list_streetphoto);
		}
		notifyDataSetChanged();
		listview.invalidate();
		listview.requestLayout();
		listview.onRefreshComplete();
		// A page shorter than AppConstant.perPageCount disables pull-up and adds a no-more footer,
		// or the empty view when no rows exist, but only while at most one footer is attached.
		if (load_list.size() >= AppConstant.perPageCount) {
			listview.setMode(Mode.BOTH);
		} else {
			listview.setMode(Mode.PULL_FROM_START);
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
