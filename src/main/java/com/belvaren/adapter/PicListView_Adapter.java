package com.belvaren.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvaren.modle.Live;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows come from a list of Live items, each row's id being its position.
 */
public class PicListView_Adapter extends BaseAdapter {

	private ArrayList<Live> list;
	private int index = -1;
	private LayoutInflater inflater;
	private HashMap<Live, Bitmap> bimapList;
	private ImageLoader imageLoader;

	public PicListView_Adapter(ArrayList<Live> pushList2, Context context) {
		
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
		return null;
	}

	public void addList(ArrayList<Live> plist) {
		// The batch goes in at index 0, so new entries show above the old ones and keep their own
		// order.
		list.addAll(0, plist);
		notifyDataSetChanged();
	}

	public String getIndex() {
		return null;
	}

	/**
	 * Keeps the caller's list itself, not a copy.
	 */
	public void setList(ArrayList<Live> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
