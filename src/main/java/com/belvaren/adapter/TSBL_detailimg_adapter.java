/*
 * Shows a fastjson JSONArray of image URLs, one ImageView per element, using the position as the
 * id. setData swaps in the array and redraws, and getUrl returns the string at an index. Each view
 * loads its picture through the shared ImageLoader singleton with options built once in the
 * constructor.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.belvaren.xmwb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class TSBL_detailimg_adapter extends BaseAdapter {
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	private JSONArray imgUrl = new JSONArray();

	public TSBL_detailimg_adapter(Activity context) {
		this.inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// resetViewBeforeLoading clears a recycled view before its new image arrives, so the
		// previous picture does not linger. considerExifParams applies the image's EXIF
		// orientation, and images fade in over 200 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.lehuo_bg)
				.showImageForEmptyUri(R.drawable.lehuo_bg)
				.showImageOnFail(R.drawable.lehuo_bg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(200))
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	@Override
	public int getCount() {
		return imgUrl.size();
	}

	@Override
	public Object getItem(int position) {
		return imgUrl.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public String getUrl(int index){
		// Reads the element at index as a string, using the same lookup getView uses to load that
		// picture.
		return imgUrl.getString(index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.tsbl_detailimg_item, null);
			holder.imv = (ImageView) convertView
					.findViewById(R.id.tsbl_detailimg_item_img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null element reaches displayImage as an empty URI, so the lehuo_bg placeholder is
		// shown.
		imageLoader.displayImage(imgUrl.getString(position), holder.imv,
				options);
		return convertView;
	}

	/**
	 * Keeps the given array itself. Passing null makes getCount throw on the next redraw.
	 */
	public void setData(JSONArray array) {
		this.imgUrl = array;
		this.notifyDataSetChanged();
	}

	private static class ViewHolder {
		ImageView imv;
	}
}
