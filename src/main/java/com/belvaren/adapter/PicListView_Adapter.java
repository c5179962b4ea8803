/*
 * Binds a list of Live entries to a ListView, one row per entry, and recycles row views through a
 * ViewHolder kept in each view's tag. addList puts new entries in front of the current ones and
 * setList replaces the whole list; both ask the view to redraw. getIndex scans the current list
 * for the highest id. Pictures load asynchronously through the shared ImageLoader singleton.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.modle.Live;
import com.belvaren.xmwb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows come from a list of Live items (newest first), each row's id being its position. A row
 * shows the author, time and text, and the picture when the entry has one.
 */
public class PicListView_Adapter extends BaseAdapter {

	private ArrayList<Live> list;
	/**
	 * Highest id seen so far. getIndex only ever raises it, so it keeps its value across setList
	 * and never returns to -1 once any entry has been scanned.
	 */
	private int index = -1;
	private LayoutInflater inflater;
	private HashMap<Live, Bitmap> bimapList;
	private ImageLoader imageLoader;

	/**
	 * Keeps the caller's list by reference, so addList also changes that caller's list.
	 */
	public PicListView_Adapter(ArrayList<Live> pushList2, Context context) {
		this.list = pushList2;
		this.inflater = LayoutInflater.from(context);
		this.bimapList = new HashMap<Live, Bitmap>();
		this.imageLoader = ImageLoader.getInstance();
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
			convertView = inflater.inflate(R.layout.liveitem, null);
			holder = new ViewHolder();
			holder.author = (TextView) convertView.findViewById(R.id.live_item_author);
			holder.time = (TextView) convertView.findViewById(R.id.live_item_time);
			holder.text = (TextView) convertView.findViewById(R.id.live_item_text);
			holder.img = (ImageView) convertView.findViewById(R.id.live_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Live live = list.get(position);
		holder.author.setText(live.getAuthor());
		holder.time.setText(live.getTime());
		holder.text.setText(live.getText());
		// Both branches set visibility because a recycled row may still carry the previous entry's
		// image state. A null or empty URL hides the image view.
		if (live.getImg() != null && live.getImg().length() > 0) {
			holder.img.setVisibility(View.VISIBLE);
			imageLoader.displayImage(live.getImg(), holder.img);
		} else {
			holder.img.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void addList(ArrayList<Live> plist) {
		// Inserting at index 0 puts the batch ahead of the existing rows in its own order. For
		// example, [5,4] plus [7,6] gives [7,6,5,4].
		list.addAll(0, plist);
		notifyDataSetChanged();
	}

	/**
	 * The newest entry's id, from which the next poll asks for later entries; "-1" while the list
	 * is empty.
	 */
	public String getIndex() {
		// Scans every entry on each call. For example, ids 3, 9 and 4 with index at -1 leave index
		// at 9.
		for (Live live : list) {
			if (live.getId() > index) {
				index = live.getId();
			}
		}
		return String.valueOf(index);
	}

	public void setList(ArrayList<Live> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		TextView author;
		TextView time;
		TextView text;
		ImageView img;
	}

}
