/*
 * Shows SearchBean results in a ListView, one row per bean with its title and time. setData swaps
 * in a new list and triggers a redraw.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaren.modle.SearchBean;
import com.belvaren.xmwb.R;

import java.util.ArrayList;
import java.util.List;

public class SearchListViewAdapter extends BaseAdapter {

	private List<SearchBean> mList = new ArrayList<SearchBean>();
	private Context mContext;

	public SearchListViewAdapter(Context context) {
		mContext = context;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh row on every call and ignores convertView, so rows are never recycled.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View localView = LayoutInflater.from(mContext).inflate(
				R.layout.search_item_layout, null);
		TextView title = ((TextView) localView
				.findViewById(R.id.search_other_content_id));
		TextView time = ((TextView) localView
				.findViewById(R.id.search_other_time_id));
		title.setText(mList.get(position).getTitle());
		time.setText(mList.get(position).getTime());
		return localView;
	}

	/**
	 * Keeps the caller's list itself rather than a copy. Until this is called, the list is empty
	 * and no rows show.
	 */
	public void setData(List<SearchBean> dataList) {
		mList = dataList;
		notifyDataSetChanged();
	}

}
