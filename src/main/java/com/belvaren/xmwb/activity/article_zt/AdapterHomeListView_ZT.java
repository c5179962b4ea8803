/*
 * Shows one special topic in a pull-to-refresh list. It fetches the topic page by page from the
 * server, fills a header with the topic image and intro text, and draws each item in one of two
 * row layouts chosen by the topic's specialType. The constructor adds the header, registers the
 * refresh listener and asks for the first page at once. Each successful response replaces
 * homeZTNewsBean and currentTime, which getView and the row holders read later. A pull from the
 * top reloads from offset 0 and clears the list first. A pull from the bottom requests from the
 * current item count and appends.
 */
package com.belvaren.xmwb.activity.article_zt;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.bll.bll_getlist;
import com.belvaren.xmwb.common.entity.HomeZTNewsBean;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.DateUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页列表类
 * 
 */
public class AdapterHomeListView_ZT extends BaseAdapter {
	/**
	 * Rows shown so far; it grows by one page per successful load and is cleared when a load
	 * starts at offset 0.
	 */
	private List<NewsBean> list;
	private List<NewsBean> load_list;
	private Activity mActivity;
	private PullToRefreshListView listview;
	private ListView src_listview = null;
	private LayoutInflater mInflater = null;
	private String list_type;
	private View headView;
	private ImageView iv_zt_head;
	private TextView tv_zt_head;
	/**
	 * Server time from the last response; it stays 0 until a response sets it, and then the rows
	 * fall back to the device clock.
	 */
	private long currentTime = 0;
	private View footerView;
	private View emptyView;
	private View loadingView;
	/**
	 * Last parsed topic response; it is null until the first successful load, and getView reads
	 * specialType from it.
	 */
	private HomeZTNewsBean homeZTNewsBean;
	private String key;
	private TextView tv_title;
	private int width;
	private TextView tv_nonetwork;
	private LinearLayout ll_pb;

