/*
 * Lists place marks for picking a location in a PullToRefreshListView, with a separate header row
 * for the current position. The constructor turns off pulling, adds an empty-state footer and
 * fills the header and rows from the shared map setting or from cache files. LoadHeadData and
 * LoadMoreData replace the header and the rows and write them back to those cache files. Tapping a
 * row or the header resolves the chosen place, either by posting it through bll_user or by asking
 * getCurLocation. It then returns the updated location to the activity with result code 1300 and
 * finishes it.
 */
package com.belvaren.xmwb.activity.user_map_sel;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.bll.bll_common;
import com.belvaren.xmwb.common.bll.bll_user;
import com.belvaren.xmwb.common.entity.MapMarkEntity;
import com.belvaren.xmwb.common.entity.MapSetingEntity;
import com.belvaren.xmwb.common.entity.UserLocationEntity;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.Util;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdapterListView_Map extends BaseAdapter {
	private static final String TAG = AdapterListView_Map.class.getSimpleName();
	private LayoutInflater mInflater = null;
	private Activity mActivity;
	private PullToRefreshListView listview;
	private ListView src_listview = null;
	/**
	 * Backs getCount, getItem and getView; the header entity in head is kept apart and is not
	 * counted.
	 */
	private List<MapMarkEntity> list;
	private UserLocationEntity location;
	private View emptyView;
	private MapSetingEntity setting = null;
	private MapMarkEntity head;
	/**
	 * Names passed to FileUtil for the cached header and rows, read in loadCacheData and written
	 * by LoadHeadData and LoadMoreData.
	 */
	private String cache_filepath_head;
	private String cache_filepath_list;
	private View headerView;
	private String key = "";

	/**
	 * loadCacheData runs last because it uses headerView, emptyView and setting, which the earlier
	 * steps set up.
	 */
	public AdapterListView_Map(Activity mActivity, PullToRefreshListView _listview,
							   UserLocationEntity location) {
		this.mActivity = mActivity;
		this.mInflater = LayoutInflater.from(mActivity);
		this.listview = _listview;
		this.src_listview = listview.getRefreshableView();
		setting = XmBellApp.getMapSetting();
		this.location = location;
		this.list = new ArrayList<MapMarkEntity>();
		this.listview.setMode(PullToRefreshBase.Mode.DISABLED);
		this.emptyView = mInflater.inflate(R.layout.list_cell_empty, null);
		// The empty footer stays until LoadMoreData removes it, so an adapter with no cached rows
		// shows the empty cell.
		this.src_listview.addFooterView(emptyView);
		this.cache_filepath_head = "AdapterList_Map_head_location";
		this.cache_filepath_list = "AdapterList_Map_list_location";
		headerView = mInflater.inflate(R.layout.list_cell_map2, null);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_cell_map2, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener is set on every bind because a recycled view must point at the entity of
		// its current position, not the one it first showed.
		convertView.setOnClickListener(new ItemViewListener(list.get(position)));
		holder.setValue(list.get(position));
		return convertView;
	}

	private class ItemViewListener implements View.OnClickListener {
		MapMarkEntity en;

		public ItemViewListener(MapMarkEntity en) {
			this.en = en;
		}

		@Override
		public void onClick(View v) {
			if (en != null) {
				final Intent intent = new Intent();
				// Strips the prefix LoadHeadData adds to the header name, so the stored address is
				// the plain place name; this changes the entity itself.
				en.setName(en.getName().replace("当前位置：", ""));
				// A non-empty location type sends the choice to the server for an update; an empty
				// type only resolves coordinates through getServerLocation.
				if (!"".equals(location.getType())) {
					RequestParams params = UserUtil.getLoginUserParams();
					params.add("latitude", en.getLat() + "");
					params.add("longitude", en.getLng() + "");
					params.add("location", en.getAddress());
					params.add("addressName", en.getName());
					params.add("type", location.getType());
					new bll_user(mActivity) {
						@Override
						public void onSuccess(String json) {
							LogUtil.a(json);
							try {
								JSONObject resJSON = new JSONObject(json);
								location.setLat(Util.ToDouble(resJSON.getString("lat")));
								location.setLng(Util.ToDouble(resJSON.getString("lng")));
								location.setAddress(en.getName());
								intent.putExtra("Extra_Name_Info", location);
								// The caller receives the updated location under "Extra_Name_Info"
								// with result code 1300.
								mActivity.setResult(1300, intent);
								mActivity.finish();
							} catch (Exception e) {
								ToastUtil.showToast_new(mActivity, "解析出错", R.mipmap.failed_alert);
							}
						}

						@Override
						public void onFailure(String msg) {
							ToastUtil.showToast_new(mActivity, msg, R.mipmap.failed_alert);
						}
					}.userModUserLocation(params, "", "");
				} else {
					getServerLocation(en);
				}
			}
		}
	}

	class ViewHolder {
		public TextView title;
		public TextView address;
		public ImageView image;

		public ViewHolder(View convertView) {
			title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
			address = (TextView) convertView.findViewById(R.id.list_cell_address_id);
		}

		public void setValue(final MapMarkEntity mark) {
			title.setText(mark.getName());
			address.setText(mark.getAddress());
		}
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	private int pageNum;

	/**
	 * The header comes from the setting's current coordinates when both are above zero, otherwise
	 * from the first cached header. For example, cLat 0 means no fix yet, so the cached header is
	 * used. A cached row list wins over the setting's markers, even when it is empty, and is
	 * loaded with savefile false so reading the cache does not rewrite it.
	 */
	private void loadCacheData() {
		if (setting.cLat > 0 && setting.cLng > 0) {
			this.LoadHeadData(new MapMarkEntity(setting.getAddressname(), setting.getCenterAddress(), "",
					setting.cLat, setting.cLng));
		} else {
			List<MapMarkEntity> head_list = (List<MapMarkEntity>) FileUtil.getDataToFile(cache_filepath_head,
					new TypeToken<List<MapMarkEntity>>() {
					}.getType());
			if (head_list != null && head_list.size() > 0) {
				LoadHeadData(head_list.get(0));
			}
		}
		List<MapMarkEntity> load_list = (List<MapMarkEntity>) FileUtil.getDataToFile(cache_filepath_list,
				new TypeToken<List<MapMarkEntity>>() {
				}.getType());
		if (load_list != null) {
			LoadMoreData(load_list, false);
		} else if (setting.getMarkers().size() > 0) {
			LoadMoreData(setting.getMarkers(), false);
		}
	}

	/**
	 * Shows a loading toast that both callbacks hide, and passes longitude before latitude. The
	 * reply is parsed with Gson into a UserLocationEntity whose coordinates replace those of
	 * location.
	 */
	private void getServerLocation(final MapMarkEntity mark) {
		MyApplication.ToastMgr.builder.showToastLoading(mActivity, "正在请求...");
		new bll_common(mActivity) {
			@Override
			public void onSuccess(String json) {
				MyApplication.ToastMgr.builder.hideToastLoading();
				try {
					Gson gson = new Gson();
					UserLocationEntity en = gson.fromJson(json, new TypeToken<UserLocationEntity>() {
					}.getType());
					Intent intent = new Intent();
					location.setLat(en.getLat());
					location.setLng(en.getLng());
					location.setAddress(mark.getName());
					intent.putExtra("Extra_Name_Info", location);
					mActivity.setResult(1300, intent);
					mActivity.finish();
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(String msg) {
				MyApplication.ToastMgr.builder.hideToastLoading();
				ToastUtil.showToast_new(mActivity, "请求出错", R.mipmap.failed_alert);
			}
		}.getCurLocation("" + mark.getLng(), "" + mark.getLat());
	}

	/**
	 * 插入头
	 *
	 * @param _head
	 */
	public void LoadHeadData(MapMarkEntity _head) {
		// The header view is added only while the list holds exactly one header, so later calls
		// reuse it instead of adding it again.
		if (src_listview.getHeaderViewsCount() == 1) {
			src_listview.addHeaderView(headerView);
		}
		this.head = _head;
		ViewHolder holder = new ViewHolder(headerView);
		headerView.setOnClickListener(new ItemViewListener(head));
		// Removing the prefix before adding it keeps a single prefix when the same entity is
		// loaded again.
		this.head.setName("当前位置：" + this.head.getName().replace("当前位置：", ""));
		holder.setValue(head);
		List<MapMarkEntity> ls = new ArrayList<MapMarkEntity>();
		ls.add(head);
		// Saved as a one-element list so loadCacheData reads it back with the same list type.
		FileUtil.saveDataToFile(ls, cache_filepath_head);
	}

	/**
	 * 插入数据
	 */
	public void LoadMoreData(List<MapMarkEntity> load_list, boolean savefile) {
		// The footer is removed first and added back only when the result is empty, so at most one
		// empty footer is attached.
		src_listview.removeFooterView(emptyView);
		list.clear();
		if (head != null) {
			// Drops from the caller's list the first row whose address matches the header. The
			// loop breaks right after remove, so the iterator never steps on after the list
			// changed.
			for (MapMarkEntity en : load_list) {
				if (head.getAddress().equals(en.getAddress())) {
					load_list.remove(en);
					break;
				}
			}
		}
		list.addAll(load_list);
		// Results from a search pass true here so they become the cache read by the next adapter's
		// constructor.
		if (savefile) {
			FileUtil.saveDataToFile(list, cache_filepath_list);
		}
		notifyDataSetChanged();
		if (list.size() == 0) {
			src_listview.addFooterView(emptyView);
		}
	}

	public void LoadMoreData2(List<MapMarkEntity> load_list, boolean savefile) {
	}
}
