/*
 * Backs a list of saved CollectionBean entries. Each row comes from lehuo_list_item_layout and
 * shows an image, a title, a date and a type label. The adapter owns its list: setData replaces
 * the contents, addData appends and deleteItem removes by position. Each of these calls
 * notifyDataSetChanged so the list view redraws. Row views are reused through a ViewHolder stored
 * as the view's tag.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.modle.CollectionBean;
import com.belvaren.utils.SPUtil;
import com.belvaren.xmwb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CollectionAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private SPUtil spu;
	/**
	 * The adapter's own list: addAll copies the caller's element references in, so later changes
	 * to the caller's list don't reach the adapter without another call.
	 */
	private ArrayList<CollectionBean> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public CollectionAdapter(Activity context) {
		inflater = LayoutInflater.from(context);
		list = new ArrayList<CollectionBean>();
		spu=SPUtil.getInstance(context);
		imageLoader = ImageLoader.getInstance();
		// The lehuo_bg drawable stands in while loading, for an empty URI and on failure. Bitmaps
		// are decoded as RGB_565 and cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.lehuo_bg).showImageForEmptyUri(R.drawable.lehuo_bg)
				.showImageOnFail(R.drawable.lehuo_bg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void addData(ArrayList<CollectionBean> nlist) {
		addTolist(nlist);
	}

	/**
	 * pos must lie in 0..getCount()-1, otherwise ArrayList.remove throws; every later row shifts
	 * up by one.
	 */
	public void deleteItem(int pos) {
		list.remove(pos);
		notifyDataSetChanged();
	}

	private void addTolist(ArrayList<CollectionBean> nlist) {
		list.addAll(nlist);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The id is just the position, so the id of an item changes after deleteItem removes an
		// earlier one.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.lehuo_list_item_layout,
					null);
			vh.lehuo_img_id = (ImageView) convertView
					.findViewById(R.id.lehuo_img_id);
			vh.lehuo_content_txt = (TextView) convertView
					.findViewById(R.id.lehuo_content_txt);
			vh.lehuo_sj_txt = (TextView) convertView
					.findViewById(R.id.lehuo_sj_txt);
			vh.lehuo_type = (TextView) convertView
					.findViewById(R.id.lehuo_type);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		CollectionBean cb = list.get(position);
		imageLoader.displayImage(cb.getImgurl(), vh.lehuo_img_id, options);
		vh.lehuo_content_txt.setText(cb.getTitle());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		// update_time is read as whole seconds since the epoch and multiplied by 1000 for Date.
		// For example, "86400" becomes 86,400,000 ms, one day after the epoch. A non-numeric or
		// null value makes parseLong throw.
		String strDate = format.format(new Date(Long.parseLong(cb.getUpdate_time())*1000));
		vh.lehuo_sj_txt.setText(strDate);
		// The label shows only for fidtype "2"; any other value, null included, hides it. This
		// also resets a recycled view that last showed a "2" row.
		if("2".equals(cb.getFidtype())){
			vh.lehuo_type.setVisibility(View.VISIBLE);
		} else {
			vh.lehuo_type.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Clearing first means the list then holds exactly nlist's entries.
	 */
	public void setData(ArrayList<CollectionBean> nlist) {
		list.clear();
		addTolist(nlist);
	}

	/**
	 * Holds the four child views found once per inflated row, so reused rows skip findViewById.
	 */
	private static class ViewHolder {
		ImageView lehuo_img_id;
		TextView lehuo_content_txt;
		TextView lehuo_sj_txt;
		TextView lehuo_type;
	}
}
