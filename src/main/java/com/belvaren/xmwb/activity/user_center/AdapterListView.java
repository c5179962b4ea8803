/*
 * Feeds a pull-to-refresh list of NewsBean rows (title and publish time) topped by a user-centre
 * header with the user's name, photo and shortcut entries. The constructor inflates the header,
 * "no more" footer, loading and empty views, hooks the pull listener, then shows any cached list
 * from a file and asks the server for data when there is no cache or it has timed out. Pulling
 * from the start sets isfirstload and reloads from offset 0, and the next successful reply clears
 * the list. Pulling from the end asks for the page after the current count. Every reply goes
 * through LoadMoreData, which appends it, rewrites the cache and switches off pull-up once a short
 * page arrives.
 */
package com.belvaren.xmwb.activity.user_center;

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

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.activity.user_store.UserStoreActivity;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.bll.bll_user;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterListView extends BaseAdapter implements View.OnClickListener {
	private static final String TAG = AdapterListView.class.getSimpleName();
	private LayoutInflater mInflater = null;

	private Activity mActivity;
	private ListView src_listview = null;
	private PullToRefreshListView listview;
	private List<NewsBean> list;
	/**
	 * Holds the last page parsed from the server; loadCacheData declares a local with the same
	 * name for the cached list.
	 */
	private List<NewsBean> load_list;
	private int pagesize;

	/**
	 * File key under which the whole list is saved and later read back.
	 */
	private String cache_filepath_list;

	/**
	 * Set before a request whose reply must replace the list rather than extend it; cleared by the
	 * first non-null reply.
	 */
	private boolean isfirstload;

	private View headerView;
	private View footerView;
	private View loadingView;
	private View emptyView;

	public AdapterListView(Activity mActivity, int pagesize,
			PullToRefreshListView listview) {
		this.mActivity = mActivity;
		mInflater = LayoutInflater.from(mActivity);
		this.pagesize = pagesize;
		this.listview = listview;
		this.src_listview = this.listview.getRefreshableView();
		list = new ArrayList<NewsBean>();

		cache_filepath_list = "AdapterList_UserAction_list";
		headerView = mInflater.inflate(R.layout.head_user_center, null);
		footerView = mInflater.inflate(R.layout.footer_nomore, null);
		loadingView = mInflater.inflate(R.layout.common_loading, null);
		emptyView = mInflater.inflate(R.layout.list_cell_empty, null);
		initView();
		setListViewListener();
		loadCacheData();
	}

	public List<NewsBean> getList() {
		return list;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the boxed position, not the bean; the bean is reached through getList() or the tag
	 * on the title view.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.list_cell_user_action, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.list_cell_title_id);
			holder.time = (TextView) convertView
					.findViewById(R.id.list_cell_time_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.time.setText(list.get(position).getPubtime());
		holder.title.setText(list.get(position).getTitle());
		// Puts the row's bean on the title view under tag_first, so code holding that view can get
		// the item without knowing its position.
		holder.title.setTag(R.id.tag_first, list.get(position));

		return convertView;
	}

	class ViewHolder {
		public TextView title;
		public TextView time;
	}

	private void initView() {
		LinearLayout layout_sc = (LinearLayout) headerView
				.findViewById(R.id.layout_sc_id);
		// Both header entries are routed to onClick, which acts only on layout_sc_id.
		LinearLayout layout_complaint = (LinearLayout) headerView
				.findViewById(R.id.ll_complaint);
		layout_sc.setOnClickListener(this);
		layout_complaint.setOnClickListener(this);
	}

	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.layout_sc_id:
			intent = new Intent();
			intent.putExtra("Extra_Info_Type", "AdapterList_Store");
			intent.setClass(mActivity, UserStoreActivity.class);
			// Request code 2000 is delivered to the hosting activity's onActivityResult, not to
			// this adapter.
			mActivity.startActivityForResult(intent, 2000);
			AAnim.ActivityStartAnimation(mActivity);
			break;

		}
	}

	private void setListViewListener() {
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				src_listview.removeHeaderView(loadingView);
				// A pull on the header reloads from the top; a pull on the footer loads the next
				// page.
				if (refreshView.isShownHeader()) {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后更新时间:" + df.format(new Date()));
					initListInfo();
				} else if (refreshView.isShownFooter()) {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后加载时间:" + df.format(new Date()));
					RequestMoreData();
				}
			}
		});
	}

	private void loadCacheData() {
		RequestHeadData();
		List<NewsBean> load_list = FileUtil
				.getDataToFile(
						cache_filepath_list,
						new TypeToken<List<NewsBean>>() {
						}.getType());
		// A cached list is shown with savefile false, so the file it came from is not rewritten.
		if (load_list != null) {
			LoadMoreData(load_list, false);
			listview.setMode(PullToRefreshBase.Mode.BOTH);
			if (FileUtil.isSaveFileTimeout(listview, cache_filepath_list)) {
				// The cache is stale, so the fresh page should replace the cached rows: the
				// request starts at offset 0 and the reply clears the list first.
				isfirstload = true;
				RequestMoreData();
			}
		} else {
			RequestMoreData();
		}
	}

	public void initListInfo() {
		// The "no more" footer is removed because a reload may bring a full page again;
		// LoadMoreData adds it back only if the new page is short.
		src_listview.removeFooterView(footerView);
		isfirstload = true;
		RequestMoreData();
	}

	public void RequestHeadData() {
		// Adds the user header only while the list holds exactly one header view, so repeated
		// calls do not add it twice.
		if (src_listview.getHeaderViewsCount() == 1) {
			src_listview.addHeaderView(headerView);
			TextView username = (TextView) headerView
					.findViewById(R.id.txt_user_name_id);
			final ImageView headphoto = (ImageView) headerView
					.findViewById(R.id.img_user_headphoto_id);
			headphoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.startActivity(new Intent(mActivity,
							InformationActivity.class));
				}
			});
			username.setText(UserUtil.getUserName());
			// The photo is loaded only when a user entity exists; otherwise the image view keeps
			// its layout default.
			if (XmBellApp.getInstence().userEntity != null) {
				String url = XmBellApp.getInstence().userEntity.getPhoto();
				ImageUtil.setCircleImageLoader(url, headphoto, true);
			}
		}
	}

	public void RequestMoreData() {
		// The offset is the current row count: with 20 rows loaded, the request asks for pagesize
		// items starting at 20. A pending reload forces 0.
		int index = getCount();
		if (isfirstload) {
			index = 0;
		}
		new bll_user(mActivity) {

			@Override
			public void onSuccess(String json) {
				load_list = Util.fromJson(json,
						new TypeToken<List<NewsBean>>() {
						}.getType());
				src_listview.removeHeaderView(loadingView);
				// An unparsable or null reply only stops the refresh spinner and leaves the rows
				// untouched.
				if (load_list == null) {
					listview.onRefreshComplete();
					return;
				}

				if (isfirstload) {
					// The list is cleared here, after a successful reply, so a failed reload keeps
					// the old rows on screen.
					list.clear();
					isfirstload = false;
				}

				LoadMoreData(load_list, true);
			}

			@Override
			public void onFailure(String msg) {
				src_listview.removeHeaderView(loadingView);
				ToastUtil.showToast_new(mActivity, msg, R.mipmap.failed_alert);
				listview.onRefreshComplete();
			}
		}.getUserAcionList(index, pagesize);

	}

	public void LoadMoreData(List<NewsBean> load_list, boolean savefile) {
		list.addAll(load_list);
		src_listview.setEmptyView(emptyView);
		if (savefile) {
			// Saves the whole merged list, not just the new page, so the next launch can restore
			// every loaded row.
			FileUtil.saveDataToFile(list, cache_filepath_list);
		}
		notifyDataSetChanged();
		listview.invalidate();
		listview.requestLayout();
		listview.onRefreshComplete();

		// Compares against AppConstant.perPageCount, not the pagesize passed in. If perPageCount
		// were 10, a reply of 7 items would switch to pull-from-start only and show the "no more"
		// footer.
		if (load_list.size() >= AppConstant.perPageCount) {
			listview.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			// Like the header check, this keeps the footer from being added twice.
			if (src_listview.getFooterViewsCount() == 1) {
				src_listview.addFooterView(footerView);
			}
		}
	}

}