	public AdapterHomeListView_ZT(Activity mActivity,
			PullToRefreshListView listview, String list_type, String key,
			TextView tv_title,LinearLayout ll_pb) {
		this.mActivity = mActivity;
		this.listview = listview;
		this.list_type = list_type;
		this.tv_title = tv_title;
		this.ll_pb=ll_pb;
		this.key = key;
		mInflater = LayoutInflater.from(mActivity);
		src_listview = listview.getRefreshableView();
		headView = mInflater.inflate(R.layout.activity_list_zt_header, null);
		iv_zt_head = (ImageView) headView.findViewById(R.id.iv_zt_head);
		tv_zt_head = (TextView) headView.findViewById(R.id.tv_zt_head);
		tv_nonetwork = (TextView) headView.findViewById(R.id.tv_nonetwork);
		// The header is added before the adapter is set on the list, so it sits above every row.
		listview.getRefreshableView().addHeaderView(headView);
		list = new ArrayList<NewsBean>();
		footerView = mInflater.inflate(R.layout.footer_nomore, null);
		emptyView = mInflater.inflate(R.layout.list_cell_empty, null);
		loadingView = mInflater.inflate(R.layout.common_loading, null);
		setListViewListener();
		// Starts the first network load straight away; the list stays empty until onSuccess
		// appends a page.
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

	/**
	 * Positions stand in as ids, so an id is only stable until the list is cleared or appended to.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getCount is 0 until a response arrives, so homeZTNewsBean is already set when this runs.
		// specialType "0" gives compact rows and "1" gives wide image rows.
		String specialType = homeZTNewsBean.getSpecialType();
		ViewHolder holder;
		ViewHolder1 holder1;
		if ("0".equals(specialType)) {
			NewsBean bean = list.get(position);
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.list_cell_zx_new, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				// The recycled view's tag is cast to the same holder type. This relies on
				// specialType staying the same for all rows of one response.
				holder = (ViewHolder) convertView.getTag();
			}
			holder.setValue(bean);
			// The listener is replaced on every bind so a recycled view opens the bean now shown
			// in it, not the one it showed before.
			convertView.setOnClickListener(new ItemViewListener(bean,
					specialType));
		} else if ("1".equals(specialType)) {
			NewsBean bean = list.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.list_cell_ht_common_new, null);
				holder1 = new ViewHolder1(convertView);
				convertView.setTag(holder1);
			} else {
				holder1 = (ViewHolder1) convertView.getTag();
			}
			holder1.setValue(bean);
			convertView.setOnClickListener(new ItemViewListener(bean,
					specialType));
		}

		return convertView;

	}

	class ViewHolder {
		public ImageView image;
		public TextView title;
		public TextView time;

		public ViewHolder(View v) {
			title = (TextView) v.findViewById(R.id.list_cell_title_id);
			time = (TextView) v.findViewById(R.id.list_cell_time_id);
			image = (ImageView) v.findViewById(R.id.list_cell_image_id);
		}

		public void setValue(NewsBean bean) {
			title.setText(bean.getTitle());
			// 发布时间只在指定专题中显示,其余专题隐藏
			String new_pubtime = "";
			LogUtil.a("邻声日报current_time=" + currentTime);
			// A nonzero server time is used as the "now" for the relative text, so the label does
			// not depend on the device clock.
			if (currentTime != 0) {
				new_pubtime = DateUtil.getTimeFormatText_new(currentTime,
						bean.getPubtime(), "yyyy-MM-dd HH:mm:ss");
				// The time is shown only for one fixed topic key and hidden for every other key.
				// Because key never changes for the adapter, a row is either always shown or
				// always hidden.
				if (key.equals("6d0bc32db84548bcbe166ddfaff5780f")) {
					time.setText(new_pubtime);
				} else {
					time.setVisibility(View.GONE);
				}
			} else {
				new_pubtime = DateUtil.getTimeFormatText_new(new Date()
						.getTime(), bean.getPubtime(), "yyyy-MM-dd HH:mm:ss");
				if (key.equals("6d0bc32db84548bcbe166ddfaff5780f")) {
					time.setText(new_pubtime);
				} else {
					time.setVisibility(View.GONE);
				}
			}

			Glide.with(mActivity).load(bean.getTitleimage())
					.placeholder(R.mipmap.app_image_bg2)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
		}
	}

	class ViewHolder1 {
		public ImageView image;
		public TextView title;

		public ViewHolder1(View v) {
			title = (TextView) v.findViewById(R.id.list_cell_title_id);
			image = (ImageView) v.findViewById(R.id.list_cell_image_id);
		}

		public void setValue(NewsBean bean) {
			// The image spans the screen width less 40 px at 16:9. For a 1080 px screen: width
			// 1040, height 1040*9/16 = 585, with integer division.
			int phonewidth = (int) mActivity.getResources().getDisplayMetrics().widthPixels - 40;// 获取手机宽度
			int phoneheight = (int) (phonewidth * 9 / 16);
			ViewGroup.LayoutParams params1 = image.getLayoutParams();
			params1.width = phonewidth;
			params1.height = phoneheight;
			image.setLayoutParams(params1);
			title.setText(bean.getTitle());
			Glide.with(mActivity).load(bean.getTitleimage())
					.placeholder(R.mipmap.app_image_bg2)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
		}
	}

	private class ItemViewListener implements View.OnClickListener {
		private NewsBean bean;
		private String specialType;

		public ItemViewListener(NewsBean bean, String specialType) {
			this.bean = bean;
			this.specialType = specialType;
		}

		@Override
		public void onClick(View v) {

			// A page view is recorded as "article" for type "0" and as "activity" for type "1"
			// before navigating. Any other type records nothing but still opens the detail page.
			if ("0".equals(specialType)) {
				CollectReadNumUtil.PVcollect(mActivity, "article",
						bean.getId(), "1001", "10001",
						"8867d2e281de4143a5b82c6bf9966c82",
						"8867d2e281de4143a5b82c6bf9966c82", "");
			} else if ("1".equals(specialType)) {
				CollectReadNumUtil.PVcollect(mActivity, "activity",
						bean.getId(), "1001", "10001",
						"19653c077ab74a6fa5e8ab62b8a443c9",
						"19653c077ab74a6fa5e8ab62b8a443c9", "");
			}
			Intent intent = new Intent();
			// The whole bean travels in the intent, so ArticleActivity reads it under this exact
			// extra name.
			intent.putExtra("Extra_Name_Info", bean);
			intent.setClass(mActivity, ArticleActivity.class);
			mActivity.startActivity(intent);
			AAnim.ActivityStartAnimation(mActivity);
		}
	}

	private void loadCacheData() {
		RequestMoreData(0, true);
	}

	/**
	 * 取得更多数据
	 * 
	 * @param index
	 *            起始条目
	 * @param isShowLoading
	 *            是否显示加载中提示
	 */
	private void RequestMoreData(final int index,final boolean isShowLoading) {
		// index is the offset of the first item to fetch; AppConstant.perPageCount is the page
		// size.
		RequestParams params = new RequestParams();
		String url = UrlUtility.getInfoListUrl(index, AppConstant.perPageCount,
				"AdapterList_cmsSpecial", false);
		// The topic key identifies which topic's data the server returns.
		params.add("id", key);
		new bll_getlist(mActivity) {
			@Override
			public void onSuccess(String json) {
				// Removing the loading view is harmless when it was never added.
				src_listview.removeHeaderView(loadingView);
				LogUtil.a("json", json);
				// Only for this list_type is the payload first unwrapped from its "data" field.
				// Otherwise the whole response is parsed as a HomeZTNewsBean.
				if ("AdapterList_cmsSpecial".equals(list_type)) {
					String list = Util.fromJson(json, "data");
					json = list;
				}
				Gson gson = new Gson();
				homeZTNewsBean = gson.fromJson(json,
						new TypeToken<HomeZTNewsBean>() {
						}.getType());
				load_list = homeZTNewsBean.getList();
				currentTime = homeZTNewsBean.getCurrent_time();
				int phonewidth = (int) mActivity.getResources()
						.getDisplayMetrics().widthPixels;// 获取手机宽度
				// The header image is full width and one third as tall. A 1080 px screen gives 360
				// px.
				int phoneheight = (int) (phonewidth * 1 / 3);
				ViewGroup.LayoutParams params1 = iv_zt_head.getLayoutParams();
				params1.width = phonewidth;
				params1.height = phoneheight;
				iv_zt_head.setLayoutParams(params1);
				// The two leading full-width spaces indent the intro text like a paragraph.
				tv_zt_head.setText("　　" + homeZTNewsBean.getText());
				Glide.with(mActivity).load(homeZTNewsBean.getImage())
						.placeholder(R.mipmap.app_image_bg2)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.into(iv_zt_head);
				tv_title.setText(homeZTNewsBean.getTitle());
				// A missing list only stops the refresh spinner. The header and title have still
				// been updated from this response.
				if (load_list == null) {
					listview.onRefreshComplete();
				} else {
					// 如果是刷新数据,则清空。
					if (index == 0) {
						// Clearing only at offset 0 makes a top pull replace the rows. Any other
						// offset appends the new page to the existing ones.
						list.clear();
					}
					// 加载更多数据
					LoadMoreData(load_list, true);
				}
			}

			@Override
			public void onFailure(String msg) {
				// Failure leaves the current rows untouched.
				src_listview.removeHeaderView(loadingView);
				// The error toast appears only when nothing is on screen, so a failed load-more on
				// a filled list stays silent.
				if (list.size()==0) {
					ToastUtil.showToast_new(mActivity, msg,
							R.mipmap.failed_alert);
				}
				// The refresh spinner is always stopped, even when no toast is shown.
				listview.onRefreshComplete();
			}
		}.getInfoList(url, params, isShowLoading);
	}

	/**
	 * 加载更多数据
	 * 
	 * @param load_list
	 *            数据集合
	 */
	private void LoadMoreData(List<NewsBean> load_list, boolean saveFile) {
		// Appends; any clearing for a refresh has already happened in onSuccess.
		list.addAll(load_list);
		notifyDataSetChanged();
		listview.invalidate();
		listview.requestLayout();
		listview.onRefreshComplete();
		// A full page suggests more data exists, so pulling up stays on. A shorter page is taken
		// as the end, and only pull-down refresh remains.
		if (load_list.size() >= AppConstant.perPageCount) {
			listview.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			if (src_listview.getFooterViewsCount() <= 1) {
			}
		}
	}

	/**
	 * listview加载事件
	 */
	private void setListViewListener() {
		// Both directions start enabled; LoadMoreData narrows this after a short page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String str = df.format(new Date());
				src_listview.removeHeaderView(loadingView);
				// The visible header means a pull from the top, which reloads from offset 0.
				if (refreshView.isShownHeader()) {

					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后更新时间:" + str);
					RequestMoreData(0, true);
				} else if (refreshView.isShownFooter()) {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后加载时间:" + str);
					// A pull from the bottom starts at the current count. With 20 rows loaded, the
					// request starts at item 20.
					RequestMoreData(getCount(), true);
				}
			}
		});

	}
}
