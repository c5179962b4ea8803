/*
 * Shows a list of CityNameBean names, one TextView per row from leftw_list_item, with row views
 * reused through a ViewHolder tag. setList swaps in the caller's list and clear empties the
 * current one; both notify the view so it redraws.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaren.modle.CityNameBean;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LeftF_weather_Listadapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<CityNameBean> list;

	public LeftF_weather_Listadapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = new ArrayList<CityNameBean>();
	}

	// 清空数据
	public void clear() {
		this.list.clear();
		notifyDataSetChanged();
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
		// The holder is either created with the freshly inflated row or read back from a reused
		// row's tag, so findViewById runs once per inflated row.
		ViewHolder vh = null;

		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.leftw_list_item, null);
			vh.tv = (TextView) convertView.findViewById(R.id.lf_w_tv_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		LogUtils.i("list size->"+list.size());
		CityNameBean cnb = (CityNameBean) list.get(position);
		if(cnb==null)LogUtils.i("cnb null");
		vh.tv.setText(cnb.getName());

		return convertView;
	}

	/**
	 * Keeps the given list itself, not a copy, so a later clear() also empties the caller's list.
	 */
	public void setList(List<CityNameBean> list) {
		if(this.list!=null){
			this.list=list;
			notifyDataSetChanged();
		}
	}

	/**
	 * Holds the row's single TextView so reused rows skip the lookup.
	 */
	private static class ViewHolder {
		TextView tv;
	}

}
