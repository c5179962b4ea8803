/*
 * Generic list adapter base that owns its item list and leaves row building to subclasses.
 * appendData replaces or extends myList and then refreshes. Count and item lookup read myList, and
 * getView passes straight through to getMyView.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器的基类：条目在 myList 中，子类在 getMyView 中填充一行（inflater 用来加载行布局）。
 */
public abstract class MyBaseAdapter2<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList<T> myList = new ArrayList<T>();

	public MyBaseAdapter2(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 加入数据：clear 为 true 时先清空原有条目（重新加载），否则接在后面。
	 */
	public void appendData(ArrayList<T> list, boolean clear) {
		// Example: with 10 items, appending 5 gives 15; with clear set to true it gives 5.
		if (clear) {
			myList.clear();
		}
		// A null list adds nothing, so appendData(null, true) empties the adapter and still
		// refreshes.
		if (list != null) {
			myList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getMyView(position, convertView, parent);
	}

	/**
	 * Called for each visible row with getView's arguments; like getView, it must return a
	 * non-null row.
	 */
	public abstract View getMyView(int position, View convertView, ViewGroup parent);
}
