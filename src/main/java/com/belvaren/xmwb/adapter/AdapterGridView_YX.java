/*
 * Backs a pull-to-refresh grid of ImpressionBean photo cards that can be pulled in both
 * directions. The constructor first wires the refresh listener. It then shows the list cached on
 * disk, and fetches offset 0 from the server when there is no cache or the cache has timed out.
 * Pull-down requests offset 0 and replaces the list; pull-up requests offset getCount() and
 * appends. Both paths end in LoadMoreData, which appends, optionally rewrites the cache, redraws
 * and ends the refresh spinner. Each cell binds through ViewHolder, and a tap hands a NewsBean
 * built by ItemViewListener to CompViewHolder.onItemClick.
 */
package com.belvaren.xmwb.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.bll.bll_getlist;
import com.belvaren.xmwb.common.entity.HeadItemEntity;
import com.belvaren.xmwb.common.entity.ImpressionBean;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.DateUtil;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterGridView_YX extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List<ImpressionBean> load_list;
	/**
	 * Backing data for the grid; every load path appends here, and only a successful request at
	 * offset 0 clears it first.
	 */
	private ArrayList<ImpressionBean> list;
	private Activity mActivity;
	private View footerView;
	private View loadingView;
	private View emptyView;
	private PullToRefreshGridView pull_refresh_grid;
	private GridView src_listview;
	/**
	 * Cache file name shared by loadCacheData, which reads it, and LoadMoreData, which writes it.
	 */
	private String cache_filepath_list;
	/**
	 * Page size sent with every request; the offset sent alongside it is an item count, not a page
	 * number.
	 */
	private int pagesize;
	private HeadItemEntity headentity;

	public AdapterGridView_YX(FragmentActivity activity, int pagesize,
			PullToRefreshGridView pull_refresh_list) {
		this.mActivity = activity;
		this.mInflater = LayoutInflater.from(mActivity);
		this.pull_refresh_grid = pull_refresh_list;
		this.pagesize = pagesize;
		this.src_listview = pull_refresh_list.getRefreshableView();

		list = new ArrayList<ImpressionBean>();
		cache_filepath_list = "AdapterList_HT_list_ugc";
		footerView = mInflater.inflate(R.layout.footer_nomore, null);
		loadingView = mInflater.inflate(R.layout.common_loading, null);
		emptyView = mInflater.inflate(R.layout.list_cell_empty, null);

		// Listener first, then initial data: the cache is shown at once, and a network load
		// follows only when it is needed.
		setListViewListener();
		loadCacheData();
	}

	/***
	 * 读取本地缓存数据
	 * 
	 */
	private void loadCacheData() {
		Type type = new TypeToken<List<ImpressionBean>>() {
		}.getType();
		// The cached list is appended without rewriting the file (savefile false). A request is
		// still made when the file has timed out, and its offset-0 success replaces the cached
		// items.
		List<ImpressionBean> load_list = FileUtil.getDataToFile(cache_filepath_list, type);
		if (load_list != null) {
			LoadMoreData(load_list, false);
			pull_refresh_grid.setMode(Mode.BOTH);
			if (FileUtil.isSaveFileTimeout(cache_filepath_list)) {
				RequestMoreData(0, false);
			}
		} else {
			// No cache at all, so page 0 is loaded straight from the server without a loading
			// dialog.
			RequestMoreData(0, false);
		}
	}

	private void setListViewListener() {
		pull_refresh_grid.setMode(Mode.BOTH);
		pull_refresh_grid
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {
					SimpleDateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");

					/**
					 * 下拉刷新
					 */
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"最后更新时间:" + df.format(new Date()));

						// Offset 0 makes the success callback clear the list, so a pull-down
						// replaces the items rather than adding to them.
						RequestMoreData(0, false);
					}

					/**
					 * 上拉加载更多
					 */
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"最后加载时间:" + df.format(new Date()));
						// The next offset is the current item count: with 20 items shown, the
						// request asks for items starting at 20.
						RequestMoreData(getCount(), false);
					}
				});
	}

	private void RequestMoreData(final int index, final boolean isShowLoading) {
		
		// The URL is built from a fixed identifier, the offset, pagesize and a category key.
		String url = UrlUtility.getImpressionUrl("6c92e43080374c70a3edcb15197d9557", index, pagesize,"impression_shutterbug");
		
		RequestParams params = new RequestParams();
		new bll_getlist(mActivity) {
			@Override
			public void onSuccess(String result) {
				load_list = Util.fromJson(result,
						new TypeToken<List<ImpressionBean>>() {}.getType());
				// A null or unparsable response only stops the spinner; the list and the cache
				// stay as they were.
				if (load_list == null) {
					pull_refresh_grid.onRefreshComplete();
				} else {
					// Clearing happens only after a good response, so a failed refresh keeps the
					// old items on screen.
					if (index == 0) {
						list.clear();
					}
					LoadMoreData(load_list, true);
				}
			}

			@Override
			public void onFailure(String strMsg) {
				// On failure the spinner stops and the server message is shown; the list and the
				// cache are untouched.
				pull_refresh_grid.onRefreshComplete();
				ToastUtil.showToast_new(mActivity, strMsg, R.mipmap.failed_alert);
			}
		}.getInfoList(url, params, isShowLoading);
	}

	public void LoadMoreData(List<ImpressionBean> load_news, boolean savefile) {
		// Items are appended even when the page is empty. The cache then stores the whole merged
		// list, not just this page.
		list.addAll(load_news);
		if (savefile) {
			FileUtil.saveDataToFile(list, cache_filepath_list);
		}
		notifyDataSetChanged();
		pull_refresh_grid.invalidate();
		pull_refresh_grid.requestLayout();
		// Every load path reaches onRefreshComplete, which ends the pull header's loading state.
		pull_refresh_grid.onRefreshComplete();
		// A full page (at least perPageCount items) keeps both pull directions on. An empty page
		// only shows a no-more-content toast, and a short non-empty page changes nothing here.
		if (load_news.size() >= AppConstant.perPageCount) {
			pull_refresh_grid.setMode(Mode.BOTH);
		} else if (load_news.size() <= 0) {
			ToastUtil.showToast_new(mActivity, "没有更多内容了", R.mipmap.failed_alert);
		}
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Cells are inflated once and then reused; the holder stored in the tag keeps the
			// child view lookups.
			convertView = mInflater.inflate(R.layout.yx_ugc_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImpressionBean impressionBean = list.get(position);
		viewHolder.setValue(impressionBean);
		// A new listener is made on every bind, so a recycled cell opens the item it now shows.
		convertView.setOnClickListener(new ItemViewListener(impressionBean));
		return convertView;
	}

	class ViewHolder {
		private ImageView yx_ugc_iv;
		private ImageView iv_auther;
		private TextView auther_name;
		private TextView takephoto_time;
		private final RelativeLayout rl_bg_pic;

		public ViewHolder(View convertView) {
			rl_bg_pic = (RelativeLayout) convertView.findViewById(R.id.rl_bg_pic);
			yx_ugc_iv = (ImageView) convertView.findViewById(R.id.yx_ugc_iv);
			iv_auther = (ImageView) convertView.findViewById(R.id.iv_auther);
			auther_name = (TextView) convertView.findViewById(R.id.auther_name);
			takephoto_time = (TextView) convertView.findViewById(R.id.takephoto_time);
		}

		public void setValue(ImpressionBean impressionBean){

			// The image is a square half the screen wide: on a 1080-pixel-wide screen it is 540 by
			// 540.
			int phonewidth = mActivity.getResources().getDisplayMetrics().widthPixels;
			int imagewith = phonewidth/2;
			int imageheght = phonewidth/2;
			ViewGroup.LayoutParams layoutParams = yx_ugc_iv.getLayoutParams();
			layoutParams.width = imagewith;
			layoutParams.height = imageheght;
			yx_ugc_iv.setLayoutParams(layoutParams);
			// A null or empty image1 shows the default background instead of loading an image.
			if(impressionBean.getImage1() == null || impressionBean.getImage1().equals("")){
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						yx_ugc_iv.setImageResource(R.mipmap.xm_default_bg);
					}
				});
				
			}else{
				ImageUtil.setCornerImageLoader(impressionBean.getImage1(),yx_ugc_iv, false);
			}

			// Avatar, name and time are set only when the bean has a non-empty value for them.
			if(impressionBean.getReleasePeopleImg() != null && !impressionBean.getReleasePeopleImg().equals("")){
				ImageUtil.setCircleImageLoader(impressionBean.getReleasePeopleImg(),iv_auther, true);
			}
			if(impressionBean.getReleasePeople() != null && !impressionBean.getReleasePeople().equals("")){
				auther_name.setText(impressionBean.getReleasePeople());
			}
			if(impressionBean.getPubtime() != null && !impressionBean.getPubtime().equals("")){
				// Pubtime is parsed with the same yyyy-MM-dd HH:mm:ss pattern the pull header
				// uses, and DateUtil.getNewFriendly turns it into the text shown.
				String new_pubtime = DateUtil.getNewFriendly(impressionBean.getPubtime(), "yyyy-MM-dd HH:mm:ss");
				takephoto_time.setText(new_pubtime);
			}
		}

	}

	/**
	 * Item点击事件
	 */
	private class ItemViewListener implements OnClickListener {
		ImpressionBean impressionBean;
		private final NewsBean news;
		public ItemViewListener(ImpressionBean impressionBean) {
			this.impressionBean = impressionBean;
			// Only the id, detail link, static link and type are copied into the NewsBean passed on
			// click. A null bean gives an empty NewsBean.
			news = new NewsBean();
			if(impressionBean != null){
				news.setId(impressionBean.getId());
				news.setDetaillink(impressionBean.getDetaillink());
				news.setStaticlink(impressionBean.getStaticlink());
				news.setType(impressionBean.getImpressionType());// CompViewHolder.onItemClick switches on the type
			}

		}

		@Override
		public void onClick(View v) {
			if (news != null) {
				CompViewHolder.onItemClick(news, mActivity);
			}
		}
	}

}
