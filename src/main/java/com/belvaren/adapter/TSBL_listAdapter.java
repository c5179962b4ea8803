/*
 * Backs a ListView of complaint and tip-off rows from an in-memory list of TSBL_listBean. addList
 * appends and setList replaces the list, both refreshing the view; getView recycles rows through a
 * ViewHolder kept in each row's tag and fills five text fields from the bean at that position.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaren.modle.TSBL_listBean;
import com.belvaren.xmwb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the complaint and tip-off list: a row shows the kind (投诉/报料), title, content,
 * time and name.
 */
public class TSBL_listAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Row labels indexed by kind: index 1 for type "2", index 0 for everything else.
	 */
	private static final String[] type = { "投诉", "报料" };

	private List<TSBL_listBean> list = new ArrayList<TSBL_listBean>();

	/**
	 * Appends to whatever list is current, which after setList is the caller's own list.
	 */
	public void addList(List<TSBL_listBean> items) {
		this.list.addAll(items);
		this.notifyDataSetChanged();
	}

	public TSBL_listAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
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
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tsbl_list_item, null);
			vh = new ViewHolder();
			vh.tv1 = (TextView) convertView.findViewById(R.id.tsbl_item_type);
			vh.tv2 = (TextView) convertView.findViewById(R.id.tsbl_item_title);
			vh.tv3 = (TextView) convertView.findViewById(R.id.tsbl_item_content);
			vh.tv4 = (TextView) convertView.findViewById(R.id.tsbl_item_time);
			vh.tv5 = (TextView) convertView.findViewById(R.id.tsbl_item_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		TSBL_listBean bean = list.get(position);
		// Only the exact string "2" shows 报料; "1", any other value or null shows 投诉.
		vh.tv1.setText("2".equals(bean.getType()) ? type[1] : type[0]);
		vh.tv2.setText(bean.getTitle());
		vh.tv3.setText(bean.getContent());
		vh.tv4.setText(bean.getTime());
		vh.tv5.setText(bean.getName());
		return convertView;
	}

	/**
	 * Keeps the given list itself, so later addList calls and changes made through getList affect
	 * the caller's list too.
	 */
	public void setList(List<TSBL_listBean> items) {
		this.list = items;
		this.notifyDataSetChanged();
	}

	public List<TSBL_listBean> getList() {
		return list;
	}

	static class ViewHolder {
		TextView tv1, tv2, tv3, tv4, tv5;
	}
}
